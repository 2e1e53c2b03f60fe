/*
 * Builds one Swing menu on the given menu bar and acts as the ActionListener for each item it
 * adds, so actionPerformed tells items apart by comparing the event source with the item fields.
 * Most items open a panel through the shared component manager, keyed by the panel's class name.
 * The export path writes up to 100 shot ensembles from the current shot table to a chosen file
 * through SegyWriter. Errors on every path are passed to ExceptionMonitor rather than thrown to
 * the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenu implements ActionListener 
{	
	/**
	 * The static initializer has run before any instance exists, so STRINGS is already filled when
	 * this field is initialized.
	 */
	protected JMenu menu = new JMenu(STRINGS[12]);
	/**
	 * Items are matched by identity in actionPerformed; the constructor assigns only geometryItem,
	 * dataItem and reportItem, leaving the other item fields unassigned in this class.
	 */
	protected JMenuItem geometryItem;
	protected JMenuItem dataItem;
	protected JMenuItem spareItem;
	protected JMenuItem infoItem;
	protected JMenuItem projectItem;
	protected JMenuItem viewerItem;
	protected JMenuItem reportItem;
	protected JMenuItem exportItem;
	protected JMenuItem saveItem;
	
	private static final String[] STRINGS;
	
	// Strings are stored XOR-encoded and decoded once when the class is loaded
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				// The key cycles with period five by character position, e.g. character 7 takes
				// case 2 (7 % 5) and is XORed with 93.
				switch (k % 5) {
					case 0: key = 97; break;
					case 1: key = 99; break;
					case 2: key = 93; break;
					case 3: key = 102; break;
					default: key = 81; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
		
	public AppMenu(JMenuBar menuBar)
	{
		try {
		
			menuBar.add(menu);
			geometryItem = addMenuItem(menu, STRINGS[10]);
			dataItem = addMenuItem(menu, STRINGS[11]);
			menu.addSeparator();		
			reportItem = addMenuItem(menu, STRINGS[13]);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
		
	/**
	 * Appends an item labelled s to menu and registers this object as its listener; if any step
	 * throws, the error is reported and null is returned.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String s)
	{
		try {
			JMenuItem mi = new JMenuItem(s);
			menu.add(mi);
			mi.addActionListener(this);
			return mi;
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

		return null;
	}
	
	/**
	 * The exception is caught inside the method, so despite the throws clause only
	 * ExceptionMonitor sees it.
	 */
	protected void reportError() throws Exception
	{
		try {

			throw new Exception(STRINGS[9]);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	protected void exportTable()
	{
		boolean d = DebugFlags.debug;
		
		try {
			String path = Tools_Chooser.getFileName();

			// Row 0's ensemble is loaded once only to read the sample count of its first trace,
			// which SegyWriter is created with for the whole file.
			Table_Abstract shotTable = AppContext.current().shotTable();
			int col = shotTable.column_indexOfColumn(STRINGS[0]);
			int testId = shotTable.getInt(0, col);
			Ensemble ensemble = new Ensemble();
			AppContext.current().loadEnsemble(ensemble, testId, true);
			int samples = ensemble.trace(0).data().length();
			
			String title = STRINGS[1];
			// At most 100 rows are exported: a 250-row table writes rows 0 to 99, and a 40-row
			// table writes all 40.
			int count = Math.min(100, shotTable.row_count());
			SegyWriter writer = new SegyWriter(path, samples);
			writer.writeHeader(title, STRINGS[0], count);
			
			for (int row = 0; row < count; row++)
			{
				// Each row's key, read from the same column, selects the ensemble reloaded into
				// the one reused Ensemble object.
				int key = shotTable.getInt(row, col);
				
				try {
					AppContext.current().loadEnsemble(ensemble, key, true);
					int shotId = -9999;
					int receiverId = -9999;
					writer.writeEnsemble(ensemble, key, shotId, receiverId);
					// Progress prints the full row_count as the total, so a 250-row table reports
					// totals of 250 even though it stops after row 99.
					System.out.println(String.format(STRINGS[2], row, shotTable.row_count()));
					// With the debug flag set, only the first row is exported.
					if (d) return;

				} catch (Exception e) {
					// Rethrowing sends a failing row to the outer catch, which ends the export and
					// reports the error once.
					throw e;
				}
			}
			
			writer.close();

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	protected void onSaveAction()
	{
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean d = DebugFlags.debug;
		
		try {
			
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
			
			try {
				// In debug mode only the save item, which exports, and the viewer item, which
				// opens the info panel, respond; every other source is ignored.
				if (d) {
					if (saveItem == e.getSource()) {
						exportTable();
						return;
					}
					if (e.getSource() == viewerItem) {
						componentManager.showComponent(InfoPanel.class.getName(), STRINGS[4], STRINGS[4], true);
					}
					return;
				}
				
				// Outside debug mode the sources are tested in this order and the first identical
				// item wins; each panel call passes the same string as both its second and third
				// arguments.
				if (saveItem == e.getSource()) {
					onSaveAction();
					return;
				}

				if (exportItem == e.getSource()) {
					exportTable();
					return;
				}

				if (viewerItem == e.getSource()) {
					componentManager.showComponent(ViewerPanel.class.getName(), STRINGS[5], STRINGS[5], true);
					return;
				}

				if (projectItem == e.getSource()) {
					componentManager.showComponent(ProjectPanel.class.getName(), STRINGS[3], STRINGS[3], true);
					return;
				}
				
				if (reportItem == e.getSource()) {
					componentManager.showComponent(ReportPanel2.class.getName(), STRINGS[7], STRINGS[7], true);
					return;
				}
				
				if (dataItem == e.getSource()) {
					componentManager.showComponent(DataPanel.class.getName(), STRINGS[8], STRINGS[8], true);
					return;
				}
				
				if (geometryItem == e.getSource()) {
					componentManager.showComponent(GeometryPanel.class.getName(), STRINGS[6], STRINGS[6], true);
					return;
				}
				
				if (infoItem == e.getSource()) {
					componentManager.showComponent(InfoPanel.class.getName(), STRINGS[4], STRINGS[4], true);
					return;
				}
				
			} catch (Exception ex) {
				throw ex;
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
