/*
 * Builds one menu on a given menu bar and routes clicks on its items, either opening a panel
 * through the shared component manager or exporting up to 100 shot ensembles to a trace file. The
 * constructor creates three items through createItem, which registers this object as each item's
 * listener, so every click reaches actionPerformed. actionPerformed then matches the event source
 * against the item fields. Menu and dialog texts come from the strings table, which is filled once
 * in the static initializer. Failures are handed to ExceptionMonitor rather than propagated.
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

public class MainMenu2 implements ActionListener
{
	/**
	 * The static initializer runs when the class is initialized, before any instance exists, so
	 * strings is already filled when this field initializer reads it.
	 */
	protected JMenu menu = new JMenu(strings[3]);

	protected JMenuItem	importItem;
	protected JMenuItem	viewerItem;
	protected JMenuItem	chartItem;
	protected JMenuItem	settingsItem;
	protected JMenuItem	headerItem;
	protected JMenuItem	reportItem;
	protected JMenuItem	helpItem;
	protected JMenuItem	exportItem;
	protected JMenuItem	noOpItem;

	public MainMenu2(JMenuBar menubar)
	{
		try
		{
			menubar.add(menu);

			importItem 		= createItem(menu, strings[2]); 
			viewerItem 		= createItem(menu, strings[0]); 
			menu.addSeparator();
			helpItem		= createItem(menu, strings[1]); 
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Create a menu item with the given name and add it to the given menu.
	 */
	protected JMenuItem createItem(JMenu menu, String name)
	{
		try
		{
			JMenuItem item = new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
			// Callers store this null, so an item that failed to build never matches an event
			// source in actionPerformed.
			return null;
		}
	}
	
	protected void reportError() throws Exception
	{
		try
		{
			// Throwing and catching here only records an exception carrying strings[13] with
			// ExceptionMonitor; nothing reaches the caller.
			throw new Exception(strings[13]); 
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	protected void exportTraces()
	{
		try
		{
			String fileName = Tools_Chooser.getFileName();
			Table_Abstract shotTable = AppContext.instance().shotTable();
			int column = shotTable.column_indexOfColumn(strings[12]);
			// The first row's value picks an ensemble that is loaded only to learn the sample
			// count nf from its trace 0; every later ensemble is written with that count.
			int element = shotTable.getInt(0, column);
			Ensemble ensemble = new Ensemble();
			AppContext.instance().ensemble_Shot(ensemble, element, true);
			int nf = ensemble.trace(0).data().length();
			int count = shotTable.row_count();
			// Caps the export at 100 shots: a 250-row table writes rows 0 to 99, and a 40-row
			// table writes all 40.
			int count2 = Math.min(100, count);
			TraceFileWriter writer = new TraceFileWriter(fileName, nf);
			writer.writeHeader(strings[10],
					strings[12],
					count2); // trace count
			for (int i=0; i<count2; i++)
			{
				element = shotTable.getInt(i, column);
				// The one Ensemble object is reloaded for each row and written out before the next
				// load overwrites it.
				AppContext.instance().ensemble_Shot(ensemble, element, true);
				writer.writeEnsemble(ensemble, element, -9999, -9999); // no coordinates
				System.out.println(String.format(strings[11], i, shotTable.row_count()));
			}
			writer.close();
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	protected void onNoOp()
	{
		
	}

	@Override
    public void actionPerformed(ActionEvent anEvent)
	{
    	try
	    {
    		IComponentManager cMgr = SharedApplicationData.singleton().getComponentManager();

    		// Sources are compared by identity and the first match wins; item fields the
    		// constructor never creates stay null and so never equal a real event source.
    		if (noOpItem == anEvent.getSource())
    		{
    			onNoOp();
    		} 
    		
    		else if (exportItem == anEvent.getSource())
    		{
    			exportTraces();
    		} 
    		
    		else if (reportItem == anEvent.getSource())
    		{
	    		cMgr.showComponent(ImportDialog.class.getName(), strings[9], strings[9], true); 
    		}
    		
    		else if (headerItem == anEvent.getSource())
    		{
	    		cMgr.showComponent(ViewerPanel.class.getName(), strings[5], strings[5], true); 
    		}
    		
    		else if (helpItem == anEvent.getSource())
    		{
	    		cMgr.showComponent(ChartPanel2.class.getName(), strings[6], strings[6], true); 
    		}
    		
    		else if (viewerItem == anEvent.getSource())
    		{
	    		cMgr.showComponent(HeaderPanel.class.getName(), strings[7], strings[7], true); 
    		}
    		
    		else if (importItem == anEvent.getSource())
    		{
	    		cMgr.showComponent(ReportDialog.class.getName(), strings[8], strings[8], true); 
    		}
    		
    		else if (settingsItem == anEvent.getSource())
    		{
	    		cMgr.showComponent(SettingsPanel.class.getName(), strings[4], strings[4], true); 
    		}
	    } catch (Exception e)
	    {
	    	ExceptionMonitor.add(e);
	    }
	}

	private static final String[] strings;
	static
	{
		// Each entry is XOR-coded with a repeating five-character key.
		String[] coded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] s = new String[coded.length];
		for (int n = 0; n < coded.length; n++)
		{
			char[] chars = coded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0:
						key = 103;
						break;
					case 1:
						key = 17;
						break;
					case 2:
						key = 76;
						break;
					case 3:
						key = 12;
						break;
					default:
						key = 67;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			// Interning makes equal decoded texts share one String instance.
			s[n] = new String(chars).intern();
		}
		strings = s;
	}
}
