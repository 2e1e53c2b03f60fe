/*
 * Builds a vertical panel holding a tab pane with two tabs: a config view over a SurveySession
 * opened on the current database name, and a stack-trace view over that session's column manager.
 * The session is created in the constructor and shared by both views. Any exception during setup
 * goes to ExceptionMonitor, leaving whatever tabs were already added.
 */
package com.BrasaLin;

import javax.swing.JTabbedPane;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

public class SettingsTabsPanel extends LinearLayoutWidget

{
    protected SurveySession settings;
    protected JTabbedPane tabs = new JTabbedPane();
    protected ConflictTabbedPane logTab;
    protected DataPanel configTab;
    public SettingsTabsPanel()
    //show the settings tabs
    {
        // Java requires the superclass call first, so it sits outside the try block and its
        // exceptions are not caught here.
        super(LinearLayoutWidget.Direction.Vertical, 0, null);

        try {
            //create the model
            String rootPath = AppContext.current().getDatabaseName();
            settings = new SurveySession(rootPath);

            //define the content panel elements
            addComponent(tabs,10);

            //create the stack trace view
            DataSource2 logAccess = settings.getColumnManager();
            // The pane gets text entry 1 as its title, while its tab label below uses entry 0.
            logTab = new ConflictTabbedPane(logAccess,
                    Strings.get(1), DataKind.StackTraceTable);

            //create the config view
            configTab = new DataPanel(settings);

            //add the tabs
            tabs.addTab(Strings.get(2), configTab);
            // Tabs appear in insertion order: config first at index 0, stack trace second at index
            // 1.
            tabs.addTab(Strings.get(0), logTab);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Three text entries, filled in index order 0, 1, 2 as step goes from -1 to 0 to 1, after
     * which the loop ends.
     */
    private static class Strings
    {
        public static String get(int index)
        {
            return values[index];
        }

        private static final String values[];

        static {
            String[] decoded = new String[3];
            int index = 0;
            String encoded = "";
            int step = -1;
            while (true) {
                char[] chars = encoded.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    switch (pos % 5) {
                        case 0:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x1D);
                        break;
                        case 1:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x23);
                        break;
                        case 2:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x3F);
                        break;
                        case 3:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x07);
                        break;
                        default:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x43);
                        break;
                    }
                }
                String text = new String(chars).intern();
                switch (step) {
                    case 0: decoded[index] = text; index = 2; encoded = ""; step = 1; continue;
                    case 1: decoded[index] = text; break;
                    default: decoded[index] = text; index = 1; encoded = ""; step = 0; continue;
                }
                break;
            }
            values = decoded;
        }
    }
}
