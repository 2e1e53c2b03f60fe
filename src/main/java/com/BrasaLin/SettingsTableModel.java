/*
 * Keeps one shared marker-style table model with a row for each header column of the current
 * ensemble. setDocument rebuilds the rows, and cells are read and written through getValueAt and
 * setValueAt; each change fires the table event before the notifier broadcast.
 */
package com.BrasaLin;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

/**
 * The marker settings SettingsTablePanel edits: one MarkerStyle a header column of the document
 * (an ensemble), with its name, whether it is shown, its colour, size and shape. The styles of the
 * columns stay when another document with the same columns is set. The notifier tells the
 * listeners each time a value or the document changes.
 */
public class SettingsTableModel extends AbstractTableModel {
  protected static SettingsTableModel instance;

  /**
   * The model is made on the first call, and every later caller gets the same one, so all views
   * share its styles.
   */
  public static SettingsTableModel getInstance() {
    if (instance == null) {
      instance = new SettingsTableModel();
    }
    return instance;
  }

  public GenericObjectListener getNotifier() {
    return notifier;
  }

  public void setDocument(Ensemble document) {
    try {
      ArrayList<MarkerStyle> rows = new ArrayList<MarkerStyle>();
      EnsembleHeaderDictionary dictionary = document == null ? null : document.dictionary();
      // A null document or a missing dictionary leaves no rows. Styles for columns the new
      // document lacks are dropped, and if two old styles share a label, the later one is kept.
      for (int i = 0; dictionary != null && i < dictionary.size(); i++) {
        String column = dictionary.getEntry(i).Column;
        MarkerStyle style = null;
        for (MarkerStyle s : styles) {
          if (s.label.equals(column)) style = s;
        }
        if (style == null) {
          style = new MarkerStyle();
          style.label = column;
        }
        rows.add(style);
      }
      styles = rows;
      fireTableDataChanged();
      notifier.broadcast(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public MarkerStyle getStyle(int row) {
    return styles.get(row);
  }

  @Override
  public int getRowCount() {
    return styles.size();
  }

  @Override
  public int getColumnCount() {
    return COLUMN_CLASSES.length;
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return COLUMN_CLASSES[column];
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // Column 0 is the label, which is read-only because it identifies the header column.
    return column > 0;
  }

  @Override
  public Object getValueAt(int row, int column) {
    MarkerStyle style = styles.get(row);
    switch (column) {
      case 0: return style.label;
      case 1: return style.visible;
      case 2: return style.color;
      case 3: return style.size;
      // Column 4 gives the shape's name, which setValueAt turns back into a symbol with valueOf.
      default: return style.shape.toString();
    }
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    // A wrongly typed value or an unknown shape name throws here; the error is logged and no event
    // fires.
    try {
      MarkerStyle style = styles.get(row);
      switch (column) {
        case 1: style.visible = (Boolean) value; break;
        case 2: style.color = (Color) value; break;
        case 3: style.size = (Integer) value; break;
        case 4: style.shape = Java2D_PointSymbol.valueOf(value.toString()); break;
        default: return;
      }
      fireTableCellUpdated(row, column);
      notifier.broadcast(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * The order must match the cases of getValueAt and setValueAt: label, visible, colour, size,
   * shape.
   */
  protected static final Class<?>[] COLUMN_CLASSES = { String.class, Boolean.class, Color.class, Integer.class, String.class };
  protected ArrayList<MarkerStyle> styles = new ArrayList<MarkerStyle>();
  protected GenericObjectListener notifier = new GenericObjectListener();
}
