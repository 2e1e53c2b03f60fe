/*
 * Tabbed pane for one named result. It holds a trace tab, then optionally a conflict tree tab and
 * a bin tab, then a summary tab. The constructor builds the three panels from the same session,
 * name and kind. createTreeView shows conflicts from the application context as a tree, with one
 * node per conflict and one child per column giving its name and initial value. Both methods
 * record exceptions and carry on, so a failure leaves a partly built pane or a blank label.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class ResultTabs extends JTabbedPane {
    public String name;
    protected DataKind type;
    protected boolean showGeometry = false;
    protected TraceTab summaryPanel;
    protected BinTab dataPanel;
    protected DataSource2 session;
    protected SummaryTab resultPanel;
    public static int flowFlag;
    private static final String[] TEXT = decode(new String[] {
            "", "", "", "", "", "", "", "", "", "" });

    // Reverses the XOR masking applied to the string table
    private static String[] decode(String[] encoded) {
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ maskAt(i));
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }

    /**
     * Picks one of five fixed values by position modulo 5, so positions 0, 5 and 10 share a value.
     */
    private static int maskAt(int position) {
        switch (position % 5) {
            case 0:
                return 37;
            case 1:
                return 38;
            case 2:
                return 117;
            case 3:
                return 90;
            default:
                return 61;
        }
    }

    public ResultTabs(DataSource2 session, String name, DataKind type) {
        int flag = flowFlag;
        try {
            this.session = session;
            this.name = name;
            // The name is compared with two fixed names, ignoring case; a match with the second
            // counts only while flowFlag is zero.
            this.showGeometry = name.equalsIgnoreCase(TEXT[4])
                    || (flag == 0 && name.equalsIgnoreCase(TEXT[5]));
            summaryPanel = new TraceTab(this.session, this.name, type);
            dataPanel = new BinTab(this.session, this.name, type);
            resultPanel = new SummaryTab(this.session, this.name, type);
            this.addTab(TEXT[7], summaryPanel);
            // The tree and bin tabs are added only while flowFlag is zero. The tree tab also needs
            // a Geometry-kind result whose name set showGeometry.
            if (flag == 0) {
                if (showGeometry) {
                    if (type == DataKind.Geometry)
                        this.addTab(TEXT[9], createTreeView(name));
                }
                this.addTab(TEXT[6], dataPanel);
            }
            this.addTab(TEXT[8], resultPanel);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected JComponent createTreeView(String fName) {
        int flag = flowFlag;
        try {
            LinearLayoutWidget treePanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
            HashMap_Integers<TableParserConflict> dataCache = null;
            // A match with the first fixed name selects the trace conflicts; any other name
            // selects the geometry conflicts.
            if (fName.equalsIgnoreCase(TEXT[4]))
                dataCache = AppContext2.getInstance().getTraceConflicts();
            else
                dataCache = AppContext2.getInstance().getGeometryConflicts();
            int trialCount = dataCache.size();
            // The header label shows either a fixed empty-state text or the conflict count
            // formatted into its text.
            if (flag == 0 && trialCount < 1)
                treePanel.addComponent(new JLabel(TEXT[2]), 0);
            else
                treePanel.addComponent(new JLabel(String.format(TEXT[1],
                        trialCount)), 0);
            JTree tree = new JTree();
            treePanel.addComponent(new JScrollPane(tree), 10);
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
            DefaultTreeModel treeModel = new DefaultTreeModel(root);
            if (flag != 0)
                return treePanel;
            // With no conflicts, the empty model is still installed, so the tree shows only its
            // blank root.
            if (trialCount < 1) {
                tree.setModel(treeModel);
                return treePanel;
            }
            ArrayList<TableParserConflict> trials = dataCache.getValues();
            // The root is hidden once conflicts exist, so each conflict appears as a top-level
            // row.
            tree.setRootVisible(false);
            for (TableParserConflict t : trials) {
                // Each conflict node shows its ID, line, point and index; each child shows a
                // column name with its initial value narrowed to float.
                String refText = String.format(TEXT[3],
                        t.ID, t.Line, t.Point, t.Index);
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                        refText);
                root.add(node);
                ArrayList<TableParserConflict.ConflictColumn> points = t.Columns;
                for (TableParserConflict.ConflictColumn point : points) {
                    String ptText = String.format(TEXT[0],
                            point.Name, (float) point.InitialValue);
                    DefaultMutableTreeNode ptNode = new DefaultMutableTreeNode(
                            ptText);
                    node.add(ptNode);
                }
            }
            // Nodes were added straight to the root, which fires no model events, so the model is
            // set only after the structure is complete.
            tree.setModel(treeModel);
            return treePanel;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        // On failure an empty label is returned, so the caller still gets a component to add.
        return new JLabel();
    }
}
