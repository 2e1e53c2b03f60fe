/*
 * Declares the operations of a table store that exposes a java.sql Connection. It covers its open
 * state and path, whole Table_Abstract reads and writes, column and cell updates, schema listings,
 * and named ParameterTree values. Table_Abstract is the exchange type for bulk transfers, and two
 * methods pair a table with a ResultSet. Most methods declare Exception, so callers must catch it.
 * The state, text, parameter-tree and single-value getters, addColumn, updateColumn and saveResult
 * declare none.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public abstract interface DataStore2
{
  public abstract void close();
  
  public abstract boolean isOpen();
  
  public abstract String getPath();
  
  /**
   * Exposes the JDBC Connection, so callers can run SQL beside these methods.
   */
  public abstract Connection getConnection();
  
  public abstract void setText(String paramString1, String paramString2);
  
  public abstract void setTextEntry(String paramString1, String paramString2, String paramString3, String paramString4);
  
  public abstract void addColumn(String paramString1, String paramString2, DataType paramDataType);
  
  public abstract double getDouble(String paramString1, String paramString2);
  
  /**
   * Unlike queryTable, the two bulk read methods take no arguments, so what they return is fixed
   * by the implementation.
   */
  public abstract Table_Abstract readTable()
    throws Exception;
  
  public abstract Table_Abstract readAllTables()
    throws Exception;
  
  public abstract ParameterTree getParameterTree(String paramString);
  
  public abstract void setParameterTree(String paramString, ParameterTree paramParameterTree);
  
  public abstract void insertRow(Table_Abstract paramTable_Abstract, int paramInt)
    throws Exception;
  
  public abstract void setInt(String paramString1, String paramString2, int paramInt)
    throws Exception;
  
  public abstract void setDouble(String paramString1, String paramString2, double paramDouble)
    throws Exception;
  
  public abstract void setBoolean(String paramString1, String paramString2, boolean paramBoolean)
    throws Exception;
  
  public abstract void changeColumnType(String paramString1, String paramString2, DataType paramDataType)
    throws Exception;
  
  public abstract void updateColumn(String paramString1, String paramString2, DataType paramDataType);
  
  public abstract void writeTable(Table_Abstract paramTable_Abstract)
    throws Exception;
  
  public abstract void dropTable(String paramString)
    throws Exception;
  
  public abstract boolean hasColumn(String paramString1, String paramString2)
    throws Exception;
  
  public abstract void renameColumn(String paramString1, String paramString2)
    throws Exception;
  
  public abstract boolean tableExists(String paramString)
    throws Exception;
  
  public abstract ArrayList<String> listTables()
    throws Exception;
  
  public abstract ArrayList<String> listColumns(String paramString)
    throws Exception;
  
  public abstract ArrayList<String> listValues(String paramString1, String paramString2)
    throws Exception;
  
  public abstract Table_Abstract queryTable(String paramString1, String paramString2, int paramInt)
    throws Exception;
  
  public abstract Table_Abstract readResult(String paramString, ResultSet paramResultSet)
    throws Exception;
  
  /**
   * TableLoader calls this after filling a new column, passing the table and the name it gave that
   * column.
   */
  public abstract void saveTable(Table_Abstract paramTable_Abstract, String paramString)
    throws Exception;
  
  /**
   * Same inputs as saveTable plus a ResultSet, but it declares no checked exception, so any
   * failure reaches callers only as an unchecked exception.
   */
  public abstract void saveResult(Table_Abstract paramTable_Abstract, String paramString, ResultSet paramResultSet);
  
  public abstract int countRows(String paramString)
    throws Exception;
  
  /**
   * setCell and setCellInt take the same two strings and int and differ only in whether the stored
   * value is double or int.
   */
  public abstract void setCell(String paramString1, String paramString2, int paramInt, double paramDouble)
    throws Exception;
  
  public abstract void setCellInt(String paramString1, String paramString2, int paramInt1, int paramInt2)
    throws Exception;
}
