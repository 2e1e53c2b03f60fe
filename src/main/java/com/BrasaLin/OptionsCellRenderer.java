/*
 * Table cell renderer that returns itself, a panel, for every cell and only recolors it on each
 * call; the cell's value, row and column are not read.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class OptionsCellRenderer extends OptionsPanel2 implements TableCellRenderer
{
  public OptionsCellRenderer() {
    super();
    // Opaque so that Swing paints the background color chosen for each cell.
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(
      final JTable table, final Object value, final boolean selected, final boolean hasFocus, final int row, final int column)
  {
      final boolean p = RuntimeFlags.bypass;
 
      // Without RuntimeFlags.bypass, selected cells get the table's selection colors. Unselected
      // cells get the table foreground and the UIManager background. With bypass set, only the
      // background changes.
      if (!p) {
          if (selected) {
              setForeground(table.getSelectionForeground());
              setBackground(table.getSelectionBackground());
              if (!p)
                  return this;
          }
          
          setForeground(table.getForeground());
      }
      setBackground(UIManager.getColor(COLOR_KEY));
      return this;
  }

    
    private static final String COLOR_KEY;
    
    static {
        // The key string is built by XORing each character with a key that cycles through five
        // values by position.
        final char[] chars = "".toCharArray();
        for (int i = 0; chars.length > i; ++i) {
            final int key;
            switch (i % 5) {
                case 0: key = 107; break;
                case 1: key = 110; break;
                case 2: key = 122; break;
                case 3: key = 81; break;
                default: key = 107; break;
            }
            chars[i] ^= key;
        }
        COLOR_KEY = new String(chars).intern();
    }
}
