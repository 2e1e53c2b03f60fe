package com.BrasaLin;
import com.SoldeBex.Data.Table_Abstract;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Table model showing a selected set of rows of a data table.
 */
public class FilteredTableModel
  extends AbstractTableModel {

  final SummaryTab owner;
  public Table_Abstract columns;
  public ArrayList<Integer> rowIndexes;

  protected FilteredTableModel(SummaryTab owner) {
    super();
    this.owner = owner;
  }

  /**
   * Cells are not editable.
   */
  @Override
  public boolean isCellEditable(int row,
                                int column) {
    return false;
  }

  /**
   * Gets the name of a particular column.
   *
   * @param column the column number.
   * @return The column name.
   */
  public String getColumnName(int column) {
    String strValue = errorText;
    try {
      strValue = columns.column_name(column);
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }

    return strValue;
  }

  /**
   * Gets the number of rows in the model.
   * @return The number of rows in the model.
   */
  public int getRowCount() {
    int rows = 0;
    try {
      rows = rowIndexes.size();
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }

    return rows;
  }

  /**
   * Gets the number of columns the model has.
   * @return The number of columns the model has.
   */
  public int getColumnCount() {
    int col = 0;
    try {
      col = columns.column_count();
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }

    return col;
  }

  /**
   * Gets the value in a particular cell.
   * @param row Row containing the cell
   * @param column Column containing the cell
   * @return Value in the cell.
   */
  public Object getValueAt(int row,
                           int column) {
    Object value = errorText;
    try {
      int rowIndex = rowIndexes.get(row).intValue();
      value = columns.getDouble(rowIndex,
                               column);
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }

    return value;
  }

  private static final String errorText;

  static {
    char[] carray = "".toCharArray();
    for (int i = 0, len = carray.length; i < len; ) {
        carray[i] = (char) (carray[i] ^ ((i % 5 == 0) ? 'f'
                        : (i % 5 == 1) ? 'v'
                        : (i % 5 == 2) ? 'g'
                        : (i % 5 == 3) ? 'h'
                        : '%'));
        ++i;
    }
    errorText = new String(carray).intern();
  }
}
