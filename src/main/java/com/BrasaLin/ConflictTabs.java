/*
 * Builds a Swing tabbed view of one data source under a key and a category, with trace, bin and
 * summary tabs in that order. Only the key-and-category constructor may add a fourth conflict tab,
 * placed second. That tab lists the conflicts held by the AppContext2 singleton as a tree. Any
 * exception in construction or refresh goes to ExceptionMonitor rather than to the caller, so a
 * view may be left partly built.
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
     * Shared by every tab this view creates, and reused when the data tab is rebuilt.
     */
    protected DataSource2 context;
    public String key;
    protected DataKind category;
    /**
     * Set true only by the three-argument constructor, when the key matches one of two labels.
     */
    protected boolean showGeometry = false;

    protected TraceTab dataTab;
    protected SummaryTab chartTab;
    protected BinTab gridTab;

    /**
     * Read by fixed index: 0–2 are tab titles, 3 is the conflict tab title, 4 and 5 are the keys
     * that enable it, and 6–9 are labels and format patterns for the conflict panel.
     */
    private static final String[] TEXT;

    // Labels and format strings are stored encoded and XOR-decoded once at class load.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        TEXT = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            TEXT[i] = decode(encoded[i]);
        }
    }

    private static String decode(String value) {
        // The mask repeats every five characters, so character 7 is XORed with mask[2], which is
        // 14; applying decode twice gives back the input.
        final int[] mask = { 85, 22, 14, 122, 81 };
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ mask[i % 5]);
        }
        return new String(chars).intern();
    }

    protected ConflictTabs() {
        try {
            context = null;
            key = " ";
            showGeometry = false;

            dataTab = null;
            gridTab = null;
            chartTab = null;

            // Uses the same tab order as the other constructors, so index 0 still means the data
            // tab.
            addTab(TEXT[2], dataTab);
            addTab(TEXT[1], gridTab);
            addTab(TEXT[0], chartTab);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Returns null when construction fails, after the exception has been reported.
     */
    public static ConflictTabs create(DataKind category) {
        ConflictTabs result = null;

        try {
            result = new ConflictTabs();

        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return result;
    }

    public ConflictTabs(DataSource2 context, DataKind category) {
        try {
            this.context = context;
            // A single-space key means this constructor never considers the conflict tab.
            key = " ";

            dataTab = new TraceTab(this.context, key, category);
            gridTab = new BinTab(this.context, key, category);
            chartTab = new SummaryTab(this.context, key, category);

            addTab(TEXT[2], dataTab);
            addTab(TEXT[1], gridTab);
            addTab(TEXT[0], chartTab);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * A null key throws at equalsIgnoreCase; the catch then leaves context and key set but no tabs
     * added.
     */
    public ConflictTabs(DataSource2 context, String key, DataKind category) {
        try {
            this.context = context;
            this.key = key;

            showGeometry = false;
            if (key.equalsIgnoreCase(TEXT[5]) || key.equalsIgnoreCase(TEXT[4])) {
                showGeometry = true;
            }

            dataTab = new TraceTab(this.context, this.key, category);
            gridTab = new BinTab(this.context, this.key, category);
            chartTab = new SummaryTab(this.context, this.key, category);

            addTab(TEXT[2], dataTab);
            // The conflict tab goes in only for a matching key with the Geometry category, which
            // moves the bin tab from index 1 to 2.
            if (showGeometry) {
                if (DataKind.Geometry == category) {
                    addTab(TEXT[3], createConflictPanel(key));
                }
            }
            addTab(TEXT[1], gridTab);
            addTab(TEXT[0], chartTab);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Rebuilds the tab at index 0 with the stored context and key but a new category; on a view
     * with no tabs, setComponentAt throws and the exception is only reported.
     */
    public void refreshDataTab(DataKind category) {
        try {
            dataTab = new TraceTab(context, key, category);
            setComponentAt(0, dataTab);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * A key matching TEXT[5] shows trace conflicts and any other key shows geometry conflicts; if
     * anything throws, the caller gets an empty label instead of the panel.
     */
    protected JComponent createConflictPanel(String key) {
        JComponent result = new JLabel();

        try {
            LinearLayoutWidget panelLayout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);

            HashMap_Integers conflicts = null;
            if(key.equalsIgnoreCase(TEXT[5]))
                conflicts = AppContext2.getInstance().getTraceConflicts();
            else
                conflicts = AppContext2.getInstance().getGeometryConflicts();

            int conflictCount = conflicts.size();
            if( conflictCount < 1) {
                panelLayout.addComponent( new JLabel(TEXT[8]), 0 );
            }
            else {
                panelLayout.addComponent( new JLabel( String.format(TEXT[7], conflictCount)  ), 0);
            }

            JTree treeWidget = new JTree();
            JScrollPane scroller = new JScrollPane(treeWidget);
            panelLayout.addComponent(scroller, 10);

            DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
            DefaultTreeModel model = new DefaultTreeModel(root);

            // With no conflicts, returns at once with an empty model whose root stays visible.
            if( conflictCount < 1) {
                treeWidget.setModel(model);
                return panelLayout;
            }

            ArrayList<TableParserConflict> conflictArray = conflicts.getValues();

            // Hiding the empty root makes each conflict appear as a top-level entry.
            treeWidget.setRootVisible(false);

            for(TableParserConflict conflict : conflictArray) {
                String message = String.format(TEXT[9], conflict.ID, conflict.Line, conflict.Point, conflict.Index);

                DefaultMutableTreeNode conflictNode = new DefaultMutableTreeNode(message);
                root.add(conflictNode);

                ArrayList<TableParserConflict.ConflictColumn> columns = conflict.Columns;
                for(TableParserConflict.ConflictColumn column : columns) {
                    // The initial value is cast to float, so the pattern receives a Float
                    // argument.
                    String columnMessage = String.format(TEXT[6], column.Name, (float) column.InitialValue);
                    DefaultMutableTreeNode columnNode = new DefaultMutableTreeNode(columnMessage);
                    conflictNode.add(columnNode);
                }
            }

            // The model is attached only after every node is added, and result changes only on
            // success.
            treeWidget.setModel(model);
            result = panelLayout;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return result;
    }

}
