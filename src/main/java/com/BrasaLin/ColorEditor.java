package com.BrasaLin;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Edits a colour cell: a click on the cell opens a colour chooser on the cell's colour; the
 * chosen colour is the cell's new value, a cancelled choice keeps the old one.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
  protected Color currentColor = Color.RED;
  protected JButton button = new JButton();

  public ColorEditor() {
    button.setBorderPainted(false);
    button.addActionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      Color chosen = JColorChooser.showDialog(button, "", currentColor);
      if (chosen != null) {
        currentColor = chosen;
      }
      fireEditingStopped();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public Object getCellEditorValue() {
    return currentColor;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column) {
    if (value instanceof Color) {
      currentColor = (Color) value;
    }
    button.setBackground(currentColor);
    return button;
  }
}
