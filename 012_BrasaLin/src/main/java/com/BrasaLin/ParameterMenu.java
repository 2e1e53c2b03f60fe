/*
 * Adds a parameter menu whose single optional item opens an input dialog and passes four spectrum
 * values to the current project. Labels come from a seven-entry string table that the static block
 * fills during class initialization. The settings item is created only when the project reports
 * settings as enabled. Otherwise settingsItem stays null and no event matches it. Exceptions are
 * logged to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ParameterMenu implements ActionListener
	{
	private static final String[] strings;
	// decodes the XOR-masked string table, one entry per pass
	static
		{
		String temp[]=new String[7];
		int index=0;
		// State -1 writes slot 0. Each pass then advances both counters, and state 5 writes slot 6
		// and exits.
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
				switch(i%5)
					{
					case 0:
						mask='<';
						break;
					case 1:
						mask='y';
						break;
					case 2:
						mask='[';
						break;
					case 3:
						mask='\001';
						break;
					default:
						mask=')';
						break;
					}
				encoded[i]^=mask;
				}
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
					break states;
				}
			}
		strings=temp;
		}
	
	protected JMenu menu;
	protected JMenuItem settingsItem;
	public ParameterMenu(JMenuBar menubar)
		{
		// The menu is created outside the try, so it exists even if adding it to the bar fails.
		menu=new JMenu(strings[6]);
		try	{
			menubar.add(menu);
			if(ProjectContext.current().isSettingsEnabled())
				settingsItem=addItem(menu,strings[2]);
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}
	/**
	 * On failure this logs and returns null, which leaves settingsItem null and its click handling
	 * unreachable.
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
	public void actionPerformed(ActionEvent event)
		{
		IComponentManager manager;
		try	{
			manager=SharedApplicationData.singleton().getComponentManager();
			if(event.getSource()==settingsItem)
				{
				InputDialog dialog=new InputDialog(null,strings[2],strings[1],strings[5],strings[4],strings[0]);
				dialog.showDialog(strings[3]);
				// Settings are built and applied only when the dialog was accepted, so cancelling
				// leaves the project unchanged.
				if(dialog.accepted)
					{
					SpectrumSettings settings=new SpectrumSettings();
					// Dialog fields 0 to 3 map in order to windowLength, windowStep, minimum and
					// maximum, each read with its own three numeric arguments.
					settings.windowLength=dialog.getValue(0,2000.0,200.0,12000.0);
					settings.windowStep=dialog.getValue(1,100.0,25.0,2000.0);
					settings.minimum=dialog.getValue(2,0.0,0.0,50000.0);
					settings.maximum=dialog.getValue(3,20000.0,0.0,50000.0);
					ProjectContext.current().applySettings(settings);
					}
				}
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}
	}
