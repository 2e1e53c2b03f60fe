/*
 * Swing tabbed view for one data label that always shows a trace tab, a bin tab and a summary tab.
 * A conflict-tree tab is added only when the label matches labels[0] or labels[6] and the display
 * type is Geometry. createResultTree builds that tab as a vertical panel: a count message above a
 * tree with one node per conflict record and one leaf per conflicting column. Failures are logged
 * to ExceptionMonitor. After a failure the constructor keeps the tabs added so far, and
 * createResultTree returns an empty JLabel.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TabbedDataView extends JTabbedPane {

    public String label;
    protected DataKind displayType;
    protected boolean showGeometry = false;
    protected TraceTab pagePanel;
    protected BinTab tablePanel;
    protected DataSource2 owner;
    protected SummaryTab summaryPanel;
    public static boolean skipChecks;
    /**
     * Tab titles and format patterns are built once by decode; by their use, indexes 0 and 6 are
     * labels that enable the conflict tab, 1 and 2 are count messages, 3 and 4 are node formats,
     * and 5, 7, 8 and 9 are tab titles.
     */
    private static final String[] labels = new String[] { decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")

    };

    // XOR with a repeating five-value key
    private static String decode(String s) {
        // Same position-based XOR scheme as PageExporter.decode but with its own key slots, so
        // text built for one class does not decode correctly with the other.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public TabbedDataView(DataSource2 owner, String label, DataKind displayType) {
        super();

        try {
            this.owner = owner;
            this.label = label;
            // Matching ignores case; only labels[0] and labels[6] can enable the conflict tab.
            showGeometry = label.equalsIgnoreCase(labels[0]) || label.equalsIgnoreCase(labels[6]);

            pagePanel = new TraceTab(this.owner, this.label, displayType);
            tablePanel = new BinTab(this.owner, this.label, displayType);
            summaryPanel = new SummaryTab(this.owner, this.label, displayType);

            // The tab order is fixed: the trace tab first, then the conflict tree if shown, then
            // the bin and summary tabs; the tree needs both showGeometry and a Geometry
            // displayType.
            this.addTab(labels[8], pagePanel);
            if (showGeometry)
                if (DataKind.Geometry == displayType) {
                    this.addTab(labels[7], this.createResultTree(label));
                }
            this.addTab(labels[5], tablePanel);
            this.addTab(labels[9], summaryPanel);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected JComponent createResultTree(String label) {
        
        try {
            LinearLayoutWidget pnl = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);

            JLabel msg = null;
            HashMap_Integers source = null;
            // labels[0] selects trace conflicts, and any other label selects geometry conflicts.
            if (label.equalsIgnoreCase(labels[0])) {
                source = AppContext2.getInstance().getTraceConflicts();
            }
            else {
                source = AppContext2.getInstance().getGeometryConflicts();
            }
            
            // count picks the message: labels[2] when there are no conflicts, otherwise labels[1]
            // filled in with the count, e.g. 3 conflicts put 3 into the pattern.
            int count = source.size();
            if (count < 1) {
                msg = new JLabel(labels[2]);
                pnl.addComponent(msg, 0);
            }
            else {
                msg = new JLabel(String.format(labels[1], count));
                pnl.addComponent(msg, 0);
            }
                
            JTree tree = new JTree();
            JComponent scroll = new JScrollPane(tree);
            pnl.addComponent(scroll, 10);

            DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
            DefaultTreeModel model = new DefaultTreeModel(root);
                
            // With no conflicts the tree gets an empty model with its root still visible, and the
            // panel is returned early.
            if (count < 1) {
                tree.setModel(model);
                return pnl;
            }
            // The untyped list is cast element by element in the loop; a value that is not a
            // TableParserConflict throws ClassCastException, and the catch then returns an empty
            // JLabel.
            ArrayList p = source.getValues();
            tree.setRootVisible(false);

            for (TableParserConflict wells : (ArrayList<TableParserConflict>) p) {
                // The node text fills labels[4] with ID, Line, Point and Index, in that order.
                String name = String.format(labels[4],
                        wells.ID,
                        wells.Line,
                        wells.Point,
                        wells.Index);
                DefaultMutableTreeNode subRoot = new DefaultMutableTreeNode(name);
                root.add(subRoot);

                ArrayList list = wells.Columns;
                    
                for (TableParserConflict.ConflictColumn item : (ArrayList<TableParserConflict.ConflictColumn>) list) {
                    // InitialValue is narrowed to float before formatting, so each leaf shows
                    // float precision.
                    String extra = String.format(labels[3], item.Name, (float) item.InitialValue);
                    DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(extra);
                    subRoot.add(leaf);
                }
            }
                    
            // set the model to the tree
            tree.setModel(model);

            return pnl;
        } catch (Exception ex) {
            // Any failure while building the panel yields an empty JLabel, so the conflict tab
            // still appears but shows nothing.
            ExceptionMonitor.add(ex);

            return new JLabel();
        }
    }
}
