/*
 * Exports shots and their traces to a space-separated text file at outputPath. run walks the shot
 * table row by row and skips rows flagged in the skip column or outside the optional range filter.
 * For each remaining shot it loads the traces into one reused Ensemble and, if enabled, rewrites a
 * header value with correctHeaders. It then writes one shot line followed by one line per
 * qualifying trace. correctHeaders stores its result in the same header entry that run later reads
 * as roffset, so applyCorrection changes both which traces are written and the value printed for
 * them.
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

public class ShotFileExporter extends WorkerTask
{
    /**
     * FileWriter opens this path at the start of run and replaces any existing contents.
     */
    public String outputPath;

    public boolean useFilter = false;
    /**
     * Consulted only when useFilter is true. If it is null while useFilter is true, every shot and
     * every trace passes.
     */
    public RangeFilter rangeFilter = null;
    
    public boolean applyCorrection = false;
    public double nearVelocity = 3000;
    public double midVelocity = 6000;
    public double farVelocity = 8000;
    /**
     * The second layer's thickness is minLimit minus maxLimit, which is 700 with the defaults
     * (-100 minus -800). The first layer runs from a header value down to minLimit.
     */
    public double minLimit = -100;
    public double maxLimit = -800;
    
    /**
     * Both models are shared across traces and calls. correctHeaders resets their layers and
     * velocities, then overwrites the thicknesses for each trace before reading delay times.
     */
    protected RefractionDelayModel nearCurve = new RefractionDelayModel();
    protected RefractionDelayModel farCurve = new RefractionDelayModel();
    
    private static final String[] stringTable;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        stringTable = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            stringTable[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ShotFileExporter()
    {
        cancelable = true;
        name = stringTable[7];
        paused = false;
        priority = 512;
    }

    @Override
    protected void onParametersLoaded()
    {
    }
    
    public static int gate;

    // Writes the minimum of the three velocity-based time estimates into the destination header
    protected void correctHeaders(Ensemble e)
    {
      try {
        this.nearCurve.bottomLayer = 2;
        this.nearCurve.velocities[0] = this.nearVelocity;
        this.nearCurve.velocities[1] = this.midVelocity;
        this.nearCurve.velocities[2] = this.farVelocity;
        
        this.farCurve.bottomLayer = 2;
        this.farCurve.velocities[0] = this.nearVelocity;
        this.farCurve.velocities[1] = this.midVelocity;
        this.farCurve.velocities[2] = this.farVelocity;
        
        e.dictionary().getEntryIndex(stringTable[5], stringTable[4]);
        int lineNumberIndex = e.dictionary().getEntryIndex(stringTable[5], stringTable[0]);
        
        e.dictionary().getEntryIndex(stringTable[2], stringTable[4]);
        int shotLineNumberIndex = e.dictionary().getEntryIndex(stringTable[2], stringTable[0]);
        
        int destinationIndex = e.dictionary().getEntryIndex(stringTable[1], stringTable[6]);
        int offsetIndex = e.dictionary().getEntryIndex(stringTable[1], stringTable[3]);
        for (int t = 0; t < e.traceCount(); t++)
        {
          Column_Abstract h = e.trace(t).header();
          
          float netOffset = (float)h.getDouble(offsetIndex);
          // The near model takes its first-layer thickness from the entry at shotLineNumberIndex,
          // and the far model takes its own from the entry at lineNumberIndex, both measured
          // relative to minLimit.
          this.nearCurve.thicknesses[0] = (h.getDouble(shotLineNumberIndex) - this.minLimit);
          this.nearCurve.thicknesses[1] = (this.minLimit - this.maxLimit);
          float nearMinTime = (float)this.nearCurve.delayTime(1);
          float nearMaxTime = (float)this.nearCurve.delayTime(2);
          
          this.farCurve.thicknesses[0] = (h.getDouble(lineNumberIndex) - this.minLimit);
          this.farCurve.thicknesses[1] = (this.minLimit - this.maxLimit);
          float farMinTime = (float)this.farCurve.delayTime(1);
          float farMaxTime = (float)this.farCurve.delayTime(2);
          
          // mt is the smallest of three candidates, each scaled by 1000: offset over nearVelocity
          // alone, offset over midVelocity plus both models' layer-1 delays, and offset over
          // farVelocity plus both models' layer-2 delays. With offset 1500 and the default
          // velocities, the base terms are 500, 250 and 187.5 before the delays are added.
          float mt = Math.min(Math.min(1000.0F * netOffset / (float)this.nearVelocity, 1000.0F * netOffset / (float)this.midVelocity + nearMinTime + farMinTime), 1000.0F * netOffset / (float)this.farVelocity + nearMaxTime + farMaxTime);
          h.putFloat(destinationIndex, mt);
        }
      }
      catch (Exception ex)
      {
        // Exceptions are logged and swallowed, so run goes on writing the shot with whatever
        // headers were already updated.
        ExceptionMonitor.add(ex);
      }
    }
    
    @Override
    public boolean run(IProgressMonitor monitor)
    {
      try
      {
        AppContext.instance().getParameters().string_get(stringTable[13], stringTable[1]);
        AppContext c = AppContext.instance();
        
        Table_Abstract shotTable = c.shotTable();
        
        int shotIdIndex = shotTable.column_indexOfColumn(stringTable[10]);
        int skipIndex = shotTable.column_indexOfColumn(stringTable[4]);
        int xIndex = shotTable.column_indexOfColumn(stringTable[12]);
        int yIndex = shotTable.column_indexOfColumn(stringTable[16]);
        int labelIndex = shotTable.column_indexOfColumn(stringTable[0]);
        
        // The near-offset columns are optional and keep the sentinel -9999 when absent. The >= 0
        // checks below treat that value as a missing column.
        int nearOffsetXIndex = -9999;
        int nearOffsetYIndex = -9999;
        if (shotTable.column_exists(stringTable[14]))
          nearOffsetXIndex = shotTable.column_indexOfColumn(stringTable[14]);
        if (shotTable.column_exists(stringTable[11]))
          nearOffsetYIndex = shotTable.column_indexOfColumn(stringTable[11]);
        
        Ensemble e = new Ensemble();
        
        // The writer is opened before the first row, so an empty shot table still produces an
        // empty file.
        BufferedWriter writer = new BufferedWriter(new FileWriter(this.outputPath));
        for (int n = 0; n < shotTable.row_count(); n++)
        {
          double x = shotTable.getDouble(n, xIndex);
          double y = shotTable.getDouble(n, yIndex);
          boolean passFilters = true;
          if (this.useFilter)
            passFilters = this.rangeFilter != null ? this.rangeFilter.contains(x, y) : true;
          
          // rows flagged in the skip column are not exported
          if (passFilters && !shotTable.getBool(n, skipIndex))
          {
            int shotNumber = shotTable.getInt(n, shotIdIndex);
            
            // The same Ensemble is reused: its traces are cleared before ensemble_Shot fills it
            // with the traces of shotNumber.
            e.clearTraces(false);
            c.ensemble_Shot(e, shotNumber, false);
            
            if (this.applyCorrection)
              correctHeaders(e);
            
            // Each shot line starts with the prefix in stringTable[8], followed by the shot number
            // and the x, y and label columns as text, each with a trailing space.
            writer.write(stringTable[8]);
            
            writer.write(Integer.toString(shotNumber) + " ");
            
            writer.write(shotTable.getString(n, xIndex) + " ");
            
            writer.write(shotTable.getString(n, yIndex) + " ");
            
            writer.write(shotTable.getString(n, labelIndex) + " ");
            
            if (nearOffsetXIndex >= 0) {
              writer.write(shotTable.getString(n, nearOffsetXIndex) + " ");
            } else {
              // When the column is missing, stringTable[15] is written in its place, so shot lines
              // keep the same number of fields.
              writer.write(stringTable[15]);
            }
            if (nearOffsetYIndex >= 0) {
              writer.write(shotTable.getString(n, nearOffsetYIndex) + " ");
            }
            else
            {
              writer.write(stringTable[15]);
            }
            writer.newLine();
            
            e.dictionary().getEntryIndex(stringTable[5], stringTable[4]);
            
            // These indexes are looked up after each load, from the dictionary of the ensemble
            // just filled.
            int ssecIndex = e.dictionary().getEntryIndex(stringTable[5], stringTable[9]);
            int sxIndex = e.dictionary().getEntryIndex(stringTable[5], stringTable[12]);
            int syIndex = e.dictionary().getEntryIndex(stringTable[5], stringTable[16]);
            int slineIndex = e.dictionary().getEntryIndex(stringTable[5], stringTable[0]);
            int roIndex = e.dictionary().getEntryIndex(stringTable[1], stringTable[6]);
            for (int t = 0; t < e.traceCount(); t++)
            {
              EnsembleTrace trace = e.trace(t);
              float roffset = trace.header().getFloat(roIndex);
              double sx = trace.header().getDouble(sxIndex);
              double sy = trace.header().getFloat(syIndex);
              passFilters = true;
              if (this.useFilter)
                passFilters = this.rangeFilter != null ? this.rangeFilter.contains(sx, sy) : true;
              
              // Traces with roffset zero or below are omitted. When applyCorrection is on, roffset
              // is the time written by correctHeaders, because roIndex names the same entry as its
              // destinationIndex.
              if (passFilters && roffset > 0.0F)
              {
                // Trace lines start with the prefix in stringTable[17] and hold the section,
                // source x, source y, line and roffset values.
                writer.write(stringTable[17]);
                int shotSection = trace.header().getInt(ssecIndex);
                writer.write(Integer.toString(shotSection) + " ");
                writer.write(trace.header().getString(sxIndex) + " ");
                writer.write(trace.header().getString(syIndex) + " ");
                writer.write(trace.header().getString(slineIndex) + " ");
                writer.write(trace.header().getString(roIndex) + " ");
                writer.newLine();
              }
            }
          }
          
          // Progress is n over the row count before n advances, so the last row reports under 100
          // percent. For example, 4 rows report 0, 25, 50 and 75.
          monitor.setPercentDone(100.0D * n / shotTable.row_count());
          // Cancelling moves n past the row count of any table smaller than this value, so the
          // loop ends after the current row. The file is still closed and run returns true.
          if (this.cancelled)
            n = 100000000;
        }
        writer.close();
        return true;
      }
      catch (Exception ex)
      {
        ExceptionMonitor.add(ex);
        this.failureReason = ex.getMessage();
        this.failed = true;
        return false;
      }
    }
}
