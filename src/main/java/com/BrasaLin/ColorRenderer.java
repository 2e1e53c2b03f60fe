/*
 * Shows each colour cell with one reused label whose background is the cell's Color, or the
 * table's background for any other value. When bordered, it adds a matte border 2 pixels high and
 * 5 wide in the selection or background colour, made on first need and reused after.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a colour cell as a swatch of that colour; bordered, the swatch keeps a margin in the
 * table's selection or background colour.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {
  protected boolean bordered;
  protected Border selectedBorder;
  protected Border unselectedBorder;

  public ColorRenderer(boolean bordered) {
    this.bordered = bordered;
    // A JLabel is not opaque by default, so without this its background colour would not be
    // painted.
    setOpaque(true);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    setBackground(value instanceof Color ? (Color) value : table.getBackground());
    if (bordered) {
      if (isSelected) {
        if (selectedBorder == null) {
          selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
        }
        setBorder(selectedBorder);
      } else {
        if (unselectedBorder == null) {
          unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
        }
        setBorder(unselectedBorder);
      }
    }
    return this;
  }
}
