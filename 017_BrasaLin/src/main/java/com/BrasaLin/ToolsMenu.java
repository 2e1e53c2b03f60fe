/*
 * Builds a Swing menu on a given menu bar and turns clicks on its items into actions, since this
 * object listens to every item it creates. An action opens a named component through the shared
 * component manager, exports shots to a file, or does nothing. The export path picks a file, reads
 * shot ids from the application's shot table, loads each shot's ensemble and streams it to an
 * ExportWriter. Labels, column names and message formats come from a static array decoded once at
 * class initialization, and errors in the constructor and handlers go to ExceptionMonitor instead
 * of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

public class ToolsMenu
	implements java.awt.event.ActionListener
	{
    protected javax.swing.JMenu menu;
    protected javax.swing.JMenuItem startItem;
    protected javax.swing.JMenuItem stopItem;
    protected javax.swing.JMenuItem loadItem;
    protected javax.swing.JMenuItem saveItem;
    protected javax.swing.JMenuItem settingsItem;
    protected javax.swing.JMenuItem reportItem;
    protected javax.swing.JMenuItem exportItem;
    protected javax.swing.JMenuItem helpItem;
    protected javax.swing.JMenuItem logItem;

	public ToolsMenu(
		javax.swing.JMenuBar menuBar)
		{
		// Only the start, stop and export items are built here, with a separator before export;
		// the remaining item fields stay null after construction.
		try
			{
			menu = new javax.swing.JMenu(strings[1]);
			menuBar.add(menu);
			startItem = createItem(menu, strings[0]);
			stopItem = createItem(menu, strings[2]);
			menu.addSeparator();
			exportItem = createItem(menu, strings[3]);
			}
		catch (Exception e)
			{
			// A failure part-way leaves the later items unbuilt and null, and the exception is
			// recorded rather than rethrown.
			ExceptionMonitor.add(e);
			}
		}

    protected javax.swing.JMenuItem createItem(
		javax.swing.JMenu menu,
		String name)
		{
		try
			{
			// Registering this object as the listener lets actionPerformed tell items apart by
			// reference; on failure the caller gets null.
			javax.swing.JMenuItem item = new javax.swing.JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);

			return item;
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			return null;
			}
		}

	protected void throwTestError()
		throws Exception
		{
		// The exception is thrown and caught here, so it only reaches ExceptionMonitor and callers
		// never see it despite the throws clause.
		try
			{
			throw new Exception(strings[10]);
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}

	// Writes up to the first 100 shots of the shot table to a chosen file
	protected void exportShots()
		{
		try
			{
			String fileName = Tools_Chooser.getFileName();

			Table_Abstract dataTable = AppContext.instance().shotTable();
			int shotColumn = dataTable.column_indexOfColumn(
				strings[11]);
			// The first row's shot is loaded once before the loop to learn the sample count of
			// trace 0, which sizes the ExportWriter.
			int shotId = dataTable.getInt(0, shotColumn);
			Ensemble ens = new Ensemble();
			AppContext.instance().loadEnsemble(ens, shotId, true);
			int samples = ens.trace(0).data().length();
			// Caps the export; for example 250 rows gives 100 shots and 40 rows gives 40.
			int shotCount = Math.min(100, dataTable.row_count());
			ExportWriter w = new ExportWriter(fileName, samples);
			w.writeHeader(strings[13], strings[11], shotCount);

			for (int r = 0; r < shotCount; r++)
				{
				// One Ensemble instance is reused and reloaded for every row rather than allocated
				// per shot.
				shotId = dataTable.getInt(r, shotColumn);
				AppContext.instance().loadEnsemble(ens, shotId, true);
				w.writeEnsemble(ens, shotId, -9999, -9999);
				// Progress reports the zero-based row index against the table's full row count,
				// not the capped shotCount, so with 250 rows the last line shows 99 against 250.
				System.out.println(String.format(strings[12], r,
					dataTable.row_count()));
				}
				
			// Reached only when every shot was written; an exception jumps straight to the catch.
			w.close();
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}

    protected void onNoAction() { }

    @Override
    public void actionPerformed(
		java.awt.event.ActionEvent e)
		{
		try
			{
			// The manager is fetched before dispatch, so a failure here stops every item from
			// acting, even those that do not use it.
			IComponentManager componentManager =
				SharedApplicationData.singleton().
				getComponentManager();

			// Dispatch compares the event source by reference with each item field, the first
			// match wins and an unmatched source does nothing. As coded, reportItem opens
			// SettingsComponent, settingsItem opens ReportComponent, stopItem opens ChartComponent
			// and startItem opens LogComponent, each shown by class name with the same string
			// passed twice and true.
			if (logItem == e.getSource())
				onNoAction();
			else if (helpItem == e.getSource())
				exportShots();
			else if (e.getSource() == reportItem)
				componentManager.showComponent(
					SettingsComponent.class.getName(),
					strings[6], strings[6], true);
			else if (e.getSource() == settingsItem)
				componentManager.showComponent(
					ReportComponent.class.getName(),
					strings[8], strings[8], true);
			else if (e.getSource() == exportItem)
				componentManager.showComponent(
					ExportComponent.class.getName(),
					strings[4], strings[4], true);
			else if (e.getSource() == stopItem)
				componentManager.showComponent(
					ChartComponent.class.getName(),
					strings[9], strings[9], true);
			else if (e.getSource() == startItem)
				componentManager.showComponent(
					LogComponent.class.getName(),
					strings[7], strings[7], true);
			else if (e.getSource() == saveItem)
				componentManager.showComponent(
					ContentPanel.class.getName(),
					strings[5], strings[5], true);
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}

		}

	// Menu texts, column names and messages, stored XOR-encoded
	private static final String[] strings = decode(new String[] {
		"", "", "", "", "", "", "", "", "", "", "", "", "", "",
		});

	/**
	 * Each character is XORed with one of five masks chosen by its position modulo 5; for example
	 * the character at index 7 uses the case 2 mask. The result is interned. Running the same pass
	 * twice restores the input, since XOR with a fixed mask undoes itself, and the array is built
	 * during class initialization, before any constructor reads it.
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
						mask = 59;
						break;
					case 1:
						mask = 98;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 91;
						break;
					default:
						mask = 86;
						break;
					}

				chars[k] = (char) (chars[k] ^ mask);
				}

			decoded[n] = new String(chars).intern();
			}

		return decoded;
		}
	}
