/*
 * Declares the operations a table store over a SQL database must offer. These cover opening a
 * connection; adding, renaming and removing columns; and dropping and listing tables. They also
 * cover reading rows into Table_Abstract objects from a ResultSet, writing single cells and whole
 * tables, and storing ParameterTree values under a string prefix. It holds no code, so call order
 * and error behaviour rest on each implementation.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public interface ColumnManager {
  public void open();
  public boolean isOpen();
  public String getUrl();
  public Connection getConnection();
  public void setString(String k, String v);
  public void putValue(String table, String column, String key, String value);
  public void addColumn(String table, String column, DataType type);
  /**
   * Unlike most lookups here, it declares no checked exception.
   */
  public double getDouble(String dat, String col);
  public Table_Abstract getTable() throws Exception;
  public Table_Abstract getTableCopy() throws Exception;
  /**
   * getParameters and setParameters take the same prefix argument.
   */
  public ParameterTree getParameters(String prefix);
  public void setParameters(String prefix, ParameterTree tree);
  public void insertRow(Table_Abstract table, int row) throws Exception;
  public void setInt(String sql, String column, int value) throws Exception;
  public void setDouble(String sql, String column, double value) throws Exception;
  public void setBoolean(String sql, String column, boolean value) throws Exception;
  public void removeColumn(String table, String column, DataType type) throws Exception;
  public void renameColumn(String dat, String col, DataType type);
  public void writeTable(Table_Abstract table) throws Exception;
  public void dropTable(String table) throws Exception;
  public boolean hasColumn(String table, String column) throws Exception;
  public void deleteRow(String table, String column) throws Exception;
  public boolean tableExists(String table) throws Exception;
  public ArrayList<String> listTables() throws Exception;
  public ArrayList<String> listColumns(String table) throws Exception;
  public ArrayList<String> listValues(String table, String column) throws Exception;
  public Table_Abstract selectRows(String table, String column, int value) throws Exception;
  /**
   * readTable returns a table built from the ResultSet, while loadInto fills a given table and
   * declares no checked exception.
   */
  public Table_Abstract readTable(String name, ResultSet set) throws Exception;
  public void exportTable(Table_Abstract table, String path) throws Exception;
  public void loadInto(Table_Abstract table, String name, ResultSet set);
  public int countRows(String n) throws Exception;
  /**
   * Cell writes address the row by integer index rather than by key.
   */
  public void setCellDouble(String table, String column, int index, double value) throws Exception;
  public void setCellInt(String table, String column, int index, int value) throws Exception;

}
