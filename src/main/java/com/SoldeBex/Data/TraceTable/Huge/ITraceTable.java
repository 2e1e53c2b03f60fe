/*
 * Declares a table of typed values addressed by a long row index and an int column index, where
 * columns are found by name and added with a DataType. Single cells are read and written as int,
 * float, flag or string. Whole sets of rows are copied into an Ensemble or a Table_Abstract, or
 * appended from them. The header file can be saved and read back, and separate calls end an append
 * run and save the current section. The default methods at the end only forward to the core
 * accessors, so both sets of names reach the same implementation.
 */
package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;

import java.util.ArrayList;
import java.util.logging.Logger;

public interface ITraceTable {
	public String path();
	public boolean column_exists(String columnName);
	public int column_count();
	public int column_indexOfColumn(String searchString);
	public ArrayList<String> columns();
	public ArrayList<String> columns(String searchString);
	public int column_append(String columnName, DataType type) throws Exception;
	public DataType column_type(int columnIndex);
	public String column_name(int columnIndex);
	/**
	 * Rows are long, so row positions beyond the int range can be addressed, while column indices
	 * stay int. Each typed accessor declares Exception for failures.
	 */
	public int getInt(long row, int columnIndex) throws Exception;
	public void putInt(long row, int columnIndex, int value) throws Exception;
	public boolean getFlag(long row, int columnIndex, int flagMask) throws Exception;
	/**
	 * Flag calls take a mask as well as the row and column, and the mask selects which flag of
	 * that cell is read, set or toggled.
	 */
	public void setFlag(long row, int columnIndex, int flagMask, boolean value) throws Exception;
	public boolean toggleFlag(long row, int columnIndex, int flagMask) throws Exception;
	public float getFloat(long row, int columnIndex) throws Exception;
	public void putFloat(long row, int columnIndex, float value) throws Exception;
	public String getString(long row, int columnIndex);
	public void populateEnsembleUsingTraceIndex(Ensemble ensemble) throws Exception;
	
	/**
	 * These overloads pick rows in several ways: by a range on one or two named columns, by a
	 * start offset and length, or by offsets taken from an array or a Column_Long.
	 */
	public void populateEnsemble(Ensemble ensemble, String xColumnName, int xMin, int xMax, String yColumnName, int yMin, int yMax) throws Exception;
	public void populateEnsemble(Ensemble ensemble, String xColumnName, int xMin, int xMax) throws Exception;
	public void populateEnsemble(Ensemble ensemble, long offset, int length) throws Exception;
	public void populateEnsemble(Ensemble ensemble, long[] offsets, int length) throws Exception;
	public void populateEnsemble(Ensemble ensemble, Column_Long offsetColumn, int length) throws Exception;
	
	public void fillEnsembleHeaders(Ensemble ensemble) throws Exception;
	public void populateTable(Table_Abstract table, long offset, int length) throws Exception;
	public void appendTable(Table_Abstract table)  throws Exception;
	public void setColumnValue(int columnIndex, float value);
	public void addRows(long numRows);
	
	public void copyColumnFloat_All(String sourceColumn, String destinationColumn);
	public void copyColumnFloat_JustInvalid(String sourceColumn, String destinationColumn, float invalid_value);
	
	public void mergeHeaderValue(Ensemble ensemble, String field);
	public int appendEnsemble(Ensemble ensemble) throws Exception;
	public void saveHeaderFile(Logger Log) throws Exception;
	
	public void readHeaderFile() throws Exception;

	public void setLoadKilledTraces(boolean value);
	public long rowCount();
	
	boolean needToExpandTableMemory(DataType dataType) throws Exception;
	
	public void finishedAppending(Logger log) throws Exception;
	
	public void saveCurrentSection() throws Exception;
	
	public int sectionRowCount();
	// the same members under the names part 015 calls them (com.Table)
	public default int getColumnIndex(String columnName) { return column_indexOfColumn(columnName); }
	/**
	 * Like the other defaults here, this only forwards, so an implementation supplies rowCount and
	 * both names return the same count.
	 */
	public default long getRecordCount() { return rowCount(); }
	public default int getIntValue(long row, int columnIndex) throws Exception { return getInt(row, columnIndex); }
	public default float getFloatValue(long row, int columnIndex) throws Exception { return getFloat(row, columnIndex); }
}
