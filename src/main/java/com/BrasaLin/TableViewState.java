/*
 * Bundles the pieces of one table view belonging to a TablePanel: an in-memory data table, a
 * panel, label and title strings, a centered JLabel and a button labelled with text set by the
 * static block. A new instance starts hidden with empty label and title. The fields are public so
 * the owner can change them directly.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TableViewState {
   protected TableViewState(TablePanel owner) {
      boolean altMode = ExceptionMonitor.a != 0;
      this.owner = owner;
      visible = false;
      title = "";
      label = "";
      panel = new BuildConstants();
      // The button text is ready here because the static initializer finishes before any
      // constructor runs.
      button = new JButton(buttonText);
      labelComponent = new JLabel("", SwingConstants.CENTER);
      // The field is declared as Table_Abstract, so the owner can replace this Table_Memory with
      // another table type.
      table = new Table_Memory();
      if (ExceptionMonitor.a != 0)
         ExceptionMonitor.a = altMode ? 0 : 1;
   }

   public Table_Abstract table;
   public BuildConstants       panel;
   public String          label;
   public String          title;
   public JLabel          labelComponent;
   public JButton         button;
   public boolean         visible;
   final TablePanel       owner;


   /**
    * Set once at class load and shared by every instance's button.
    */
   private static final String buttonText;
   // Decodes the button text.
   static {
      char[] chars = "".toCharArray();
      // Each character is XORed with a key chosen by its position modulo 5.
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 25;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 65;
               break;
            case 3:
               key = 121;
               break;
            default:
               key = 120;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      buttonText = new String(chars).intern();
   }
}
