/*
 * Evaluates an assignment expression taken from the task parameters against the survey trace
 * table, block by block, and writes the results back into the assigned column. accepts splits the
 * expression at '=' and uses the left side as the target column. For each 5000-row block it copies
 * the rows into an in-memory table, runs the expression through a DataSource2 opened by
 * RuntimeConfig, queries the column back and stores it into the trace table at the same row
 * offsets. The loop stops once the inherited modified flag is set. Any exception is recorded in
 * description and makes accepts return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.util.ArrayList;

public class ComputeTask
    extends AnalysisTask
{

  //////////////////////////////////////////////////////////////////////////////
  // construction
  //////////////////////////////////////////////////////////////////////////////

  public ComputeTask() {
    super();
    this.visible = true;
    // The task name and every parameter, table and query text come from the strings table.
    this.name = ComputeTask.strings[0];
    this.required = false;
    this.maxLength = 512;
  }

  //////////////////////////////////////////////////////////////////////////////
  // required methods
  //////////////////////////////////////////////////////////////////////////////

  @Override
  public boolean accepts(ItemContext context) {
    try {
      String s = parameters.string_get(
          ComputeTask.strings[5], "");
      ArrayList dummy = Tools_Strings.tokenizer_improved(s, '=');
      // Fewer than two tokens means there is no assignment target, so the task declines without
      // touching the trace table.
      if (dummy.size() < 2) {
        return false;
      }
      // The first token, passed through Tools_Strings.removeSpace, names the column that receives
      // the results.
      String key = Tools_Strings.removeSpace(
          (String) dummy.get(0));
      System.out.println(ComputeTask.strings[7] + key);
      ITraceTable traces = AppContext.getInstance().
          getSurvey().traceTable();
      // The target column must already exist; the expression fills it but never creates it.
      if (!traces.column_exists(key)) {
        System.out.println(ComputeTask.strings[4] + key);
        return false;
      }
      context.setStatus(ComputeTask.strings[1]);
      Table_Abstract table = new Table_Memory();
      table.setName(ComputeTask.strings[2]);
      // i is the first trace row of the current block and advances by chunkSize after each block.
      int chunkSize = 5000;
      long i = 0;
      while (i < traces.rowCount()) {
        // Checked before each block, so a change during a run stops the loop after the current
        // block, and accepts still returns true.
        if (!this.modified) {
          // Percent done at the start of the block: row 10000 of 40000 reports 25.0.
          context.setProgress(100.0 * i / traces.rowCount());
          // The same memory table is reused for every block, so it is cleared before each fill.
          table.row_clear(false);
          traces.populateTable(table, i, chunkSize);
          // A new engine is opened for every block and closed at its end, so no engine state
          // carries between blocks.
          DataSource2 cm = RuntimeConfig.open(
              true, ComputeTask.strings[8]);
          cm.addTable(table);
          cm.setActiveTable(table, 0);
          // Runs the whole expression, prefixed by strings[3], against the block's rows.
          cm.execute(ComputeTask.strings[3] + s);
          Table_Abstract result = cm.query(ComputeTask.strings[2],
              ComputeTask.strings[6] + key +
                  ComputeTask.strings[9], chunkSize + 1000);
          int inputColCnt;
          int col = traces.column_indexOfColumn(key);
          DataType dt = traces.column_type(col);
          inputColCnt = result.column_indexOfColumn(key);
          // Result row r is written to trace row i + r. Float columns are written as floats, and
          // every other type is written as an int.
          for (int r = 0, rows = result.row_count(); r < rows; ++r) {
            if (dt == DataType.Float) {
              traces.putFloat(r + i, col,
                  result.getFloat(r, inputColCnt));
            } else {
              traces.putInt(r + i, col,
                  result.getInt(r, inputColCnt));
            }
          }
          cm.removeTable(ComputeTask.strings[2]);
          cm.close();
          cm = null;
          System.gc();
          System.gc();
          System.gc();
          i += chunkSize;
        } else {
          return true;
        }
      }
      // Also reached when the trace table has no rows, in which case the loop never runs.
      return true;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      // On failure, the exception message becomes the task description and enabled is set to true
      // before declining.
      this.description = e.getMessage();
      this.enabled = true;
      return false;
    }
  }

  @Override
  protected void afterRead() {
  }

  public static boolean aborted = false;
  // decoded string constants
  private static final String[] strings;

  static {
    // Fills the 10 entries of strings by the same scheme: each pass XORs s with a key that cycles
    // through five values by position. State 8 stores entry 9, publishes the array and ends the
    // loop.
    String[] buffer = new String[10];
    String[] temp = buffer;
    int i = 0;
    String s = "";
    int kState = -1;
    while (true) {
      int k = kState;
      int b;
      char[] input = s.toCharArray();
      for (int j = 0, len = input.length; j < len; j++) {
        switch (j % 5) {
          case 0:
            b = 122;
            break;
          case 1:
            b = 52;
            break;
          case 2:
            b = 114;
            break;
          case 3:
            b = 121;
            break;
          default:
            b = 17;
            break;
        }
        input[j] = (char) (input[j] ^ b);
      }
      String p = String.valueOf(input).intern();
      switch (k) {
        default: {
          temp[i] = p;
          temp = buffer;
          i = 1;
          s = "";
          kState = 0;
          continue;
        }
        case 0: {
          temp[i] = p;
          temp = buffer;
          i = 2;
          s = "";
          kState = 1;
          continue;
        }
        case 1: {
          temp[i] = p;
          temp = buffer;
          i = 3;
          s = "";
          kState = 2;
          continue;
        }
        case 2: {
          temp[i] = p;
          temp = buffer;
          i = 4;
          s = "";
          kState = 3;
          continue;
        }
        case 3: {
          temp[i] = p;
          temp = buffer;
          i = 5;
          s = "";
          kState = 4;
          continue;
        }
        case 4: {
          temp[i] = p;
          temp = buffer;
          i = 6;
          s = "";
          kState = 5;
          continue;
        }
        case 5: {
          temp[i] = p;
          temp = buffer;
          i = 7;
          s = "";
          kState = 6;
          continue;
        }
        case 6: {
          temp[i] = p;
          temp = buffer;
          i = 8;
          s = "";
          kState = 7;
          continue;
        }
        case 7: {
          temp[i] = p;
          temp = buffer;
          i = 9;
          s = "";
          kState = 8;
          continue;
        }
        case 8: {
          temp[i] = p;
          strings = buffer;
          break;
        }
      }
      if (true) {
        break;
      }
    }
  }

}
