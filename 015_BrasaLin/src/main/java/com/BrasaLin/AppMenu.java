/*
 * Builds one menu in the given menu bar and handles its items' clicks itself. Each item gets this
 * object as its ActionListener, and actionPerformed compares the event source by identity with the
 * stored items to pick a class name to open through the shared Navigator. Failures while building
 * or handling are logged to ErrorLog rather than thrown.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.AppContext2;
import com.ErrorLog;
import com.Navigator;

public class AppMenu implements ActionListener
{
	/**
	 * Reading strings here works although it is declared below, because static fields are set when
	 * the class initialises, before any instance field initialiser runs.
	 */
	protected JMenu menu = new JMenu(strings[4]);
	protected JMenuItem newItem;
	protected JMenuItem runItem;
	protected JMenuItem saveItem;
	protected JMenuItem saveDialogItem;
	protected JMenuItem aboutItem;
	private static final String[] strings = new String[]{"", "", "", "", "", "", "", ""};
	
	public AppMenu(JMenuBar menuBar)
	{
		try
		{
			
			menuBar.add(this.menu);
			// Creation order sets the menu order: run, about, a separator, then the save dialog
			// item.
			this.runItem = createItem(this.menu, strings[7]);
			this.aboutItem = createItem(this.menu, strings[6]);
			this.menu.addSeparator();
			this.saveDialogItem = createItem(this.menu, strings[5]);
		
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	protected JMenuItem createItem(JMenu menu, String name)
	{
		try
		{
			JMenuItem result = new JMenuItem(name);
			menu.add(result);
			result.addActionListener(this);
			return result;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		return null;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Navigator navigator = AppContext2.getInstance().getNavigator();
			if (e.getSource() == this.saveDialogItem)
			{
				navigator.open(SaveDialogAction.class.getName(), strings[3], strings[3], true);
				return;
			}
			if (e.getSource() == this.runItem)
			{
				navigator.open(RunAction.class.getName(), strings[0], strings[0], true);
				return;
			}
			if (e.getSource() == this.aboutItem)
			{
				navigator.open(AboutDialog.class.getName(), strings[2], strings[1], true);
				
				
			}
		}
		catch (Exception ex)
		{
		
			ErrorLog.log(ex);
		
		}
	}
}
