/*
 * Adds one menu to a given menu bar with a single item, and handles that item's clicks. When the
 * static busy counter is zero, a click asks the shared application's component manager to show the
 * component registered under the ChartOwner class name. Any exception during setup or handling
 * goes to ExceptionMonitor rather than propagating to Swing.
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

public class ToolMenu implements ActionListener
{
   protected JMenu  menu = new JMenu(ToolMenu.strings[0]);

   protected JMenuItem openItem;

   protected boolean enabled = true;

   /**
    * Shared by every ToolMenu instance; while it is nonzero, clicks on the open item are ignored.
    */
   public static int busy;

   public ToolMenu(JMenuBar menuBar)
   {
      try
      {
	      menuBar.add(menu);

         if (busy == 0 && !enabled) menu.setEnabled(false);
   
         openItem = createItem(menu, strings[1]);
      }

      catch (Exception exception)
      {
         ExceptionMonitor.add(exception);
      }
   }

	/**
	 * Adds a labelled item to the given menu with this object as its listener, so actionPerformed
	 * receives its clicks; if adding fails, the exception is reported and null is returned.
	 */
	protected JMenuItem createItem(JMenu menu, String label)
	{
	   try
	   {
	      JMenuItem item;
		
	      menu.add(item = new JMenuItem(label));
	      item.addActionListener(this);
		
	      return item;
	   }
		
	   catch (Exception exception)
	   {
	      ExceptionMonitor.add(exception);
	   }
		
	   return null;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
	   try
	   {
	      IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
	      
	      if (busy == 0)
	      {
   	      // The event source is compared by identity, so only the item created in the constructor
   	      // opens the component.
   	      if (event.getSource() == openItem) componentManager.showComponent(ChartOwner.class.getName(), strings[0], strings[0], true);
         }
	   }
 
	   catch (Exception exception)
	   {
	      ExceptionMonitor.add(exception);
	   }
	}

/**
 * ############################## Protected Encoded Strings ###############################
 */
   
 private static final String[] strings;
 
 static
 {
  String[] encoded = { "", "" };
  String[] arrayOfString = new String[2];
  
  for (int k = 0; k < arrayOfString.length; k++)
  {
   char[] arrayOfChar = encoded[k].toCharArray();
   
   for (int i = 0; i < arrayOfChar.length; i++)
   {
    // Each character is XORed with the five-character key, cycling through the key by position,
    // and the result is interned.
    arrayOfChar[i] ^= "=p\035'W".charAt(i % 5);
   }
   
   arrayOfString[k] = new String(arrayOfChar).intern();
  }
  
  strings = arrayOfString;
 }
}
