/*
 * Rewrites one column of the current trace table in blocks of 5000 rows. The column name is the
 * first '='-separated token of a parameter string, with spaces removed. For each block the rows
 * are copied into a memory table, loaded into a new data source and run through a script built
 * from the whole parameter text. The result column is then written back to the same rows. It
 * returns false when the parameter has no '=' part or the column is missing, and records any
 * exception in failureReason and failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TableCopyAction extends WorkerTask {
  public static int guard;
  private static final String[] strings = new String[10];

  static {
    decodeString(0, "");
  }

  // Decodes the string table entry by entry, in index order
  private static void decodeString(int index, String encoded) {
    char[] charArray = encoded.toCharArray();
    int length = charArray.length;
    for (int i = 0; length > i; i++) charArray[i] ^= i % 5 == 0 ? '\r' : (i % 5 == 1 ? 'S' : (i % 5 == 2 ? 'o' : (i % 5 == 3 ? 'q' : '8')));
    String destination = new String( charArray).intern();
    strings[index] = destination;
    if (index < strings.length - 1) {
      decodeString(index + 1, "");
    }
  }

  public TableCopyAction() {
    int flag = guard;

    this.ownsResources = true;
    this.name = strings[9];
    this.ignoreErrors = false;
    this.priority = 512;

    if (flag != 0) {
      AppContext.debugMode = AppContext.debugMode != true;
    }
  }

  @Override
  protected void onParametersLoaded() {
  }

  @Override
  public boolean execute(IProgressMonitor progress) {
    try {
      int flag = guard;

      String ac = AppContext.getInstance().getParameters().string_get(strings[1], "");
      // At least two tokens are needed, meaning the text must contain a name before '=' and
      // something after it.
      ArrayList<String> tokens = Tools_Strings.tokenizer_improved(ac, '=');
      if ((flag != 0) || (tokens.size() >= 2)) {
        String target_channel = Tools_Strings.removeSpace(tokens.get(0));

        System.out.println(strings[6] + target_channel);
        ITraceTable bt1 = AppContext.current().getData().traceTable();
        if ((flag != 0) || (bt1.column_exists(target_channel))) {
          progress.setMessage_Level1(strings[0]);
          DataSource2 logdb = null;
          Table_Abstract other = new Table_Memory();
          other.setName(strings[7]);

          // The script is the same for every block because it is built once from the full
          // parameter text.
          String query = strings[4] + ac;
          String tableName = strings[3] + target_channel + strings[2];

          int block_size = 5000;
          long row = 0L;
          // Blocks start at rows 0, 5000, 10000 and so on, and the last block may be shorter than
          // 5000 rows.
          while (row < bt1.rowCount()) {
            if (flag != 0) return this.cancelled;
            // Checked before each block. Cancelling returns true, and blocks already written stay
            // in the trace table.
            if (this.cancelled) return true;

            // Example: starting row 10000 of 40000 reports 25 percent.
            progress.setPercentDone(100.0D * row / bt1.rowCount());

            // One memory table is reused across blocks, so it is cleared before each refill.
            other.row_clear(false);
            bt1.populateTable(other, row, block_size);

            // A fresh data source is created for every block and closed at the end of the same
            // iteration.
            logdb = RuntimeConfig.createDataSource(true, strings[8]);
            logdb.addTable(other);

            logdb.setActiveTable(other, 0);
            logdb.runScript(query);

            // Up to 1000 rows beyond a full block are accepted from the result table.
            Table_Abstract result = logdb.getTable(strings[7], tableName, block_size + 1000);
            int index2 = bt1.column_indexOfColumn(target_channel);
            DataType datatype = bt1.column_type(index2);
            int index1 = result.column_indexOfColumn(target_channel);
            int rc = result.row_count();
            // Result row k is written to trace row row + k, so the result must keep the block's
            // row order. Float columns receive floats and all other types receive ints.
            for (int k = 0; k < rc; k++) {
              if ((flag != 0) || (datatype == DataType.Float)) {
                bt1.putFloat(k + row, index2, result.getFloat(k, index1));
              } else {
                bt1.putInt(k + row, index2, result.getInt(k, index1));
              }
            }
            logdb.removeTable(strings[7]);
            logdb.close();
            logdb = null;
            System.gc();
            System.gc();
            System.gc();
            row += block_size;
            if (flag != 0) return true;
          }
        } else {
          System.out.println(strings[5] + target_channel);
          return false;
        }

      } else {
        return false;
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      this.failureReason = ex.getMessage();
      this.failed = true;
      return false;
    }
    // Reached once every block has been written back.
    return true;
  }
}
