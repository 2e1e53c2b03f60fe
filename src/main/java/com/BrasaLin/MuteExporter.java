/*
 * Exports shot, receiver and per-trace mute values as space-separated text lines, and separately
 * computes a mute time for each trace of an ensemble from a three-velocity refraction delay model.
 * execute opens the writer at outputPath, calls writeTable for the shot table and then the
 * receiver table, appends one line per trace-table row whose mute is positive, and closes the
 * writer. computeMute writes into the ensemble's trace headers and is not called by execute. Each
 * method reads the shared static TraceTableTextExporter.stopRequested once on entry and uses that
 * copy to end its loop early; caught errors go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class MuteExporter extends AbstractWorkerTask {
  public MuteExporter() {
    super();
    // The shared flag is read before the fields are set so that, when AppContext.invertFlag is on,
    // the last step can store its negation, toggling the static for every later reader.
    boolean cg = TraceTableTextExporter.stopRequested;
    this.running = true;
    this.name = lookupStrings[7];
    this.completed = false;
    this.capacity = 512;
    if (AppContext.invertFlag)
      TraceTableTextExporter.stopRequested = !cg;
  }

  @Override
  protected void onReadComplete() {}

  /**
   * Needs the dictionary to hold the elevation, mute and offset entries; each trace header's mute
   * entry is overwritten in place, one trace at a time.
   */
  protected void computeMute(Ensemble ensemble) {
    boolean bd = TraceTableTextExporter.stopRequested;
    try {
      // Both models get the same three velocities and bottomLayer 2, so per trace they differ only
      // in the first thickness, taken from different header columns.
      lowerCurve.bottomLayer = 2;
      lowerCurve.velocities[0] = this.minVelocity;
      lowerCurve.velocities[1] = this.midVelocity;
      lowerCurve.velocities[2] = this.maxVelocity;
      upperCurve.bottomLayer = 2;
      upperCurve.velocities[0] = this.minVelocity;
      upperCurve.velocities[1] = this.midVelocity;
      upperCurve.velocities[2] = this.maxVelocity;
      ensemble.dictionary().getEntryIndex(lookupStrings[2], lookupStrings[1]);
      int v_col = ensemble.dictionary().getEntryIndex(lookupStrings[2], lookupStrings[6]);
      ensemble.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[1]);
      int u_col = ensemble.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[6]);
      int muteIndex = ensemble.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[4]);
      int offsetIndex = ensemble.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[3]);
      int i = 0;
      while (i < ensemble.traceCount()) {
        Column_Abstract hdr = ensemble.trace(i).header();
        float offset = (float)hdr.getDouble(offsetIndex);
        // With datum 0 and offsetLimit -600, a header value of 150 gives thicknesses 150 and 600
        // for this trace.
        lowerCurve.thicknesses[0] = hdr.getDouble(u_col) - this.datum;
        lowerCurve.thicknesses[1] = this.datum - this.offsetLimit;
        float tminU = (float)lowerCurve.delayTime(1);
        float tmaxU = (float)lowerCurve.delayTime(2);
        upperCurve.thicknesses[0] = hdr.getDouble(v_col) - this.datum;
        upperCurve.thicknesses[1] = this.datum - this.offsetLimit;
        float tminV = (float)upperCurve.delayTime(1);
        float tmaxV = (float)upperCurve.delayTime(2);
        // The offset term scales by 1000 and divides by each velocity: offset 1200 gives 400 at
        // 3000, 200 at 6000 and 150 at 8000, with the model delays added to the last two.
        float tminExt = Math.min(1000.0F * offset / (float)this.minVelocity, 1000.0F * offset / (float)this.midVelocity + tminU + tminV);
        float tmaxExt = 1000.0F * offset / (float)this.maxVelocity + tmaxU + tmaxV;
        try {
          // The stored mute is the smaller of the two candidates, so a large delay sum cannot push
          // it above the 3000 term.
          hdr.putFloat(muteIndex, Math.min(tminExt, tmaxExt));
        } catch (Exception e) {
          throw e;
        }
        i++;
        // Uses the flag captured on entry, so a stop set while the loop runs is not seen; if it
        // was set on entry, only the first trace is processed.
        if (bd)
          break;
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Writes one line per row of table to textWriter, starting with prefix and the value of
   * columnName, then x, y, the elevation column, three string fields, and two optional columns;
   * the writer is left open for the caller.
   */
  protected void writeTable(BufferedWriter textWriter, Table_Abstract table, String prefix, String columnName) {
    boolean cg = TraceTableTextExporter.stopRequested;
    try {
      int colIndex = table.column_indexOfColumn(columnName);
      table.column_indexOfColumn(lookupStrings[1]);
      int fldIndex = table.column_indexOfColumn(lookupStrings[9]);
      int lineIndex = table.column_indexOfColumn(lookupStrings[14]);
      int statIndex = table.column_indexOfColumn(lookupStrings[6]);
      int xIndex = table.column_indexOfColumn(lookupStrings[13]);
      int yIndex = table.column_indexOfColumn(lookupStrings[15]);
      int elIndex = table.column_indexOfColumn(lookupStrings[12]);
      // The sentinel is negative, so the checks below treat a column that was never found as
      // absent and write the fixed entry instead.
      int elevationIndex = -9999;
      int depthIndex = -9999;
      // Optional columns: a negative index means the column is missing
      try {
        boolean bool = table.column_exists(lookupStrings[8]);
        if (cg != true)
          if (bool)
            elevationIndex = table.column_indexOfColumn(lookupStrings[8]);
        if (cg != true)
          bool = table.column_exists(lookupStrings[10]);
        if (cg != true)
          if (bool)
            depthIndex = table.column_indexOfColumn(lookupStrings[10]); 
      } catch (Exception e) {
        throw e;
      } 
      int j;
      // Each field is followed by a space; the line ends only after the depth field, so both
      // optional checks must run before newLine.
      for (j = 0; j < table.row_count(); ) {
        int i2 = table.getInt(j, colIndex);
        int i3 = table.getInt(j, xIndex);
        int i4 = table.getInt(j, yIndex);
        int i5 = table.getInt(j, elIndex);
        try {
          textWriter.write(prefix);
          textWriter.write(Integer.toString(i2) + " ");
          textWriter.write(Integer.toString(i3) + " ");
          textWriter.write(Integer.toString(i4) + " ");
          textWriter.write(Integer.toString(i5) + " ");
          textWriter.write(table.getString(j, fldIndex) + " ");
          textWriter.write(table.getString(j, lineIndex) + " ");
          textWriter.write(table.getString(j, statIndex) + " ");
          try {
            if (elevationIndex < 0) {
              // When the optional column is missing, the fixed entry is written in place of the
              // value.
              textWriter.write(lookupStrings[11]);
            } else {
              textWriter.write(table.getString(j, elevationIndex) + " ");
              if (cg)
                break; 
            } 
          } catch (Exception e) {
            throw e;
          } 
        } catch (Exception e) {
          throw e;
        } 
        try {
          // Same fallback as for the elevation column, applied to the depth column.
          if (depthIndex < 0) {
            textWriter.write(lookupStrings[11]);
          } else {
            textWriter.write(table.getString(j, depthIndex) + " ");
          } 
        } catch (Exception e) {
          throw e;
        } 
        textWriter.newLine();
        j++;
        if (cg)
          break; 
      } 
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    } 
  }

  @Override
  public boolean execute(IProgressMonitor monitor) {
    boolean cg = TraceTableTextExporter.stopRequested;
    try {
      AppContext ah = AppContext.getInstance();
      // FileWriter replaces any existing file at outputPath; shot lines come first, then receiver
      // lines, then mute lines.
      BufferedWriter textWriter = new BufferedWriter(new FileWriter(this.outputPath));
      writeTable(textWriter, ah.shotTable(), lookupStrings[18], lookupStrings[16]);
      writeTable(textWriter, ah.receiverTable(), lookupStrings[19], lookupStrings[20]);
      ITraceTable traceTable = ah.traceData().traceTable();
      // Column indexes are looked up once and reused for every row; the row counter is a long
      // because the trace table counts rows as long.
      int shotLineIndex = traceTable.column_indexOfColumn(lookupStrings[16]);
      int recIndex = traceTable.column_indexOfColumn(lookupStrings[20]);
      int muteIndex = traceTable.column_indexOfColumn(lookupStrings[4]);
      long r = 0;
      while (r < traceTable.rowCount()) {
        int shotLine = traceTable.getInt(r, shotLineIndex);
        int rec = traceTable.getInt(r, recIndex);
        float mute = traceTable.getFloat(r, muteIndex);
        try {
          // Rows with zero or negative mute write nothing, so only traces that were given a mute
          // appear in the output.
          if (mute > 0.0F) {
            textWriter.write(lookupStrings[17]);
            textWriter.write(Integer.toString(shotLine) + " ");
            textWriter.write(Integer.toString(rec) + " ");
            textWriter.write(Float.toString(mute));
            textWriter.newLine();
          } 
        } catch (Exception e) {
          throw e;
        } 
        if (cg)
          return true;
        // Progress is reported only every 20000 rows: at r = 40000 of 100000 rows it reports 40
        // percent.
        if (r % 20000L == 0L)
          monitor.setPercentDone(100.0D * r / traceTable.rowCount()); 
        r++;
        if (cg)
          break; 
      } 
      textWriter.close();
      return true;
    } catch (Exception e) {
      // Records the message and sets failed so the caller can tell a failed export from a
      // completed one.
      ExceptionMonitor.add(e);
      failureReason = e.getMessage();
      failed = true;
      return false;
    } 
  }

  public boolean enabled2 = false;
  /**
   * Default velocities for the three model layers: minVelocity feeds the direct term, midVelocity
   * the first delayed term and maxVelocity the second.
   */
  public double minVelocity = 3000.0D;
  public double midVelocity = 6000.0D;
  public double maxVelocity = 8000.0D;
  public double datum = 0.0D;
  /**
   * The second layer thickness is datum minus this value, so the default gives 600 when datum is
   * 0.
   */
  public double offsetLimit = -600.0D;
  /**
   * The lower model takes its first thickness from the u_col header entry, the upper one from
   * v_col; both are reset at the start of each computeMute call.
   */
  protected RefractionDelayModel lowerCurve = new RefractionDelayModel();
  protected RefractionDelayModel upperCurve = new RefractionDelayModel();
  public String outputPath;

  // Decodes the 21 entries of the lookup table
  private static final String[] lookupStrings; static {
    // Fills all 21 entries in order; each pass transforms _str, stores the interned result at
    // _idx, then moves to the next index and stage.
    String[] table = new String[21];
    String _str = "";
    int _stage = -1;
    String[] _table = table;
    int _idx = 0;
    while (true) {
      char[] chars = _str.toCharArray();
      int count = chars.length;
      for (int i = 0; i < count; i++) {
        char c = chars[i];
        char d;
        // Each character is XORed with a key that repeats every five positions, so character 7
        // uses the same key value as character 2.
        switch (i % 5) {
          case 0: d = 94; break; case 1: d = 69; break;
          case 2: d = 46; break; case 3: d = 96; break;
          default: d = 100; break;
        } 
        chars[i] = (char)(c ^ d);
      } 
      String value = (new String(chars)).intern();
      // Stage -1 falls to default and fills index 0; stage k then fills index k + 1, until stage
      // 19 fills index 20 and the loop exits.
      switch (_stage) {
        case 0: _table[_idx] = value; _table = table; _idx = 2; _str = ""; _stage = 1; continue;
        case 1: _table[_idx] = value; _table = table; _idx = 3; _str = ""; _stage = 2; continue;
        case 2: _table[_idx] = value; _table = table; _idx = 4; _str = ""; _stage = 3; continue;
        case 3: _table[_idx] = value; _table = table; _idx = 5; _str = ""; _stage = 4; continue;
        case 4: _table[_idx] = value; _table = table; _idx = 6; _str = ""; _stage = 5; continue;
        case 5: _table[_idx] = value; _table = table; _idx = 7; _str = ""; _stage = 6; continue;
        case 6: _table[_idx] = value; _table = table; _idx = 8; _str = ""; _stage = 7; continue;
        case 7: _table[_idx] = value; _table = table; _idx = 9; _str = ""; _stage = 8; continue;
        case 8: _table[_idx] = value; _table = table; _idx = 10; _str = ""; _stage = 9; continue;
        case 9: _table[_idx] = value; _table = table; _idx = 11; _str = ""; _stage = 10; continue;
        case 10: _table[_idx] = value; _table = table; _idx = 12; _str = ""; _stage = 11; continue;
        case 11: _table[_idx] = value; _table = table; _idx = 13; _str = ""; _stage = 12; continue;
        case 12: _table[_idx] = value; _table = table; _idx = 14; _str = ""; _stage = 13; continue;
        case 13: _table[_idx] = value; _table = table; _idx = 15; _str = ""; _stage = 14; continue;
        case 14: _table[_idx] = value; _table = table; _idx = 16; _str = ""; _stage = 15; continue;
        case 15: _table[_idx] = value; _table = table; _idx = 17; _str = ""; _stage = 16; continue;
        case 16: _table[_idx] = value; _table = table; _idx = 18; _str = ""; _stage = 17; continue;
        case 17: _table[_idx] = value; _table = table; _idx = 19; _str = ""; _stage = 18; continue;
        case 18: _table[_idx] = value; _table = table; _idx = 20; _str = ""; _stage = 19; continue;
        case 19: _table[_idx] = value; break;
        default: _table[_idx] = value; _table = table; _idx = 1; _str = ""; _stage = 0; continue;
      } 
      break;
    } 
    lookupStrings = table;
  } }
