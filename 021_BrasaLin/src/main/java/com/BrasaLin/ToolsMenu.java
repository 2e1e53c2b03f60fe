/*
 * Adds a menu to the given menu bar and, when AppContext allows it, one item whose clicks this
 * class handles. Clicking that item opens a ParameterDialog. If the dialog is accepted, its four
 * numbers are copied into a new PricingParams and passed to AppContext. Menu texts come from a
 * static array decoded at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolsMenu implements ActionListener
   {
   protected JMenu menu;
   protected JMenuItem actionItem;

   public ToolsMenu(JMenuBar menuBar)
      {
      JMenuItem item = new JMenu(strings[6]);
      if(!MenuFlags.active)
         {
         menu = (JMenu)item;
         try
            {
            menuBar.add(menu);
            // When AppContext reports the menu disabled, the menu stays on the bar without an
            // item, and actionItem is left unset.
            if(!AppContext.instance().isMenuEnabled())
               return;
            // The added item replaces item, so actionItem below refers to the clickable entry.
            item = addItem(menu,strings[5]);
            }
         catch(final Exception e)
            {
            // After a failure the constructor returns early, leaving actionItem unset.
            ExceptionMonitor.add(e);
            return;
            }
         }
      // actionPerformed compares event sources against this reference.
      actionItem = item;
      }

   /**
    * Registers this object as the item's listener. If adding fails, the error is reported and null
    * is returned.
    */
   protected JMenuItem addItem(JMenu menu,String s)
      {
      try
         {
         JMenuItem item = new JMenuItem(s);
         menu.add(item);
         item.addActionListener(this);
         return item;
         }
      catch(final Exception e)
         {ExceptionMonitor.add(e);}
      return null;
      }

   @Override
   public void actionPerformed(final ActionEvent e)
      {
      try
         {
         SharedApplicationData.singleton().getComponentManager();

         // Events from any other source are ignored.
         if(e.getSource() != actionItem)
            return;

         ParameterDialog dlg = new ParameterDialog(null,strings[5],strings[3],strings[2],strings[0],strings[4]);
         dlg.setPrompt(strings[1]);
         // If the dialog is not accepted, the current pricing parameters are left untouched.
         if(dlg.accepted)
            {
            PricingParams t = new PricingParams();
            // Fields 0 to 3 are read by index, each with three numeric arguments, into base, step,
            // lower and upper.
            t.baseValue = dlg.getValue(0,2000.,200.,12000.);
            t.stepValue = dlg.getValue(1,100.,25.,2000.);
            t.lowerBound = dlg.getValue(2,0.,0.,50000.);
            t.upperBound = dlg.getValue(3,20000.,0.,50000.);

            AppContext.instance().setPricingParams(t);
            }
         }
      catch(final Exception ex)
         {ExceptionMonitor.add(ex);}
      }

   // menu texts, stored XOR-encoded
   private static final String[] strings;

   /**
    * Decodes each menu text once, when the class loads.
    */
   static
      {
      String[] encoded = {"","","","","","",""};
      strings = new String[encoded.length];
      for(int i = 0; i < encoded.length; i++)
         strings[i] = decode(encoded[i]);
      }

   /**
    * Same position-modulo-5 XOR scheme as elsewhere, but with its own five keys. For example,
    * index 6 uses key 92 because 6 % 5 = 1.
    */
   private static String decode(String s)
      {
      char[] chars = s.toCharArray();
      for(int i = 0; i < chars.length; i++)
         {
         int key;
         switch(i % 5)
            {
            case 0:
               key = 49;
               break;
            case 1:
               key = 92;
               break;
            case 2:
               key = 71;
               break;
            case 3:
               key = 69;
               break;
            default:
               key = 3;
               break;
            }
         chars[i] = (char)(chars[i] ^ key);
         }
      return new String(chars).intern();
      }
   }
