/*
 * Declares the operations of a database backend: connection setup and teardown, single-cell reads
 * and writes addressed by column and row names, row transfer through DataTable2 objects, and
 * schema inspection and changes such as adding, altering, renaming, dropping and listing tables
 * and columns. Connection settings arrive through setCredentials and setProperty, and
 * getConnection exposes the JDBC Connection. Most data and schema methods declare throws
 * Exception, so callers must handle failures; the connection accessors, setProperty,
 * setCredentials, setFieldType, alterField, getValue, getColumn, putColumn and copyFromResultSet
 * declare none.
 */
package com.BrasaLin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import com.SoldeBex.Data.DataType;
import com.DataTable2;
import com.PreferenceStore;

public interface DatabaseAccess {

    void disconnect();
    boolean isConnected();
    String getUrl();
    Connection getConnection();
    void setProperty(String name, String value);
    void setCredentials(String url, String user, String password, String database);
    void setFieldType(String tableName, String fieldName, DataType type);
    double getValue(String column, String row);

    DataTable2 getCurrentRow() throws Exception;
    DataTable2 fetchRow() throws Exception;

    PreferenceStore getColumn(String columnName);
    void putColumn(String columnName, PreferenceStore data);
    void updateRowInt(DataTable2 row, int id) throws Exception;
    void setInt(String columnName, String rowName, int value) throws Exception;
    void setDouble(String columnName, String rowName, double value) throws Exception;
    void setBoolean(String columnName, String rowName, boolean value) throws Exception;
    void addField(String columnName, String rowName, DataType type) throws Exception;
    void alterField(String tableName, String fieldName, DataType type);
    void insertRow(DataTable2 rowData) throws Exception;
    void dropTable(String tableName) throws Exception;
    boolean hasColumn(String tableName, String fieldName) throws Exception;
    void renameColumn(String oldName, String newName) throws Exception;
    boolean hasTable(String tableName) throws Exception;
    ArrayList<String> listTables() throws Exception;
    ArrayList<String> listColumns(String tableName) throws Exception;
    ArrayList<String> listValues(String tableName, String columnName) throws Exception;
    DataTable2 queryRow(String tableName, String fieldName, int fieldValue) throws Exception;
    DataTable2 readRow(String tableName, ResultSet resultSet) throws Exception;
    void setRowString(DataTable2 rowData, String tableName) throws Exception;
    void copyFromResultSet(DataTable2 rowData, String tableName, ResultSet resultSet);
    int countRows(String tableName) throws Exception;
    /**
     * These cell setters take a numeric row id in addition to column and row names, unlike setInt,
     * setDouble and setBoolean.
     */
    void setCellDouble(String columnName, String rowName, int rowId, double value) throws Exception;
    void setCellInt(String columnName, String rowName, int rowId, int value) throws Exception;
}
