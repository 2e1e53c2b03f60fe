/*
 * Adds one menu with a single item to a menu bar and opens an about dialog when that item is
 * chosen. The static initializer fills the label table before any instance exists, which the field
 * initializers need because they read it. The constructor then adds the menu and the item, with
 * this object as the item's listener. Failures in construction, item creation and event handling
 * go to ExceptionMonitor and are not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class HelpMenu implements ActionListener  {
		protected JMenu fileMenu = new JMenu(strings[1]);
		protected JMenuItem aboutItem;
		protected JMenu toolsMenu = new JMenu(strings[3]);
	
		public HelpMenu(JMenuBar mb) {
			try {
				mb.add(fileMenu);
				// createItem attaches this object as the listener; if creation fails, aboutItem
				// stays null and no event source will match it.
				aboutItem = createItem(fileMenu, strings[2]);
			}
			catch(Exception e) {ExceptionMonitor.add(e);}	
		}
		// Method creates menu item
		protected JMenuItem createItem(JMenu parent, String label ) {
			try {
				JMenuItem mi = new JMenuItem(label);
				parent.add(mi);
				mi.addActionListener(this);
				return mi; 
			}
			catch (Exception e) {ExceptionMonitor.add(e); return null;}
		}
		/**
		 * The exception is caught inside the method, so it reaches ExceptionMonitor with this
		 * method's stack trace and nothing reaches the caller.
		 */
		protected void raiseError() throws Exception   {      // Records an exception with the exception monitor
			try
			{throw new Exception(strings[0]);}
			catch(Exception e){ExceptionMonitor.add(e);}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// Only the about item is matched; events from any other source do nothing.
				if (e.getSource() == aboutItem ) {
					new AboutDialog2(null, strings[2], AppContext.getInstance().getFrame(), false);
				}
			}
			catch (Exception e1) {ExceptionMonitor.add(e1);}
		}
		private static final String[] strings = new String[4];
		static{
			String[] encoded = { "", "", "", "" };
			int which = 0;
			do{
				String inithis = encoded[which];
				int localLen = inithis.length();
				int localIdx = 0;
				char[] localArray = inithis.toCharArray();
				int[] keys = new int[5];
				keys[0] = 2;
				keys[1] = 65;
				keys[2] = 72;
				keys[3] = 114;
				keys[4] = 108;
				// Each character is XORed with a repeating five-value key
				while(localLen > localIdx)
				{
					char[] thisArray = localArray;
					int thisIndex = localIdx;
					char thisChar = thisArray[thisIndex];
					// The key index cycles with position: index 5 uses keys[0] again and index 7
					// uses keys[2].
					char c = (char)(thisChar ^ keys[localIdx % 5]);
					thisArray[thisIndex] = c;
					localIdx++;
				}
				// intern() returns the pooled instance, so equal labels share one String object.
				strings[which] = new String (localArray).intern();
				which += 1;
			}
			while(which < strings.length);
		}
	}
