/*
 * Builds a settings view made of a JTabbedPane inside a vertical layout. It opens a SurveySession
 * on the database name from AppContext, then creates a DataPanel on that session and a
 * ConflictTabs on the session's column manager with DataKind.StackTraceTable. The config tab is
 * added before the log tab. Any exception is logged by ExceptionMonitor, which can leave the
 * widget only partly built.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JTabbedPane;

public class TabbedSettingsWidget extends LinearLayoutWidget {

    protected SurveySession dataSource;
    protected JTabbedPane tabs;
    protected ConflictTabs logTab;
    protected DataPanel configTab;

    public TabbedSettingsWidget() {

        super(Direction.Vertical, 0, null);

        try {

            String databasePath = AppContext.current().getDatabaseName();

            tabs = new JTabbedPane();

            // The session must exist before either tab is built, because both tabs take their data
            // from it.
            dataSource = new SurveySession(databasePath);

            this.addComponent(tabs, 10);

            DataSource2 dataStore = dataSource.getColumnManager();

            logTab = new ConflictTabs(dataStore, strings[0], DataKind.StackTraceTable);

            configTab = new DataPanel(dataSource);

            // JTabbedPane selects the first tab added, so the config tab shows first.
            tabs.addTab(strings[1], configTab);

            tabs.addTab(strings[2], logTab);

        } catch (Exception e) {

            ExceptionMonitor.add(e);
        }
    }

    private static final String[] strings;

    // Decodes the XOR-masked string table
    static {

        // Three entries, matching indexes 0 to 2 used in the constructor.
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];

        for (int i = 0; i < encoded.length; ++i) {

            final char[] s = encoded[i].toCharArray();

            for (int j = 0; j < s.length; ++j) {

                int key;

                // The key repeats every five characters, so index 6 uses j % 5 = 1, key 68.
                switch (j % 5) {
                    case 0:
                        key = 111;
                        break;

                    case 1:
                        key = 68;
                        break;

                    case 2:
                        key = 42;
                        break;

                    case 3:
                        key = 122;
                        break;

                    default:
                        key = 41;
                        break;
                }

                s[j] = (char) (s[j] ^ key);
            }

            strings[i] = new String(s).intern();
        }
    }
}
