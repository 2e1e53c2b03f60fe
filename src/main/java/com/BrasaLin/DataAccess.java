/*
 * Declares the database operations the program calls: opening and checking a JDBC connection;
 * creating, dropping and listing tables, columns and values; reading and writing single int,
 * double and boolean entries; and moving whole Table_Abstract tables in and out, including
 * building them from a ResultSet. Parameter trees are stored and read by a string argument. Most
 * methods declare Exception, so callers must handle failures from any implementation.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public interface DataAccess {

	void open();
	boolean isConnected();
	String getDatabaseName();
	/**
	 * Exposing the java.sql.Connection lets callers run JDBC work outside these methods.
	 */
	Connection getConnection();
	void createTable(String s, String s1);
	void insertRow(String s, String s1, String s2, String s3);
	void addColumn(String s, String s1, DataType type);
	double getDouble(String s, String s1);
	Table_Abstract getMainTable() throws Exception;
	Table_Abstract getDetailTable() throws Exception;
	ParameterTree getParameters(String s);
	void setParameters(String s, ParameterTree parameters);
	void saveTableRows(Table_Abstract table, int i) throws Exception;
	void setInt(String s, String s1, int i) throws Exception;
	void setDouble(String s, String s1, double d) throws Exception;
	void setBoolean(String s, String s1, boolean value) throws Exception;
	void ensureColumn(String s, String s1, DataType type) throws Exception;
	/**
	 * Unlike ensureColumn, this declares no checked exception, so an implementation has to handle
	 * its own failures.
	 */
	void setColumnType(String s, String s1, DataType type);
	void persistTable(Table_Abstract table) throws Exception;
	void dropTable(String s) throws Exception;
	boolean hasColumn(String s, String s1) throws Exception;
	void removeColumn(String s, String s1) throws Exception;
	boolean hasTable(String s) throws Exception;
	ArrayList<String> listTables() throws Exception;
	ArrayList<String> listColumns(String s) throws Exception;
	ArrayList<String> listValues(String s, String s1) throws Exception;
	Table_Abstract queryTable(String s, String s1, int i) throws Exception;
	Table_Abstract readTable(String s, ResultSet resultSet) throws Exception;
	void exportTable(Table_Abstract table, String s) throws Exception;
	/**
	 * Unlike readTable, fillTable declares no checked exception, so an implementation must deal
	 * with ResultSet errors itself.
	 */
	void fillTable(Table_Abstract table, String s, ResultSet resultSet);
	int countRows(String s) throws Exception;
	void updateDouble(String s, String s1, int i, double d) throws Exception;
	void updateInt(String s, String s1, int i, int j) throws Exception;
}
