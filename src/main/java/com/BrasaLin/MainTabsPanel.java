/*
 * Builds the main view as two tabs over one SurveySession opened on the database name from
 * AppContext.current(). The data tab is a DataPanel on that session, and the second tab is a
 * ConflictTabbedPane built from the session's column manager. Tab titles and the pane's name come
 * from the string table.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JTabbedPane;

public class MainTabsPanel extends LinearLayoutWidget {

    public MainTabsPanel() {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        try {
            // The session must exist before the column manager and DataPanel are created, since
            // both are taken from it.
            String dataPath = AppContext.current().getDatabaseName();

            dataSession = new SurveySession(dataPath);

            // tabs is usable here because field initializers run before the constructor body, even
            // though it is declared below.
            addComponent(tabs, 10);

            DataSource2 columnManager = dataSession.getColumnManager();

            logPanel = new ConflictTabbedPane(columnManager, strings[0], DataKind.StackTraceTable);

            dataPanel = new DataPanel(dataSession);

            // Added first, so the data tab gets index 0 and is the one JTabbedPane shows at start.
            tabs.addTab(strings[2], dataPanel);

            tabs.addTab(strings[1], logPanel);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    protected SurveySession dataSession;
    protected JTabbedPane tabs = new JTabbedPane();
    protected ConflictTabbedPane logPanel;
    protected DataPanel dataPanel;

    // String table, XOR-decoded when the class loads
    private static final String[] strings;
    static {
        // Keys cycle by char position modulo 5, as in the other string tables.
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 55;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

}
