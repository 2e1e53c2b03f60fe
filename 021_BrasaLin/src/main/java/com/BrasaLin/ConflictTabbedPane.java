/*
 * Builds a tabbed view over a DataStore2 provider with a table panel, a list panel and an
 * OwnerModel summary, plus a conflict tab when the name matches one of two table strings and the
 * kind is Geometry. Each constructor builds its panels from the same provider, name and kind, then
 * adds them in a fixed order that always puts the table panel at index 0, which refreshMainTab
 * relies on. buildConflictPanel chooses primary or secondary conflicts from the AppContext
 * singleton by name and shows a count label above a tree. Every routine sends exceptions to
 * ExceptionMonitor instead of throwing them.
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
    public String name;
    protected ComponentType kind;
    protected DataStore2 provider;
    protected boolean geometryEnabled = false;
    protected TableViewPanel mainTab;
    protected ListViewPanel listTab;
    protected OwnerModel summaryTab;
    /**
     * Ten display strings, read by index, filled once by the static block before any constructor
     * can use them.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-encoded string table.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key cycles through five values by character position; for j = 7, 7 % 5 = 2
                // selects 8.
                switch (j % 5) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 69;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            STRINGS[i] = new String(chars).intern();
        }
    }

    public ConflictTabbedPane(DataStore2 provider, String idName, ComponentType kind){
        try{
            this.provider = provider;
            this.name = idName;
            // This calls equalsIgnoreCase on name, so a null idName throws here; the catch below
            // then leaves the pane with no tabs.
            this.geometryEnabled = name.equalsIgnoreCase(STRINGS[4]) || name.equalsIgnoreCase(STRINGS[3]);

            // Construct the tab components.
            mainTab = new TableViewPanel(this.provider, name, kind);
            listTab = new ListViewPanel(this.provider, name, kind);
            summaryTab = new OwnerModel(this.provider, name, kind);
            this.addTab(STRINGS[2], mainTab);
            // The conflict tab needs both a matching name and the Geometry kind; when added it
            // takes index 1 and moves the list and summary tabs one place right.
            if(geometryEnabled){
                if(ComponentType.Geometry == kind)
                    addTab(STRINGS[5], buildConflictPanel(name));
            }

            this.addTab(STRINGS[0], listTab);
            this.addTab(STRINGS[1], summaryTab);

        }catch(Exception ce){
            // The error is recorded, not rethrown, so any tabs added before the failure stay in
            // place.
            ExceptionMonitor.add(ce);
        }
    }
    public ConflictTabbedPane(DataStore2 provider, ComponentType kind)
    {
        try{
            this.provider = provider;
            // A single-space name matches neither conflict string, and this constructor never adds
            // the conflict tab.
            this.name = " ";


            // Construct the tab components.
            mainTab = new TableViewPanel(this.provider, this.name, kind);
            listTab = new ListViewPanel(this.provider, this.name, kind);
            summaryTab = new OwnerModel(this.provider, this.name, kind);
            this.addTab(STRINGS[2], mainTab);
            this.addTab(STRINGS[0], listTab);
            this.addTab(STRINGS[1], summaryTab);
        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    protected ConflictTabbedPane(){
        try{
            this.provider = null;
            this.name = " ";
            geometryEnabled = false;
            mainTab = null;
            listTab = null;
            summaryTab = null;
            this.addTab(STRINGS[2], mainTab);
            this.addTab(STRINGS[0], listTab);
            this.addTab(STRINGS[1], summaryTab);
        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    /**
     * The pane is built through the protected no-argument constructor, so it has no provider; null
     * is returned only if construction throws.
     */
    public static ConflictTabbedPane create(ComponentType kind)
    {
        try{
            ConflictTabbedPane p = new ConflictTabbedPane();
            return p;
        }catch(Exception e){
            ExceptionMonitor.add(e);
            return null;
        }

    }

    /**
     * Only the component at index 0 is replaced, and its tab title is kept; the new panel uses the
     * stored provider and name with the given kind.
     */
    public void refreshMainTab(ComponentType kind)
    {
       try{
           mainTab = new TableViewPanel(this.provider, this.name, kind);
           this.setComponentAt(0, mainTab);
       } catch (Exception e){
           ExceptionMonitor.add(e);
       }
    }

    protected JComponent buildConflictPanel(String key) {
try{
    LinearLayoutWidget home = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);

    HashMap_Integers conflicts;
    // A key matching STRINGS[4] reads primary conflicts; any other key, including one matching
    // STRINGS[3], reads secondary conflicts.
    if (key.equalsIgnoreCase(STRINGS[4]))
        conflicts = AppContext.getInstance().getPrimaryConflicts();
    else
        conflicts = AppContext.getInstance().getSecondaryConflicts();

    int numConflicts = conflicts.size();

    // With no conflicts a fixed message is shown; otherwise the count is formatted into
    // STRINGS[6].
    if (numConflicts < 1) home.addComponent(new JLabel(STRINGS[8]), 0);
    else {
        home.addComponent(new JLabel(String.format(STRINGS[6], numConflicts)), 0);
    }

    JTree tree = new JTree();
    home.addComponent(new JScrollPane(tree), 10);

    DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
    DefaultTreeModel mdl = new DefaultTreeModel(root);

    // When the map is empty, the tree gets an empty model and the method returns early.
    if (numConflicts < 1) {
        tree.setModel(mdl);
        return home;
    }

    ArrayList<TableParserConflict> data = conflicts.getValues();
    // The root is hidden, so each conflict appears as a top-level row with one child per column.
    tree.setRootVisible(false);
    DefaultMutableTreeNode cos;
    for (TableParserConflict each : data) {
        String description = String.format(STRINGS[9],
                each.ID, each.Line, each.Point, each.Index);

        cos = new DefaultMutableTreeNode(description);
        root.add(cos);
        ArrayList<TableParserConflict.ConflictColumn> columns = each.Columns;

        for (TableParserConflict.ConflictColumn column : columns) {
            String contents = String.format(STRINGS[7], column.Name, (float) column.InitialValue);
            cos.add(new DefaultMutableTreeNode(contents));
        }
    }
    // The model is set only after all nodes are added, so the tree reads the finished structure
    // without needing insert events.
    tree.setModel(mdl);



    return home;
}catch(Exception ex){
    ExceptionMonitor.add(ex);
    // On failure the caller gets an empty label in place of the panel, so the tab is still added.
    return new JLabel();
}
    }



}
