/*
 * Tabbed pane that registers as a chart data source. Its name, id and description come from a
 * decoded label table, and it always reports itself available. A static initializer runs first: it
 * makes sure a project subfolder named by labels[0] exists and opens the shared projectManager
 * data source there. The constructor then builds a vertical layout holding a ConflictTabbedPane
 * over that data source and registers with the Messenger singleton. Its event-listener callbacks
 * take no action.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectTabbedPane extends JTabbedPane implements ItemListener, ChartDataSource, ActionListener, GenericObjectListener.Listener, Messenger.Listener, ValueListener, ChangeListener
{
    @Override
    public String name()
    {
        return labels[2];
    }

    @Override
    public String id()
    {
        // The id is labels[0], the same value the static initializer uses as the project subfolder
        // name.
        return labels[0];
    }

    @Override
    public String description()
    {
        return labels[1];
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    public ProjectTabbedPane()
    {
        try {
            // The panel is built before the Messenger registration, so no message reaches this
            // pane while panel is still unassigned.
            buildPanel();

            Messenger.singleton().addListener(this);
            }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    protected LinearLayoutWidget buildPanel()
    {
        try {
            LinearLayoutWidget result = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
            // panel is assigned before it is added, so the field holds the pane even if adding
            // fails. The pane uses the static projectManager, which is null if the static
            // initializer failed.
            panel = new ConflictTabbedPane(projectManager, settings.getName(), DataKind.StackTraceTable);
            result.addComponent(panel, 0);
            return result;
            }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            // Null tells the caller that building failed and the fault has already been logged.
            return null;
        }
    }

    protected ConflictTabbedPane panel;

    protected DataSeries2 settings;

    protected JComponent buildToolbar()
    {
        try {
            // Returns a horizontal layout with no children added.
            JComponent result = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);

            return result;
            }
        catch (Exception e)
            {
            ExceptionMonitor.add(e);
            return null;
            }
    }

    /**
     * The callbacks below exist to satisfy the implemented interfaces and have empty bodies, so
     * events delivered here change nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e) {}

    @Override
    public void handleValue(ObjectRegistry e) {}

    @Override
    public void itemStateChanged(ItemEvent e) {}

    @Override
    public void stateChanged(ChangeEvent e) {}

    @Override
    public void handleGenericObjectListener(Object id, Object arg) {}

    @Override
    public void handleMessenger(Messenger.Message message, Object sender, Object args) {}

    /**
     * Static initializers run in textual order, so this table is filled before the static block
     * below reads labels[0].
     */
    private static final String[] labels = {
            decode(""),
            decode(""),
            decode(""),
    };

    /**
     * Shared by all instances; only the static block assigns it, and it stays null if opening
     * fails.
     */
    protected static DataSource2 projectManager;

    // Opens the project-level data source in its project subfolder:
    static
    {
        try {
            // This runs when the class first loads, before any constructor, so
            // AppContext.current() must already be usable at that point.
            String project = Tools_FileSystem.confirmSubDirectoryExists(AppContext.current().projectPath(), labels[0]);
            projectManager = RuntimeConfig.open(false, project + "" + decode(""));
            }
        catch (Exception fault)
        {
            // The failure is only logged, so the class still loads and later instances see a null
            // projectManager.
            ExceptionMonitor.add(fault);
        }
    }

    // Reverses the XOR obfuscation applied to stored strings.
    private static String decode(String s)
    {
        // Keys repeat every five characters by position; XOR with the same key sequence restores
        // the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 22; break;
                case 1: key = 63; break;
                case 2: key = 36; break;
                case 3: key = 88; break;
                default: key = 63; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
// end of file
