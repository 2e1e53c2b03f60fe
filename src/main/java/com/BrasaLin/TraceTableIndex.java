/*
 * Gives access to per-line trace tables by index or name, plus the shot and Rec tables.
 * requireLineIndex and copyHeaders may throw, and the caller must handle that.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.util.List;

public interface TraceTableIndex {
    int getLineCount();
    String getLineName(int lineIndex);
    Table_Abstract getLineTable(int lineIndex);
    Table_Abstract getLineShotTable(int lineIndex);
    int indexOfLine(String name);

    Table_Abstract getShotTable();
    Table_Abstract getRecTable();

    int requireLineIndex(String commandName) throws Exception;
    void copyHeaders(Table_Abstract table, String sourceFile, List<String> fieldNames) throws Exception;
}
