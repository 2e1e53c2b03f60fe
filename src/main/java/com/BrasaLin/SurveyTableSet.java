/*
 * Declares access to a set of named tables by position or name, getShotTable and getRecTable
 * accessors, a column lookup by name, and export of a table with a name and string list.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.util.List;

public interface SurveyTableSet
{
    int count();
    
    String nameAt(final int p0);
    
    Table_Abstract getTableAt(final int p0);
    
    Table_Abstract getTableByIndex(final int p0);
    
    int indexOf(final String p0);
    
    Table_Abstract getShotTable();
    
    Table_Abstract getRecTable();
    
    int findColumn(final String p0) throws Exception;
    
    void exportTable(final Table_Abstract p0, final String p1, final List<String> p2) throws Exception;
}
