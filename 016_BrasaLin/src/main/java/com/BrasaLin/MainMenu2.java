/*
 * Builds one top-level menu on the supplied menu bar, with nested window, edit and help submenus,
 * and labels every item from a static string table. The constructor creates the items through two
 * helpers that register this object as their ActionListener. So actionPerformed receives each
 * click and picks a branch by comparing the event source with the stored item fields. The branches
 * open panels through the application's command router, show dialogs, write preferences, copy
 * project files into a new backup folder, or hand off to two helpers that gather column settings
 * and run a tool. The string table is filled once by the static initializer, and Java completes
 * class initialization before any instance field initializer reads it.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.ApplicationPaths;
import com.CommandRouter;
import com.DataTable2;
import com.FileUtil;
import com.MainApp;

/**
 * The item fields double as identities for dispatch: actionPerformed compares event.getSource()
 * against them with ==, so an item must be stored in its field for its branch to ever run.
 */
public class MainMenu2 implements ActionListener {

	// Variables
	protected JMenu fileMenu = new JMenu(strings[53]);
	protected JMenuItem exportItem;
	protected JMenuItem backupItem;
	protected JMenuItem importItem;
	protected JMenuItem printItem;
	protected JMenuItem aboutItem;
	protected JMenuItem helpItem;
	protected JMenuItem updateItem;
	protected JMenuItem checkUpdatesItem;
	/**
	 * Its checked state is loaded from the stored preference in the constructor and written back
	 * under the same key whenever it is toggled.
	 */
	protected JCheckBoxMenuItem autoSaveItem;
	protected JMenuItem logItem;
	protected JMenuItem reportItem;
	protected JMenuItem settingsItem;
	protected JMenuItem exitItem;
	protected JMenuItem toolsItem;
	protected JMenuItem profileItem;
	/**
	 * Menu labels are read from strings during instance initialization; class initialization,
	 * including the static block at the end of the class, completes before any instance exists, so
	 * the table is populated by then.
	 */
	protected JMenu editMenu = new JMenu(strings[39]);
	protected JMenuItem openItem;
	protected JMenuItem recentItem;
	protected JMenuItem closeItem;
	protected JMenuItem resetItem;
	protected JMenu viewMenu = new JMenu(strings[87]);
	protected JMenu windowMenu = new JMenu(strings[70]);
	protected JMenuItem zoomInItem;
	protected JMenuItem zoomOutItem;
	protected JMenuItem fitItem;
	protected JMenuItem previewItem;
	protected JMenuItem printSetupItem;
	protected JMenuItem pageItem;
	protected JMenuItem layoutItem;
	protected JMenuItem styleItem;
	protected JMenuItem searchItem;
	protected JMenuItem filterItem;
	protected JMenuItem statsItem;
	protected JMenu helpMenu = new JMenu(strings[75]);
	protected JMenuItem manualItem;
	protected JMenuItem tutorialItem;
	protected JMenuItem tipsItem;
	protected JMenuItem licenseItem;
	protected JMenuItem aboutDialogItem;
	protected JMenuItem versionItem;
	protected JMenuItem feedbackItem;
	protected JMenuItem languageItem;
	protected JMenuItem confirmItem;
	protected ToolbarPanel toolbar;

	/**
	 * Only fileMenu is attached to the bar; the window, edit and help menus are added as submenus
	 * inside it, and items appear in the order of the add calls. Everything runs in one try block,
	 * so an exception part-way is logged and the remaining items are never created or assigned.
	 */
	public MainMenu2(JMenuBar menuBar2) {
		try {
			AppContext.getInstance();
			/* File Menu */
			menuBar2.add(fileMenu);
			exportItem = addMenuItem(fileMenu, strings[59]);
			backupItem = addMenuItem(fileMenu, strings[80]);
			fileMenu.addSeparator();
			autoSaveItem = addCheckBoxItem(fileMenu, strings[76]);
			logItem = addMenuItem(fileMenu, strings[73]);
			// The flag is read under the same key strings[33] that the click handler writes, with
			// false passed as the default, so the check box starts in step with the stored
			// setting.
			boolean autoSave = MainApp.getInstance().getPreferences().getBoolean(strings[33], false);
			autoSaveItem.setState(autoSave);
			fileMenu.addSeparator();
			checkUpdatesItem = addMenuItem(fileMenu, strings[34]);
			importItem = addMenuItem(fileMenu, strings[22]);
			printItem = addMenuItem(fileMenu, strings[56]);
			aboutItem = addMenuItem(fileMenu, strings[19]);
			helpItem = addMenuItem(fileMenu, strings[36]);
			updateItem = addMenuItem(fileMenu, strings[29]);
			fileMenu.addSeparator();
			searchItem = addMenuItem(fileMenu, strings[71]);
			fileMenu.addSeparator();
			languageItem = addMenuItem(fileMenu, strings[83]);
			fileMenu.addSeparator();
			reportItem = addMenuItem(fileMenu, strings[68]);
			settingsItem = addMenuItem(fileMenu, strings[55]);
			exitItem = addMenuItem(fileMenu, strings[58]);
			toolsItem = addMenuItem(fileMenu, strings[79]);
			profileItem = addMenuItem(fileMenu, strings[67]);
			fileMenu.addSeparator();
			filterItem = addMenuItem(fileMenu, strings[81]);
			fileMenu.addSeparator();
			layoutItem = addMenuItem(fileMenu, strings[77]);
			styleItem = addMenuItem(fileMenu, strings[64]);
			fileMenu.addSeparator();
			tipsItem = addMenuItem(fileMenu, strings[74]);
			fileMenu.addSeparator();
			licenseItem = addMenuItem(fileMenu, strings[72]);
			fileMenu.addSeparator();
			/* Window Menu */
			fileMenu.add(windowMenu);
			fitItem = addMenuItem(windowMenu, strings[57]);
			zoomInItem = addMenuItem(windowMenu, strings[66]);
			previewItem = addMenuItem(windowMenu, strings[61]);
			zoomOutItem = addMenuItem(windowMenu, strings[82]);
			pageItem = addMenuItem(fileMenu, strings[62]);
			printSetupItem = addMenuItem(fileMenu, strings[69]);
			fileMenu.addSeparator();
			/* Edit Menu */
			fileMenu.add(editMenu);
			recentItem = addMenuItem(editMenu, strings[86]);
			openItem = addMenuItem(editMenu, strings[85]);
			resetItem = addMenuItem(editMenu, strings[84]);
			fileMenu.addSeparator();
			statsItem = addMenuItem(fileMenu, strings[60]);
			fileMenu.addSeparator();
			/* Help Menu */
			fileMenu.add(helpMenu);
			manualItem = addMenuItem(helpMenu, strings[65]);
			tutorialItem = addMenuItem(helpMenu, strings[78]);
			feedbackItem = addMenuItem(helpMenu, strings[63]);
			fileMenu.addSeparator();
			aboutDialogItem = addMenuItem(fileMenu, strings[54]);
		} catch (Exception e) {
			com.ErrorLog.log(e);
		}
	}

	/**
	 Adds JCheckBoxMenuItem to JMenu and adds action listener. 
	 @param menu JMenu
	 @param title  JCheckBoxMenuItem title
	 */
	protected JCheckBoxMenuItem addCheckBoxItem(JMenu menu, String title) {
		try {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(title);
			menu.add(item);
			// Registering this object routes the item's clicks into actionPerformed, where the
			// source is matched against the returned reference. On any exception the error is
			// logged and null is returned, so the caller's field stays null.
			item.addActionListener(this);
			return item;
		} catch (Exception e) {
			com.ErrorLog.log(e);
			return null;
		}
	}

	/**
	 Adds JMenuItem to Menu and adds action listeners.
	 @param menu Menu
	 @param title Title of JMenuItem
	 @return JMenuItem
	 */
	protected JMenuItem addMenuItem(JMenu menu, String title) {
		try {
			JMenuItem item = new JMenuItem(title);
			menu.add(item);
			// Same registration as for check boxes: the returned reference is what actionPerformed
			// compares against, and a failure logs and yields null.
			item.addActionListener(this);
			return item;
		} catch (Exception e) {
			com.ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Declared to throw Exception, but any exception from constructing the dialog is caught and
	 * logged here, so callers never see one. The dialog gets a null first argument and the frame
	 * taken from the context.
	 */
	protected void openOptionsDialog() throws Exception {
		try {
			new OptionsDialog(null, strings[0], AppContext.getInstance().getFrame(), false);
		} catch (Exception e) {
			com.ErrorLog.log(e);
		}
	}

	/**
	 * Shows a three-button question and switches the application between its primary and secondary
	 * modes by the answer. showOptionDialog returns the index of the chosen option (0, 1 or 2) or
	 * JOptionPane.CLOSED_OPTION (-1) when dismissed; 2 and -1 match neither branch, so nothing
	 * changes. Example: picking the second button while already in secondary mode returns at once
	 * with no message.
	 */
	protected void promptAndSave() {
		try {
			Object[] options = { strings[4], strings[3], strings[1] };
			int n = JOptionPane.showOptionDialog(null, strings[8], strings[7], JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			AppContext app = AppContext.getInstance();
			// first choice switches to the primary mode unless it is already active
			if (n == 0) {
				if (app.isPrimaryMode())
					return;
				app.setPrimaryMode();
				JOptionPane.showMessageDialog(null, strings[2],
						strings[5], JOptionPane.INFORMATION_MESSAGE);
			}
			// second choice switches to the secondary mode unless it is already active
			if (n == 1) {
				if (!app.isPrimaryMode())
					return;
				app.setSecondaryMode();
				JOptionPane.showMessageDialog(null, strings[2],
						strings[6], JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception ex) {
			com.ErrorLog.log(ex);
		}
	}

	/**
	 * The tests are independent ifs rather than else-ifs, but a click has one source, so at most
	 * one branch does work. The return statements inside some branches leave the whole method. Any
	 * exception from a branch is caught once at the bottom and logged, so a failing action does
	 * not propagate back to the Swing event thread.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			AppContext.getInstance();
			// The router is fetched once up front and shared by every branch that opens, adds or
			// resets a panel.
			CommandRouter router = MainApp.getInstance().getRouter();
			if (event.getSource() == backupItem) {
				String projPath = AppContext.getInstance().getProjectPath();
				String backupPath = FileUtil.combine(AppContext.getInstance().getBasePath(), strings[21]);
				int n = 1;
				int year = Calendar.getInstance().get(Calendar.YEAR);
				int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
				int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				// The folder name is year, month, day and a counter concatenated with no
				// separators or zero padding. Example: month 3, day 7 and n = 1 give the year
				// digits followed by 3, 7 and 1.
				String logScheme = month < 10 ? "" + year + "" + "" + month + "" + day + "" + n : year + "" + month + "" + day + "" + n;
				// count up the suffix until the backup folder name is free
				while (FileUtil.exists(backupPath + "" + logScheme)) {
					if (month < 10) {
						logScheme = "" + year + "" + "" + month + "" + day + "" + (++n);
					} else {
						logScheme = year + "" + month + "" + day + "" + (++n);
					}
				}
				backupPath = FileUtil.combine(backupPath, logScheme);
				// Each listed entry is cast to String and used as a key; the test below looks for
				// the key plus the suffix strings[9] directly under projPath, and keys without
				// such a file are skipped.
				Iterator it = FileUtil.list(projPath, false).iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String from = projPath + "" + key + "" + strings[9];
					if (!FileUtil.isFile(from))
						continue;
					File file = new File(from);
					long size = file.length();
					// Files of 65000000 bytes or less are copied by key into the backup folder;
					// larger ones are not copied and only a message with the size is printed to
					// standard output.
					if (!(size > 65000000)) {
						FileUtil.copy(projPath, backupPath, key);
					} else
						System.out.println(strings[43] + size + strings[37]);
				}
			}
			// Shows the stored integer (300 passed as the default) in the slider dialog; the value
			// is written back under the same key strings[26] and preferences are saved only when
			// the dialog reports confirmation.
			if (event.getSource() == logItem) {
				SliderDialog dialog = new SliderDialog(null, strings[11], strings[17]);
				int maxLog = MainApp.getInstance().getPreferences().getInt(strings[26], 300);
				dialog.setValue(0, Integer.toString(maxLog));
				dialog.setLabel(strings[25]);
				if (dialog.confirmed) {
					int val = dialog.getValue(0, 300, 100, 1000);
					MainApp.getInstance().getPreferences().putInt(strings[26], val);
					MainApp.getInstance().savePreferences();
				}
			}
			// Mirrors the check box state to the key read in the constructor and saves preferences
			// immediately, so the setting survives without a separate save.
			if (event.getSource() == autoSaveItem) {
				MainApp.getInstance().getPreferences().putBoolean(strings[33], autoSaveItem.getState());
				MainApp.getInstance().savePreferences();
			}
			if (event.getSource() == styleItem) {
				promptAndSave();
			}
			if (event.getSource() == searchItem) {
				// The context is refreshed only after the settings dialog object has been
				// constructed.
				new SettingsDialog();
				AppContext.getInstance().refresh();
			}
			if (event.getSource() == aboutDialogItem) {
				new AboutDialog();
			}
			if (event.getSource() == tutorialItem) {
				new TutorialDialog();
			}
			// Asks for a path and writes the context's archive data and info there; a path that
			// does not exist ends the whole handler through return.
			if (event.getSource() == recentItem) {
				ArchiveWriter writer = new ArchiveWriter();
				String projPath = ApplicationPaths.choosePath(strings[20]);
				if (!FileUtil.exists(projPath))
					return;
				writer.write(projPath, AppContext.getInstance().getArchiveData(), AppContext.getInstance().getArchiveInfo(), null);
			}
			// Uses the same path prompt, but stores the path as the writer's basePath and hands
			// the writer to the context's load instead of writing.
			if (event.getSource() == openItem) {
				ArchiveWriter writer = new ArchiveWriter();
				writer.basePath = ApplicationPaths.choosePath(strings[20]);
				if (!FileUtil.exists(writer.basePath))
					return;
				AppContext.getInstance().load(writer);
			}
			if (event.getSource() == closeItem) {
				DataTable2 tb = AppContext.getInstance().getStatusTable();
				DataTable2 tb2 = AppContext.getInstance().getContentTable();
				// The status and content tables are saved to two files whose paths are the
				// strings[39] folder under the base path with different suffixes appended
				// directly.
				String basePath = FileUtil.combine(AppContext.getInstance().getBasePath(), strings[39]);
				String status = basePath + "" + strings[24];
				String cont = basePath + "" + strings[14];
				tb.save(status);
				tb2.save(cont);
			}
			if (event.getSource() == feedbackItem) {
				// Copies the entry named strings[27] from the context's base path to the
				// application path.
				String path = MainApp.getInstance().getPath();
				String body = strings[27];
				FileUtil.copy(AppContext.getInstance().getBasePath(), path, body);
			}
			if (event.getSource() == statsItem) {
				GridFactory.show();
			}
			if (event.getSource() == versionItem) {
				VersionDialog.show();
			}
			if (event.getSource() == manualItem) {
				new ManualDialog();
			}
			if (event.getSource() == layoutItem) {
				new ModalDialog(true, false);
			}
			// Each openPanel call names its panel by the class's fully qualified name taken from
			// the Class object, so moving or renaming those classes keeps the calls in step; the
			// final boolean varies per item and is passed through unchanged.
			if (event.getSource() == profileItem) {
				router.openPanel(SectionSplitPane.class.getName(), strings[16], strings[16], false);
			}
			if (event.getSource() == reportItem) {
				router.openPanel(ReportPanel.class.getName(), strings[32], strings[32], false);
			}
			if (event.getSource() == toolsItem) {
				router.openPanel(ToolsPanel.class.getName(), strings[48], strings[48], false);
			}
			if (event.getSource() == settingsItem) {
				router.openPanel(SettingsPanel.class.getName(), strings[28], strings[28], false);
			}
			if (event.getSource() == filterItem) {
				FilterDialog dialog = new FilterDialog(null);
				// Only a confirmed filter dialog clears the open panels and then resets the
				// router, in that order.
				if (dialog.confirmed) {
					AppContext.getInstance().clearPanels();
					router.reset();
				}
			}
			if (event.getSource() == confirmItem) {
				/* Create Writer */
				CsvExportTask writer = new CsvExportTask();
				// The export task is built here but executed by the context, not by this listener.
				AppContext.getInstance().run(writer);
			}
			if (event.getSource() == licenseItem) {
				new LicenseDialog();
			}
			if (event.getSource() == tipsItem) {
				new TipsDialog();
			}
			if (event.getSource() == exportItem) {
				AppContext.getInstance().clearPanels();
			}
			if (event.getSource() == languageItem) {
				router.openPanel(LanguagePanel.class.getName(), strings[47], strings[47], true);
			}
			if (event.getSource() == importItem) {
				router.openPanel(ImportPanel.class.getName(), strings[22], strings[22], true);
			}
			if (event.getSource() == printItem) {
				router.openPanel(Chart2.class.getName(), strings[13], strings[13], true);
			}
			if (event.getSource() == printSetupItem) {
				router.openPanel(PrintSetupPanel.class.getName(), strings[31], strings[31], true);
			}
			if (event.getSource() == exitItem) {
				router.openPanel(ExitPanel.class.getName(), strings[12], strings[12], false);
			}
			// The page setup dialog is constructed first, so a null theme returns only after it.
			// Themes are compared case-insensitively against three groups: the first opens the
			// same DefaultLayer panel as updateItem, the second the same GeometryTool panel as
			// helpItem, and any other theme gets a new SettingsTabPane registered under the theme
			// as both keys.
			if (event.getSource() == pageItem) {
				// createObject PageSetupDialog
				new PageSetupDialog(null, strings[35], AppContext.getInstance().getFrame());
				String theme = MainApp.getInstance().theme;
				if (theme == null)
					return;
				// createObject Panel
				if (theme.equalsIgnoreCase(strings[40])
						|| theme.equalsIgnoreCase(strings[42])
						|| theme.equalsIgnoreCase(strings[30])) {
					/* Add new panel to CommandRouter */
					router.openPanel(DefaultLayer.class.getName(), strings[40], strings[29], true);
				} else if (theme.equalsIgnoreCase(strings[10])
						|| theme.equalsIgnoreCase(strings[15])
						|| theme.equalsIgnoreCase(strings[46])) {
					/* Add new panel to CommandRouter */
					router.openPanel(GeometryTool.class.getName(), strings[10], strings[36], true);
				} else {
					SettingsTabPane	sp = new SettingsTabPane(AppContext.getInstance().getFrame(), theme, Model.Import);
					// add to route assigned to key of theme
					router.addPanel(sp, theme, theme);
				}
			}
			if (event.getSource() == aboutItem) {
				router.openPanel(AboutPanel.class.getName(), strings[45], strings[19], true);
			}
			if (event.getSource() == updateItem) {
				router.openPanel(DefaultLayer.class.getName(), strings[40], strings[29], true);
			}
			if (event.getSource() == helpItem) {
				router.openPanel(GeometryTool.class.getName(), strings[10], strings[36], true);
			}
			if (event.getSource() == fitItem) {
				// createObject Options Dialog
				openOptionsDialog();
			}
			if (event.getSource() == previewItem) {
				router.openPanel(PreviewPanel.class.getName(), strings[44], strings[41], true);
			}
			if (event.getSource() == zoomInItem) {
				router.openPanel(ZoomPanel.class.getName(), strings[38], strings[23], false);
			}
			if (event.getSource() == checkUpdatesItem) {
				router.openPanel(UpdateCheckPanel.class.getName(), strings[18], strings[34], true);
			}
			// A resetItem click runs the OtTool helper; otherwise only a zoomOutItem click runs
			// the PtTool helper.
			if (event.getSource() != resetItem) {
				if (event.getSource() == zoomOutItem) {
					runPtTool();
				}
			} else {
				runOtTool();
			}
		} catch (Exception e) {
			com.ErrorLog.log(e);
		}
	}

	/**
	 * Collects up to three optional settings from the context's properties, then builds and runs
	 * an OtTool on the context's first data name. Each key is checked with contains before it is
	 * read, so a missing key keeps its default: empty string for the two name keys and -1 for the
	 * integer. The run result is not acted on; exceptions are logged.
	 */
	void runOtTool() {
		try {
			Object dataSource = null;
			AppContext app = AppContext.getInstance();
			String positKey = "";
			String depthKey = "";
			int colType = -1;
			boolean hasColumn = app.getProperties().contains(strings[51]);
			if (hasColumn)
				positKey = app.getProperties().getString(strings[51]);
			hasColumn = app.getProperties().contains(strings[52]);
			if (hasColumn)
				depthKey = app.getProperties().getString(strings[52]);
			hasColumn = app.getProperties().contains(strings[50]);
			if (hasColumn)
				colType = app.getProperties().getInt(strings[50]);
			// This assignment compiles only because AppContext is a DataSource, so nameAt(0) is
			// asked of the same context object and index 0 selects its first name.
			DataSource dataSrc = app;
			String matrixName = dataSrc.nameAt(0);
			OtTool tool = new OtTool(strings[49], matrixName, positKey, depthKey,
					colType, app);
			if (tool.run()) {
			}
		} catch (Exception e) {
			com.ErrorLog.log(e);
		}
	}

	/**
	 * Uses the same key lookups and defaults as runOtTool and differs only in building a PtTool,
	 * which receives the context through its DataSource reference; a change to the keys or
	 * defaults must be made in both helpers.
	 */
	void runPtTool() {
		try {
			Object dataSource = null;
			AppContext app = AppContext.getInstance();
			String positKey = "";
			String depthKey = "";
			int colType = -1;
			boolean hasColumn = app.getProperties().contains(strings[51]);
			if (hasColumn)
				positKey = app.getProperties().getString(strings[51]);
			hasColumn = app.getProperties().contains(strings[52]);
			if (hasColumn)
				depthKey = app.getProperties().getString(strings[52]);
			hasColumn = app.getProperties().contains(strings[50]);
			if (hasColumn)
				colType = app.getProperties().getInt(strings[50]);
			DataSource dataSrc = app;
			String matrixName = dataSrc.nameAt(0);
			PtTool tool = new PtTool(strings[49], matrixName, positKey, depthKey,
					colType, dataSrc);
			if (tool.run()) {
			}
		} catch (Exception e) {
			com.ErrorLog.log(e);
		}
	}
	/**
	 * Shared table of 88 labels, keys and messages, indexed by number throughout the class; it is
	 * assigned once, at the end of the static block.
	 */
	private static final String[] strings;
	static {
		// Each loop pass transforms the current encoded text into a string and stores it at index,
		// then the switch chooses the next slot and text.
		String[] table = new String[88];
		String[] current = table;
		int index = 0;

		String encoded = "";
		// state starts at -1, so the first pass hits the default case, which fills slot 0 and
		// moves to slot 1 with state 0. Case s then fills slot s+1 and sets state s+1, until case
		// 86 fills slot 87, so every slot from 0 to 87 is written once, in order.
		int state = -1;
		while (true) {
			int step = state;
			char[] chars = encoded.toCharArray();
			int len = chars.length;
			char[] chars1 = chars;
			// Each character is XORed in place with one of five constants chosen by its position
			// modulo 5, so the constant sequence repeats every five characters; for example
			// position 7 gives 7 % 5 = 2 and uses the third constant.
			for (int k = 0; k < (len = len); k++) {
				char[] chars2 = chars1;
				int pos = k;
				char ch = chars2[pos];
				int key;
				switch (k % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 14;
					break;
				}
				chars2[pos] = (char) (ch ^ key);
			}
			// The result is interned, so equal entries share one String instance.
			String decoded = new String(chars1).intern();

			int k = len;
			switch (step) {
			case 0:
				current[index] = decoded;
				current = table;
				index = 2;
				encoded = "";
				state = 1;
				continue;
			case 1:
				current[index] = decoded;
				current = table;
				index = 3;
				encoded = "";
				state = 2;
				continue;
			case 2:
				current[index] = decoded;
				current = table;
				index = 4;
				encoded = "";
				state = 3;
				continue;
			case 3:
				current[index] = decoded;
				current = table;
				index = 5;
				encoded = "";
				state = 4;
				continue;
			case 4:
				current[index] = decoded;
				current = table;
				index = 6;
				encoded = "";
				state = 5;
				continue;
			case 5:
				current[index] = decoded;
				current = table;
				index = 7;
				encoded = "";
				state = 6;
				continue;
			case 6:
				current[index] = decoded;
				current = table;
				index = 8;
				encoded = "";
				state = 7;
				continue;
			case 7:
				current[index] = decoded;
				current = table;
				index = 9;
				encoded = "";
				state = 8;
				continue;
			case 8:
				current[index] = decoded;
				current = table;
				index = 10;
				encoded = "";
				state = 9;
				continue;
			case 9:
				current[index] = decoded;
				current = table;
				index = 11;
				encoded = "";
				state = 10;
				continue;
			case 10:
				current[index] = decoded;
				current = table;
				index = 12;
				encoded = "";
				state = 11;
				continue;
			case 11:
				current[index] = decoded;
				current = table;
				index = 13;
				encoded = "";
				state = 12;
				continue;
			case 12:
				current[index] = decoded;
				current = table;
				index = 14;
				encoded = "";
				state = 13;
				continue;
			case 13:
				current[index] = decoded;
				current = table;
				index = 15;
				encoded = "";
				state = 14;
				continue;
			case 14:
				current[index] = decoded;
				current = table;
				index = 16;
				encoded = "";
				state = 15;
				continue;
			case 15:
				current[index] = decoded;
				current = table;
				index = 17;
				encoded = "";
				state = 16;
				continue;
			case 16:
				current[index] = decoded;
				current = table;
				index = 18;
				encoded = "";
				state = 17;
				continue;
			case 17:
				current[index] = decoded;
				current = table;
				index = 19;
				encoded = "";
				state = 18;
				continue;
			case 18:
				current[index] = decoded;
				current = table;
				index = 20;
				encoded = "";
				state = 19;
				continue;
			case 19:
				current[index] = decoded;
				current = table;
				index = 21;
				encoded = "";
				state = 20;
				continue;
			case 20:
				current[index] = decoded;
				current = table;
				index = 22;
				encoded = "";
				state = 21;
				continue;
			case 21:
				current[index] = decoded;
				current = table;
				index = 23;
				encoded = "";
				state = 22;
				continue;
			case 22:
				current[index] = decoded;
				current = table;
				index = 24;
				encoded = "";
				state = 23;
				continue;
			case 23:
				current[index] = decoded;
				current = table;
				index = 25;
				encoded = "";
				state = 24;
				continue;
			case 24:
				current[index] = decoded;
				current = table;
				index = 26;
				encoded = "";
				state = 25;
				continue;
			case 25:
				current[index] = decoded;
				current = table;
				index = 27;
				encoded = "";
				state = 26;
				continue;
			case 26:
				current[index] = decoded;
				current = table;
				index = 28;
				encoded = "";
				state = 27;
				continue;
			case 27:
				current[index] = decoded;
				current = table;
				index = 29;
				encoded = "";
				state = 28;
				continue;
			case 28:
				current[index] = decoded;
				current = table;
				index = 30;
				encoded = "";
				state = 29;
				continue;
			case 29:
				current[index] = decoded;
				current = table;
				index = 31;
				encoded = "";
				state = 30;
				continue;
			case 30:
				current[index] = decoded;
				current = table;
				index = 32;
				encoded = "";
				state = 31;
				continue;
			case 31:
				current[index] = decoded;
				current = table;
				index = 33;
				encoded = "";
				state = 32;
				continue;
			case 32:
				current[index] = decoded;
				current = table;
				index = 34;
				encoded = "";
				state = 33;
				continue;
			case 33:
				current[index] = decoded;
				current = table;
				index = 35;
				encoded = "";
				state = 34;
				continue;
			case 34:
				current[index] = decoded;
				current = table;
				index = 36;
				encoded = "";
				state = 35;
				continue;
			case 35:
				current[index] = decoded;
				current = table;
				index = 37;
				encoded = "";
				state = 36;
				continue;
			case 36:
				current[index] = decoded;
				current = table;
				index = 38;
				encoded = "";
				state = 37;
				continue;
			case 37:
				current[index] = decoded;
				current = table;
				index = 39;
				encoded = "";
				state = 38;
				continue;
			case 38:
				current[index] = decoded;
				current = table;
				index = 40;
				encoded = "";
				state = 39;
				continue;
			case 39:
				current[index] = decoded;
				current = table;
				index = 41;
				encoded = "";
				state = 40;
				continue;
			case 40:
				current[index] = decoded;
				current = table;
				index = 42;
				encoded = "";
				state = 41;
				continue;
			case 41:
				current[index] = decoded;
				current = table;
				index = 43;
				encoded = "";
				state = 42;
				continue;
			case 42:
				current[index] = decoded;
				current = table;
				index = 44;
				encoded = "";
				state = 43;
				continue;
			case 43:
				current[index] = decoded;
				current = table;
				index = 45;
				encoded = "";
				state = 44;
				continue;
			case 44:
				current[index] = decoded;
				current = table;
				index = 46;
				encoded = "";
				state = 45;
				continue;
			case 45:
				current[index] = decoded;
				current = table;
				index = 47;
				encoded = "";
				state = 46;
				continue;
			case 46:
				current[index] = decoded;
				current = table;
				index = 48;
				encoded = "";
				state = 47;
				continue;
			case 47:
				current[index] = decoded;
				current = table;
				index = 49;
				encoded = "";
				state = 48;
				continue;
			case 48:
				current[index] = decoded;
				current = table;
				index = 50;
				encoded = "";
				state = 49;
				continue;
			case 49:
				current[index] = decoded;
				current = table;
				index = 51;
				encoded = "";
				state = 50;
				continue;
			case 50:
				current[index] = decoded;
				current = table;
				index = 52;
				encoded = "";
				state = 51;
				continue;
			case 51:
				current[index] = decoded;
				current = table;
				index = 53;
				encoded = "";
				state = 52;
				continue;
			case 52:
				current[index] = decoded;
				current = table;
				index = 54;
				encoded = "";
				state = 53;
				continue;
			case 53:
				current[index] = decoded;
				current = table;
				index = 55;
				encoded = "";
				state = 54;
				continue;
			case 54:
				current[index] = decoded;
				current = table;
				index = 56;
				encoded = "";
				state = 55;
				continue;
			case 55:
				current[index] = decoded;
				current = table;
				index = 57;
				encoded = "";
				state = 56;
				continue;
			case 56:
				current[index] = decoded;
				current = table;
				index = 58;
				encoded = "";
				state = 57;
				continue;
			case 57:
				current[index] = decoded;
				current = table;
				index = 59;
				encoded = "";
				state = 58;
				continue;
			case 58:
				current[index] = decoded;
				current = table;
				index = 60;
				encoded = "";
				state = 59;
				continue;
			case 59:
				current[index] = decoded;
				current = table;
				index = 61;
				encoded = "";
				state = 60;
				continue;
			case 60:
				current[index] = decoded;
				current = table;
				index = 62;
				encoded = "";
				state = 61;
				continue;
			case 61:
				current[index] = decoded;
				current = table;
				index = 63;
				encoded = "";
				state = 62;
				continue;
			case 62:
				current[index] = decoded;
				current = table;
				index = 64;
				encoded = "";
				state = 63;
				continue;
			case 63:
				current[index] = decoded;
				current = table;
				index = 65;
				encoded = "";
				state = 64;
				continue;
			case 64:
				current[index] = decoded;
				current = table;
				index = 66;
				encoded = "";
				state = 65;
				continue;
			case 65:
				current[index] = decoded;
				current = table;
				index = 67;
				encoded = "";
				state = 66;
				continue;
			case 66:
				current[index] = decoded;
				current = table;
				index = 68;
				encoded = "";
				state = 67;
				continue;
			case 67:
				current[index] = decoded;
				current = table;
				index = 69;
				encoded = "";
				state = 68;
				continue;
			case 68:
				current[index] = decoded;
				current = table;
				index = 70;
				encoded = "";
				state = 69;
				continue;
			case 69:
				current[index] = decoded;
				current = table;
				index = 71;
				encoded = "";
				state = 70;
				continue;
			case 70:
				current[index] = decoded;
				current = table;
				index = 72;
				encoded = "";
				state = 71;
				continue;
			case 71:
				current[index] = decoded;
				current = table;
				index = 73;
				encoded = "";
				state = 72;
				continue;
			case 72:
				current[index] = decoded;
				current = table;
				index = 74;
				encoded = "";
				state = 73;
				continue;
			case 73:
				current[index] = decoded;
				current = table;
				index = 75;
				encoded = "";
				state = 74;
				continue;
			case 74:
				current[index] = decoded;
				current = table;
				index = 76;
				encoded = "";
				state = 75;
				continue;
			case 75:
				current[index] = decoded;
				current = table;
				index = 77;
				encoded = "";
				state = 76;
				continue;
			case 76:
				current[index] = decoded;
				current = table;
				index = 78;
				encoded = "";
				state = 77;
				continue;
			case 77:
				current[index] = decoded;
				current = table;
				index = 79;
				encoded = "";
				state = 78;
				continue;
			case 78:
				current[index] = decoded;
				current = table;
				index = 80;
				encoded = "";
				state = 79;
				continue;
			case 79:
				current[index] = decoded;
				current = table;
				index = 81;
				encoded = "";
				state = 80;
				continue;
			case 80:
				current[index] = decoded;
				current = table;
				index = 82;
				encoded = "";
				state = 81;
				continue;
			case 81:
				current[index] = decoded;
				current = table;
				index = 83;
				encoded = "";
				state = 82;
				continue;
			case 82:
				current[index] = decoded;
				current = table;
				index = 84;
				encoded = "";
				state = 83;
				continue;
			case 83:
				current[index] = decoded;
				current = table;
				index = 85;
				encoded = "";
				state = 84;
				continue;
			case 84:
				current[index] = decoded;
				current = table;
				index = 86;
				encoded = "";
				state = 85;
				continue;
			case 85:
				current[index] = decoded;
				current = table;
				index = 87;
				encoded = "";
				state = 86;
				continue;
			case 86:
				current[index] = decoded;
				break;
			default:
				current[index] = decoded;
				current = table;
				index = 1;
				encoded = "";
				state = 0;
				continue;
			}
			// Reached only from case 86, whose break leaves the switch but not the enclosing loop;
			// this second break ends the loop.
			break;
		}
		// Publishes the completed table to the static final field read by the instance
		// initializers and methods.
		strings = table;
	}
}
