/*
 * Adds one menu to the given menu bar and opens a managed component when one of its items is
 * chosen. The menu and item titles come from masked literals that are unmasked once, in the static
 * block. The menu itself is the action listener for every item it creates. Each choice is passed
 * to the shared component manager with a class name and two of those titles.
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

public class MainMenu3 implements ActionListener {
	private static final String[] lookupStrings;

	static {
		String[] strings=new String[8];
		strings[0]=decode("");
		strings[1]=decode("");
		strings[2]=decode("");
		strings[3]=decode("");
		strings[4]=decode("");
		strings[5]=decode("");
		strings[6]=decode("");
		strings[7]=decode("");
		lookupStrings=strings;
	}

	protected JMenu menu;
	protected JMenuItem primaryItem,secondaryItem,tertiaryItem;
	protected JMenuItem extraItemD;
	protected JMenuItem extraItemB;

	/** Reverses the XOR mask applied to the stored literals. */
	private static String decode(String encoded)
	{	char[] chars=encoded.toCharArray();
		// Each char is XORed with one of five keys picked by its index mod 5; for example, index 7
		// takes the case 2 key. The result is interned.
		for(int i=0;i<chars.length;i++)
		{	int key;
			switch(i%5)
			{	case 0: key=114; break;
				case 1: key=71; break;
				case 2: key=59; break;
				case 3: key=25; break;
				default: key=78; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	public MainMenu3(JMenuBar menuBarExt)
	{	menu=new JMenu(lookupStrings[3]);
		try {
			menuBarExt.add(menu);
			secondaryItem=createItem(menu,lookupStrings[2]);
			tertiaryItem=createItem(menu,lookupStrings[0]);
			menu.addSeparator();
			primaryItem=createItem(menu,lookupStrings[1]);
		} catch(Exception e) { ExceptionMonitor.add(e); }
	}

	protected JMenuItem createItem(JMenu menuIn,String textIn)
	{	try {
			JMenuItem item=new JMenuItem(textIn);
			// The listener is attached after the item is in the menu; on failure the caller gets
			// null.
			menuIn.add(item); item.addActionListener(this);
			return item;
		}
		catch(Exception e) { ExceptionMonitor.add(e); return null; }
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{	boolean preset=GlobalFlags2.enabled;
		try {
			IComponentManager manager=SharedApplicationData.singleton().getComponentManager();
			Object source=event.getSource();
			JMenuItem item=primaryItem;
			// With GlobalFlags2.enabled false, each of the three items opens its own component.
			// With it true, item is still primaryItem, so only the primary item acts and it opens
			// TraceWriterTask.
			if(!preset)
			{	if(source==item)
				{	manager.showComponent(SettingsPanel2.class.getName(),lookupStrings[4],lookupStrings[4],true);
					return;
				}
				source=event.getSource();
				item=secondaryItem;
				if(source==item)
				{	manager.showComponent(GlobalFlags2.class.getName(),lookupStrings[5],lookupStrings[5],true);
					return;
				}
				source=event.getSource();
				item=tertiaryItem;
			}
			// Sources other than the chosen item are ignored.
			if(source!=item) return;
			manager.showComponent(TraceWriterTask.class.getName(),lookupStrings[7],lookupStrings[6],true);
		} catch(Exception e) { ExceptionMonitor.add(e); }
	}
}
