/*
 * Declares the operations a database backend offers: connection lifecycle, running SQL, stepping
 * through rows, inspecting and altering tables and columns, and writing typed values keyed by an
 * id column. Only signatures are fixed here, so behaviour comes from each implementation. Methods
 * declaring throws Exception let failures reach the caller, while the others, such as execute and
 * updateRow, cannot pass checked exceptions on and must handle them internally.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.ParameterTree;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public interface DatabaseAccess {

	void close();
	boolean isConnected();
	String getUrl();
	Connection getConnection();
	void execute(String sql, String table);
	void updateRow(String table, String column, String idColumn, String idValue);
	void setColumnType(String table, String column, DataType text);
	double getDoubleValue(String table, String column);
	/**
	 * getFirstRow and getNextRow take no table or position, so which rows they walk depends on
	 * state held by the implementing object.
	 */
	Table_Abstract getFirstRow() throws Exception;
	Table_Abstract getNextRow() throws Exception;
	ParameterTree getTable(String table);
	void setTable(String table, ParameterTree writer);
	void setRowIndex(Table_Abstract row, int keyIndex) throws Exception;
	/**
	 * These three setters name no table and pass the value in the parameter called idValue.
	 */
	void setIntValue(String column, String idColumn, int idValue) throws Exception;
	void setDoubleValue(String column, String idColumn, double idValue) throws Exception;
	void setBooleanValue(String column, String idColumn, boolean idValue) throws Exception;
	void addColumn(String columnName, String columnType, DataType text) throws Exception;
	void defineColumn(String table, String columnName, DataType text);
	void deleteRow(Table_Abstract row) throws Exception;
	void dropTable(String tableName) throws Exception;

	boolean hasColumn(String columnName, String tableName) throws Exception;
	void renameColumn(String tableName, String columnName) throws Exception;
	boolean hasTable(String name) throws Exception;
	ArrayList<String> listTables() throws Exception;
	ArrayList<String> listColumns(String tableName) throws Exception;

	int countRows(String tableName) throws Exception;
	ArrayList<String> listValues(String tableName, String column) throws Exception;
	Table_Abstract getRowByKey(String tableName, String column, int key) throws Exception;
	Table_Abstract readRow(String tableName, ResultSet data) throws Exception;
	void setRowText(Table_Abstract row, String text) throws Exception;
	void fillRow(Table_Abstract row, String tableName, ResultSet rs);
	void setDoubleAt(String column, String idColumn, int keyIndex, double value) throws Exception;
	void setIntAt(String column, String idColumn, int keyIndex, int value) throws Exception;

}
