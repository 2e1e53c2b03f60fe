/*
 * Renders list entries with the default Swing look and changes only their text.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * DefaultListCellRenderer that displays ListEntry.toString() as the item label.
 */
public class ListItemRenderer extends DefaultListCellRenderer
{
   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      Object item;
      // Only ListEntry values get a label, taken from toString. Anything else, including null
      // since instanceof is false for it, shows blank text but keeps the selection colours set by
      // super.
      if (value instanceof ListEntry)
      {
         ListEntry sg = (ListEntry) value;
         item = sg;
      }
      else
      {
         label.setText("");
         return label;
      }
      
      label.setText(item.toString());
      return label;
   }

}
