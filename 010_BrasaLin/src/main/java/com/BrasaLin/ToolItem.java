package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

// ==================================================================
//
//                         ToolItem (container)
//
// Holds an item's spec, icon, text, component and size.
public class ToolItem
{
   public TabSpec action;
   public ImageIcon icon;
   public String text;
   public JComponent component;
   public int width;
   public int height;
   
   final CardTabPanel owner;
   
   public ToolItem(CardTabPanel panel)
   {
      owner = panel;
   }
   
}
