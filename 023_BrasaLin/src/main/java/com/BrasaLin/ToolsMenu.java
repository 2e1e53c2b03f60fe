package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolsMenu implements ActionListener
{
	private static final String strings[];
	protected JMenu menu = new JMenu(strings[0]);
	protected JMenuItem item;
	protected boolean enabled = true;
	public static int guardFlag; // when non-zero, the enabled check is skipped and menu actions are ignored

	public ToolsMenu(JMenuBar menuBar)
	{
		try {
			menuBar.add(menu);
			if(ToolsMenu.guardFlag == 0) {
				if(false == enabled)
					menu.setEnabled(false);
			}
			item = addMenuItem(menu,strings[1]);
		} catch(Exception e) {
			ExceptionMonitor.add(e); }
	}
	
	protected JMenuItem addMenuItem(JMenu menu, String menuText)
	{
		try {
			JMenuItem item = new JMenuItem(menuText);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch(Exception e) {
			ExceptionMonitor.add(e); }
		return null;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try {
			IComponentManager manager = SharedApplicationData.singleton().getComponentManager();

			if(ToolsMenu.guardFlag == 0) {
				if(event.getSource() == item) {
					manager.showComponent(PlotContext.class.getName(), strings[0], strings[0], true); }
			}
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	static {
		String s = "";
		int useC = -1;
		int i = 0;
		String aryString[] = new String[2];
		while(true) {
		char ac[] = s.toCharArray();
		int j = ac.length;
		for(int k = 0; j > k; k++)
		   {
		       char c = ac[k];
		       char c1;
		       switch(k % 5)
		       {
		       case 0:
		           c1 = 'P';
		           break;

		       case 1:
		           c1 = '\001';
		           break;

		       case 2:
		           c1 = 'n';
		           break;

		       case 3:
		           c1 = '\031';
		           break;

		       default:
		           c1 = '\033';
		           break;
		       }
		       ac[k] = (char)(c ^ c1);
		   }
		
		s = (new String(ac)).intern();
		aryString[i] = s;
		if(useC == 0)
			break;
		useC = 0;
		i = 1;
		s = "";
		}
		strings = aryString;
	}
}
