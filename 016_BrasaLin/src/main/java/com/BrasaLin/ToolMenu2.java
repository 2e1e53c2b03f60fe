/*
 * Adds one menu to the given menu bar and handles its items. When ItemDescriptor.debugToggle is
 * clear, the menu gets report and clear items, preceded by create, start and parameters items if
 * AppContext reports simulation enabled. This object listens to every item, and actionPerformed
 * picks the AppContext call by comparing the event source with the stored items. Captions and
 * dialog texts come from a string table that the static initializer fills before any instance
 * exists. Exceptions are logged through ErrorLog rather than thrown.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolMenu2 implements ActionListener
{
	/**
	 * This field initializer can use strings because class initialization has already run the
	 * static block before any constructor starts.
	 */
	protected JMenu menu = new JMenu(strings[5]);

	/**
	 * An item that was never added stays null, and a null item simply never matches an event
	 * source in actionPerformed.
	 */
	protected JMenuItem parametersItem;
	protected JMenuItem createItem;
	protected JMenuItem startItem;

	protected JMenuItem reportItem;
	protected JMenuItem clearItem;

	public ToolMenu2(JMenuBar menubar)
	{
		try
		{
			menubar.add(menu);

			// With the toggle set, the menu is added to the bar but left empty.
			if (!ItemDescriptor.debugToggle)
			{
				try
				{
					if (AppContext.getInstance().isSimulationEnabled())
					{
						createItem = addMenuItem(menu, strings[1]);
						startItem = addMenuItem(menu, strings[2]);
						menu.addSeparator();

						parametersItem = addMenuItem(menu, strings[3]);
						menu.addSeparator();
					};
				} 
				catch (Exception ex)
				{
					// A rethrown exception, for example from isSimulationEnabled, reaches the
					// outer catch, so the report and clear items are skipped as well.
					throw ex;
				};

				reportItem = addMenuItem(menu, strings[4]);
				clearItem = addMenuItem(menu, strings[0]);
			};
		} 
		catch (Exception ex)
		{
			com.ErrorLog.log(ex);
		};
	};

	/**
	 * Registers this object as the item's listener. If that fails, it logs the exception and
	 * returns null, which leaves the caller's field null.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String caption)
	{
		try
		{
			JMenuItem menuItem = new javax.swing.JMenuItem(caption);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} 
		catch (Exception ex)
		{
			com.ErrorLog.log(ex);
			return null;
		}
	};

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The toggle is read once per event, so one event follows a single branch even if the flag
		// changes during handling.
		final boolean debugToggle = ItemDescriptor.debugToggle;

		try
		{
			// Every event marks user activity first, even when no item matches.
			com.UserActivity.getInstance().touch();

			// With the toggle set, only the parameters item reacts, and it runs the create action
			if (debugToggle)
			{
				if (e.getSource() == parametersItem)
				{
					ExternalSorter dialog = new ExternalSorter(strings[9], strings[6]);
					AppContext.getInstance().setSorter(dialog);
					AppContext.getInstance().runSorter();
				};
				return;
			};

			// The dialog shows four fields. Cancelling it changes nothing, and confirming passes a
			// fresh TickParameters built from fields 0 to 3 in order.
			if (e.getSource() == parametersItem)
			{
				ParameterDialog tickDialog = new ParameterDialog(null, strings[3], strings[8], strings[7], strings[13], strings[11]);

				tickDialog.showDialog(strings[12]);

				if (!tickDialog.confirmed) 
				{
					return;
				};

				TickParameters tickParams = new TickParameters();

				tickParams.duration = tickDialog.getDouble(0, 2000, 200, 12000);
				tickParams.interval = tickDialog.getDouble(1, 100, 25, 2000);
				tickParams.lowerBound = tickDialog.getDouble(2, 0, 0, 50000);
				tickParams.upperBound = tickDialog.getDouble(3, 20000, 0, 50000);

				AppContext.getInstance().setTickParameters(tickParams);
			} 
			else if (e.getSource() == startItem)
			{
				AppContext.getInstance().start();
			} 
			else if (e.getSource() == clearItem)
			{
				AppContext.getInstance().clear();
			} 
			else if (e.getSource() == reportItem)
			{
				// The report action builds its sorter with no second argument, while the create
				// action below passes strings[6].
				ExternalSorter dialog = new ExternalSorter(strings[10], null);
				AppContext.getInstance().setSorter(dialog);
				AppContext.getInstance().runSorter();
			} 
			else if (e.getSource() == createItem)
			{
				// Uses the same arguments as the parameters item does while the toggle is set.
				ExternalSorter dialog = new ExternalSorter(strings[9], strings[6]);
				AppContext.getInstance().setSorter(dialog);
				AppContext.getInstance().runSorter();
			};
		}
		catch (Exception ex)
		{
			com.ErrorLog.log(ex);
		};
	};

	private static final String[] strings;

	// Decodes the string table
	static
	{
		String[] decoded = new String[14];
		int index = 0;
		String encoded = "";
		int state = -1;
		while (true)
		{
			char[] chars = encoded.toCharArray();
			for (int j = 0; chars.length > j; ++j)
			{
				char c = chars[j];
				switch (j % 5)
				{
				case 0:
					c ^= 26;
					break;
				case 1:
					c ^= 72;
					break;
				case 2:
					c ^= 109;
					break;
				case 3:
					c ^= 41;
					break;
				default:
					c ^= 113;
					break;
				}
				chars[j] = c;
			}
			String value = new String(chars).intern();
			switch (state)
			{
			case 0:
				decoded[index] = value;
				index = 2;
				encoded = "";
				state = 1;
				continue;
			case 1:
				decoded[index] = value;
				index = 3;
				encoded = "";
				state = 2;
				continue;
			case 2:
				decoded[index] = value;
				index = 4;
				encoded = "";
				state = 3;
				continue;
			case 3:
				decoded[index] = value;
				index = 5;
				encoded = "";
				state = 4;
				continue;
			case 4:
				decoded[index] = value;
				index = 6;
				encoded = "";
				state = 5;
				continue;
			case 5:
				decoded[index] = value;
				index = 7;
				encoded = "";
				state = 6;
				continue;
			case 6:
				decoded[index] = value;
				index = 8;
				encoded = "";
				state = 7;
				continue;
			case 7:
				decoded[index] = value;
				index = 9;
				encoded = "";
				state = 8;
				continue;
			case 8:
				decoded[index] = value;
				index = 10;
				encoded = "";
				state = 9;
				continue;
			case 9:
				decoded[index] = value;
				index = 11;
				encoded = "";
				state = 10;
				continue;
			case 10:
				decoded[index] = value;
				index = 12;
				encoded = "";
				state = 11;
				continue;
			case 11:
				decoded[index] = value;
				index = 13;
				encoded = "";
				state = 12;
				continue;
			case 12:
				decoded[index] = value;
				strings = decoded;
				break;
			default:
				decoded[index] = value;
				index = 1;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		}
	};
};
