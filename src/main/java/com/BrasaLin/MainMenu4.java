/*
 * Builds one top-level menu on the given menu bar and answers every item in it through a single
 * action listener. The constructor adds the items in display order, and each one registers this
 * object as its listener. actionPerformed then compares the event source with each stored item
 * field and opens components, dialogs or actions. Item texts come from a class-wide string table
 * that a static initializer fills once.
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

public class MainMenu4 implements ActionListener {
	/**
	 * The static initializer runs before any instance field initializer, so strings already holds
	 * its entries when this JMenu is created.
	 */
	protected JMenu menu = new JMenu(strings[4]);
	protected JMenuItem stopItem;
	protected JMenuItem refreshItem;
	protected JMenuItem picksItem;
	protected JMenuItem tracesItem;

	protected JMenu analysisMenu = new JMenu(strings[12]);
	protected JMenuItem analysisItem;

	protected JMenuItem channelSelectorItem;
	protected JMenuItem resultsItem;
	protected JMenuItem delayTimeItem;
	protected JMenuItem importItem;
	protected JMenuItem projectFilesItem;
	protected JMenuItem systemInfoItem;
	protected JMenuItem startPageItem;
	protected JMenuItem layerVelocityItem;
	protected JMenuItem infoItem;
	protected JCheckBoxMenuItem expertModeItem;
	protected DataMenu dataMenu;

	/**
	 * Created on the first results click and reused afterwards, so later clicks show the same
	 * dialog again.
	 */
	protected ResultDialog viewerDialog = null;

	public MainMenu4(JMenuBar bar) {
		// If any step throws, the error is reported and the menu keeps only the items added before
		// the failure.
		try {
			bar.add(menu);
			picksItem = createItem(menu, strings[16]);
			tracesItem = createItem(menu, strings[11]);
			menu.addSeparator();
			resultsItem = createItem(menu, strings[9]);
			menu.addSeparator();
			stopItem = createItem(menu, strings[13]);
			refreshItem = createItem(menu, strings[15]);
			menu.addSeparator();
			menu.add(analysisMenu);
			analysisItem = createItem(analysisMenu, strings[2]);
			menu.addSeparator();
			delayTimeItem = createItem(menu, strings[1]);
			channelSelectorItem = createItem(menu, strings[10]);
			menu.addSeparator();
			expertModeItem = createCheckBoxItem(menu, strings[0]);
			dataMenu = new DataMenu(menu);
			menu.addSeparator();
			importItem = createItem(menu, strings[7]);
			startPageItem = createItem(menu, strings[14]);
			projectFilesItem = createItem(menu, strings[3]);
			systemInfoItem = createItem(menu, strings[6]);
			menu.addSeparator();
			layerVelocityItem = createItem(menu, strings[8]);
			infoItem = createItem(menu, strings[5]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Returns null when creation fails, so the matching field stays null and no event source can
	 * equal it.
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

	protected JMenuItem createItem(JMenu menu, String text) {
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

	/**
	 * Picks the branch by comparing the event source by reference with the stored item fields, and
	 * a source that matches none of them does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// The component manager is looked up on every event, including for branches that never
			// use it.
			IComponentManager cMgr = SharedApplicationData.singleton().getComponentManager();

			if (event.getSource() == resultsItem) {
				if (viewerDialog == null) this.viewerDialog = new ResultDialog(false);
				viewerDialog.display();
			} else if (event.getSource() == startPageItem) {
				cMgr.showComponent(StartComponent.class.getName(),
						           strings[21], strings[21], true);
			} else if (event.getSource() == refreshItem) {
				new RefreshAction().execute();
			} else if (event.getSource() == stopItem) {
				new StopAction().execute();
			} else if (event.getSource() == expertModeItem) {
				// The global flag is flipped first, and then the checkbox state and label are set
				// to match it. This keeps the item in step with the flag whatever state Swing left
				// it in after the click.
				SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;
				expertModeItem.setState(SharedApplicationData.ExpertMode);
				if (SharedApplicationData.ExpertMode) expertModeItem.setText(strings[24]);
				else expertModeItem.setText(strings[0]);
			} else if (event.getSource() == channelSelectorItem) {
				cMgr.showComponent(ChannelSelectorWidget.class.getName(),
						           strings[20], strings[27], true);
			} else if (event.getSource() == analysisItem) {
				AnalysisRunner.getInstance().run(2, 1);
			} else if (event.getSource() == infoItem) {
				new AboutDialog2(null, strings[5], AppContext.getInstance().getFrame(), false);
			} else if (event.getSource() == layerVelocityItem) {
				new ReportWindow();
			} else if (event.getSource() == delayTimeItem) {
				cMgr.showComponent(TraceTimeUpdater.class.getName(),
						            strings[17], strings[26], true);
			} else if (event.getSource() == tracesItem) {
				new PickDialog(PickType.Traces, false);
			} else if (event.getSource() == picksItem) {
				new PickDialog(PickType.Picks, false);
			} else if (event.getSource() == projectFilesItem) {
				cMgr.showComponent(CatalogComponent.class.getName(),
						           strings[22], strings[25], true);
			} else if (event.getSource() == importItem) {
				cMgr.showComponent(ImportComponent.class.getName(),
						           strings[18], strings[19], true);
			} else if (event.getSource() == systemInfoItem) {
				cMgr.showComponent(AboutComponent.class.getName(),
						           strings[23], strings[6], true);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] strings;
	static {
		// There are 28 slots, and the menu code above reads them by fixed index.
		String[] data = new String[28];
		// each entry is XOR-decoded with a five-character key
		for (int index = 0; index < data.length; index++) {
			char[] chars = "".toCharArray();
			for (int i = 0, len = chars.length; i < len; i++) {
				char c;
				switch (i % 5) {
					case 0: c = 'H' ; break;
					case 1: c = 'a' ; break;
					case 2: c = 'V' ; break;
					case 3: c = '\u001d' ; break;
					default: c = 'h';
				}
				chars[i] = (char) (chars[i] ^ c);
			}
			// Interning makes equal texts share one String instance.
			data[index] = new String(chars).intern();
		}
		strings = data;
	}
}
