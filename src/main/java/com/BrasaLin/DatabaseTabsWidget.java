/*
 * Builds a vertical layout holding one tabbed pane with an information tab and a conflict table
 * tab for the current database. The constructor opens a SurveySession named by AppContext and
 * gives its column manager to a ConflictTabbedPane. It adds the DataPanel tab before the table
 * tab. Both tab titles and the conflict view's label come from the strings table built once in the
 * static block.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JTabbedPane;

/// Tabbed container for the views of a database
public class DatabaseTabsWidget extends LinearLayoutWidget {
    protected SurveySession _database;
    protected JTabbedPane tabs;
    protected ConflictTabbedPane tableView;
    protected DataPanel infoPanel;

    private static final String[] strings;
    static {
        final String[] t = new String[3];
        final String[] u = new String[] {
            /*0*/           "",
            /*1*/           "",
            /*2*/           ""};
        // decode the XOR-masked strings
        for (int pos = 0; pos < t.length; pos++) {
            // Each character is XORed with one of five key characters picked by its position
            // modulo 5, and the result is interned at the same index it was read from.
            final char[] cs = u[pos].toCharArray();
            for (int i = 0; i < cs.length; i++) {
            	switch (i % 5) {
            		case 0: cs[i] = (char)(cs[i] ^ '\037'); break;
            		case 1: cs[i] = (char)(cs[i] ^ 'A'); break;
            		case 2: cs[i] = (char)(cs[i] ^ ' '); break;
            		case 3: cs[i] = (char)(cs[i] ^ 'b'); break;
            		default: cs[i] = (char)(cs[i] ^ 'V');
            	}
            }
            t[pos] = new String(cs).intern();
        }
        strings = t;
    }

	public DatabaseTabsWidget() {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		tabs = new JTabbedPane();
		// tabs is created before the try, so it is never null; a failure here is reported and
		// leaves only the tabs added up to that point.
		try {
			String dbname = AppContext.current().getDatabaseName();
			_database = new SurveySession(dbname);
			addComponent(tabs, 10);
			DataSource2 conflicts = _database.getColumnManager();
			tableView = new ConflictTabbedPane(conflicts, strings[1], DataKind.StackTraceTable);
			infoPanel = new DataPanel(_database);
			tabs.addTab(strings[2], infoPanel);
			tabs.addTab(strings[0], tableView);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
