/*
 * A vertical layout widget holding a tabbed pane with two tabs. One is a DataPanel over a
 * SurveySession opened on the current application database name. The other is a ResultTabs built
 * from that session's column manager for stack trace tables. An exception while building is
 * reported to ExceptionMonitor, and the tabs not yet added stay missing.
 */
package com.BrasaLin;

import javax.swing.JTabbedPane;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class StackTracePanel extends LinearLayoutWidget {

	public StackTracePanel() {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);

		try {
			this.dataSource = new SurveySession(AppContext.current().getDatabaseName());

			// Field initializers run before this constructor body, so tabbedPane already exists
			// here and is added with weight 10 before its tabs are filled.
			this.addComponent(this.tabbedPane, 10);

			DataSource2 session = this.dataSource.getColumnManager();

			// strings[2] is passed to ResultTabs, while strings[0] and strings[1] title the two
			// tabs.
			this.stackTracePanel = new ResultTabs(session, strings[2], DataKind.StackTraceTable);

			this.dataPanel = new DataPanel(this.dataSource);
			this.tabbedPane.addTab(strings[0], this.dataPanel);
			this.tabbedPane.addTab(strings[1], this.stackTracePanel);

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected SurveySession dataSource;

	protected JTabbedPane tabbedPane = new JTabbedPane();

	protected ResultTabs stackTracePanel;

	protected DataPanel dataPanel;

	private final static String[] strings;

	// Decodes the string constants.
	static {
		String value;

		String[] sa = new String[3];
		// Each pass XORs every character with one of five keys chosen by its position modulo 5,
		// interns the result and fills the next of the three slots.
		for (int i = 0, j = -1;; i = 0) {
			String encoded = "";
			value = "";
			j++;
			for (char c : encoded.toCharArray()) {
				switch (i++ % 5) {
				case 0:
					c ^= 0x10;
					break;
				case 1:
					c ^= 0x5a;
					break;
				case 2:
					c ^= 0x79;
					break;
				case 3:
					c ^= 0x0b;
					break;
				default:
					c ^= 0x43;
					break;
				}
				value = value.concat("" + c);
			}

			value = value.intern();

			switch (j) {
			case 0:
				sa[0] = value;
				continue;
			case 1:
				sa[1] = value;
				continue;
			default:
				sa[2] = value;
			}
			break;
		}
		strings = sa;
	}

}
