/*
 * Builds a tabbed Swing view over a data source: the constructor creates conflict, result and
 * summary panels from the same source, label and module type and adds them as tabs. A conflict
 * tree tab goes between them only for geometry views whose label marks them as having geometry.
 * The tree lists conflicts from the application context's primary or secondary conflict map,
 * chosen by the label, with one child per column showing its initial value. Tab titles and label
 * formats come from a static string table that the static initializer fills before any instance
 * exists. The static unwindFlag, read once per call into a local, trims the tabs and skips filling
 * the tree.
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

public class ConflictTabs extends JTabbedPane
        {
        protected ConflictPanel ConflictPanel;
        public String Label;
        protected boolean HasGeometry = false;
        protected ResultPanel ResultPanel;
        protected SummaryPanel SummaryPanel;
        protected DataSource2 DataSource;
        protected ModuleType ViewType;
        
        /**
         * Public and mutable; the constructor and buildConflictTree each copy it into a local
         * first, so a change made during a call does not affect that call.
         */
        public static boolean unwindFlag;
        /**
         * Ten titles and format strings, indexed 0 to 9, assigned only by the static initializer
         * below.
         */
        private static final String[] strings;
        
        public ConflictTabs(DataSource2 dataSource, String label, ModuleType viewType)
            {
            boolean unwindFlag = ConflictTabs.unwindFlag;
            try
                {
                DataSource = dataSource;
                Label = label;
                
                // Labels matching strings[3] always have geometry; labels matching strings[5] have
                // it only while the flag is off.
                boolean hasGeometry = label.equalsIgnoreCase(strings[3]) || (!unwindFlag && label.equalsIgnoreCase(strings[5]));
                
                HasGeometry = hasGeometry;  
                
                // All three panels are built before any tab is added, so an exception from any of
                // their constructors leaves the pane with no tabs.
                ConflictPanel = new ConflictPanel(DataSource, Label, viewType);
                ResultPanel = new ResultPanel(DataSource, Label, viewType);
                SummaryPanel = new SummaryPanel(DataSource, Label, viewType);
                
                addTab(strings[8], ConflictPanel);
                
                // With the flag set, only the conflict tab and the summary tab appear, in that
                // order.
                if (!unwindFlag)
                    {
                    // The tree tab needs both HasGeometry and a Geometry view type, and sits
                    // between the conflict and result tabs.
                    if (HasGeometry && ModuleType.Geometry == viewType)
                        addTab(strings[7], buildConflictTree(label));

                    addTab(strings[6], ResultPanel);
                    }
                addTab(strings[9], SummaryPanel);
                }
            catch (Exception e)
                {
                // The exception is reported, not rethrown, so the caller still receives a pane
                // holding whatever tabs were added before the failure.
                ExceptionMonitor.add(e);
                }
            }
        
        /**
         * Returns a vertical layout with a header label above a scrolling JTree of conflicts, or
         * an empty JLabel if building fails.
         */
        protected JComponent buildConflictTree(String label)
            {
            try
                {
                LinearLayoutWidget llw = new LinearLayoutWidget(
                        Direction.Vertical, 3, null);

                boolean unwindFlag = ConflictTabs.unwindFlag;
                
                // Get the list of conflict.
                HashMap_Integers conflictMap;
                // Only a label matching strings[3] reads the primary map; any other label,
                // including one matching strings[5], reads the secondary map.
                if (label.equalsIgnoreCase(strings[3]))
                    conflictMap = AppContext.getInstance().getPrimaryConflicts();
                else
                    conflictMap = AppContext.getInstance().getSecondaryConflicts();

                int num;
                
                // A do-while(false) runs exactly once and serves as a block that break can leave
                // early.
                do
                    {
                    // Count the conflicts.
                    num = conflictMap.size();
                    
                    // With the flag off, an empty map shows the strings[2] message instead of a
                    // count; otherwise strings[4] is formatted with the size, so a map of 3
                    // conflicts yields the header with 3, and with the flag set even an empty map
                    // gets the counted header.
                    if (!unwindFlag && num < 1)
                        {
                        // No conflicts located.
                        llw.addComponent(new JLabel(strings[2]), 0);
                        break;
                        }
                    
                    // Display a header.
                    llw.addComponent(new JLabel(String.format(strings[4],
                            num)), 0);
                    break;
                    }
                while (false);

                // Generate a JTree with the conflict names.
                JTree jt = new JTree();

                llw.addComponent(new JScrollPane(jt), 10);

                do
                    {
                    DefaultMutableTreeNode dmt_root = new DefaultMutableTreeNode(""); // Hidden once conflicts are listed.
                    DefaultTreeModel dtm = new DefaultTreeModel(dmt_root);

                    // With the flag set, the tree keeps the sample model that the no-argument
                    // JTree constructor supplies.
                    if (unwindFlag)
                        break;
                    
                    // An empty map gets a model holding only the root, and the root stays visible,
                    // since setRootVisible(false) is reached only when conflicts exist.
                    if (num < 1)
                        {
                        jt.setModel(dtm);
                        break;
                        }

                    ArrayList<TableParserConflict> al = conflictMap.getValues();
                    
                    jt.setRootVisible(false);
                    
                    for (TableParserConflict conflict : al)
                        {
                        // Each conflict becomes one node formatted through strings[0] from ID,
                        // Line, Point and Index, in that order.
                        DefaultMutableTreeNode dmt1 = new DefaultMutableTreeNode(String.format(strings[0], conflict.ID, conflict.Line, conflict.Point, conflict.Index));
                        dmt_root.add(dmt1);
                        
                        if (unwindFlag)
                            return llw;

                        ArrayList<TableParserConflict.ConflictColumn> columns = conflict.Columns;

                        for (TableParserConflict.ConflictColumn column : columns)
                            {
                            // InitialValue is cast to float before formatting through strings[1],
                            // one child node per column.
                            DefaultMutableTreeNode dmtChild = new DefaultMutableTreeNode(String.format(strings[1], column.Name, (float) column.InitialValue));
                            dmt1.add(dmtChild);
                            
                            if (unwindFlag)
                                break;
                            }
                        }

                    // The model is set only after every node is added, so the tree receives the
                    // complete hierarchy at once.
                    jt.setModel(dtm);
                    }
                while (false);

                return llw;
                }
            catch (Exception e)
                {
                ExceptionMonitor.add(e);
                }

            return new JLabel();
            }
        static 
            {
            // Each pass XORs the characters of the current encoded text with a key chosen by
            // position modulo 5, cycling through five keys, then stores the interned result at
            // index. State starts at -1, so the default branch fills slot 0 and moves to slot 1;
            // cases 0 to 7 each fill a slot and advance; case 8 fills slot 9 and leaves the loop.
            String[] decoded = new String[10];
            String[] target = decoded;
            int index = 0;
            String encoded = "";
            int state = -1;

            while (true)
                {
                char[] chars = encoded.toCharArray();
                int length = chars.length;

                for (int pos = 0; length > pos; ++pos)
                    {
                    char ch = chars[pos];
                    int key;

                    switch (pos % 5) {
                        case 0: key = 110; break;
                        case 1: key = 10; break;
                        case 2: key = 104; break;
                        case 3: key = 124; break;
                        default: key = 80;
                    }

                    chars[pos] = (char)(ch ^ key);
                    }

                String value = (new String(chars)).intern();

                switch (state) {
                    case 0: target[index] = value; target = decoded; index = 2; encoded = ""; state = 1; continue;
                    case 1: target[index] = value; target = decoded; index = 3; encoded = ""; state = 2; continue;
                    case 2: target[index] = value; target = decoded; index = 4; encoded = ""; state = 3; continue;
                    case 3: target[index] = value; target = decoded; index = 5; encoded = ""; state = 4; continue;
                    case 4: target[index] = value; target = decoded; index = 6; encoded = ""; state = 5; continue;
                    case 5: target[index] = value; target = decoded; index = 7; encoded = ""; state = 6; continue;
                    case 6: target[index] = value; target = decoded; index = 8; encoded = ""; state = 7; continue;
                    case 7: target[index] = value; target = decoded; index = 9; encoded = ""; state = 8; continue;
                    case 8: target[index] = value; break;
                    default: target[index] = value; target = decoded; index = 1; encoded = ""; state = 0; continue;
                }

                break;
                }

            // The field is assigned once, after all ten slots are filled.
            strings = decoded;
            }
        }
