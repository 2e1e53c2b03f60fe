package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Adds one menu with three items to a given menu bar, with a separator before the last item, and
 * listens for their actions. Each item comes from createItem, which also registers this controller
 * as its listener. actionPerformed tells the items apart by comparing the event source with the
 * stored references.
 */
public class MenuController3 implements ActionListener {
	/**
	 * Field initializers run after the static block below has filled encodedStrings, so the menu
	 * title is already available here.
	 */
	protected JMenu menu = new JMenu(encodedStrings[0]);
	protected JMenuItem firstItem;
	protected JMenuItem lastItem;
	protected JMenuItem secondItem;
	public static int suppressFlag;
	private static final String[] encodedStrings;

	static {String[] temp = new String[4];String[] chunks = {"", "", "", ""};for(int step=0;step<chunks.length;step++){
	char[] ca=chunks[step].toCharArray();
	for(int i=0,len=ca.length;i<len;i++){switch(i%5){case 0:ca[i]=(char)(ca[i]^2);break;case 1:ca[i]=(char)(ca[i]^102);break;case 2:ca[i]=(char)(ca[i]^117);break;case 3:ca[i]=(char)(ca[i]^115);break;default:ca[i]=(char)(ca[i]^22);}}
	temp[step]=new String(ca).intern();}encodedStrings=temp;
	}
	
	public MenuController3(JMenuBar menuBar) {
		try {
			menuBar.add(this.menu);
			this.firstItem = this.createItem(this.menu, encodedStrings[1]);
			this.secondItem = this.createItem(this.menu, encodedStrings[2]);
			// The separator goes after the second item, so the last item stands in a group of its
			// own.
			this.menu.addSeparator();
			this.lastItem = this.createItem(this.menu, encodedStrings[3]);
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	

	/**
	 * If creating or adding the item throws, the error is reported and null is returned. The
	 * matching field can then be null and will match no event source.
	 */
	protected JMenuItem createItem(JMenu menu, String text) {
		JMenuItem item;
		try {
			item = new JMenuItem(text);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception error) {
			ExceptionMonitor.add(error);
			return null;
		}
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			SharedApplicationData.singleton().getComponentManager();



			if (e.getSource() == this.lastItem) {
				
				return;
			}
			if (e.getSource() == this.firstItem) {
				return;
			}
			if (e.getSource() == this.secondItem) {
				return;
			}
				
	
			
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
}
