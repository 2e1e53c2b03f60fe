/*
 * Declares the operations of a table store reached through a JDBC Connection: connecting, listing
 * and checking tables and columns, adding, renaming and retyping columns, reading and writing
 * whole library tables, running SQL selections, and setting single values. Most calls beyond
 * connecting and name lookups declare Exception, so callers must catch or pass on failures.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Interface for table based data stores.
 */
public interface DataStore2 {
    void connect();

    boolean isConnected();

    String getDatabaseName();

    /**
     * Returns the underlying database connection.
     */
    Connection getConnection();

    void setProperty(String name, String tableName);

    void updateRow(String tableName, String columnNames, String value, String tableNames);

    void addColumn(String tableName, String column, DataType dataType);

    double getDouble(String fieldName, String columnName);

    /**
     * Return the receiver and shot tables as library Table_Abstract objects; either call may
     * throw.
     */
    Table_Abstract getReceiverTable() throws Exception;

    Table_Abstract getShotTable() throws Exception;

    /**
     * Getter and setter pair keyed by table name for a ParameterTree.
     */
    ParameterTree getParameterTree(String tableName);

    void setParameterTree(String tableName, ParameterTree parameterTree);

    void removeRow(Table_Abstract table, int rowIndex) throws Exception;

    void setInt(String fieldName, String numRecords, int value) throws Exception;

    void setDouble(String fieldName, String columnName, double value) throws Exception;

    void setBoolean(String fieldName, String numRecords, boolean value) throws Exception;

    void addCustomColumn(String field, String include, DataType dataType) throws Exception;

    void updateColumnType(String column, String value, DataType dataType);

    void saveTable(Table_Abstract table) throws Exception;

    void dropTable(String tableName) throws Exception;

    boolean hasColumn(String fieldName, String value) throws Exception;

    void renameColumn(String tableName, String column) throws Exception;

    boolean tableExists(String tableName) throws Exception;

    ArrayList<String> listTables() throws Exception;

    ArrayList<String> listColumns(String tableName) throws Exception;

    /**
     * These take SQL text and return either a list of strings or a filled table.
     */
    ArrayList<String> listValues(String sql, String rowCount) throws Exception;

    Table_Abstract selectRows(String sql, String condition, int maxRows) throws Exception;

    /**
     * Builds a table from a ResultSet the caller supplies.
     */
    Table_Abstract readTable(String tableName, ResultSet resultSet) throws Exception;

    void writeTable(Table_Abstract table, String columnName) throws Exception;

    void fillTable(Table_Abstract table, String sql, ResultSet resultSet);

    int countRows(String fieldName) throws Exception;

    void setCellDouble(String columnName, String tableName, int value, double field) throws Exception;

    void setCellInt(String destinationTable, String rowCount, int value, int field) throws Exception;

}
