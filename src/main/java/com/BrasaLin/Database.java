/*
 * Declares the operations a backing database offers: connection state, reading and writing single
 * values addressed by table and column names, listing tables, columns and values, loading rows
 * into Table_Abstract objects and storing Settings records. Many methods declare Exception, while
 * the put, save and store variants do not, so callers must handle failures differently across
 * them.
 */
package com.BrasaLin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public interface Database
{
    void reset();

    boolean isConnected();

    String getUrl();

    Connection getConnection();

    void putValue(String table, String column);

    void putRecord(String table, String column, String name, String value);

    void putObject(String table, String column, com.SoldeBex.Data.DataType type);

    double readNumber(String table, String column);

    com.SoldeBex.Data.Table_Abstract loadTable() throws Exception;

    com.SoldeBex.Data.Table_Abstract loadView() throws Exception;

    com.Settings findRecord(String key);

    void storeRecord(String table, com.Settings record);

    void insertRow(com.SoldeBex.Data.Table_Abstract result, int id) throws Exception;

    void setIntValue(String table, String column, int value) throws Exception;

    void setDoubleValue(String table, String column, double value) throws Exception;

    void setBoolValue(String table, String column, boolean value) throws Exception;

    void updateObject(String table, String column, com.SoldeBex.Data.DataType type) throws Exception;

    void saveObject(String table, String column, com.SoldeBex.Data.DataType type);

    void addTable(com.SoldeBex.Data.Table_Abstract table) throws Exception;

    void deleteRecord(String table) throws Exception;

    boolean hasEntry(String table, String column) throws Exception;

    void removeEntry(String table, String column) throws Exception;

    boolean exists(String name) throws Exception;

    ArrayList<String> listTables() throws Exception;

    ArrayList<String> listColumns(String table) throws Exception;

    ArrayList<String> listValues(String table, String column) throws Exception;

    com.SoldeBex.Data.Table_Abstract queryRows(String table, String column, int id) throws Exception;

    /**
     * Both readTable and fillTable work from a ResultSet that the caller supplies, and fillTable
     * declares no checked exception, so an implementation has to deal with SQL errors itself.
     */
    com.SoldeBex.Data.Table_Abstract readTable(String table, ResultSet rs) throws Exception;

    void setTableName(com.SoldeBex.Data.Table_Abstract result, String table) throws Exception;

    void fillTable(com.SoldeBex.Data.Table_Abstract result, String table, ResultSet rs);

    int countRows(String table) throws Exception;

    /**
     * Unlike setDoubleValue and setIntValue, these two also take a row id, so each one addresses a
     * single row.
     */
    void setNumber(String table, String column, int id, double value) throws Exception;

    void setInteger(String table, String column, int id, int value) throws Exception;

}
