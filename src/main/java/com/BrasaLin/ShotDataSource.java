/*
 * Contract for supplying indexed, named tables, plus auxiliary, shot and Rec tables, and for
 * loading a table from an expression and a list of field names.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.util.List;

public interface ShotDataSource
{
	 int getTableCount();
   String getTableName(int index);
   Table_Abstract getTable(int index);
   Table_Abstract getAuxTable(int index);
   int getTableIndex(String name);
   Table_Abstract getShotTable();
   Table_Abstract getRecTable();
   int getFieldIndex(String fieldName) throws Exception;
   abstract void loadTable(Table_Abstract table, String tableExpression, List<String> fieldNames) throws Exception;
}
