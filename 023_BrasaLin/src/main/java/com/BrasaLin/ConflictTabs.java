/*
 * Builds a Swing tabbed pane that shows a layer's data, report and summary panels, each made from
 * one shared DataAccess context, tab name and LayerType. The constructors create the panels first
 * and then add them as tabs in a fixed order. The static skipChecks flag leaves out the report
 * tab. A matching geometry layer gets an extra tab, a tree of parser conflicts read from the
 * AppContext singleton. Exceptions are passed to ExceptionMonitor instead of being thrown, so a
 * pane can come back with only some of its tabs.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ConflictTabs extends JTabbedPane {

    /**
     * Label handed to every panel; the constructors that take no label use a single space.
     */
    public String name;
    protected LayerType type;
    /**
     * True when the label matches the label at index 2 (ignoring case), or the one at index 8
     * while skipChecks is off; together with LayerType.Geometry it decides whether the conflict
     * tree tab is added.
     */
    protected boolean geometryOnly = false;

    protected DataPanel dataPanel;
    protected ReportPanel reportPanel;
    protected DataAccess context;
    protected SummaryPanel summaryPanel;

    /**
     * Shared by all instances and read only while a pane is being built, so changing it affects
     * only panes built afterwards.
     */
    public static boolean skipChecks;

    //ObscuredStrings, decoded once when the class is loaded
    static private final String[] labels = decodeLabels(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    );

    // XOR-decodes each label with a repeating five-value key
    private static String[] decodeLabels(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key depends on the position modulo 5, so the character at index 7 gives 7 %
                // 5 = 2 and takes the third key.
                switch (j % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 71;
                        break;
                    default:
                        key = 81;
                        break;
                }
                // XOR with the same key is its own inverse, so applying this loop twice gives back
                // the input.
                chars[j] = (char) (chars[j] ^ key);
            }
            // Interning makes equal decoded labels share one String instance.
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    public ConflictTabs(DataAccess context, String tabLabel, LayerType type) {

        try {

            this.context = context;
            this.name = tabLabel;
            // A null tabLabel throws here, before any panel exists, and the catch below leaves the
            // pane with no tabs.
            this.geometryOnly = tabLabel.equalsIgnoreCase(labels[2]) || (!skipChecks && tabLabel.equalsIgnoreCase(labels[8]));

            //tab 1: Table
            dataPanel = new DataPanel(this.context, this.name, type);

            //tab 2: report
            this.reportPanel = new ReportPanel(this.context, this.name, type);

            //tab 3: summary
            this.summaryPanel = new SummaryPanel(this.context, this.name, type);

            //adding panels
            this.addTab(labels[5], this.dataPanel);

            // The resulting order is data, optional conflict tree, report, summary; the data tab
            // stays at index 0, which refreshDataTab relies on.
            if (!skipChecks) {
                if (geometryOnly && LayerType.Geometry == type) {
                    final JComponent panel = this.buildConflictTree(tabLabel);
                    this.addTab(labels[9], panel);
                }

                this.addTab(labels[6], this.reportPanel);
            }
            this.addTab(labels[7], this.summaryPanel);


        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Unlike the labelled constructor, this one adds all three tabs whatever skipChecks is, and it
     * never adds the conflict tree.
     */
    public ConflictTabs(DataAccess context, LayerType type) {
        try {
            this.context = context;
            this.name = " ";
            //tab 1: Table
            this.dataPanel = new DataPanel(this.context, this.name, type);

            //tab 2: report
            this.reportPanel = new ReportPanel(this.context, this.name, type);

            //tab 3: summary
            this.summaryPanel = new SummaryPanel(this.context, this.name, type);

            //adding panels
            this.addTab(labels[5], this.dataPanel);

            this.addTab(labels[6], this.reportPanel);
            this.addTab(labels[7], this.summaryPanel);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected ConflictTabs() {
        try {
            this.context = null;
            this.name = " ";
            this.geometryOnly = false;

            this.dataPanel = null;
            this.reportPanel = null;
            this.summaryPanel = null;

            // The tabs get their titles but hold the null panels assigned above.
            this.addTab(labels[5], this.dataPanel);
            this.addTab(labels[6], this.reportPanel);
            this.addTab(labels[7], this.summaryPanel);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * If construction throws, the exception is reported and null is returned.
     */
    public static ConflictTabs create(LayerType type) {
        try {
            return new ConflictTabs();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    public void refreshDataTab(LayerType type) {
        try {
            // A new DataPanel is built from the stored context and name, so the data is rebuilt
            // while the other tabs are kept.
            this.dataPanel = new DataPanel(this.context, this.name, type);
            this.setComponentAt(0, this.dataPanel);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Builds the tab that lists the table parser conflicts as a tree.
    protected JComponent buildConflictTree(String destinationSet) {
        try {
            final LinearLayoutWidget panel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);

            final HashMap_Integers targetCollection;

            // The label at index 2 picks the primary conflict map; any other label, including the
            // one at index 8, picks the secondary one.
            if (destinationSet.equalsIgnoreCase(labels[2])) {
                targetCollection = AppContext.getInstance().getPrimaryConflicts();
            } else {
                targetCollection = AppContext.getInstance().getSecondaryConflicts();
            }
            final int count = targetCollection.size();
            // Exactly one header label is added: the empty-state label when checks are on and
            // there are no conflicts, otherwise the count formatted into the label at index 1.
            if (!skipChecks && count < 1) {
                panel.addComponent(new JLabel(labels[3]), 0);
            }
            if (skipChecks || !(count < 1)) {
                panel.addComponent(new JLabel(String.format(labels[1], count)), 0);
            }

            JTree tree = new JTree();

            panel.addComponent(new JScrollPane(tree), 10);
            final DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
            DefaultTreeModel model = new DefaultTreeModel(root);

            // Returning here skips setModel, so the tree keeps the sample model that the
            // no-argument JTree constructor gives it.
            if (skipChecks) {
                return panel;
            }
            if (count < 1) {
                tree.setModel(model);
                return panel;
            }

            ArrayList values = targetCollection.getValues();
            // Hiding the blank root makes each conflict show as a top-level node.
            tree.setRootVisible(false);

            conflicts:
            for (Object value : values) {
                TableParserConflict conflict = (TableParserConflict) value;

                // Each conflict node is labelled with its ID, Line, Point and Index, in that
                // order.
                final String idxStr = String.format(labels[0], conflict.ID, conflict.Line, conflict.Point, conflict.Index);
                final DefaultMutableTreeNode idxNode = new DefaultMutableTreeNode(idxStr);
                root.add(idxNode);
                ArrayList columns = conflict.Columns;
                if (!skipChecks) {
                    for (Object column1 : columns) {
                        TableParserConflict.ConflictColumn column = (TableParserConflict.ConflictColumn) column1;
                        // InitialValue is cast to float before formatting, so the format at index
                        // 4 receives a Float.
                        final String value_str = String.format(labels[4], column.Name, (float) column.InitialValue);
                        final DefaultMutableTreeNode valueNode = new DefaultMutableTreeNode(value_str);
                        idxNode.add(valueNode);
                        if (skipChecks) {
                            continue conflicts;
                        }
                        if (skipChecks) {
                            break;
                        }
                    }
                    if (skipChecks) {
                        break;
                    }
                }
                if (skipChecks) {
                    return panel;
                }
            }

            // The model is attached only after every node has been added to the root.
            tree.setModel(model);

            return panel;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        // On failure an empty JLabel is returned, so the caller always has a non-null component to
        // add as a tab.
        return new JLabel();
    }
}
