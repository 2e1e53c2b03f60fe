package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Accumulates key/label/value/weight records in bins laid out on an x,y grid.
 * The bins can be saved to and reloaded from a RandomAccessFile, and the bin
 * nearest a window position can be exported as a trace ensemble.
 */
public class BinIndex implements Plottable
{
     protected ArrayList<Bin>  bins = new ArrayList<Bin>();
     protected String                filePath;
     public double                   selectedX, selectedY;
     public int                      selectedPixelX, selectedPixelY;

     /**
      * Search parameters.
      */
     protected double                binSize;
     protected double                searchRadius;
     protected double                searchRadiusSq;

     public boolean                  dirty = false;

     /**
      * Creates a new bin index, initially empty.
      * @param filePath the name of the disk file that backs the bins.
      */
      public BinIndex(String filePath)
      {
           try
           {
                this.filePath = filePath;
           }
           catch (Exception e)
           {
                ExceptionMonitor.add(e);
           }
      }

      /**
       * Updates every bin from its record table.
       */
      public void reset()
      {
           boolean abort = (ExceptionMonitor.a != 0);
           try
           {
                for (Bin bin : bins)
                {
                     bin.finish();
                     if (abort)
                          return;
                }
                
                System.gc();
           }
           catch (Exception e)
           {
                ExceptionMonitor.add(e);
           }
      }

      /**
       * Removes empty bins and writes the remaining ones to the backing file.
       */
      public void save()
      {
           boolean abort = (ExceptionMonitor.a != 0);
           try
           {
                int                    index, len;

                /**
                 * Purge empty elements.
                 */
                RandomAccessFile file = new RandomAccessFile(filePath, lookupStrings[1]);
                for (index = bins.size() - 1; index >= 0; index--)
                {
                     if (abort)
                          break;
                     if (bins.get(index).traceCount < 1)
                          bins.remove(index);
                }

                /**
                 * Save to reload disk file.
                 */
                file.writeInt(_MAGIC_BIN_V1);
                file.writeInt(_ACCUMULATOR_VERSION);
                if (abort)
                     return;
                if (_ACCUMULATOR_VERSION == 1000)
                {
                     len = bins.size();
                     file.writeInt(len);
                     for (Bin aaBin : bins)
                     {
                          aaBin.write(file);
                          if (abort)
                               return;
                     }
                }
                file.close();
           }
           catch (Exception e)
           {
                ExceptionMonitor.add(e);
           }
      }
    
      /**
       * Clears the bins and reloads them from the backing file written by save().
       */
      public void load()
      {
           boolean abort = (ExceptionMonitor.a != 0);
           try
           {
                clear();
                if (!Tools_FileSystem.exists_file(filePath))
                     return;
                RandomAccessFile file = new RandomAccessFile(filePath, lookupStrings[1]);
                int magic = file.readInt();
                if (abort)
                     return;
                if (magic != _MAGIC_BIN_V1)
                     throw new Exception(lookupStrings[0]);
                int version = file.readInt();
                if (version == _ACCUMULATOR_VERSION)
                {
                     int len = file.readInt();
                     for (int i = 0; i < len; i++)
                     {
                          bins.add(new Bin(this, file));
                          if (abort)
                               return;
                     }
                }
                file.close();
           }
           catch(Exception e)
           {
                ExceptionMonitor.add(e);
           }
      }

      /**
       * Returns true if bins are available.
       * @return true if bins are available.
       */
      public boolean hasBins()
      {
           int size = bins.size();
           if (!(ExceptionMonitor.a != 0))
                size = size > 0 ? 1 : 0;
           return (size & 1) != 0;
      }

      /**
       * Returns the number of bins.
       * @return number of bins.
       */
      public int binCount()
      {
           return bins.size();
      }

      /**
       * Removes all bins and saves the empty index to the disk file.
       */
      public void resetAndSave()
      {
           try
           {
                clear();
                save();
           }
           catch (Exception e)
           {
                ExceptionMonitor.add(e);
           }
      }

      /**
       * Removes all bins from memory.
       */
      public void clear()
      {
           try
           {
                System.out.println(lookupStrings[2]);
                bins.clear();
                System.gc();
                System.gc();
                System.gc();
           }
           catch (Exception e)
           {
                ExceptionMonitor.add(e);
           }
      }

      /**
       * Exports a trace ensemble for the closest bin to window coordinates.
       * @param e Ensemble in which to place the export.
       * @param wtX x position in window pixels.
       * @param wtY y position in window pixels.
       * @return True if successful, false if no bins are available.
       */
      public boolean exportNearestBin(Ensemble e, int wtX, int wtY)
      {
           int                   kDiffX, kDiffY, separation, minSeparation = 1000000;
           int                   keyID, kk, infoID, valueID, wID;
           EnsembleTrace         trace;
           boolean abort = (ExceptionMonitor.a != 0);
           try
           {
                Bin   largest = null;
                e.clearTraces(false);
                for (Bin aItem : bins)
                {
                     if (abort)
                          break;
                     if (aItem.traceCount > 1)
                     {
                          kDiffX = Math.abs(wtX - aItem.pixelX);
                          kDiffY = Math.abs(wtY - aItem.pixelY);
                          separation = kDiffX + kDiffY;
                          if (separation < minSeparation)
                          {
                               largest = aItem;
                               minSeparation = separation;
                          }
                     }
                     if (abort)
                          break;
                }

                if (largest != null)
                {
                     selectedX = largest.x;
                     selectedY = largest.y;
                     selectedPixelX = largest.pixelX;
                     selectedPixelY = largest.pixelY;
                }
                else
                     return false;

                keyID = e.dictionary().addEntry(lookupStrings[5], lookupStrings[6], DataType.Int);
                infoID = e.dictionary().addEntry(lookupStrings[5], lookupStrings[9], DataType.Int);
                valueID = e.dictionary().addEntry(lookupStrings[5], lookupStrings[7], DataType.Float);
                wID = e.dictionary().addEntry(lookupStrings[5], lookupStrings[8], DataType.Float);
                for (kk = 0; kk < largest.traceCount; kk++)
                {
                     trace = e.addTrace();
                     trace.header().putInt(keyID, largest.tracesX[kk]);
                     trace.header().putInt(infoID, largest.tracesY[kk]);
                     trace.header().putFloat(valueID, largest.depths[kk]);
                     trace.header().putFloat(wID, largest.thicknesses[kk]);
                     if (abort)
                          return true;
                }
                AppContext.survey().showEnsemble(e, true, true);
                return true;
           }
           catch (Exception ex)
           {
                ExceptionMonitor.add(ex);
                return false;
           }
      }

      /**
       * Builds a grid so as to cover the data range of the shot and receiver tables.
       * @param binSize The size of each bin, in metres.
       * @param searchRadius The search radius for adding to a bin when accumulating.
       */
      public void buildGrid(double binSize, double searchRadius)
      {
           boolean abort = (ExceptionMonitor.a != 0);
           try
           {
                Bin     item;
                double           px, py;

                this.searchRadius = searchRadius;
                searchRadiusSq = searchRadius * searchRadius;
                this.binSize = binSize;
                bins.clear();
                Range_Double rngX = new Range_Double(), rngY = new Range_Double();
                AppContext.survey().shotTable().column_range(lookupStrings[4], rngX);
                AppContext.survey().shotTable().column_range(lookupStrings[3], rngY);
                AppContext.survey().receiverTable().column_range(lookupStrings[4], rngX);
                AppContext.survey().receiverTable().column_range(lookupStrings[3], rngY);
                for (px = rngX.rangeMin() + (binSize * 0.5); px < rngX.rangeMax(); px += binSize)
                {
                     if (abort)
                          break;
                     for (py = rngY.rangeMin() + (binSize * 0.5); py < rngY.rangeMax(); py += binSize)
                     {
                          item = new Bin(this, px, py);
                          bins.add(item);
                          if (abort)
                               break;
                     }
                     if (abort)
                          break;
                }
           }
           catch (Exception e)
           {
                ExceptionMonitor.add(e);
           }
      }

      /**
       * Accumulate x/y/key/info/value/weight to every bin within the search radius.
       * @param x Easting x component of x/y position.
       * @param y Northing y component of x/y position.
       * @param key Key stored with the record.
       * @param info Label stored with the record.
       * @param value Measurement of interest.
       * @param weight Measurement of weight.
       */
      public void accumulate(double x, double y, int key, int info, float value, float weight)
      {
           double           dx, dy, radius;
           int                   index;
           boolean abort = (ExceptionMonitor.a != 0);

           try
           {
                for (Bin aaItem : bins)
                {
                     if (abort)
                          break;
                     dx = x - aaItem.x;
                     dy = y - aaItem.y;
                     radius = dx * dx + dy * dy;
                     if (radius < searchRadiusSq)
                     {
                          index = aaItem.table.row_increment();
                          aaItem.table.putInt(index, aaItem.columnX, key);
                          aaItem.table.putInt(index, aaItem.columnY, info);
                          aaItem.table.putFloat(index, aaItem.columnDepth, value);
                          aaItem.table.putFloat(index, aaItem.columnThickness, weight);
                     }
                     if (abort)
                          break;
                }
           }
           catch (Exception e)
           {
                ExceptionMonitor.add(e);
           }
      }

    @Override
    public boolean isLayerHidden(int row) {
        return false;
    }

    @Override
    public int getLevel(int row) {
        return 0;
    }

    @Override
    public void expandRange(Range_Double xRange, int row) {
    }

    /**
    * Paint all non-empty bins as magenta circles in window coordinates.
    * @param p Paint context parameters.
    */
    @Override
    public void paint(PaintContext p, int row)
    {
         double           wsX, wsY, wtX, wtY;
         boolean abort = (ExceptionMonitor.a != 0);

         try
         {
              if (!abort && p.pass != 0)
                   return;
              DataView table = p.dataView;
              Chart r = p.chart;
              Graphics2D g = p.graphics;
              wtX = r.scaleX();
              wsX = r.offsetX();
              wtY = r.scaleY();
              wsY = r.offsetY();

              int pixelDiameter = 13, pixelRadius = (pixelDiameter / 2);
              g.setColor(Color.magenta);

              for (Bin aItem : bins)
              {
                   if (abort)
                        break;
                   if (aItem.traceCount > 0)
                   {
                        aItem.pixelX = (int)(wtX * aItem.x + wsX);
                        aItem.pixelY = (int)(wtY * aItem.y + wsY);
                        g.drawOval(aItem.pixelX - pixelRadius, aItem.pixelY - pixelRadius, pixelDiameter, pixelDiameter);
                   }
                   if (abort)
                        break;
              }
         }
         catch (Exception e)
         {
              ExceptionMonitor.add(e);
         }
    }

      /**
       * Expand view range given the non-empty bins.
       * @param rngX Current x range.
       * @param rngY Current y range.
       */
      @Override
      public void expandRanges(Range_Double rngX, Range_Double rngY, int e)
      {
           boolean abort = (ExceptionMonitor.a != 0);
           try
           {
                for (Bin aItem : bins)
                {
                     if (abort)
                          break;
                     if (aItem.traceCount > 0)
                     {
                          rngX.expandRange(aItem.x);
                          rngY.expandRange(aItem.y);
                     }
                     if (abort)
                          break;
                }
           }
           catch (Exception ex)
           {
                ExceptionMonitor.add(ex);
           }
      }

    private static final int           _ACCUMULATOR_VERSION = 1000;
    private static final int           _MAGIC_BIN_V1 = 34553;

    private static final String[]      lookupStrings;

    // Decodes the string table with a repeating five-value XOR key.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        lookupStrings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                switch (pos % 5) { case 0: key = 22; break; case 1: key = 7; break; case 2: key = 117; break; case 3: key = 122; break; default: key = 25; break; }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            lookupStrings[index] = new String(chars).intern();
        }
    }

  }
