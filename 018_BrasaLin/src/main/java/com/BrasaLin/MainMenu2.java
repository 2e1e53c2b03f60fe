/*
 * Builds one drop-down menu, with a nested tools submenu, inside the menu bar it is given, and
 * acts as the single ActionListener for every item it creates. Clicks are dispatched in
 * actionPerformed by comparing the event source with the stored item fields, so each field must
 * hold the exact instance that was added. Item labels come from a static string table filled when
 * the class is initialised. Every exception is passed to ExceptionMonitor rather than thrown to
 * the caller or the Swing event thread.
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

public class MainMenu2 implements ActionListener
{
	/**
	 * This initializer can read strings because the static block finishes during class
	 * initialisation, before any instance field initializer runs.
	 */
	protected JMenu mainMenu = new JMenu(strings[12]);
	protected JMenuItem runActionItem;
	protected JMenuItem secondActionItem;
	protected JMenuItem traceLogItem;
	protected JMenuItem extraItem;
	protected JMenu toolsMenu = new JMenu(strings[7]);
	protected JMenuItem displayItem;
	protected JMenuItem projectItem;
	protected JMenuItem settingsItem;
	protected JMenuItem kdbItem;
	protected JMenuItem hdbItem;
	protected JMenuItem pickLogItem;
	protected JMenuItem vebItem;
	protected JMenuItem idbItem;
	protected JMenuItem aboutItem;
	protected JMenuItem helpItem;
	protected JCheckBoxMenuItem expertModeItem;
	protected ShotMenu extrasMenu; // must be initialized after mainMenu
	/**
	 * Stays null until the settings item is first clicked; that one instance is then shown on
	 * every later click.
	 */
	protected ResultDialog settingsDialog;

	public MainMenu2(JMenuBar menuBar)
	{
		settingsDialog = null;
		// The order of these calls sets the visible order of items and separators. If one call
		// throws, the rest are skipped and their fields stay null, which == in actionPerformed
		// never matches against a real event source.
		try
		{
			menuBar.add(mainMenu);
			traceLogItem = createMenuItem(mainMenu, strings[4]);
			extraItem = createMenuItem(mainMenu, strings[6]);
			mainMenu.addSeparator();
			settingsItem = createMenuItem(mainMenu, strings[11]);
			mainMenu.addSeparator();
			runActionItem = createMenuItem(mainMenu, strings[8]);
			secondActionItem = createMenuItem(mainMenu, strings[5]);
			mainMenu.addSeparator();
			mainMenu.add(toolsMenu);
			displayItem = createMenuItem(toolsMenu, strings[14]);
			mainMenu.addSeparator();
			kdbItem = createMenuItem(mainMenu, strings[2]);
			projectItem = createMenuItem(mainMenu, strings[15]);
			mainMenu.addSeparator();
			expertModeItem = createCheckBoxItem(mainMenu, strings[10]);
			extrasMenu = new ShotMenu(mainMenu);
			mainMenu.addSeparator();
			hdbItem = createMenuItem(mainMenu, strings[0]);
			idbItem = createMenuItem(mainMenu, strings[9]);
			pickLogItem = createMenuItem(mainMenu, strings[1]);
			vebItem = createMenuItem(mainMenu, strings[13]);
			mainMenu.addSeparator();
			aboutItem = createMenuItem(mainMenu, strings[16]);
			helpItem = createMenuItem(mainMenu, strings[3]);
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}

	/**
	 * Returns null instead of throwing, so a failed item leaves a null field while construction
	 * continues.
	 */
	protected JCheckBoxMenuItem createCheckBoxItem(JMenu menu, String text)
	{
		try
		{
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
			menu.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
			return null;
		}
	}

	protected JMenuItem createMenuItem(JMenu menu, String text)
	{
		try
		{
			JMenuItem item = new JMenuItem(text);
			menu.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Fetched before any source check, so a failure here is logged and no branch runs,
			// even for branches that never use it.
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

			// Each branch returns after handling its item, so exactly one branch runs; a source
			// matching no field does nothing.
			if (event.getSource() == settingsItem)
			{
				try
				{
					if (settingsDialog == null)
						settingsDialog = new ResultDialog(false);
				}
				catch (Exception error)
				{
					throw error;
				}
				settingsDialog.display();
				return;
			}

			if (event.getSource() == idbItem)
			{
				componentManager.showComponent(IdbComponent.class.getName(), strings[21], strings[21], true);
				return;
			}

			if (event.getSource() == secondActionItem)
			{
				new SecondAction().execute();
				return;
			}

			if (event.getSource() == runActionItem)
			{
				new RunAction().execute();
				return;
			}

			if (event.getSource() == expertModeItem)
			{
				// The shared flag is the source of truth: setState forces the check mark to agree
				// with it. For example, if the flag was false it becomes true, the box is checked,
				// and the label switches to entry 20; the next click restores entry 10.
				SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;
				expertModeItem.setState(SharedApplicationData.ExpertMode);
				if (SharedApplicationData.ExpertMode)
					expertModeItem.setText(strings[20]);
				else
					expertModeItem.setText(strings[10]);
				return;
			}

			if (event.getSource() == projectItem)
			{
				componentManager.showComponent(TargetListWidget.class.getName(), strings[22], strings[25], true);
				return;
			}

			if (event.getSource() == displayItem)
			{
				DisplayManager.getInstance().open(2, 1);
				return;
			}

			if (event.getSource() == helpItem)
			{
				new HelpDialog();
				return;
			}

			if (event.getSource() == aboutItem)
			{
				new AboutDialog();
				return;
			}

			if (event.getSource() == kdbItem)
			{
				componentManager.showComponent(TraceAmplitudeCorrector.class.getName(), strings[19], strings[26], true);
				return;
			}

			if (event.getSource() == extraItem)
			{
				new PickDialog(PickType.Traces, false);
				return;
			}

			if (event.getSource() == traceLogItem)
			{
				new PickDialog(PickType.Picks, false);
				return;
			}

			if (event.getSource() == pickLogItem)
			{
				componentManager.showComponent(HdbComponent.class.getName(), strings[24], strings[23], true);
				return;
			}

			if (event.getSource() == hdbItem)
			{
				componentManager.showComponent(VebComponent.class.getName(), strings[17], strings[27], true);
				return;
			}

			if (event.getSource() == vebItem)
			{
				componentManager.showComponent(OdbComponent.class.getName(), strings[18], strings[13], true);
				return;
			}
		}
		catch (Exception error)
		{
			// Catches failures from every branch, including the error rethrown while creating the
			// settings dialog.
			ExceptionMonitor.add(error);
		}
	}

	private static final String[] strings;

	static
	{
		// Holds 28 entries, indexes 0 to 27, which covers every index used by the menu labels and
		// component titles above.
		String[] strs = new String[28];

		for (int index = 0; index < strs.length; index++)
			strs[index] = decode("");

		strings = strs;
	}

	// XORs every character with a repeating five-value key
	private static String decode(String str)
	{
		// toCharArray works on its own array, so the input string is left unchanged while chars is
		// rewritten in place.
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key repeats every five positions, so index 7 uses the same key as index 2. XOR
			// is its own inverse, so applying decode twice returns the original text.
			switch (i % 5)
			{
			case 0:
				key = 110;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the pooled instance, so equal decoded labels share one String object.
		return new String(chars).intern();
	}
}
