/*
 * Builds one top-level menu with a nested tools submenu and a DataMenu section, registers itself
 * as the one ActionListener for every item it creates, and dispatches clicks by comparing the
 * event source with its item fields. All menu texts are read by index from a static table that
 * decode fills when the class loads. Errors while building or handling are logged to
 * ExceptionMonitor and not thrown, so a failed build can leave later item fields null. Most items
 * open a component through the shared component manager. The others run actions, toggle the global
 * expert-mode flag, or show a result dialog that is created on first use.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenu implements ActionListener {

	/**
	 * Instance field initialisers run after class initialisation, so the strings table below is
	 * already filled even though it is declared later.
	 */
	protected JMenu mainMenu = new JMenu(strings[11]);
	protected JMenuItem stopItem;
	protected JMenuItem refreshItem;
	protected JMenuItem picksItem;
	protected JMenuItem tracesItem;
	protected JMenu toolsMenu = new JMenu(strings[12]);
	protected JMenuItem analysisItem;
	protected JMenuItem statisticsItem;
	protected JMenuItem resultsItem;
	protected JMenuItem staticCorrectionItem;
	protected JMenuItem importItem;
	protected JMenuItem catalogItem;
	protected JMenuItem aboutItem;
	protected JMenuItem startItem;
	protected JCheckBoxMenuItem expertModeItem;
	protected DataMenu dataMenu;

	protected ResultDialog dialog = null;

	/**
	 * Items use these entries by fixed index, so reordering them changes which text each item
	 * shows.
	 */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("")
	};

	// Reverses the XOR masking applied to the menu texts.
	private static String decode(String text) {
		// Each character is XORed with a key chosen by its position modulo 5, so the five keys
		// repeat in a cycle; for example, position 7 uses the case-2 key.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public AppMenu(JMenuBar menuBar) {

		// One try block covers the whole build, so if any step throws, the items after it are
		// never created and their fields stay null.
		try {

			menuBar.add(mainMenu);

			picksItem = createMenuItem(mainMenu, strings[7]);
			tracesItem = createMenuItem(mainMenu, strings[14]);

			mainMenu.addSeparator();

			resultsItem = createMenuItem(mainMenu, strings[10]);

			mainMenu.addSeparator();

			stopItem = createMenuItem(mainMenu, strings[2]);
			refreshItem = createMenuItem(mainMenu, strings[13]);

			mainMenu.addSeparator();

			mainMenu.add(toolsMenu);

			analysisItem = createMenuItem(toolsMenu, strings[1]);

			mainMenu.addSeparator();

			staticCorrectionItem = createMenuItem(mainMenu, strings[5]);


			statisticsItem = createMenuItem(mainMenu, strings[0]);

			mainMenu.addSeparator();

			expertModeItem = createCheckBoxItem(mainMenu, strings[9]);

			dataMenu = new DataMenu(mainMenu);

			mainMenu.addSeparator();


			importItem = createMenuItem(mainMenu, strings[6]);
			startItem = createMenuItem(mainMenu, strings[3]);
			catalogItem = createMenuItem(mainMenu, strings[4]);
			aboutItem = createMenuItem(mainMenu, strings[8]);


		} catch (Exception e) {
			ExceptionMonitor.add(e);

		}

	}

	/**
	 * Logs the error and returns null if creation fails; otherwise the item is already added to
	 * the menu and wired to this listener.
	 */
	protected JCheckBoxMenuItem createCheckBoxItem(JMenu menu, String text) {

		try {

			JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);

			menu.add(item);

			item.addActionListener(this);

			return item;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

		return null;

	}

	/**
	 * A null return leaves the caller's field null, and because an event source is never null,
	 * that field's branch in actionPerformed is then never taken.
	 */
	protected JMenuItem createMenuItem(JMenu menu, String text) {

		try {

			JMenuItem item = new JMenuItem(text);

			menu.add(item);

			item.addActionListener(this);

			return item;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

		return null;

	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		try {
			
			IComponentManager manager = SharedApplicationData.singleton().getComponentManager();

			// Sources are matched by reference, and an event from any other component passes every
			// branch without effect.
			if (evt.getSource() == resultsItem) {

				if (dialog == null) {
					
					// Created only on the first results click and kept in the field, so later
					// clicks call display on the same instance.
					dialog = new ResultDialog(false);
				}

				dialog.display();

			} else if (evt.getSource() == startItem) {

				manager.showComponent(StartComponent.class.getName(), strings[20], strings[20], true);

			} else if (evt.getSource() == refreshItem) {

				new RefreshAction().execute();

			} else if (evt.getSource() == stopItem) {

				new StopAction().execute();

			} else if (evt.getSource() == expertModeItem) {

				// The global flag is flipped first and the checkbox state is then set from it, so
				// the two stay in step.
				SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;

				expertModeItem.setState(SharedApplicationData.ExpertMode);

				// The label is entry 21 while expert mode is on and entry 9, its initial text,
				// while it is off.
				if (SharedApplicationData.ExpertMode) {
					expertModeItem.setText(strings[21]);
				} else {
					expertModeItem.setText(strings[9]);
				}

			} else if (evt.getSource() == statisticsItem) {

				manager.showComponent(SettingsWidget.class.getName(), strings[24], strings[22], true);

			} else if (evt.getSource() == analysisItem) {

				AnalysisRunner.getInstance().run(2, 1);

			} else if (evt.getSource() == staticCorrectionItem) {

				manager.showComponent(StaticCorrectionTask.class.getName(), strings[19], strings[17], true);

			} else if (evt.getSource() == tracesItem) {

				// No reference is kept, so each click constructs a new dialog.
				new PickDialog(PickType.Traces, false);

			} else if (evt.getSource() == picksItem) {

				new PickDialog(PickType.Picks, false);

			} else if (evt.getSource() == catalogItem) {

				manager.showComponent(CatalogComponent.class.getName(), strings[15], strings[18], true);

			} else if (evt.getSource() == importItem) {

				manager.showComponent(ImportComponent.class.getName(), strings[25], strings[16], true);

			} else if (evt.getSource() == aboutItem) {

				manager.showComponent(AboutComponent.class.getName(), strings[23], strings[8], true);

			}


		} catch (Exception e) {
			// Handler errors are logged and swallowed, so a failing click leaves the menu usable.
			ExceptionMonitor.add(e);
		}

	}

}
