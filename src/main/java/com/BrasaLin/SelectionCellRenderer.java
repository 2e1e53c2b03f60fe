/*
 * Table cell renderer that only recolors one shared component: selected cells get the table's
 * selection colors, and other cells get the table's foreground and a background color looked up in
 * UIManager.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/*
 * Renders table cells in the table's selection colors when selected.
 */
public class SelectionCellRenderer extends OptionsPanel implements TableCellRenderer
{
  //UIManager key, stored XOR-encoded
  private static final String BACKGROUND_KEY=decode("");

  /**
   * XORs each character with one of five keys chosen by its position and interns the result, which
   * is used as the UIManager key.
   */
  private static String decode(String s)
  {
    char[] chars=s.toCharArray();
    for (int n=0; n < chars.length; n++)
    {
      int key;
      switch (n % 5)
      {
        case 0:
          key=59;
          break;
        case 1:
          key=114;
          break;
        case 2:
          key=119;
          break;
        case 3:
          key=106;
          break;
        default:
          key=83;
          break;
      }
      chars[n]=(char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  public  SelectionCellRenderer()
  {
    // The component is opaque so that the background set for each cell is painted.
    setOpaque (true);
  }


  @Override
  public  Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
  {
    // The same instance is returned for every cell, so both colors are set on every call;
    // otherwise a selected cell's colors would carry over to the next cell. The value, focus, row
    // and column do not change the result.
    if (isSelected)
    {
      setForeground (table.getSelectionForeground());
      setBackground (table.getSelectionBackground());
      return this;
    }

    setForeground (table.getForeground());
    setBackground(UIManager.getColor (BACKGROUND_KEY));
    return this;
  }
}
