/*
 * Builds one menu on a given menu bar and turns its item clicks into actions. A static block fills
 * the labels table once per class load, and the constructor then adds the menu with three items,
 * each registering this object as its action listener. actionPerformed matches the event source
 * against each item field by identity and either opens a window through the app's Navigator,
 * writes a report through saveRecords, or calls onCancel. Item fields the constructor does not
 * assign stay null.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.AppInstance;
import com.ErrorHandler;
import com.Navigator;
import com.PathUtil;
import com.Record;
import com.RecordSet;

public class MainMenu2 implements ActionListener {
	protected JMenuItem startItem, stopItem, saveItem, exportItem, reportItem, aboutItem, 
						settingsItem, refreshItem, runItem;
	/**
	 * Instance initializer reading labels, which the static block has already filled before any
	 * instance can exist.
	 */
	protected JMenu menu = new JMenu(labels[10]);
	static private final String[] labels;
	static {
		// The builder count must match the number of entries in tokens, since each token gets its
		// own slot.
		StringBuilder[] builders = new StringBuilder[14];
		String[] tokens = new String[] {"",      /* 0 */
										"",     /* 1 */
										"",    /* 2 */
										"",/* 3 */
										"",/* 4 */
										"",    /* 5 */
										"",       /* 6 */
										"",       /* 7 */
										"",  /* 8 */
										"",    /* 9 */
										"",  /* 10 */
										"", /* 11 */
										"", /* 12 */
										"" /* 13 */
		}; 
		int prev = -1;
		int queueline = 0; 
		// Each token is copied into a builder whose characters are XORed in place with one of five
		// keys picked by position modulo 5; for example index 7 uses the case 2 key.
		for (String tok : tokens) {
			builders[queueline] = new StringBuilder(tok);
			for (int i = 0; i < builders[queueline].length(); i++) { char c; 
				c = builders[queueline].charAt(i); 
				switch (i % 5) { 
				case 0:
					{ c ^= '\004'; break; }
				
				case 1:
					{ c ^= 'O'; break; }
				case 2:
					{ c ^= '\037'; break; }
				
				case 3:
					{ c ^= '\025'; break; }
				
				default:
					{ c ^= '\013'; break; }
				} 
				builders[queueline].setCharAt(i, c);
			} 
			// A token is written back one pass late, and only an index already visited is
			// overwritten, so the for-each still reads each untouched token.
			if (prev != -1) {
				tokens[prev] = builders[prev].toString().intern(); 
				builders[prev] = null;
			}
			prev = queueline;
			queueline++;
		}
		// The loop leaves the last token pending, so it is finished here.
		tokens[prev] = builders[prev].toString().intern(); 
		builders[prev] = null; 
		labels = tokens;
		builders = null;
		tokens = null;
	}
	
	/**
	 * Adds the menu, then start and stop items, a separator and the settings item, in that display
	 * order.
	 */
	public MainMenu2(JMenuBar menuBar) {
		try {
			menuBar.add(menu);
			startItem = createItem(menu, labels[7]);
			stopItem = createItem(menu, labels[9]);
			
			menu.addSeparator();
			settingsItem = createItem(menu, labels[8]);
			
		} catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
	
	/**
	 * Returns the new item already added to the menu and wired to this listener, or null if
	 * creation failed and was reported.
	 */
	protected JMenuItem createItem(JMenu menu, String title) {
		try {
			JMenuItem item = new JMenuItem(title);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception e) {
			ErrorHandler.report(e);
		}
		return null;
	}
	
	/**
	 * The exception is caught and reported inside the method, so callers return normally despite
	 * the throws clause.
	 */
	protected void throwError() throws Exception {
		try {
			throw new Exception(labels[0]);
		} catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
	
	/**
	 * Finds the field index named by labels[13], loads the record at position 0 only to learn the
	 * field count from its first part's header, then writes a header and at most 100 records. For
	 * example, with 250 records, 100 are written, and with 40, all 40 are.
	 */
	protected void saveRecords() {
		try {
			String path = PathUtil.getPath();
			RecordSet records = AppContext.getInstance().getRecords();
			int fieldNo = records.findField(labels[13]);
			int recordIndex = records.getRecordIndex(0, fieldNo);
			Record r = new Record();
			AppContext.getInstance().loadRecord(r, recordIndex, true);
			int fieldCount = r.getPart(0).getHeader().getFieldCount();
			int tally = Math.min(100, records.size());
			ReportWriter writer = new ReportWriter(path, fieldCount);
			writer.writeHeader(labels[11], labels[13], tally);
			for (int i = 0; i < tally; i++) {
				recordIndex = records.getRecordIndex(i, fieldNo);
				try {
					AppContext.getInstance().loadRecord(r, recordIndex, true);
					// Each record is written with -9999 for both of the last two arguments.
					writer.writeRecord(r, recordIndex, -9999, -9999);
					String message = String.format(labels[12], 
										i, 
										records.size());
					System.out.println(message);
				} catch (Exception e) {
					// Rethrowing sends the first failing record to the outer catch, which ends the
					// loop and reports it.
					throw e;
				}
			}
			writer.close();
		} catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
	
	protected void onCancel() {
	}

	/**
	 * Each branch passes a window class name, the same label twice and true to Navigator.navigate,
	 * then returns. A source matching no item does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AppInstance app = AppInstance.getInstance();
			Navigator nav = app.getNavigator();
			if (runItem == e.getSource()) {
				onCancel();
				return;
			}
			else if (refreshItem == e.getSource()) {
				saveRecords();
				return;
			}
			else if (aboutItem == e.getSource()) {
				nav.navigate(ProjectWindow.class.getName(), 
						labels[6], 
						labels[6], true);
				return;
			}
			else if (reportItem == e.getSource()) {
				nav.navigate(SettingsWindow.class.getName(), 
						labels[2], 
						labels[2], true);
				return;
			}
			else if (settingsItem == e.getSource()) {
				nav.navigate(AboutDialog.class.getName(), 
						labels[4], 
						labels[4], true);
				return;
			}
			else if (stopItem == e.getSource()) {
				nav.navigate(RunWindow.class.getName(), 
						labels[3], labels[3], true);
				return;
			}
			else if (startItem == e.getSource()) {
				nav.navigate(HelpWindow.class.getName(), 
						labels[1], labels[1], true);
				return;
			}
			else if (exportItem == e.getSource()) {
				nav.navigate(
						ExportWindow.class.getName(),
						labels[5], 
						labels[5], true);
				return;
			}
		} catch (Exception e1) {
			ErrorHandler.report(e1);
		}
	}
}
