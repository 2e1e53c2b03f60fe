/*
 * An analysis task that writes 0 into one integer column for every row of the application's trace
 * table, then saves the current section.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceTableZeroer extends AnalysisTask {

  public TraceTableZeroer() {
    visible = true;
    name = strings[1];
    maxLength = 512;
    required = false;
  }


  /**
   * Does the work itself, using long row indexes from 0 to rowCount-1. On failure it records the
   * exception, stores its message in description, sets enabled, and returns false.
   */
  @Override
  public boolean accepts(ItemContext listener) {

    try {
      ITraceTable tt = AppContext2.instance().dataSource().traceTable();

      long numTraces = tt.rowCount();
      int traceColumn = tt.column_indexOfColumn(strings[0]);
      for(long i=0; i<numTraces; i++) {
        tt.putInt(i, traceColumn, 0);

        // progress is reported once every 100000 rows
        if(i % 100000 == 0) {
          // Progress is a percentage; for example, row 200000 of 1000000 reports 20.0. An empty
          // table skips the loop, so it never divides by zero.
          listener.setProgress(100.0*i/numTraces);
        }
      }

      tt.saveCurrentSection();

      return true;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      description = e.getMessage();
      enabled = true;
      return false;
    }
  }


  @Override
  protected void afterRead() {  }


  /**
   * Holds the name of the column to clear and the task name.
   */
  private static final String[] strings;
  static {
    String[] strs = new String[2];
    int index = 0;
    String a = "";
    String b;
    int key = -1;
    decode:
    do {
      b = a;
      char[] chars = b.toCharArray();
      int currentMod;
      for(int i=0, n=chars.length; i<n; i++) {
        currentMod = i % 5;
        chars[i] = (char)(chars[i] ^ (currentMod == 0 ? 39 : (currentMod == 1 ? 58 : (currentMod == 2 ? 21 : (currentMod == 3 ? 43 : 3)))));
      }
      b = (new String(chars)).intern();
      switch(key) {
        case 0: strs[index] = b;
          break decode;
      }
      key = 0;
      strs[index] = b;
      index = 1;
      a = "";
    } while(true);
    strings = strs;
  }

}
