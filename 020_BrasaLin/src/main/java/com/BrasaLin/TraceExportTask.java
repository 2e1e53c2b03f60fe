/*
 * For each unflagged row of the application's shot table, loads that shot's traces into a reused
 * Ensemble and may rewrite one header entry per trace through correctTraces. It then writes one
 * line for the shot to outputFile, followed by one line per trace. Column and header entry names
 * come from the string table decoded when the class loads. Progress is reported to the monitor
 * after every row. A failure is logged, stored in failureReason and failed, and makes the result
 * false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Writes shot table rows and the headers of their traces to a text file
 * while reporting progress.
 */
public class TraceExportTask extends AbstractWorkerTask {
  /**
   * Lookup table of column and header entry names, indexed by position; outputFile must be set
   * before execute opens it for writing.
   */
  private static final String[] strings;public String outputFile;
  
  static
  {
    // Decodes the string table
    String[] table = new String[18];
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String key = "\017\016\026\017F";
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      // Each character is XORed with the key character at pos % 5, so the five-character key
      // repeats along longer strings.
      for (int pos = 0; pos < chars.length; pos++) {
        chars[pos] = (char) (chars[pos] ^ key.charAt(pos % 5));
      }
      table[index] = new String(chars).intern();
    }
    strings = table;
  }
  
  /**
   * Parameters for correctTraces: the three ranges serve as fit nodes and as divisors, and
   * baseline and lowerLimit shape the fit weights; with the defaults the second weight is 0 -
   * (-600) = 600.
   */
  public boolean applyCorrection = false;
  public double rangeNear = 3000;
  public double rangeMid = 6000;
  public double rangeFar = 8000;
  public double baseline = 0;
  public double lowerLimit = -600;
  protected PiecewiseCurve leftFit = new PiecewiseCurve();
  protected PiecewiseCurve rightFit = new PiecewiseCurve();
  
  public TraceExportTask()
  {
    // Initial state inherited from AbstractWorkerTask: the task starts running and not completed,
    // and its name comes from the string table.
    running = true;
    name = strings[17];
    completed = false;
    capacity = 512;
  }
  
  @Override
  protected void onReadComplete() {}
  
  /**
   * Writes into one header entry of every trace the smallest of three values, each derived from a
   * base entry divided by one range; the mid and far values also get the left and right fit
   * evaluations added.
   */
  protected void correctTraces(Ensemble ensemble)
  {
    boolean stop = TraceTableTextExporter.stopRequested;
    try
    {
      // Both fits share the same three range nodes, and only their weights change from trace to
      // trace.
      leftFit.count = 2;
      leftFit.nodes[0] = rangeNear;
      leftFit.nodes[1] = rangeMid;
      leftFit.nodes[2] = rangeFar;
      
      rightFit.count = 2;
      rightFit.nodes[0] = rangeNear;
      rightFit.nodes[1] = rangeMid;
      rightFit.nodes[2] = rangeFar;
      
      ensemble.dictionary().getEntryIndex(strings[6], strings[5]);
      
      // Header entry indices are resolved once per ensemble, before the trace loop, from pairs of
      // table strings.
      int rightEntry = ensemble.dictionary().getEntryIndex(strings[6], strings[1]);
      
      ensemble.dictionary().getEntryIndex(strings[2], strings[5]);
      
      int leftEntry = ensemble.dictionary().getEntryIndex(strings[2], strings[1]);
      
      int targetEntry = ensemble.dictionary().getEntryIndex(strings[0], strings[4]);
      
      int baseEntry = ensemble.dictionary().getEntryIndex(strings[0], strings[3]);
      

      for (int traceIndex = 0; traceIndex < ensemble.traceCount(); traceIndex++)
      {
        Column_Abstract header = ensemble.trace(traceIndex).header();
        
        float baseValue = (float) header.getDouble(baseEntry);
        

        // The weights are overwritten for each trace, so both fits must be evaluated before the
        // loop moves to the next trace.
        leftFit.weights[0] = (header.getDouble(leftEntry) - baseline);
        leftFit.weights[1] = (baseline - lowerLimit);
        
        float left1 = (float) leftFit.evaluate(1);
        float left2 = (float) leftFit.evaluate(2);
        

        rightFit.weights[0] = (header.getDouble(rightEntry) - baseline);
        rightFit.weights[1] = (baseline - lowerLimit);
        
        float right1 = (float) rightFit.evaluate(1);
        float right2 = (float) rightFit.evaluate(2);
        

        // With a base of 1500 and the default ranges, near is 1000*1500/3000 = 500, mid starts at
        // 250 and far at 187.5 before the fit terms are added, and the smallest of the three is
        // stored.
        float nearValue = 1000.0F * baseValue / (float) rangeNear;
        float midValue = 1000.0F * baseValue / (float) rangeMid + left1 + right1;
        float farValue = 1000.0F * baseValue / (float) rangeFar + left2 + right2;
        float minimum = Math.min(Math.min(nearValue, midValue), farValue);
        

        header.putFloat(targetEntry, minimum);
        if (stop) {
          return;
        }
      }
    }
    catch (Exception exception) {
      ExceptionMonitor.add(exception);
    }
    
  }
  
  @Override
  public boolean execute(IProgressMonitor monitor)
  {
    boolean stop = TraceTableTextExporter.stopRequested;
    try
    {
      Settings.string_get(strings[14], strings[0]);
      
      AppContext context = AppContext.getInstance();
      Table_Abstract table = context.shotTable();
      
      // Required columns are looked up by name; the two optional ones keep -9999 when absent, so
      // the writing loop can spot them by their negative index.
      int shotColumn = table.column_indexOfColumn(strings[12]);
      

      int flagColumn = table.column_indexOfColumn(strings[5]);
      
      int firstValueColumn = table.column_indexOfColumn(strings[7]);
      

      int secondValueColumn = table.column_indexOfColumn(strings[11]);
      
      int thirdValueColumn = table.column_indexOfColumn(strings[1]);
      


      int firstOptionalColumn = -9999;
      int secondOptionalColumn = -9999;
      
      if (table.column_exists(strings[16])) {
        firstOptionalColumn = table.column_indexOfColumn(strings[16]);
      }
      if (table.column_exists(strings[13])) {
        secondOptionalColumn = table.column_indexOfColumn(strings[13]);
      }
      



      // One Ensemble is reused for every shot, and clearTraces empties it before each load.
      Ensemble ensemble = new Ensemble();
      

      BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
      

      for (int row = 0; row < table.row_count(); row++) {
        boolean flagged = table.getBool(row, flagColumn);
        if (stop) return flagged;
        // Only rows whose flag is not set are written
        if (!flagged)
        {
          int shot = table.getInt(row, shotColumn);
          

          ensemble.clearTraces(false);
          context.ensemble_Shot(ensemble, shot, false);
          // Correction runs before writing, so the result entry written on each trace line holds
          // the value computed by correctTraces.
          if (applyCorrection) {
            correctTraces(ensemble);
          }
          // A shot line starts with a prefix from the table, then the shot number and three column
          // values, each followed by a space.
          writer.write(strings[15]);
          writer.write(Integer.toString(shot) + " ");
          writer.write(table.getString(row, firstValueColumn) + " ");
          writer.write(table.getString(row, secondValueColumn) + " ");
          writer.write(table.getString(row, thirdValueColumn) + " ");
          

          if (firstOptionalColumn >= 0) {
            writer.write(table.getString(row, firstOptionalColumn) + " ");
          } else {
            // A missing optional column is replaced by a fixed string from the table.
            writer.write(strings[9]);
          }
          

          if (secondOptionalColumn >= 0) {
            writer.write(table.getString(row, secondOptionalColumn) + " ");
          } else {
            writer.write(strings[9]);
          }
          writer.newLine();
          

          ensemble.dictionary().getEntryIndex(strings[6], strings[5]);
          
          int idEntry = ensemble.dictionary().getEntryIndex(strings[6], strings[8]);
          
          int firstEntry = ensemble.dictionary().getEntryIndex(strings[6], strings[7]);
          
          int secondEntry = ensemble.dictionary().getEntryIndex(strings[6], strings[11]);
          
          int thirdEntry = ensemble.dictionary().getEntryIndex(strings[6], strings[1]);
          
          int resultEntry = ensemble.dictionary().getEntryIndex(strings[0], strings[4]);
          
          // One line per trace follows its shot line, holding the trace id, three header values
          // and the entry that correctTraces writes.
          for (int traceIndex = 0; traceIndex < ensemble.traceCount(); traceIndex++)
          {
            EnsembleTrace trace = ensemble.trace(traceIndex);
            writer.write(strings[10]);
            
            int traceId = trace.header().getInt(idEntry);
            writer.write(Integer.toString(traceId) + " ");
            writer.write(trace.header().getString(firstEntry) + " ");
            writer.write(trace.header().getString(secondEntry) + " ");
            writer.write(trace.header().getString(thirdEntry) + " ");
            writer.write(trace.header().getString(resultEntry) + " ");
            writer.newLine();
            if (stop) break;
          }
        }
        // The percent uses the row index before it is incremented; for example, row 50 of 200
        // reports 25.0, so the last report stays just under 100.
        monitor.setPercentDone(100.0D * row / table.row_count());
        // On cancellation the index jumps to 100000000, which ends the loop after this row unless
        // the table is larger, so the writer still gets closed.
        if (cancelRequested) row = 100000000;
      }
      writer.close();
      

      // Also returned after cancellation, since the loop then just ends early.
      return true;
    } catch (Exception exception) {
      ExceptionMonitor.add(exception);
      // The exception message is kept for callers, and the task is marked failed before false is
      // returned.
      failureReason = exception.getMessage();
      failed = true;
    }
    return false;
  }
}
