/*
 * Builds a tabbed pane of three panels that share one data source, title and category, and adds a
 * conflict tree tab when the title matches one of two table entries and the category is Geometry.
 * The constructor works out compactView from the title, creates the three panels, then adds the
 * tabs in a fixed order. buildConflictTree takes a conflict map from the AppContext singleton,
 * chosen by title, and returns a vertical layout with a count label above a scrolling tree. Tab,
 * label and format text comes from a static string table filled when the class loads, and both
 * methods pass exceptions to ExceptionMonitor instead of throwing.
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

    public ConflictTabbedPane(DataSource3 dataSource,
                              String title,
                              Category sourceCategory) {
        super();

        try {
            this.dataSource = dataSource;
            this.title = title;
            // The match ignores case. A null title throws here, so the exception is recorded and
            // the pane is left with no tabs.
            compactView = title.equalsIgnoreCase(strings[0]) ||
                          title.equalsIgnoreCase(strings[6]);
            // All three panels are built before the first addTab, so if any panel constructor
            // throws, no tab is added at all.
            firstTab = new SectionHost(this.dataSource, this.title, sourceCategory);
            secondTab = new SummaryPanel(this.dataSource, this.title, sourceCategory);
            thirdTab = new ColumnSet2(this.dataSource, this.title, sourceCategory);
            addTab(strings[8], firstTab);

            // When the conflict tab is present it sits at index 1, so the later tabs shift by one:
            // the strings[5] tab is at index 2 without it and at index 3 with it.
            if (compactView && sourceCategory == Category.Geometry)
                addTab(strings[9], buildConflictTree(title));

            addTab(strings[7], secondTab);
            addTab(strings[5], thirdTab);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * On failure this returns an empty JLabel, so the constructor still gets a component to add as
     * a tab.
     */
    protected JComponent buildConflictTree(String title) {
        try {
            LinearLayoutWidget result = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);

            // This repeats the title test used for compactView. A strings[0] title reads the
            // primary conflicts and any other title reads the secondary ones, which on the
            // constructor path means a strings[6] title.
            HashMap_Integers conflicts = title.equalsIgnoreCase(strings[0]) ?
                                         AppContext.getInstance().getPrimaryConflicts() :
                                         AppContext.getInstance().getSecondaryConflicts();
            int source_count = conflicts.size();

            // With no conflicts a fixed message is shown. Otherwise strings[3] is formatted with
            // the count, so 4 conflicts passes the value 4.
            if (source_count < 1)
                result.addComponent(new JLabel(strings[1]), 0);
            else
                result.addComponent(new JLabel(String.format(strings[3], source_count)), 0);

            JTree tree = new JTree();
            JScrollPane scroller = new JScrollPane(tree);
            result.addComponent(scroller, 10);

            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
            DefaultTreeModel model = new DefaultTreeModel(rootNode);

            // The empty case installs a model that holds only the root. It stays visible because
            // setRootVisible(false) is called only on the non-empty path.
            if (source_count < 1)
                tree.setModel(model);
            else {
                ArrayList data = conflicts.getValues();
                // Hiding the root makes each conflict header node show as a top-level row.
                tree.setRootVisible(false);

                // One node per conflict, with a child node for each conflicting column
                for (Object item : data) {
                    // A map value that is not a TableParserConflict throws ClassCastException
                    // here. The catch below then replaces the whole tab with an empty label.
                    TableParserConflict conflict = (TableParserConflict) item;
                    String headerText = String.format(strings[4], conflict.ID, conflict.Line,
                                                      conflict.Point, conflict.Index);
                    DefaultMutableTreeNode headerNode = new DefaultMutableTreeNode(headerText);
                    rootNode.add(headerNode);

                    for (Object col : conflict.Columns) {
                        TableParserConflict.ConflictColumn colObj = (TableParserConflict.ConflictColumn) col;
                        // InitialValue is cast to float, so the matching specifier in strings[2]
                        // has to accept a Float, or String.format throws.
                        String colText = String.format(strings[2], colObj.Name, (float) colObj.InitialValue);
                        DefaultMutableTreeNode colNode = new DefaultMutableTreeNode(colText);
                        headerNode.add(colNode);
                    }
                }

                // The model is set only after every node is added, so the tree receives the
                // complete structure at once.
                tree.setModel(model);
            }

            return result;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return new JLabel();
    }

    protected DataSource3 dataSource;
    public String title;
    protected boolean compactView = false;
    protected Category dataMode;
    protected SectionHost firstTab;
    protected SummaryPanel secondTab;
    protected ColumnSet2 thirdTab;

    public static boolean skipChecks = false;
    /**
     * Filled once by the static block below with ten entries, used at indexes 0 to 9.
     */
    private static final String[] strings;
    // Decodes the string table
    static {
        // Each pass XORs every character of the current input with one of five keys, picked by
        // position modulo 5, so position 7 uses the case 2 key. It then interns the result and
        // stores it at decryptionIndex. Cases 0 to 8 set the next input and advance the index, and
        // the default case stores the tenth entry and leaves through the labelled break, which
        // matches the array size of 10.
        String[] decrypted = new String[10];
        int decryptionIndex = 0;
        String decryptionString = "";
        decrypt:
        for (;;) {
            char[] decryptionChars = decryptionString.toCharArray();

            for (int i = 0; i < decryptionChars.length; i++) {
                char decryptionChar = decryptionChars[i];
                int decryptionKey;
                switch (i % 5) {
                    case 0 : decryptionKey = 120; break;
                    case 1 : decryptionKey = 74; break;
                    case 2 : decryptionKey = 8; break;
                    case 3 : decryptionKey = 110; break;
                    default : decryptionKey = 22; break;
                }
                decryptionChars[i] = (char) (decryptionChar ^ decryptionKey);
            }

            String decrypted_string = new String(decryptionChars).intern();

            switch (decryptionIndex) {
                case 0 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 1 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 2 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 3 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 4 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 5 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 6 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 7 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                case 8 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                default: decrypted[decryptionIndex] = decrypted_string; break decrypt;
            }
        }
        strings = decrypted;
    }
}
