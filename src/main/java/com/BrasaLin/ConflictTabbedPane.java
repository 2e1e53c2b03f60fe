/*
 * Builds a tabbed view of one named data set from a workspace, with trace, bin and summary tabs,
 * plus an extra conflict-tree tab under one condition. That tab is added only when the name
 * matches table entry 1 or 3 and the kind is Geometry. The conflict tree reads its conflicts from
 * the AppContext2 singleton. Every displayed caption and format string is read from the static
 * `strings` table, which the static initializer fills before any instance exists. Exceptions in
 * construction or tree building go to ExceptionMonitor instead of reaching the caller.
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

public class ConflictTabbedPane extends JTabbedPane {
    protected DataSource2 workspace;
    /**
     * True only when the name equals table entry 1 or entry 3, ignoring case. It is set once in
     * the constructor and decides whether the conflict tab is even considered.
     */
    protected boolean twoDimensional = false;
    public String name;
    protected DataKind dataKind;
    
    protected TraceTab traceTab;
    protected BinTab binTab;
    protected SummaryTab geometryTab;
    
    public ConflictTabbedPane(DataSource2 workspace, String name, DataKind dataKind) {
        try {
            this.workspace = workspace;
            this.name = name;
            
            // `equalsIgnoreCase` is called on `name`, so a null name throws here. The catch below
            // then leaves the pane with no tabs.
            twoDimensional = name.equalsIgnoreCase(strings[1]) || name.equalsIgnoreCase(strings[3]);
            
            // All three tabs are built before any is added, so a failure in any constructor leaves
            // the pane empty rather than partly filled.
            traceTab = new TraceTab(this.workspace, this.name, dataKind);
            binTab = new BinTab(this.workspace, this.name, dataKind);
            geometryTab = new SummaryTab(this.workspace, this.name, dataKind);
            
            // Tab order is trace, then the optional conflicts tab, then bin, then summary. Whether
            // the conflicts tab is present shifts the index of the bin and summary tabs by one.
            this.addTab(strings[2], traceTab);
            
            if (twoDimensional)
            {
                // Both tests must pass. A two-dimensional name with a non-Geometry kind gets no
                // conflicts tab.
                if (DataKind.Geometry == dataKind)
                    this.addTab(strings[5], buildConflictTree(name));
            }
            this.addTab(strings[0], binTab);
            
            this.addTab(strings[4], geometryTab);
        }
        catch (Exception e) {
            // Tabs added before the failure stay in place, and the pane is still returned to the
            // caller.
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Returns a vertical layout holding a count label above a scrollable JTree of conflicts. Each
     * conflict becomes a child of a hidden root, and each of its columns becomes a leaf under it.
     * On any exception it returns an empty JLabel, so the caller always gets a component it can
     * add as a tab.
     */
    protected JComponent buildConflictTree(String string)
    {
        try {
            LinearLayoutWidget tableLayout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
            
            HashMap_Integers table = null;

            // Only an exact case-insensitive match on entry 1 selects the trace conflicts. Every
            // other name, including entry 3, reads the geometry conflicts.
            if (string.equalsIgnoreCase(strings[1])) { table = AppContext2.getInstance().getTraceConflicts(); }
            else { table = AppContext2.getInstance().getGeometryConflicts(); }

            int treeCount = table.size();
            
            // An empty table shows a fixed message, while a non-empty one formats its count into
            // the label. For example, 4 conflicts are passed as the single format argument 4.
            if (treeCount < 1) {
                tableLayout.addComponent(new JLabel(strings[9]), 0);
            }
            else {
                tableLayout.addComponent(new JLabel(String.format(strings[8], treeCount)), 0);
            }
            
            JTree conflictTree = new JTree();
            tableLayout.addComponent(new JScrollPane(conflictTree), 10);
            
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
            DefaultTreeModel treeModel = new DefaultTreeModel(root);
            
            // With no conflicts the tree gets a model holding only the empty root. Its root stays
            // visible, since `setRootVisible(false)` is reached only on the non-empty path.
            if (treeCount < 1) {
                conflictTree.setModel(treeModel);
                return tableLayout;
            }
            
            ArrayList items = table.getValues();
            
            DefaultMutableTreeNode node;
            
            // The root carries just an empty label, so hiding it shows the conflicts as top-level
            // rows.
            conflictTree.setRootVisible(false);
            
            for (Object item : items)
            {
                TableParserConflict conflict = (TableParserConflict) item;
                // Each conflict's ID, Line, Point and Index fill the row format in that order.
                String entry = String.format(strings[7], conflict.ID, conflict.Line, conflict.Point, conflict.Index);
                node = new DefaultMutableTreeNode(entry);
                root.add(node);
                
                ArrayList columns = conflict.Columns;
                
                for (Object column : columns)
                {
                    TableParserConflict.ConflictColumn column1 = (TableParserConflict.ConflictColumn)column;
                    String column3 = strings[6];
                    // `InitialValue` is cast to float before formatting. A float format spec in
                    // entry 6 therefore gets a Float argument rather than a double or an integer.
                    String column2 = String.format(column3,column1.Name,(float) column1.InitialValue);
                    
                    node.add(new DefaultMutableTreeNode(column2));
                }
            }
            
            conflictTree.setModel(treeModel);
            
            return tableLayout;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return new JLabel();
        }
    }
    
    private static final String[] strings;
    // Builds the string table, XOR-decoding each entry with a five-value key
    static {
        // Fills all ten slots once each, in index order, then publishes the array.
        String[] decoded = new String[10];
        String[] currentArray = decoded;
        int currentIndex = 0;
        String currentString = "";
        // Starting at -1 sends the first pass to the default branch, which fills slot 0 and moves
        // to state 0. Each state n then fills slot n+1, so the loop runs exactly ten times.
        int state = -1;
        decoding:
        while (true) {
            String decodedString = currentString;
            char[] chars = decodedString.toCharArray();
            int charsLength = chars.length;
            for (int i = 0; charsLength > i; i++) {
                int key;
                // The key cycles with the character position. For example, position 7 gives 7 % 5
                // = 2, so that character is XORed with 120.
                switch (i % 5) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 83;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // `intern()` makes equal decoded strings share one instance across the program.
            decodedString = (String) new String(chars).intern();
            switch (state) {
                case 0:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 2;
                    currentString = "";
                    state = 1;
                    break;
                case 1:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 3;
                    currentString = "";
                    state = 2;
                    break;
                case 2:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 4;
                    currentString = "";
                    state = 3;
                    break;
                case 3:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 5;
                    currentString = "";
                    state = 4;
                    break;
                case 4:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 6;
                    currentString = "";
                    state = 5;
                    break;
                case 5:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 7;
                    currentString = "";
                    state = 6;
                    break;
                case 6:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 8;
                    currentString = "";
                    state = 7;
                    break;
                case 7:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 9;
                    currentString = "";
                    state = 8;
                    break;
                case 8:
                    currentArray[currentIndex] = decodedString;
                    // State 8 fills slot 9, the last one, and leaves the labelled loop rather than
                    // advancing.
                    break decoding;
                default:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 1;
                    currentString = "";
                    state = 0;
                    break;
            }
        }
        strings = decoded;
    }
}
