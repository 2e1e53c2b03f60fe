/*
 * Writes one value per trace into the shot table and, separately, into the receiver table held by
 * AppContext, logging each write. Each record method ensures the target column exists, resolves
 * header entry indices and the column index once, reads a fraction from factorWidget, then walks
 * the ensemble's traces in order, mapping each trace's StackTraceID to a table row and storing
 * offset plus elevation times the fraction. The two methods differ only in the map, table and
 * offset entry they use. The table, column and unit names come from the decoded strings table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class ShotTraceAdjuster extends AbstractTraceTask implements Describable {
  private static final String[] strings;

  @Override
  public String getTableName() {
    return strings[6];
  }

  @Override
  public String getColumnName() {
    return strings[0];
  }

  @Override
  public String getUnitName() {
    return strings[5];
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  public ShotTraceAdjuster() {
    super(3000);
    try {
      // Creating the column on both the shot and receiver side up front, with 0.0 as the starting
      // value, means either table already has it before a record method runs.
      AppContext appHub = AppContext.getInstance();
      appHub.ensureShotColumn(strings[1], 0.0D);
      appHub.ensureReceiverColumn(strings[1], 0.0D);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void recordShotValues() {
    boolean shortCircuit = RuntimeFlags.bypass;
    try {
      int traceIndex = 0;
      // With no traces the method returns before any column is ensured or any row is touched.
      if (this.ensemble.traceCount() < 1)
        return;
      AppContext appHub = AppContext.getInstance();
      appHub.ensureShotColumn(strings[1], 0.0D);
      appHub.ensureReceiverColumn(strings[1], 0.0D);
      int shotDepthIndex = this.ensemble.dictionary().getEntryIndex(strings[2], strings[3]);
      int distIndex = this.ensemble.dictionary().getEntryIndex(strings[4], strings[1]);
      HashMap_Integer shotMap = appHub.shotIndexMap();
      Table_Abstract shotTable = appHub.shotTable();
      int cdpDistCol = shotTable.column_indexOfColumn(strings[1]);
      // The factor widget is read with the arguments 50, 5 and 100 and scaled by 0.01, so a
      // reading of 50 becomes a fraction of 0.5.
      double percentSum = Tools_Widget.extractDouble(factorWidget, 50.0D, 5.0D, 100.0D) * 0.01D;
      do {
        if (traceIndex >= this.ensemble.traceCount())
          return;
        EnsembleTrace trace = this.ensemble.trace(traceIndex);
        // Rows are found through the trace's StackTraceID, so traces that map to the same row
        // overwrite one another and the last one wins.
        int shotIndex = shotMap.get(trace.StackTraceID);
        double shotElevation = trace.header().getDouble(shotDepthIndex);
        double traceOffset = trace.header().getDouble(distIndex);
        // With the bypass flag set, the first trace's headers are read and the method returns
        // before anything is written.
        if (shortCircuit)
          return;
        // only elevations strictly inside (-3000, 3000) are applied
        if (shotElevation > -3000.0D && shotElevation < 3000.0D) {
          // Example: fraction 0.5, offset 120 and elevation 40 give 120 + 40 * 0.5 = 140; an
          // elevation of exactly 3000 is skipped and the row keeps its previous value.
          double value = traceOffset + shotElevation * percentSum;
          shotTable.putDouble(shotIndex, cdpDistCol, value);
          changeLog().logValue(strings[4], strings[1], trace.StackTraceID, value);
        }
        traceIndex++;
      } while (true);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Mirrors recordShotValues with the receiver map, table and offset entry; the elevation entry,
   * the bounds and the fraction are the same.
   */
  @Override
  public void recordReceiverValues() {
    boolean shortCircuit = RuntimeFlags.bypass;
    try {
      int traceIndex = 0;
      if (this.ensemble.traceCount() < 1)
        return;
      AppContext appHub = AppContext.getInstance();
      appHub.ensureShotColumn(strings[1], 0.0D);
      appHub.ensureReceiverColumn(strings[1], 0.0D);
      int receiverDepthIndex = this.ensemble.dictionary().getEntryIndex(strings[2], strings[3]);
      int distIndex = this.ensemble.dictionary().getEntryIndex(strings[7], strings[1]);
      HashMap_Integer receiverMap = appHub.receiverIndexMap();
      Table_Abstract receiverTable = appHub.receiverTable();
      int cdpDistCol = receiverTable.column_indexOfColumn(strings[1]);
      double percentSum = Tools_Widget.extractDouble(factorWidget, 50.0D, 5.0D, 100.0D) * 0.01D;
      do {
        if (traceIndex >= this.ensemble.traceCount())
          return;
        EnsembleTrace trace = this.ensemble.trace(traceIndex);
        int receiverIndex = receiverMap.get(trace.StackTraceID);
        double receiverElevation = trace.header().getDouble(receiverDepthIndex);
        double traceOffset = trace.header().getDouble(distIndex);
        if (shortCircuit)
          return;
        // only elevations strictly inside (-3000, 3000) are applied
        if (receiverElevation > -3000.0D && receiverElevation < 3000.0D) {
          double value = traceOffset + receiverElevation * percentSum;
          receiverTable.putDouble(receiverIndex, cdpDistCol, value);
          changeLog().logValue(strings[7], strings[1], trace.StackTraceID, value);
        }
        traceIndex++;
      } while (true);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  // strings are stored XOR-encoded with a five-value key
  static {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  /**
   * Same position-modulo-5 XOR as the other classes, with this class's own keys.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
      case 0:
        key = 85;
        break;
      case 1:
        key = 92;
        break;
      case 2:
        key = 19;
        break;
      case 3:
        key = 92;
        break;
      default:
        key = 45;
        break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }
}
