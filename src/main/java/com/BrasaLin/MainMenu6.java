/*
 * Builds one top-level menu with a nested tools submenu and a section passed to DataMenu. Each
 * item created here sends its clicks back to this object's actionPerformed, which finds the item
 * by comparing the event source with the stored fields. Captions and window titles come from the
 * labels table, which the static block fills once by unmasking each entry and storing it by index.
 * A click either opens a component through the shared component manager, creates a dialog or
 * window, runs an action, or toggles the global expert mode flag. Exceptions raised while building
 * the menu or handling a click are passed to ExceptionMonitor and are not rethrown.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Shared.ExceptionMonitor;

public class MainMenu6 implements ActionListener
{
	protected JMenuItem staticCorrectionItem;

	protected JMenuItem refreshItem;

	protected JMenuItem stopItem;

	protected JMenuItem analysisItem;

	protected JMenuItem layerVelocitiesItem;

	protected JMenuItem layerStatisticsItem;

	protected JMenuItem importFilesItem;

	protected JMenuItem projectFilesItem;

	protected JMenuItem aboutItem;

	protected JMenuItem aboutDialogItem;

	protected JMenuItem resultsItem;

	/**
	 * Built with fileMenu at a fixed point in the item order, between the expert mode item and the
	 * following separator.
	 */
	protected DataMenu dataMenu;

	protected JMenuItem startPageItem;

	protected JCheckBoxMenuItem expertModeItem;

	protected JMenuItem tracesItem;

	protected JMenuItem pickItem;

	/**
	 * Instance initializers can read labels because the static block fills it during class
	 * initialization, before any constructor runs.
	 */
	protected JMenu fileMenu = new JMenu(MainMenu6.labels[19]);

	protected JMenu toolsMenu = new JMenu(MainMenu6.labels[14]);

	/**
	 * Created on the first click of resultsItem and then reused, so later clicks show the same
	 * dialog again.
	 */
	protected ResultDialog resultDialog = null;

	/**
	 * Captions and component titles in slots 0 to 27, which the constructor and actionPerformed
	 * read by fixed index.
	 */
	private static final String[] labels;

	static
	{
		// Sized for the 28 slots that the state machine below writes, indices 0 through 27.
		final String[] array = new String[28];
		int index = 0;
		String encoded = "";
		String value = null;
		char[] charArray = null;
		int pos = 0;
		int length = 0;
		char ch = '\0';
		int key = 0;
		// Because state starts at -1, the first pass takes the default branch and stores slot 0.
		// Each case n then stores slot n+1, and case 26 stores the last slot, 27, and leaves the
		// loop.
		int state = -1;
		// each entry is stored XOR-masked with a repeating five-value key
		decode:
		while (true)
		{
			value = encoded;
			charArray = value.toCharArray();
			length = charArray.length;
			for (pos = 0; length > pos; ++pos)
			{
				ch = charArray[pos];
				// pos % 5 picks the key slot, so characters 0, 5 and 10 use the first value,
				// characters 1, 6 and 11 use the second, and so on.
				switch (pos % 5)
				{
					case 0:
					{
						key = 1;
						break;
					}
					case 1:
					{
						key = 34;
						break;
					}
					case 2:
					{
						key = 20;
						break;
					}
					case 3:
					{
						key = 78;
						break;
					}
					default:
					{
						key = 87;
						break;
					}
				}
				// XOR is its own inverse, so applying the same key value again gives back the
				// masked character.
				charArray[pos] = (char)(ch ^ key);
			}
			// intern returns the pooled instance, so equal captions share one String object.
			value = new String(charArray).intern();
			switch (state)
			{
				case 0:
				{
					array[index] = value;
					index = 2;
					// Each branch reassigns encoded before continue, which supplies the input for
					// the next slot on the following pass.
					encoded = "";
					state = 1;
					continue;
				}
				case 1:
				{
					array[index] = value;
					index = 3;
					encoded = "";
					state = 2;
					continue;
				}
				case 2:
				{
					array[index] = value;
					index = 4;
					encoded = "";
					state = 3;
					continue;
				}
				case 3:
				{
					array[index] = value;
					index = 5;
					encoded = "";
					state = 4;
					continue;
				}
				case 4:
				{
					array[index] = value;
					index = 6;
					encoded = "";
					state = 5;
					continue;
				}
				case 5:
				{
					array[index] = value;
					index = 7;
					encoded = "";
					state = 6;
					continue;
				}
				case 6:
				{
					array[index] = value;
					index = 8;
					encoded = "";
					state = 7;
					continue;
				}
				case 7:
				{
					array[index] = value;
					index = 9;
					encoded = "";
					state = 8;
					continue;
				}
				case 8:
				{
					array[index] = value;
					index = 10;
					encoded = "";
					state = 9;
					continue;
				}
				case 9:
				{
					array[index] = value;
					index = 11;
					encoded = "";
					state = 10;
					continue;
				}
				case 10:
				{
					array[index] = value;
					index = 12;
					encoded = "";
					state = 11;
					continue;
				}
				case 11:
				{
					array[index] = value;
					index = 13;
					encoded = "";
					state = 12;
					continue;
				}
				case 12:
				{
					array[index] = value;
					index = 14;
					encoded = "";
					state = 13;
					continue;
				}
				case 13:
				{
					array[index] = value;
					index = 15;
					encoded = "";
					state = 14;
					continue;
				}
				case 14:
				{
					array[index] = value;
					index = 16;
					encoded = "";
					state = 15;
					continue;
				}
				case 15:
				{
					array[index] = value;
					index = 17;
					encoded = "";
					state = 16;
					continue;
				}
				case 16:
				{
					array[index] = value;
					index = 18;
					encoded = "";
					state = 17;
					continue;
				}
				case 17:
				{
					array[index] = value;
					index = 19;
					encoded = "";
					state = 18;
					continue;
				}
				case 18:
				{
					array[index] = value;
					index = 20;
					encoded = "";
					state = 19;
					continue;
				}
				case 19:
				{
					array[index] = value;
					index = 21;
					encoded = "";
					state = 20;
					continue;
				}
				case 20:
				{
					array[index] = value;
					index = 22;
					encoded = "";
					state = 21;
					continue;
				}
				case 21:
				{
					array[index] = value;
					index = 23;
					encoded = "";
					state = 22;
					continue;
				}
				case 22:
				{
					array[index] = value;
					index = 24;
					encoded = "";
					state = 23;
					continue;
				}
				case 23:
				{
					array[index] = value;
					index = 25;
					encoded = "";
					state = 24;
					continue;
				}
				case 24:
				{
					array[index] = value;
					index = 26;
					encoded = "";
					state = 25;
					continue;
				}
				case 25:
				{
					array[index] = value;
					index = 27;
					encoded = "";
					state = 26;
					continue;
				}
				case 26:
				{
					array[index] = value;
					break decode;
				}
				default:
				{
					array[index] = value;
					index = 1;
					encoded = "";
					state = 0;
					continue;
				}
			}
		}
		// Assigned only after all 28 slots are written, so the table is complete once class
		// initialization ends.
		labels = array;
	}

	/**
	 * Items appear in the order they are created here. If an exception escapes partway, it is
	 * logged and the remaining item fields stay null, so actionPerformed never matches them.
	 */
	public MainMenu6(final JMenuBar menuBar) {
		try {
			menuBar.add(this.fileMenu);
			this.pickItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[23]);
			this.tracesItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[18]);
			this.fileMenu.addSeparator();
			this.resultsItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[24]);
			this.fileMenu.addSeparator();
			this.stopItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[25]);
			this.refreshItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[17]);
			this.fileMenu.addSeparator();
			// Makes toolsMenu a submenu of fileMenu, not a separate entry on the menu bar.
			this.fileMenu.add(this.toolsMenu);
			this.analysisItem = this.createMenuItem(this.toolsMenu, MainMenu6.labels[15]);
			this.fileMenu.addSeparator();
			this.staticCorrectionItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[27]);
			this.layerStatisticsItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[13]);
			this.fileMenu.addSeparator();
			this.expertModeItem = this.createCheckBoxItem(this.fileMenu, MainMenu6.labels[11]);
			this.dataMenu = new DataMenu(this.fileMenu);
			this.fileMenu.addSeparator();
			this.importFilesItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[21]);
			this.startPageItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[20]);
			this.projectFilesItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[16]);
			this.aboutItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[6]);
			this.fileMenu.addSeparator();
			this.layerVelocitiesItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[26]);
			this.aboutDialogItem = this.createMenuItem(this.fileMenu, MainMenu6.labels[22]);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Registers this object as the listener so that clicks reach actionPerformed. On failure the
	 * exception is logged and null is returned, which leaves the caller's field unset.
	 */
	protected JCheckBoxMenuItem createCheckBoxItem(final JMenu menu, final String text) {
		try {
			final JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem(text);
			menu.add(checkBoxMenuItem);
			checkBoxMenuItem.addActionListener(this);
			return checkBoxMenuItem;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}

	/**
	 * Works like createCheckBoxItem, but for a plain item; a null return leaves the matching field
	 * null.
	 */
	protected JMenuItem createMenuItem(final JMenu menu, final String text) {
		try {
			final JMenuItem menuItem = new JMenuItem(text);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		try {
			// Looked up before any source is compared, so it is fetched even for items that never
			// use it, such as refresh or stop.
			final IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
			// Sources are compared by reference with the stored items. The first match handles the
			// event and returns, and a source that matches nothing does nothing.
			if (actionEvent.getSource() == this.resultsItem) {
				if (this.resultDialog == null) {
					this.resultDialog = new ResultDialog(false);
				}
				this.resultDialog.display();
				return;
			}
			if (actionEvent.getSource() == this.startPageItem) {
				// showComponent takes the component class name plus two labels; the start page
				// uses labels[5] for both.
				componentManager.showComponent(StartComponent.class.getName(), MainMenu6.labels[5], MainMenu6.labels[5], true);
				return;
			}
			if (actionEvent.getSource() == this.refreshItem) {
				new RefreshAction().execute();
				return;
			}
			if (actionEvent.getSource() == this.stopItem) {
				new StopAction().execute();
				return;
			}
			if (actionEvent.getSource() == this.expertModeItem) {
				// The global flag is flipped first, and the check state and caption are then set
				// from it, so labels[0] shows while expert mode is on and labels[11] while it is
				// off.
				SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;
				// The click has already toggled the check box itself, and setState forces it to
				// agree with the shared flag in case the two drifted apart.
				this.expertModeItem.setState(SharedApplicationData.ExpertMode);
				if (SharedApplicationData.ExpertMode) {
					this.expertModeItem.setText(MainMenu6.labels[0]);
				}
				else {
					this.expertModeItem.setText(MainMenu6.labels[11]);
				}
				return;
			}
			if (actionEvent.getSource() == this.layerStatisticsItem) {
				componentManager.showComponent(RowsPanel.class.getName(), MainMenu6.labels[7], MainMenu6.labels[2], true);
				return;
			}
			if (actionEvent.getSource() == this.analysisItem) {
				AnalysisRunner.getInstance().run(2, 1);
				return;
			}
			if (actionEvent.getSource() == this.aboutDialogItem) {
				// The dialog is given the application frame from AppContext and is not stored, so
				// each click builds a new one.
				new AboutDialog2(null, MainMenu6.labels[22], AppContext.getInstance().getFrame(), false);
				return;
			}
			if (actionEvent.getSource() == this.layerVelocitiesItem) {
				// As with the pick dialogs below, the new instance is not stored, so every click
				// creates another one.
				new ReportWindow();
				return;
			}
			if (actionEvent.getSource() == this.staticCorrectionItem) {
				componentManager.showComponent(StaticCorrectionTask.class.getName(), MainMenu6.labels[3], MainMenu6.labels[12], true);
				return;
			}
			if (actionEvent.getSource() == this.tracesItem) {
				// Traces and picks share one dialog class and differ only in the PickType passed
				// in.
				new PickDialog(PickType.Traces, false);
				return;
			}
			if (actionEvent.getSource() == this.pickItem) {
				new PickDialog(PickType.Picks, false);
				return;
			}
			if (actionEvent.getSource() == this.projectFilesItem) {
				componentManager.showComponent(CatalogComponent.class.getName(), MainMenu6.labels[9], MainMenu6.labels[1], true);
				return;
			}
			if (actionEvent.getSource() == this.importFilesItem) {
				componentManager.showComponent(ImportComponent.class.getName(), MainMenu6.labels[8], MainMenu6.labels[10], true);
				return;
			}
			if (actionEvent.getSource() == this.aboutItem) {
				componentManager.showComponent(AboutComponent.class.getName(), MainMenu6.labels[4], MainMenu6.labels[6], true);
				return;
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
