/*
 * Adds a Swing menu whose one optional item opens a FitDialog for curve parameters and, when the
 * dialog is accepted, builds a CurveSettings from four dialog values and hands it to the
 * AppController singleton. The controller's parameter-menu flag at construction time decides
 * whether that item exists. Texts come from a static array decoded at class initialization, and
 * exceptions are recorded with ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

public class CalculatorMenu
	implements java.awt.event.ActionListener
	{
    protected javax.swing.JMenu menu;
    protected javax.swing.JMenuItem curveSettingsItem;

	public CalculatorMenu(
		javax.swing.JMenuBar menuBar)
		{
		try
			{
			menu = new javax.swing.JMenu(strings[0]);
			menuBar.add(menu);

			// When the flag is off the item field stays null, so no event source matches it and
			// the menu has no items.
			if (AppController.instance().isParameterMenuEnabled())
				curveSettingsItem = createItem(menu, strings[1]);
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}

    protected javax.swing.JMenuItem createItem(
		javax.swing.JMenu menu,
		String name)
		{
		try
			{
			javax.swing.JMenuItem item = new javax.swing.JMenuItem(name);
			menu.add(item);
			// This object listens to the item so actionPerformed can identify it by reference;
			// failure yields null after recording the exception.
			item.addActionListener(this);

			return item;
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			return null;
			}
		}

    @Override
    public void actionPerformed(
		java.awt.event.ActionEvent e)
		{
		try
			{
			SharedApplicationData.singleton().getComponentManager();

			if (e.getSource() == curveSettingsItem)
				{
				FitDialog dlg = new FitDialog(
					null, strings[1],
					strings[6], strings[2], strings[3],
					strings[4]);
				dlg.showDialog(strings[5]);
				
				// Settings are built and applied only after an accepted dialog; dialog entries 0
				// to 3 map in order to velocity, spacing, minimumOffset and maximumOffset, each
				// read with three fixed numbers passed to getValue.
				if (dlg.accepted)
					{
					CurveSettings params = new CurveSettings();
					params.velocity = dlg.getValue(0, 2000., 200., 12000.);
					params.spacing = dlg.getValue(1, 100., 25., 2000.);
					params.minimumOffset = dlg.getValue(2, 0., 0., 50000.);
					params.maximumOffset = dlg.getValue(3, 20000., 0., 50000.);
					AppController.instance().applySettings(params);
					}
				}
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}

	// Menu and dialog texts, stored XOR-encoded
	private static final String[] strings = decode(new String[] {
		"", "", "", "", "", "", "",
		});

	/**
	 * Uses the same positional five-mask XOR pass as ToolsMenu but with its own masks; the
	 * character at index 5 wraps back to the case 0 mask.
	 */
	private static String[] decode(
		String[] encoded)
		{
		String[] decoded = new String[encoded.length];

		for (int n = 0; n < encoded.length; n++)
			{
			char[] chars = encoded[n].toCharArray();

			for (int k = 0; k < chars.length; k++)
				{
				int mask;

				switch (k % 5)
					{
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 87;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 3;
						break;
					default:
						mask = 21;
						break;
					}

				chars[k] = (char) (chars[k] ^ mask);
				}

			decoded[n] = new String(chars).intern();
			}

		return decoded;
		}
	}
