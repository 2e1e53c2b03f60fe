/*
 * Adjusts per-band columns in two application tables and applies model corrections to ensemble
 * traces, with the band count taken from a BuildInfo grid. The constructor wires a weakly held
 * AppContext, a labelled grid and a Console, then clears per-band stored values; later methods
 * reach tables and the database through that owner. Band loops run from 1 to grid.count(), pairing
 * Pecos key names with column indexes. accumulateRates writes each band's correction column, which
 * the correction methods read when building a prediction. Most methods log exceptions to
 * ExceptionMonitor and return a default; the constructor, the correction methods, setGrid and
 * registerLabel rethrow.
 */
package com.BrasaLin;

import com.Console;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.ModelUpdater;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.Record3;
import com.SoldeBex.Ensemble.Ensemble;
import java.lang.ref.WeakReference;

public class Calibrator 
{
  protected String name;
  protected BuildInfo grid;
  protected String label;
  /**
   * Starts at 300, but the constructor overwrites it with 100 or 300 depending on whether the
   * owner reports ready; it is only read back through getThreshold.
   */
  protected double threshold = 300;
  /**
   * Per-band running sums of positive residuals filled by accumulateRates and indexed from 1, so
   * index 0 is unused and more than 19 bands would index past the end.
   */
  protected double[] sums = new double[20];
  /**
   * Matching per-band counts; accumulateRates seeds each with 1.0E-50 instead of zero, so a band
   * with no traces divides to a mean of 0 rather than NaN.
   */
  protected double[] counts = new double[20];
  /**
   * Held weakly and dereferenced without null checks, so the AppContext has to stay strongly
   * reachable elsewhere for as long as this object is used.
   */
  protected WeakReference<AppContext> owner;
  /**
   * Built from the name plus a fixed suffix from the string table and used only to open the
   * Console.
   */
  protected String sessionKey;
  protected Console handle;
  /**
   * Cleared by adjustBothTables and set only by the first-column capping step in adjustTable; the
   * ordering steps and adjustTableReverse leave it untouched.
   */
  public boolean changed = false;
  /**
   * Filled once in the static initializer; methods index it by fixed position for column, group
   * and key names.
   */
  private static final String[] strings;

  static
  {
    // Entries are stored XOR-encoded with a repeating five-value key
    String[] encoded = {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    int[] key = {39, 99, 116, 124, 51};
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      // Each character is XORed with the key entry at its position modulo 5, so the key repeats
      // every five characters; interning lets the results compare by identity with other interned
      // strings.
      for (int k = 0; k < chars.length; k++)
      {
        chars[k] = (char) (chars[k] ^ key[k % 5]);
      }
      decoded[n] = new String(chars).intern();
    }
    strings = decoded;
  }

  public Calibrator(String name, AppContext owner) throws Exception {
    try
    {
      // The owner is stored first, because every later step, including the readiness check,
      // reaches it through this reference.
      this.owner = new WeakReference<>(owner);
      // A name that is not an existing path aborts construction with a fixed message from the
      // string table before any other field is set.
      if (!Tools_FileSystem.exists_path(name)) throw new Exception(strings[1]);
      this.name = name;
      // The owner's readiness at construction time decides the threshold: 300 when ready,
      // otherwise 100.
      threshold = 100;
      if (this.owner.get().isReady()) {
          threshold = 300;
      }
      grid = new BuildInfo();
      label = this.name + strings[2];
      grid.setLabel(label);
      // initializeTail and resetTables size their loops from the new grid's count, so they must
      // follow its creation; the Console is created last, so handle is still null while they run.
      initializeTail();
      resetTables();
      sessionKey = this.name + strings[0];
      handle = new Console(sessionKey);
    }
    catch (Exception ex)
    {
      // Failures are recorded and rethrown, so a caller never receives a partly built instance.
      ExceptionMonitor.add(ex);
      throw ex;
    }
  }

  public Console getHandle()
  {
    return handle;
  }

  /**
   * Runs adjustTable on the singleton's first and then its second table and returns true if either
   * changed; both results are stored before the OR, so the second table is never skipped.
   */
  public boolean adjustBothTables()
  {
    try {
      // Resetting here means that after this call the flag reports only caps made during this
      // pass.
      changed = false;
      Table_Abstract table1 = AppContext.getInstance().getFirstTable();
      Table_Abstract table2 = AppContext.getInstance().getSecondTable();
      boolean orig_ch_1 = adjustTable(table1);
      boolean orig_ch_2 = adjustTable(table2);
      return (orig_ch_1 || orig_ch_2);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
    return false;
  }

  /**
   * Enforces ordering on one table's primary-key columns: the key 0 column is capped at 80% of the
   * key 1 column, then each key n column from 2 to grid.count() is raised to at least 1.0 above
   * key n-1. A pair with a missing column is skipped. Returns true when any cell was written;
   * exceptions are logged and reported as false.
   */
  public boolean adjustTable(Table_Abstract table)
  {
    try {
      boolean chg = false;
      double max_delta = 1.0;
      int primaries = grid.count();
      // With no bands there is nothing to order, so the table is left as it is.
      if (primaries < 1) return chg;
      String colName = Pecos.primaryKey(0);
      String refName = Pecos.primaryKey(1);
      if (table.column_exists(refName)) {
          if (table.column_exists(colName)) {
            int pos_X = table.column_indexOfColumn(colName);
            int pos_Y = table.column_indexOfColumn(refName);
            // cap the first column at 80% of the reference column
            for (int n = 0; n < table.row_count(); n++) {
                double lb = table.getDouble(n, pos_X);
                double ub = table.getDouble(n, pos_Y);
                // Example: a reference of 100 gives a cap of 80, so 85 becomes 80 while 79 is
                // kept.
                if (lb > ub * 0.8) {
                    chg = true;
                    this.changed = true;
                    table.putDouble(n, pos_X, ub * 0.8);
                }
            }
          }
      }
      // Starting at 2 pairs key 1 with key 2; key 1 is touched only as the reference of the cap
      // above.
      int n = 2;
      // Pairs run in ascending order, so raising column n can push column n+1 on the next pass,
      // which yields a cascading increasing sequence.
      while (n <= primaries) {
          String str_0 = Pecos.primaryKey(n - 1);
          String str_1 = Pecos.primaryKey(n);
          if (table.column_exists(str_1)) {
            if (table.column_exists(str_0)) {
              int pos_0 = table.column_indexOfColumn(str_0);
              int pos_1 = table.column_indexOfColumn(str_1);
              // keep each column at least max_delta above the previous one
              for (int i = 0; i < table.row_count(); i++) {
                  double val_0 = table.getDouble(i, pos_0);
                  double val_1 = table.getDouble(i, pos_1);
                  // Example: a previous value of 10.0 and a current 10.5 is below 11.0, so the
                  // current becomes 11.0; a current of 12.0 stays.
                  if (val_1 < val_0 + max_delta) {
                      chg = true;
                      table.putDouble(i, pos_1, val_0 + max_delta);
                  }
              }
            }
          }
          n++;
      }
      return chg;
    }
    catch (Exception ex)
    {
        ExceptionMonitor.add(ex);
    }
    return false;
  }

  /**
   * Same two-table pattern as adjustBothTables, but on the auxiliary columns, and it neither
   * resets nor sets changed.
   */
  public boolean adjustBothTablesReverse() {
      try {
          Table_Abstract table1 = AppContext.getInstance().getFirstTable();
          Table_Abstract table2 = AppContext.getInstance().getSecondTable();
          boolean orig_ch_1 = adjustTableReverse(table1);
          boolean orig_ch_2 = adjustTableReverse(table2);
          return (orig_ch_1 || orig_ch_2);
      }
      catch (Exception ex)
      {
        ExceptionMonitor.add(ex);
      }
      return false;
  }

  /**
   * Mirrors the ordering loop of adjustTable on the auxiliary keys with a minimum step of 0.1 and
   * no capping stage; with fewer than two bands the loop body never runs and false is returned.
   */
  public boolean adjustTableReverse(Table_Abstract table)
  {
    try {
      boolean chg = false;
      double max_delta = 0.1;
      int primaries = grid.count();
      int n = 2;
      while (n <= primaries) {
          String str_0 = Pecos.auxKey(n - 1);
          String str_1 = Pecos.auxKey(n);
          if (table.column_exists(str_1)) {
            if (table.column_exists(str_0)) {
              int pos_0 = table.column_indexOfColumn(str_0);
              int pos_1 = table.column_indexOfColumn(str_1);
              for (int i = 0; i < table.row_count(); i++) {
                  double val_0 = table.getDouble(i, pos_0);
                  double val_1 = table.getDouble(i, pos_1);
                  // Example: 2.0 followed by 2.05 is lifted to 2.1.
                  if (val_1 < val_0 + max_delta) {
                      chg = true;
                      table.putDouble(i, pos_1, val_0 + max_delta);
                  }
              }
            }
          }
          n++;
      }
      return chg;
    }
    catch (Exception ex)
    {
        ExceptionMonitor.add(ex);
    }
    return false;
  }

  /**
   * Computes, per band, the mean positive residual between observed and modelled values over the
   * traces in that band, then writes it into every trace's correction column for that band.
   * Without the observed column it returns at once; both solvers run before their result columns
   * are looked up.
   */
  public void accumulateRates(Ensemble recs)
  {
    try {
        int outerIndex;
        if (recs.getAccess().isColumnSet(strings[8], strings[6])) outerIndex = recs.getAccess().getColumnIndex(strings[8], strings[6]); else return;
        PrimarySolver.getInstance().solve(recs);
        int pos_1 = recs.getAccess().getColumnIndex(strings[7], strings[5]);
        SecondarySolver.getInstance().solve(recs);
        int pos_2 = recs.getAccess().getColumnIndex(strings[8], strings[9]);
        // This count must stay below the length of sums and counts (20), since bands are indexed
        // from 1.
        int Ntau = this.getGrid().count();
        int n = 1;
        while (n <= Ntau) {
            // Only bands 1 to Ntau are reset, so higher entries keep values from earlier calls but
            // are not read here.
            sums[n] = 0.0;
            counts[n] = 1.0E-50;
            n++;
        }
        // The band column is added through the grid before its index is fetched below.
        this.getGrid().addColumn(recs, strings[4]);
        recs.clearTraces();
        int pos_tau = recs.getAccess().getColumnIndex(strings[8], strings[4]);
        int pos_d = recs.getAccess().getColumnIndex(strings[8], strings[3]);
        int r = 0;
        while (r < recs.traceCount()) {
            Record3 vals = recs.get(r).getData();
            // A result below 1 leaves the trace out of every band's sum and count.
            int tauIndex = vals.findIndex(pos_tau);
            if (tauIndex >= 1) {
                // The model is 1000 times the depth value over the mean of the band's start and
                // end values; depth 2 with start 3 and end 5 gives 1000*2/4 = 500.
                float model = 1000.0F * (float)vals.getDouble(pos_d) / (0.5F * ( (float)vals.getDouble(recs.startColumns[tauIndex]) + (float)vals.getDouble(recs.endColumns[tauIndex]) ));
                double offset = vals.getDouble(recs.offsetColumns[tauIndex]);
                double climate = vals.getDouble(pos_1);
                double solar = vals.getDouble(pos_2);
                // The residual is observed plus the climate and solar terms minus model and
                // offset; only its positive part is summed, so a negative residual adds zero but
                // still raises the count.
                double diff = vals.getDouble(outerIndex) + climate + solar - model - offset;
                sums[tauIndex] = sums[tauIndex] + Math.max(diff, 0.0);
                counts[tauIndex] = counts[tauIndex] + 1.0;
            }
            r++;
        }
        // write the mean positive residual of each tau band back to its correction column
        int tau = 1;
        while (tau <= Ntau) {
            // Example: a sum of 30 over 3 traces gives 10; a band with no traces gives 0 / 1.0E-50
            // = 0.
            double mean = sums[tau] / counts[tau];
            int pos_err = recs.correctionColumns[tau];
            int a = 0;
            // Every trace receives the band mean, whether or not it fell in that band.
            while (a < recs.traceCount()) {
                Record3 data = recs.get(a).getData();
                data.getDouble(pos_err);
                data.setDouble(pos_err, mean);
                a++;
            }
            tau++;
        }
    }
    catch (Exception ex)
    {
        ExceptionMonitor.add(ex);
    }
  }

  public double getThreshold() {
    return threshold;
  }

  /**
   * For each band n, creates or retypes a Double column named with a fixed prefix followed by n,
   * and fills it per trace with 1000 times the depth value over the mean of that band's start and
   * end values; setColumnType's return serves as the column index.
   */
  public void computeRatios(Ensemble recs)
  {
    try {
      recs.clearTraces();
      int pos_d = recs.getAccess().getColumnIndex(strings[8], strings[3]);
      int n = 1;
      while (n <= this.getGrid().count()) {
          String ratiolabel = strings[16] + Integer.toString(n);
          int pos_rate = recs.getAccess().setColumnType(strings[8], ratiolabel, DataType.Double);
          int i = 0;
          while (i < recs.traceCount()) {
              Record3 vals = recs.get(i).getData();
              // Example: depth 0.6 with start 1.0 and end 2.0 gives 1000*0.6/1.5 = 400.
              float predicted = 1000.0F * vals.getFloat(pos_d) / (0.5F * (vals.getFloat(recs.startColumns[n]) + vals.getFloat(recs.endColumns[n])));
              vals.setFloat(pos_rate, predicted);
              i++;
          }
          n++;
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Convenience form that always includes the solar term.
   */
  public void applyCorrections(Ensemble records, boolean toRate, boolean toDepth, boolean doClimate, boolean doSeasonal)
          throws Exception
  {
    applyCorrectionsFull(records, toRate, toDepth, doClimate, doSeasonal, true); 
  }

  /**
   * For multi-band grids, builds each in-band trace's prediction from the band's base, offset,
   * correction and two seasonal cosine terms, stores the clipped residual and adds the requested
   * corrections to the trace's delta. Traces before the first and after the last selected trace
   * copy that trace's values; unselected traces in between are linearly interpolated from their
   * nearest selected neighbours. A single-band grid goes to applyCorrectionsCore, and an empty
   * grid does nothing.
   */
  public void applyCorrectionsFull(Ensemble records, boolean toRate, boolean toDepth, boolean doClimate, boolean doSeasonal, boolean doSolar)
          throws Exception
  {
    try
    {
        int Ntau = grid.count();
        if (Ntau < 1) return;
        if (Ntau == 1)
        {
            applyCorrectionsCore(records, toRate, toDepth, doClimate, doSeasonal, doSolar);
            return;
        }
        // -9999 marks the climate term as off, so bias stays 0 in the prediction.
        int climateCol = -9999;
        if (doClimate)
        {
            PrimarySolver.getInstance().solve(records);
            climateCol = records.getAccess().getColumnIndex(strings[7], strings[5]);
        }
        int solarCol = -9999;
        if (doSolar)
        {
            SecondarySolver.getInstance().solve(records);
            solarCol = records.getAccess().getColumnIndex(strings[8], strings[9]);
        }
        // If band 1 is inactive, or no band column exists after the model update, the method
        // returns before any trace is touched.
        if (!grid.isActive(1)) return;
        ModelUpdater.update(records);
        if (!records.getAccess().isColumnSet(strings[8], strings[4])) return;
        int ord = records.getAccess().getColumnIndex(strings[8], strings[4]);
        int j = records.getAccess().getColumnIndex(strings[8], strings[3]);
        int sunStart = records.getAccess().getColumnIndex(strings[8], strings[14]);
        int dataColumn = records.getAccess().getColumnIndex(strings[8], strings[6]);
        // The residual column is created as Float and zeroed for each trace first, so an
        // out-of-band trace or a rejected residual keeps 0.
        int dCol = records.getAccess().setColumnType(strings[8], strings[15], DataType.Float);
        records.clearTraces();
        // These track trace positions, not band numbers: the first and last traces that fell in a
        // band.
        int minTauIndex = Integer.MAX_VALUE;
        int maxTauIndex = 0;
        int i = 0;
        while (i < records.traceCount())
        {
            EnsembleTrace rec = records.get(i);
            rec.selected = false;
            Record3 vals = rec.getData();
            vals.setFloat(dCol, 0.0F);
            int tauIndex = vals.findIndex(ord);
            float measured = vals.getFloat(j);
            float sunStart_currentPos = vals.getFloat(sunStart);
            if (tauIndex >= 1)
            {
                rec.selected = true;
                minTauIndex = Math.min(i, minTauIndex);
                maxTauIndex = i;
                float observed = vals.getFloat(dataColumn);
                float bias = 0.0F;
                if (climateCol >= 0) bias = vals.getFloat(climateCol);
                float base = vals.getFloat(records.baseColumns[tauIndex]);
                float correction = vals.getFloat(records.correctionColumns[tauIndex]);
                float thisBase = vals.getFloat(records.offsetColumns[tauIndex]);
                float phase = vals.getFloat(records.phaseColumns[tauIndex]);
                // Seasonal term is amplitude times cos(2(s - phase)); s equal to phase gives the
                // full amplitude, while a difference of π/4 gives cos(π/2) = 0.
                float bDelta = vals.getFloat(records.amplitudeColumns[tauIndex]) * (float)Math.cos(2.0F * ( sunStart_currentPos - phase ));
                float c = vals.getFloat(records.secondPhaseColumns[tauIndex]);
                float cDelta = vals.getFloat(records.secondAmplitudeColumns[tauIndex]) * (float)Math.cos(2.0F * (sunStart_currentPos - c));
                // The prediction includes every band term whatever the flags say; the flags only
                // decide what is added to the delta.
                float predicted = base + thisBase + correction + cDelta + bDelta - bias;
                if (doSolar)
                {
                    float solarBias = vals.getFloat(solarCol);
                    rec.getDelta().addFloat(solarBias);
                }
                if (doClimate)
                {
                    // Bias, base, rate and total are saved on the trace so the later passes can
                    // copy or interpolate them, and each is set only when its flag is on.
                    rec.bias = bias;
                    rec.getDelta().addFloat(bias);
                }
                if (toDepth)
                {
                    rec.base = base;
                    rec.getDelta().addFloat(-rec.base);
                    // Example: a measured depth of 2 with base 4 gives a rate of 1000*2/4 = 500.
                    rec.rate = 1000.0F * measured / rec.base;
                }
                if (toRate)
                {
                    rec.total = correction + thisBase;
                    rec.getDelta().addFloat(-rec.total);
                }
                if (doSeasonal)
                {
                    rec.getDelta().addFloat(-bDelta);
                    rec.getDelta().addFloat(-cDelta);
                }
                float val = observed - predicted;
                // Residuals of 400 or more in magnitude are left at 0.
                if (Math.abs(val) < 400.0F) vals.setFloat(dCol, val);
            }
            i++;
        }
        // With no trace selected, min stays Integer.MAX_VALUE and max stays 0, so all later passes
        // are skipped.
        if (minTauIndex > maxTauIndex) return;
        // records before the first selected one take its values
        EnsembleTrace lowestSelected = records.get(minTauIndex);
        i = 0;
        while (i < minTauIndex)
        {
            EnsembleTrace rec = records.get(i);
            if (doClimate) rec.getDelta().addFloat(lowestSelected.bias);
            if (toDepth)
            {
                float rate = 1000.0F * rec.getData().getFloat(j) / lowestSelected.rate;
                rec.getDelta().addFloat(-rate);
            }
            if (toRate) rec.getDelta().addFloat(-lowestSelected.total);
            i++;
        }
        // records after the last selected one take its values
        lowestSelected = records.get(maxTauIndex);
        // Starting one past the last selected trace leaves that trace with only the corrections
        // from the main loop.
        i = maxTauIndex + 1;
        while (i < records.traceCount())
        {
            EnsembleTrace rec = records.get(i);
            if (doClimate) rec.getDelta().addFloat(lowestSelected.bias);
            if (toDepth)
            {
                float rate = 1000.0F * rec.getData().getFloat(j) / lowestSelected.rate;
                rec.getDelta().addFloat(-rate);
            }
            if (toRate) rec.getDelta().addFloat(-lowestSelected.total);
            i++;
        }
        // unselected records in between are interpolated from their selected neighbours
        i = minTauIndex + 1;
        while (i < maxTauIndex)
        {
            EnsembleTrace rec = records.get(i);
            // Selected traces already received their corrections in the main loop, so only gaps
            // are filled here.
            if (!rec.selected)
            {
                int j2 = i - 1;
                EnsembleTrace previous_3 = records.get(j2);
                // The backward and forward searches always stop, because the traces at minTauIndex
                // and maxTauIndex are selected and bound the range.
                while (!previous_3.selected)
                {
                    previous_3 = records.get(--j2);
                }
                int k2 = i + 1;
                EnsembleTrace next = records.get(k2);
                while (!next.selected)
                {
                    next = records.get(++k2);
                }
                // p grows with distance from the previous selected trace: previous at 3, next at 7
                // and i = 5 gives p = 0.5, while i = 4 gives p = 0.25, so 0.75 of the previous
                // value is used.
                float p = (float)(i - j2) / (float)(k2 - j2);
                float q = 1.0F - p;
                if (toDepth)
                {
                    float rate = q * previous_3.rate + p * next.rate;
                    float correction = 1000.0F * rec.getData().getFloat(j) / rate;
                    rec.getDelta().addFloat(-correction);
                }
                if (doClimate)
                {
                    float c = q * previous_3.bias + p * next.bias;
                    rec.getDelta().addFloat(c);
                }
                if (toRate)
                {
                    float total = q * previous_3.total + p * next.total;
                    rec.getDelta().addFloat(-total);
                }
            }
            i++;
        }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      // Rethrown so callers see the failure, while deltas already added to earlier traces remain.
      throw ex;
    }
  }

  /**
   * Single-band form of the main loop: the band number is fixed at 1, so every trace is selected
   * and reads band 1 columns, and no extrapolation or interpolation follows. Flags, prediction,
   * the 400 residual limit and delta updates match applyCorrectionsFull.
   */
  protected void applyCorrectionsCore(Ensemble records, boolean toRate, boolean toDepth, boolean doClimate, boolean doSeasonal, boolean doSolar)
          throws Exception
  {
    try
    {
      int tauIndex = 1;
      int climateCol = -9999;
      if (doClimate)
      {
        PrimarySolver.getInstance().solve(records);
        climateCol = records.getAccess().getColumnIndex(strings[7], strings[5]);
      }
      int solarCol = -9999;
      if (doSolar)
      {
        SecondarySolver.getInstance().solve(records);
        solarCol = records.getAccess().getColumnIndex(strings[8], strings[9]);
      }
      if (!grid.isActive(1)) return;
      ModelUpdater.update(records);
      if (!records.getAccess().isColumnSet(strings[8], strings[4])) return;
      records.getAccess().getColumnIndex(strings[8], strings[4]);
      int j = records.getAccess().getColumnIndex(strings[8], strings[3]);
      int sunStart = records.getAccess().getColumnIndex(strings[8], strings[14]);
      int dataColumn = records.getAccess().getColumnIndex(strings[8], strings[6]);
      int dCol = records.getAccess().setColumnType(strings[8], strings[15], DataType.Float);
      records.clearTraces();
      int minTauIndex = Integer.MAX_VALUE;
      int i = 0;
      while (i < records.traceCount())
      {
        EnsembleTrace rec = records.get(i);
        rec.selected = false;
        Record3 vals = rec.getData();
        vals.setFloat(dCol, 0.0F);
        float measured = vals.getFloat(j);
        float sunStart_currentPos = vals.getFloat(sunStart);
        // With the band fixed at 1, this test passes for every trace.
        if (tauIndex >= 1)
        {
          rec.selected = true;
          minTauIndex = Math.min(i, minTauIndex);
          float observed = vals.getFloat(dataColumn);
          float bias = 0.0F;
          if (climateCol >= 0) bias = vals.getFloat(climateCol);
          float base = vals.getFloat(records.baseColumns[tauIndex]);
          float correction = vals.getFloat(records.correctionColumns[tauIndex]);
          float thisBase = vals.getFloat(records.offsetColumns[tauIndex]);
          float phase = vals.getFloat(records.phaseColumns[tauIndex]);
          float bDelta = vals.getFloat(records.amplitudeColumns[tauIndex]) * (float)Math.cos(2.0F * ( sunStart_currentPos - phase ));
          float c = vals.getFloat(records.secondPhaseColumns[tauIndex]);
          float cDelta = vals.getFloat(records.secondAmplitudeColumns[tauIndex]) * (float)Math.cos(2.0F * (sunStart_currentPos - c));
          float predicted = base + thisBase + correction + cDelta + bDelta - bias;
          if (doSolar)
          {
            float solarBias = vals.getFloat(solarCol);
            rec.getDelta().addFloat(solarBias);
          }
          if (doClimate)
          {
            rec.bias = bias;
            rec.getDelta().addFloat(bias);
          }
          if (toDepth)
          {
            rec.base = base;
            rec.getDelta().addFloat(-rec.base);
            rec.rate = 1000.0F * measured / rec.base;
          }
          if (toRate)
          {
            rec.total = correction + thisBase;
            rec.getDelta().addFloat(-rec.total);
          }
          if (doSeasonal)
          {
            rec.getDelta().addFloat(-bDelta);
            rec.getDelta().addFloat(-cDelta);
          }
          float val = observed - predicted;
          if (Math.abs(val) < 400.0F) vals.setFloat(dCol, val);
        }
        i++;
      }
    }
    catch (Exception ex)
    {
        ExceptionMonitor.add(ex);
        throw ex;
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Writes one band's derived values into four new Double columns of a table, then persists them.
   * grid.compute with zero inputs acts as a gate; when it returns false the table is left
   * unchanged. Each row's values from two fixed columns are passed to compute, its auxValue and
   * primaryValue go into the aux and primary columns, and the used and weight columns start at 0.
   */
  public void writeColumns(Table_Abstract table, int order)
  {
    try
    {
      if (!grid.compute(order, 0.0, 0.0)) return;
      String wtKey = Pecos.weightKey(order);

      String usedKey = Pecos.usedKey(order);
      String rateKey = Pecos.auxKey(order);
      String tauKey = Pecos.primaryKey(order);
      int rateCol = table.column_append(rateKey, DataType.Double);
      int tauCol = table.column_append(tauKey, DataType.Double);
      int usedCol = table.column_append(usedKey, DataType.Double);
      int wtCol = table.column_append(wtKey, DataType.Double);
      // Both columns are looked up by fixed names from the string table and must exist for the row
      // loop to read them.
      int swhCol = table.column_indexOfColumn(strings[13]);
      int cryoCol = table.column_indexOfColumn(strings[11]);

      int i = 0;
      while (i < table.row_count())
      {
        double swh = table.getDouble(i, swhCol);
        double cryo = table.getDouble(i, cryoCol);
        // compute leaves its results in the grid's auxValue and primaryValue fields, so they are
        // read right after each call, before the next row overwrites them.
        grid.compute(order, swh, cryo);
        table.setValue(i, rateCol, grid.auxValue);
        table.setValue(i, tauCol, grid.primaryValue);
        table.putDouble(i, usedCol, 0.0);
        table.putDouble(i, wtCol, 0.0);
        i++;
      }

      // The database gets types for all four keys; aux and primary values are pushed with
      // updateRow, while weight and used go through a statement formatted from a fixed template
      // with the table name and key.
      DatabaseAccess dba = owner.get().getDatabase();
      dba.setColumnType(table.name(), rateKey, DataType.Double);
      dba.setColumnType(table.name(), tauKey, DataType.Double);
      dba.setColumnType(table.name(), wtKey, DataType.Double);
      dba.setColumnType(table.name(),usedKey, DataType.Double);
      dba.updateRow(table,rateKey);
      dba.updateRow(table,tauKey);
      dba.execute(String.format(strings[12], table.name(), wtKey));
      dba.execute(String.format(strings[12], table.name(), usedKey));
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * For each band, rewrites the aux and primary columns in both tables only when any of the four
   * columns is missing, then refreshes views once; here table1 is the owner's second table and
   * table2 its first.
   */
  public void processTables()
  {
    try
    {
      int Ntau = grid.count();
      Table_Abstract table1 = owner.get().getSecondTable();
      Table_Abstract table2 = owner.get().getFirstTable();

      int tau = 1;
      while (tau <= Ntau)
      {
        String rateKey = Pecos.auxKey(tau);
        String tauKey = Pecos.primaryKey(tau);
        // rewrite both tables unless each already has both columns
        if (!(table1.column_exists(rateKey) && table1.column_exists(tauKey) && table2.column_exists(rateKey) && table2.column_exists(tauKey)))
        {
          writeColumns(table1, tau);
          writeColumns(table2, tau);
        }
        tau++;
      }

      owner.get().refreshViews();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Unconditional form of processTables: runs initializeFromStart, then rewrites every band in
   * both tables before a single view refresh.
   */
  public void updateAllTables()
  {
    try
    {
      initializeFromStart();
      int Ntau = grid.count();
      Table_Abstract table1 = owner.get().getSecondTable();
      Table_Abstract table2 = owner.get().getFirstTable();

      int tau = 1;
      while (tau <= Ntau)
      {
        writeColumns(table1, tau);
        writeColumns(table2, tau);
        tau++;
      }

      owner.get().refreshViews();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  /**
   * Zeroes the sum and temp values of every band on the owner, calling both setDoubleValue and
   * storeDoubleValue for each key.
   */
  public void resetTables()
  {
    try
    {
      int Ntau = grid.count();
      owner.get().getDatabase();

      int tau = 1;
      while (tau <= Ntau)
      {
        String sumKey = Pecos.sumKey(tau);
        String wtKey = Pecos.tempKey(tau);
        owner.get().setDoubleValue(wtKey, 0.0);
        owner.get().setDoubleValue(sumKey, 0.0);
        owner.get().storeDoubleValue(wtKey, 0.0);
        owner.get().storeDoubleValue(sumKey, 0.0);
        tau++;
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Calls resetTables, then for each band finds the sum and temp columns in both tables, passes
   * each column index with 0.0 to putDouble, and pushes those keys with updateRow, second table
   * first.
   */
  public void resetAllColumns()
  {
    try
    {
      resetTables();
      int Ntau = grid.count();
      DatabaseAccess dba = owner.get().getDatabase();
      Table_Abstract table1 = owner.get().getFirstTable();
      Table_Abstract table2 = owner.get().getSecondTable();

      int tau = 1;
      while (tau <= Ntau)
      {

        String sumKey = Pecos.sumKey(tau);
        String cntKey = Pecos.tempKey(tau);

        int col_cnt_1 = table1.column_indexOfColumn(cntKey);
        table1.putDouble(col_cnt_1, 0.0);
        int col_sum_1 = table1.column_indexOfColumn(sumKey);
        table1.putDouble(col_sum_1, 0.0);

        int col_cnt_2 = table2.column_indexOfColumn(cntKey);
        table2.putDouble(col_cnt_2, 0.0);
        int col_sum_2 = table2.column_indexOfColumn(sumKey);
        table2.putDouble(col_sum_2, 0.0);

        dba.updateRow(table2, sumKey);
        dba.updateRow(table2, cntKey);
        dba.updateRow(table1, sumKey);
        dba.updateRow(table1, cntKey);

        tau++;
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  public void initializeFromStart()
  {
    try
    {
      // Covers every band position from 1.
      initRowsFrom(1);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  public void initializeTail()
  {
    try
    {
      // Covers only positions after the grid's current band count; a count of 3 gives positions 4
      // to 6.
      initRowsFrom(grid.count() + 1);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * For each position from first up to the fixed limit 6, builds seven Pecos key names and passes
   * each to renameColumn twice, with two fixed names from the string table; a second loop does the
   * same for elevation keys starting one position lower. Example: first = 1 handles keys 1 to 6
   * and elevation keys 0 to 6, and first = 7 handles only elevation key 6.
   */
  public void initRowsFrom(int first)
  {
    try
    {
      grid.count();
      DatabaseAccess db = owner.get().getDatabase();

      int tau = first;
      while (tau <= 6)
      {
        String rateKey = Pecos.auxKey(tau);
        String tauKey = Pecos.primaryKey(tau);
        String wtKey = Pecos.weightKey(tau);
        String usedKey = Pecos.usedKey(tau);
        String cntKey = Pecos.countKey(tau);
        String sumKey = Pecos.sumKey(tau);
        String rateKey2 = Pecos.tempKey(tau);

        db.renameColumn(strings[7], sumKey);
        db.renameColumn(strings[10], sumKey);
        db.renameColumn(strings[7], rateKey2);
        db.renameColumn(strings[10], rateKey2);
        db.renameColumn(strings[7], cntKey);
        db.renameColumn(strings[10], cntKey);
        db.renameColumn(strings[7], usedKey);
        db.renameColumn(strings[10], usedKey);
        db.renameColumn(strings[7], wtKey);
        db.renameColumn(strings[10], wtKey);
        db.renameColumn(strings[7], rateKey);
        db.renameColumn(strings[10], rateKey);
        db.renameColumn(strings[7], tauKey);
        db.renameColumn(strings[10], tauKey);
        tau++;
      }

      tau = first - 1;
      while (tau <= 6)
      {
        // The guard skips position -1, which only arises when first is 0.
        if (tau >= 0)
        {
          String levelKey = Pecos.getColNameElev(tau);
          db.renameColumn(strings[7], levelKey);
          db.renameColumn(strings[10], levelKey);
        }
        tau++;
      }

      owner.get().refreshViews();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  public String getLabel()
  {
    return label;
  }

  public BuildInfo getGrid()
  {
    return grid;
  }

  /**
   * A null grid is ignored and the current one kept; otherwise the label is registered with the
   * new grid before the Console is attached to it, and failures are logged and rethrown.
   */
  public void setGrid(BuildInfo grid) throws Exception
  {
    try {
      if (grid == null) return;
      this.grid = grid;
      registerLabel();
      this.grid.attach(handle);
    } catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      throw ex;
    }
  }

  /**
   * Adds this instance's label to the current grid; setGrid calls it so a replacement grid also
   * carries the label.
   */
  public void registerLabel() throws Exception
  {
    try {
      grid.addLabel(label);
    } catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      throw ex;
    }
  }
}
