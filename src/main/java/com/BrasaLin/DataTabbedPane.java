/*
 * Builds a tabbed view of one data source. A static initializer fills a ten-entry string table
 * used for tab titles, key checks and label formats. The constructor then creates TraceTab, BinTab
 * and SummaryTab pages for the given data, key and kind. When the key matches one of two table
 * entries and the kind is Geometry, an extra tab from createConflictPanel shows parser conflicts,
 * fetched from the AppContext2 singleton, as a tree. Failures in either step are passed to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Custom tabbed layout widget. Manages summary, detail, and statistics pages.
 */
public class DataTabbedPane extends JTabbedPane
{
    /**
     * Filled once by the static block below. Entries 1 and 9 are compared with the key, entries 5
     * to 8 title the tabs, and entries 0, 2, 3 and 4 are the label and format strings of the
     * conflict panel.
     */
    private static final String[] strings;
    static {
        String[] names = new String[10];
        String table = "";
        String[] names$ = names;
        int slot = 0;
        // destID works as a state counter. It starts at -1 so the first pass takes the default
        // branch, and each branch stores the transformed text in the current slot and then names
        // the next slot and state.
        int destID = (-1);
        while (true) {
            int enc;
            char[] out = table.toCharArray();
            int len = out.length;
            for (int i = 0; len > i; ++i) {
                char c = out[i];
                // Each character is XORed with a key picked by its position modulo 5, so positions
                // 0, 5 and 10 share the first key, positions 1, 6 and 11 the second, and so on.
                switch (i % 5) {
                    case 0: enc = 71; break;
                    case 1: enc = 101; break;
                    case 2: enc = 57; break;
                    case 3: enc = 76; break;
                default: enc = 111; break;
                }
                out[i] = (char) (c ^ enc);
            }
            table = new String(out).intern();
            // Trace: state -1 stores slot 0 and moves to state 0 with slot 1, and state 0 stores
            // slot 1 and moves to state 1 with slot 2. This goes on until state 8 stores slot 9
            // and leaves the switch, where the break below ends the loop, so slots 0 to 9 are each
            // filled once, in order.
            switch (destID) {
            case 0:
                names$[slot] = table;
                names$ = names;
                slot = 2;
                // table is reset so the next pass transforms fresh input rather than the text just
                // stored.
                table = "";
                destID = 1;
                continue;
            case 1:
                names$[slot] = table;
                names$ = names;
                slot = 3;
                table = "";
                destID = 2;
                continue;
            case 2:
                names$[slot] = table;
                names$ = names;
                slot = 4;
                table = "";
                destID = 3;
                continue;
            case 3:
                names$[slot] = table;
                names$ = names;
                slot = 5;
                table = "";
                destID = 4;
                continue;
            case 4:
                names$[slot] = table;
                names$ = names;
                slot = 6;
                table = "";
                destID = 5;
                continue;
            case 5:
                names$[slot] = table;
                names$ = names;
                slot = 7;
                table = "";
                destID = 6;
                continue;
            case 6:
                names$[slot] = table;
                names$ = names;
                slot = 8;
                table = "";
                destID = 7;
                continue;
            case 7:
                names$[slot] = table;
                names$ = names;
                slot = 9;
                table = "";
                destID = 8;
                continue;
            case 8:
                names$[slot] = table;
                break;
            default:
                names$[slot] = table;
                names$ = names;
                slot = 1;
                table = "";
                destID = 0;
                continue;
            }
            break;
        }
        strings = names;
    }

    /**
     * Only when this is true, and only for the Geometry kind, does the constructor add the
     * conflict tab.
     */
    protected boolean showGeometry;

    //Protected
    protected TraceTab summaryPanel;
    protected BinTab detailPanel;
    protected DataSource2 data;
    protected SummaryTab statisticsPanel;
    protected DataKind type;

    public String key;

    public DataTabbedPane(DataSource2 data, String key, DataKind type)
    {
        //Constructor
        super();

        this.showGeometry = false;

        // After any failure the pane keeps just the tabs added before it; data and key are already
        // assigned by then.
        try
        {
            this.data = data;
            this.key = key;

            // This is a case-insensitive match against entries 1 and 9. A null key throws here and
            // drops to the catch before any page is built.
            this.showGeometry = key.equalsIgnoreCase(strings[0x1]) || key.equalsIgnoreCase(strings[0x9]);
            this.summaryPanel = new TraceTab(data, key, type);
            this.detailPanel = new BinTab(data, key, type);
            this.statisticsPanel = new SummaryTab(data, key, type);

            // Tabs come in this order: summary page, optional conflict page, detail page,
            // statistics page. The conflict tab lands second only when both checks below pass.
            this.addTab(strings[0x5], this.summaryPanel);

            if (this.showGeometry)
            {
                //Show conflicts
                if (DataKind.Geometry == type)
                {
                    this.addTab(strings[0x6], this.createConflictPanel(key));
                }
            }
            this.addTab(strings[0x7], this.detailPanel);

            this.addTab(strings[0x8], this.statisticsPanel);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    //Protected

    /**
     * Creates a detail panel for parser conflicts.
     *
     * @param source Data source name
     *
     * @return GUI panel
     */
    protected JComponent createConflictPanel(String source)
    {
        // Any exception falls through to the empty JLabel at the end, for example a null conflict
        // map from either getter failing at size().
        try
        {
            //Initialize
            LinearLayoutWidget panel = new LinearLayoutWidget(Direction.Vertical, 0x3, null);
            HashMap_Integers conflicts;

            // Entry 1 selects the trace conflicts. Every other source reads the geometry
            // conflicts, including a key that matched entry 9 in the constructor.
            if (source.equalsIgnoreCase(strings[0x1]))
            {
                conflicts = AppContext2.getInstance().getTraceConflicts();
            }
            else
            {
                conflicts = AppContext2.getInstance().getGeometryConflicts();
            }

            //Check availability
            int conflictCount = conflicts.size();

            // With no conflicts the label shows entry 3 as it stands. Otherwise entry 0 is used as
            // a format with the count, so 7 conflicts pass 7 into its placeholder.
            if (conflictCount < 1)
            {
                panel.addComponent(new JLabel(strings[0x3]), 0);
            }
            else
            {
                panel.addComponent(new JLabel(String.format(strings[0x0], conflictCount)), 0);
            }

            //Create view
            JTree detailTree = new JTree();
            JScrollPane scroller = new JScrollPane(detailTree);

            panel.addComponent(scroller, 10);

            //Create model
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
            // The model is attached to the tree only after every node is built.
            // DefaultMutableTreeNode.add does not notify a model, and attaching afterwards lets
            // the tree read the whole structure at once.
            DefaultTreeModel detailModel = new DefaultTreeModel(root);

            // With no conflicts the root stays visible and the model holds only the root, so the
            // tree shows a single empty node.
            if (conflictCount < 1)
            {
                //Apply model
                detailTree.setModel(detailModel);

                return panel;
            }

            //Configure view
            ArrayList<TableParserConflict> values = conflicts.getValues();

            // Hiding the root makes each conflict appear as a top-level entry.
            detailTree.setRootVisible(false);

            // Each conflict becomes a node labelled from entry 4 with its ID, Line, Point and
            // Index fields. Each of its columns becomes a child labelled from entry 2 with the
            // column name and its InitialValue cast to float.
            for (TableParserConflict conflict : values)
            {
                //Create point nodes
                String pointName = String.format(strings[0x4], conflict.ID, conflict.Line, conflict.Point, conflict.Index);
                DefaultMutableTreeNode pointNode = new DefaultMutableTreeNode(pointName);

                root.add(pointNode);

                //Process columns
                ArrayList<TableParserConflict.ConflictColumn> columns = conflict.Columns;

                for (TableParserConflict.ConflictColumn column : columns)
                {
                    //Create column nodes
                    String columnName = String.format(strings[0x2], column.Name, (float) column.InitialValue);
                    DefaultMutableTreeNode columnNode = new DefaultMutableTreeNode(columnName);

                    pointNode.add(columnNode);
                }
            }

            //Apply model
            detailTree.setModel(detailModel);

            return panel;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

        // This is reached only after an exception, so every call returns some component for the
        // tab.
        return new JLabel();
    }
}
