/*
 * Draws JTable cells as a button whose text is the string form of the cell value. Every call
 * recolours this one shared instance, using either the table's selection colours or a UIManager
 * colour, and then returns it for painting.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Custom renderer for objects in cells (JTable body elements)
 */
@SuppressWarnings("serial")
public class CellRendererButton extends JButton implements TableCellRenderer {

  /**
   * Renderer constructor
   */
  public CellRendererButton() {
    super();
    // Opaque so that the background colour set for each cell is actually painted.
    setOpaque(true);
  }


  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int column) {
    // When the shared flowFlag is set, only the background is set and selection and focus are
    // ignored.
    boolean alternate = RuntimeFlags.flowFlag;
    if (!alternate) {
      if (isSelected) {
        setForeground(table.getSelectionForeground());
        setBackground(table.getSelectionBackground());
      } else {
        setForeground(table.getForeground());
        setBackground(UIManager.getColor(colorKey));
      }
    } else {
      setBackground(UIManager.getColor(colorKey));
    }
    // In the normal flow a null value becomes empty text.
    setText((!alternate && value == null) ? "" : value.toString());
    return this;
  }

  private static final String colorKey = decode("", 81, 44, 64, 104, 71);

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String text, int... key) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }

}
