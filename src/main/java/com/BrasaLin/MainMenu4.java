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
	protected JMenu menu = new JMenu(strings[4]);
	protected JMenuItem q3Item;
	protected JMenuItem r3Item;
	protected JMenuItem picksItem;
	protected JMenuItem tracesItem;

	protected JMenu subMenu = new JMenu(strings[12]);
	protected JMenuItem toolItem;

	protected JMenuItem settingsItem;
	protected JMenuItem dialogItem;
	protected JMenuItem jobItem;
	protected JMenuItem userItem;
	protected JMenuItem geometryItem;
	protected JMenuItem navigationItem;
	protected JMenuItem hdrItem;
	protected JMenuItem helpItem;
	protected JMenuItem infoItem;
	protected JCheckBoxMenuItem expertModeItem;
	protected DataMenu menuHelper;

	protected ResultDialog viewerDialog = null;

	public MainMenu4(JMenuBar bar) {
		try {
			bar.add(menu);
			picksItem = createItem(menu, strings[16]);
			tracesItem = createItem(menu, strings[11]);
			menu.addSeparator();
			dialogItem = createItem(menu, strings[9]);
			menu.addSeparator();
			q3Item = createItem(menu, strings[13]);
			r3Item = createItem(menu, strings[15]);
			menu.addSeparator();
			menu.add(subMenu);
			toolItem = createItem(subMenu, strings[2]);
			menu.addSeparator();
			jobItem = createItem(menu, strings[1]);
			settingsItem = createItem(menu, strings[10]);
			menu.addSeparator();
			expertModeItem = createCheckBoxItem(menu, strings[0]);
			menuHelper = new DataMenu(menu);
			menu.addSeparator();
			userItem = createItem(menu, strings[7]);
			hdrItem = createItem(menu, strings[14]);
			geometryItem = createItem(menu, strings[3]);
			navigationItem = createItem(menu, strings[6]);
			menu.addSeparator();
			helpItem = createItem(menu, strings[8]);
			infoItem = createItem(menu, strings[5]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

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

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			IComponentManager cMgr = SharedApplicationData.singleton().getComponentManager();

			if (event.getSource() == dialogItem) {
				if (viewerDialog == null) this.viewerDialog = new ResultDialog(false);
				viewerDialog.display();
			} else if (event.getSource() == hdrItem) {
				cMgr.showComponent(StartComponent.class.getName(),
						           strings[21], strings[21], true);
			} else if (event.getSource() == r3Item) {
				new RefreshAction().execute();
			} else if (event.getSource() == q3Item) {
				new StopAction().execute();
			} else if (event.getSource() == expertModeItem) {
				SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;
				expertModeItem.setState(SharedApplicationData.ExpertMode);
				if (SharedApplicationData.ExpertMode) expertModeItem.setText(strings[24]);
				else expertModeItem.setText(strings[0]);
			} else if (event.getSource() == settingsItem) {
				cMgr.showComponent(ChannelSelectorWidget.class.getName(),
						           strings[20], strings[27], true);
			} else if (event.getSource() == toolItem) {
				AnalysisRunner.getInstance().run(2, 1);
			} else if (event.getSource() == infoItem) {
				new AboutDialog2(null, strings[5], AppContext.getInstance().getFrame(), false);
			} else if (event.getSource() == helpItem) {
				new ReportWindow();
			} else if (event.getSource() == jobItem) {
				cMgr.showComponent(TraceTimeUpdater.class.getName(),
						            strings[17], strings[26], true);
			} else if (event.getSource() == tracesItem) {
				new PickDialog(PickType.Traces, false);
			} else if (event.getSource() == picksItem) {
				new PickDialog(PickType.Picks, false);
			} else if (event.getSource() == geometryItem) {
				cMgr.showComponent(CatalogComponent.class.getName(),
						           strings[22], strings[25], true);
			} else if (event.getSource() == userItem) {
				cMgr.showComponent(ImportComponent.class.getName(),
						           strings[18], strings[19], true);
			} else if (event.getSource() == navigationItem) {
				cMgr.showComponent(AboutComponent.class.getName(),
						           strings[23], strings[6], true);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] strings;
	static {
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
			data[index] = new String(chars).intern();
		}
		strings = data;
	}
}
