package com.BrasaLin;

import javax.swing.JMenuItem;

// =========================================================================
//
//                         LabeledMenuItem (container)
//
// Represents a menu item with a label and a command.
public class LabeledMenuItem extends JMenuItem
{
   public String label;
   public String command;
   
   public LabeledMenuItem(String label, String command)
   {
      this.label = "";
      this.command = "";
      this.label = label;
      this.command = command;
   }
   
}
