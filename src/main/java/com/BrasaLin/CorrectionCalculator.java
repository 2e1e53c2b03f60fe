/*
 * Scans every row of the trace table once. For each shot value and receiver value it counts the
 * traces and the traces whose value column exceeds 0.1. It then writes these two counts as new int
 * columns into the receiver table and the shot table and registers those columns. The two maps
 * keep their entries across calls to execute. The static abortRequested flag is copied into a
 * local at the start of each method, and that local changes how both methods run.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class CorrectionCalculator
  extends ProgressTask
{
  /**
   * Keyed by shot value. Here put takes the CorrectionValue first and the key second.
   */
  protected HashMap_Integers<CorrectionValue> shotMap = new HashMap_Integers();
  protected HashMap_Integers<CorrectionValue> receiverMap = new HashMap_Integers();
  /**
   * Static, so it is shared by every instance. Each method reads it once on entry, so a change
   * during a run is not seen by that run.
   */
  public static boolean abortRequested;
  private static final String[] strings;
  
  // builds the string table; each entry is XOR-decoded with a five-key cycle
  static
  {
    // Eight entries. The state machine below walks baseIndex from -1 to 6, filling indices 0
    // through 7, and assigns strings only on the final pass.
    String[] array = new String[8];
    String[] array2 = array;
    int index = 0;
    String value = "";
    int baseIndex = -1;
    
    while (true)
    {
      char[] array3 = value.toCharArray();
      int length = array3.length;
      char[] array4 = array3;
      for (int i = 0; length > i; i++)
      {
        char[] array5 = array4;
        int index3 = i;
        char c = array5[index3];
        char c2;
        switch (i % 5)
        {
        case 0: 
          c2 = '\013';
          break;
        case 1: 
          c2 = '$';
          break;
        case 2: 
          c2 = 't';
          break;
        case 3: 
          c2 = '&';
          break;
        default: 
          c2 = 'k';
        }
        array5[index3] = (char)(c ^ c2);
      }
      
      String resulted = new String(array4).intern();
      switch (baseIndex)
      {
      case 0: 
        array2[index] = resulted;
        array2 = array;
        index = 2;
        value = "";
        baseIndex = 1;
        continue;
      case 1: 
        array2[index] = resulted;
        array2 = array;
        index = 3;
        value = "";
        baseIndex = 2;
        continue;
      case 2: 
        array2[index] = resulted;
        array2 = array;
        index = 4;
        value = "";
        baseIndex = 3;
        continue;
      case 3: 
        array2[index] = resulted;
        array2 = array;
        index = 5;
        value = "";
        baseIndex = 4;
        continue;
      case 4: 
        array2[index] = resulted;
        array2 = array;
        index = 6;
        value = "";
        baseIndex = 5;
        continue;
      case 5: 
        array2[index] = resulted;
        array2 = array;
        index = 7;
        value = "";
        baseIndex = 6;
        continue;
      case 6: 
        array2[index] = resulted;
        strings = array;
        break;
      default: 
        array2[index] = resulted;
        array2 = array;
        index = 1;
        value = "";
        baseIndex = 0;
        continue;
      }
      break;
    }
  }

  public CorrectionCalculator()
  {
    boolean abortRequested = this.abortRequested;
    enabled = true;
    title = strings[0];
    modal = false;
    priority = 512;
    visible = true;
    // Each construction while the abort flag is set flips the shared AppContext.stateFlag, so an
    // even number of constructions leaves it unchanged.
    if (abortRequested) {
      AppContext.stateFlag = !AppContext.stateFlag;
    }
  }
  
  /**
   * Looks up each table row's id in correctionMap, using the column named by the table's name plus
   * strings[1]. Rows with no map entry get 0 for both counts. The two columns are appended before
   * the loop and registered only after every row is written.
   */
  protected void appendCorrections(HashMap_Integers<CorrectionValue> correctionMap, Table_Abstract table)
  {
    boolean abortRequested = this.abortRequested;
    try
    {
      int idColumn = table.column_indexOfColumn(table.name() + strings[1]);
      int significantColumn = table.column_append(strings[2], DataType.Int);
      int traceCountColumn = table.column_append(strings[3], DataType.Int);
      for (int i = 0; i < table.row_count(); i++)
      {
        int receiverValue = table.getInt(i, idColumn);
        int significant = 0;
        int traces = 0;
        try
        {
          if (abortRequested) {
            // This exits at the first row, so the appended columns are left unfilled and are not
            // registered.
            return;
          }
          if (!abortRequested) {
            if (correctionMap.containsKey(receiverValue))
            {
              significant = correctionMap.get(receiverValue).significantCount;
              traces = correctionMap.get(receiverValue).traceCount;
            }
          }
        }
        catch (Exception localException)
        {
          // The rethrow reaches the outer catch, which reports the error. This method has no
          // failure flag of its own.
          throw localException;
        }
        table.putInt(i, significantColumn, significant);
        table.putInt(i, traceCountColumn, traces);
      }
      AppContext AC = AppContext.getInstance();
      AC.columnRegistry().register(table, strings[2]);
      AC.columnRegistry().register(table, strings[3]);
    }
    catch (Exception localException1)
    {
      ExceptionMonitor.add(localException1);
    }
  }
  
  @Override
  public boolean execute(IProgressMonitor progressMonitor)
  {
    boolean abortRequested = this.abortRequested;
    try
    {
      AppContext AC = AppContext.getInstance();
      ITraceTable traceTable = AC.dataSet().traceTable();
      // -9999 marks a shot column that was not found. It is left as is when the column is missing.
      int shotColumn = -9999;
      int receiverColumn;
      boolean shotColumnExists = traceTable.column_exists(strings[7]);
      if (abortRequested) {
        // When aborting, the receiver and value column variables only hold 1 or 0 from the
        // existence checks. The row loop then returns on its first row.
        receiverColumn = shotColumnExists ? 1 : 0;
      } else {
        if (shotColumnExists) {
          shotColumn = traceTable.column_indexOfColumn(strings[7]);
        }
        receiverColumn = -9999;
      }
      int valueColumn;
      boolean receiverColumnExists = traceTable.column_exists(strings[5]);
      if (abortRequested) {
        valueColumn = receiverColumnExists ? 1 : 0;
      } else {
        if (receiverColumnExists) {
          receiverColumn = traceTable.column_indexOfColumn(strings[5]);
        }
        // The value column is looked up without an existence check, unlike the shot and receiver
        // columns.
        valueColumn = traceTable.column_indexOfColumn(strings[4]);
      }
      progressMonitor.setMessage_Level1(strings[6]);
      // The index is a long because rowCount is compared as a long.
      for (long i = 0L; i < traceTable.rowCount(); i += 1L)
      {
        int shotValue = traceTable.getInt(i, shotColumn);
        int receiverValue = traceTable.getInt(i, receiverColumn);
        boolean hasReceiver = this.receiverMap.containsKey(receiverValue);
        if (abortRequested) {
          return hasReceiver;
        }
        // A map entry is created the first time an id is seen, so the traceCount increments below
        // always find an entry.
        if (!hasReceiver) {
          this.receiverMap.put(new CorrectionValue(this, receiverValue), receiverValue);
        }
        if (!this.shotMap.containsKey(shotValue)) {
          this.shotMap.put(new CorrectionValue(this, shotValue), shotValue);
        }
        this.shotMap.get(shotValue).traceCount += 1;
        this.receiverMap.get(receiverValue).traceCount += 1;
        float corrValue = traceTable.getFloat(i, valueColumn);
        // The comparison is strict: a value of exactly 0.1 adds to traceCount but not to the
        // significant count.
        if (corrValue > 0.1F) {
          this.shotMap.get(shotValue).addSignificant();
          this.receiverMap.get(receiverValue).addSignificant();
        }
        if (i % 50000L == 0L) {
          // The divisor is twice the row count, so the scan reports at most 50 percent. For
          // example, row 50000 of 200000 reports 100*50000/400000 = 12.5.
          progressMonitor.setPercentDone(100.0D * i / (2 * traceTable.rowCount()));
        }
      }
      // Receiver counts are written before shot counts. Both use the totals accumulated in this
      // and any earlier runs.
      appendCorrections(this.receiverMap, AC.receiverTable());
      appendCorrections(this.shotMap, AC.shotTable());
      return true;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      // On failure, the message and the failed flag are kept on the task and execute returns
      // false. Map entries counted before the error remain.
      this.errorMessage = ex.getMessage();
      this.failed = true;
    }
    return false;
  }
}
