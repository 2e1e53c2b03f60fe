/*
 * Builds a Swing menu on a given menu bar and sends item clicks either to a window display or to a
 * trace export. The static block fills a fourteen-entry string table that supplies the labels,
 * window titles, column name and messages. It runs during class initialization, before the menu
 * field is built from it. Each item is made through addItem, which registers this object as its
 * listener. actionPerformed then matches the event source against the stored item fields. Failures
 * are passed to ExceptionMonitor and do not propagate to the caller.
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
	private static final String[] strings;
	// decodes the XOR-masked string table, one entry per pass
	static
		{
		String temp[]=new String[14];
		int index=0;
		// State -1 is the first pass. Each pass stores its result at index and moves index and
		// state forward by one, until state 12 writes slot 13 and leaves the loop, so all fourteen
		// slots are filled in order.
		int state=-1;
		String buf="";
		char encoded[];
		states:
		while(true)
			{
			encoded=buf.toCharArray();
			for(int i=0,n=encoded.length;i<n;i++)
				{
				int mask=0;
				// The mask depends only on the character's position modulo 5, so position 5 reuses
				// the mask of position 0.
				switch(i%5)
					{
					case 0:
						mask='9';
						break;
					case 1:
						mask='U';
						break;
					case 2:
						mask=')';
						break;
					case 3:
						mask='C';
						break;
					default:
						mask='e';
						break;
					}
				encoded[i]^=mask;
				}
			// Interning lets equal table entries share one String instance.
			String string=(new String(encoded)).intern();
			switch(state)
				{
				case -1:
					temp[index]=string;
					index=1;
					buf="";
					state=0;
					break;
				case 0:
					temp[index]=string;
					index=2;
					buf="";
					state=1;
					break;
				case 1:
					temp[index]=string;
					index=3;
					buf="";
					state=2;
					break;
				case 2:
					temp[index]=string;
					index=4;
					buf="";
					state=3;
					break;
				case 3:
					temp[index]=string;
					index=5;
					buf="";
					state=4;
					break;
				case 4:
					temp[index]=string;
					index=6;
					buf="";
					state=5;
					break;
				case 5:
					temp[index]=string;
					index=7;
					buf="";
					state=6;
					break;
				case 6:
					temp[index]=string;
					index=8;
					buf="";
					state=7;
					break;
				case 7:
					temp[index]=string;
					index=9;
					buf="";
					state=8;
					break;
				case 8:
					temp[index]=string;
					index=10;
					buf="";
					state=9;
					break;
				case 9:
					temp[index]=string;
					index=11;
					buf="";
					state=10;
					break;
				case 10:
					temp[index]=string;
					index=12;
					buf="";
					state=11;
					break;
				case 11:
					temp[index]=string;
					index=13;
					buf="";
					state=12;
					break;
				case 12:
					temp[index]=string;
					break states;
				}
			}
		strings=temp;
		}
	
	/**
	 * The field initializer reads strings[3], which depends on the static block having completed.
	 */
	protected JMenu menu=new JMenu(strings[3]);
	/**
	 * The constructor assigns only exportItem, printItem and reportItem. An event source is never
	 * null, so a null field never matches and its branch in actionPerformed is skipped.
	 */
	protected JMenuItem exportItem,printItem,clearItem,helpItem,chartItem,tableItem,reportItem,exitItem,aboutItem;
	public MainMenu2(JMenuBar menubar)
		{
		try	{
			menubar.add(menu);
			
			exportItem=addItem(menu,strings[0]);
			printItem=addItem(menu,strings[2]);
			menu.addSeparator();
			reportItem=addItem(menu,strings[1]);
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}
	/**
	 * Returns null if creation or registration throws, after logging, so the stored field may end
	 * up null.
	 */
	protected JMenuItem addItem(JMenu menu, String name)
		{
		JMenuItem item;
		try	{
			item=new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
			}
		catch(Exception e)
			{
			item=null;
			ExceptionMonitor.add(e);
			}
		return(item);
		}
	/**
	 * The exception is thrown and caught inside the method and then logged, so despite the throws
	 * clause it never reaches the caller.
	 */
	protected void raiseError() throws Exception
		{
		try	{
			throw(new Exception(strings[10]));
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}
	/**
	 * Asks for a file name and loads the first row's shot to size the writer from trace 0. It then
	 * writes one ensemble per row for at most 100 rows and finishes the file.
	 */
	protected void exportTable()
		{
		try	{
			String fileName=Tools_Chooser.getFileName();
			Table_Abstract table = ProjectContext.current().shotTable();
			// The same column name is written into the header below.
			int shotColumnIndex = table.column_indexOfColumn(strings[12]);
			int shotIndex = table.getInt(0, shotColumnIndex);
			Ensemble ensemble = new Ensemble();
			ProjectContext.current().ensemble_Shot(ensemble, shotIndex, true);
			// Every ensemble written uses this sample count, taken from the first shot only.
			int sampleCount = ensemble.trace(0).data().length();
			// For example, 250 rows export 100 shots, and 40 rows export all 40.
			int count = Math.min(100,table.row_count());
			TraceWriter writer=new TraceWriter(fileName,sampleCount);	
			writer.writeHeader(strings[11],strings[12],count);
			int i=0;
			while(i < count)
				{
				shotIndex = table.getInt(i, shotColumnIndex);
				try	{
					// The one Ensemble object is reloaded on each pass. A failure here ends the
					// loop, skips finish and is logged by the outer catch.
					ProjectContext.current().ensemble_Shot(ensemble, shotIndex, true);
					}
				catch(Exception e)
					{throw e;}
				writer.writeEnsemble(ensemble, shotIndex, -9999, -9999);
				// The progress line reports the full row count, not the capped count.
				System.out.println(String.format(strings[13], i, table.row_count()));
				i++;
				}
			writer.finish();
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}	
		}
	protected void refresh()
		{
		}
	/**
	 * The manager is fetched before any match, so if fetching it fails, the click is logged and
	 * ignored. Each window branch passes the same string as both of its text arguments.
	 */
	public void actionPerformed(ActionEvent event)
		{
		IComponentManager manager;
		try	{
			manager=SharedApplicationData.singleton().getComponentManager();
			if((aboutItem==event.getSource()))
				{
				refresh();
				}
			else if((exitItem==event.getSource()))
				{
				// This branch runs the trace export.
				exportTable();
				}
			else if(tableItem==event.getSource())
				{
				manager.showComponent(TableWindow.class.getName(),strings[4],strings[4],true);
				}
			else if(chartItem==event.getSource())
				{
				manager.showComponent(ChartWindow.class.getName(),strings[6],strings[6],true);
				}
			else if(reportItem==event.getSource())
				{
				manager.showComponent(ReportWindow.class.getName(),strings[9],strings[9],true);
				}
			else if(printItem==event.getSource())
				{
				manager.showComponent(PrintWindow.class.getName(),strings[5],strings[5],true);
				}
			else if(exportItem==event.getSource())
				{
				manager.showComponent(ExportWindow.class.getName(),strings[8],strings[8],true);
				}
			else if(helpItem==event.getSource())
				{
				manager.showComponent(HelpWindow.class.getName(),strings[7],strings[7],true);
				}
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}
	}
