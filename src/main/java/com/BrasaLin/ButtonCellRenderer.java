/*
 * Renders table cells as a button showing the value's text. Selected cells take the table's
 * selection colors; other cells take the table foreground and a UIManager color looked up by
 * colorKey. The single instance is reconfigured and returned for every cell.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer extends JButton implements TableCellRenderer {
   private static final String colorKey;

   static {
      // colorKey is built once by XORing each character with a mask that repeats every five
      // positions.
      char[] chars = "".toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
         int mask;
         switch (pos % 5) {
            case 0:
               mask = 25;
               break;
            case 1:
               mask = 79;
               break;
            case 2:
               mask = 24;
               break;
            case 3:
               mask = 86;
               break;
            default:
               mask = 7;
               break;
         }
         chars[pos] = (char) (chars[pos] ^ mask);
      }
      colorKey = new String(chars).intern();
   }

   public ButtonCellRenderer() {
      // The component must be opaque for the per-cell background to be painted.
      this.setOpaque(true);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // When RuntimeFlags.flowFlag is set, only the background is changed, and the foreground
      // keeps whatever the previous cell set.
      boolean flag = RuntimeFlags.flowFlag;
      if (!flag) {
         if (isSelected) {
            this.setForeground(table.getSelectionForeground());
            this.setBackground(table.getSelectionBackground());
            if (flag) {
               this.setForeground(table.getForeground());
               this.setBackground(UIManager.getColor(colorKey));
            }
         } else {
            this.setForeground(table.getForeground());
            this.setBackground(UIManager.getColor(colorKey));
         }
      } else {
         this.setBackground(UIManager.getColor(colorKey));
      }

      String text;
      label30: {
         Object shown = value;
         if (!flag) {
            // A null cell value shows as empty text.
            if (value == null) {
               text = "";
               break label30;
            }

            shown = value;
         }

         text = shown.toString();
      }

      this.setText(text);
      return this;
   }
}
