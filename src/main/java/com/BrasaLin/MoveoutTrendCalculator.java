/*
 * Fits a per-area trend of a chosen trace column against depth, using rows whose column value is
 * positive. The rows are grouped into square grid cells by x/y position. The call order is fixed:
 * fillCells counts samples per cell; computeThresholds sizes the depth bins and marks well-sampled
 * cells; accumulateWeights then runs five times with shrinking tolerances, each pass re-weighting
 * samples against the cell's current ratios. Every per-bin result backed by enough samples is
 * written to the application's time model, which is saved, and a moveout-trend message is
 * broadcast.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;

import java.util.ArrayList;

public class MoveoutTrendCalculator
  extends AnalysisTask
{
  /**
   * Holds the task name, messages, parameter keys and format strings, built once by the static
   * block below.
   */
  private static final String[] strings;
  
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    String[] decoded = new String[8];
    // Each character is XORed with a key picked by its position modulo 5, and the result is
    // interned.
    for (int index = 0; index < encoded.length; index++)
    {
      char[] arrayOfChar = encoded[index].toCharArray();
      for (int j = 0; j < arrayOfChar.length; j++)
      {
        int key;
        switch (j % 5)
        {
        case 0: 
          key = 27;
          break;
        case 1: 
          key = 70;
          break;
        case 2: 
          key = 108;
          break;
        case 3: 
          key = 118;
          break;
        default: 
          key = 119;
          break;
        }
        arrayOfChar[j] = ((char)(arrayOfChar[j] ^ key));
      }
      decoded[index] = new String(arrayOfChar).intern();
    }
    strings = decoded;
  }
  

  /**
   * Holds the grid cells, keyed by the pair of rounded x and y cell indices.
   */
  protected HashMap_Integers<RatioAccumulator> cells = new HashMap_Integers();
  protected String columnName = "";protected double cellSize = 5000.0;
  

  protected double binSize = 1000.0;
  /**
   * Holds one tolerance per depth bin; it is allocated by computeThresholds, so accumulateWeights
   * must not run before it.
   */
  protected double[] thresholds;
  
  public MoveoutTrendCalculator()
  {
    this.visible = true;
    this.name = strings[0];
    this.required = true;
    this.maxLength = 512;
  }
  



  /**
   * Each coordinate is divided by cellSize and rounded. For example, with cellSize 1000, x=2600
   * and y=1400 give key (3,1), a stored rangeStart of 3000 and a rangeEnd of 1000. A repeated key
   * returns the same cell; if an exception occurs the method returns null.
   */
  protected RatioAccumulator getOrCreateCell(double paramDouble1, double paramDouble2)
  {
    try
    {
      int i = (int)Math.round(paramDouble1 / this.cellSize);
      int j = (int)Math.round(paramDouble2 / this.cellSize);
      if (this.cells.containsKey(i, j)) {
        return this.cells.get(i, j);
      }
      RatioAccumulator localGridCell = new RatioAccumulator(null);
      localGridCell.rangeStart = (this.cellSize * i);
      localGridCell.rangeEnd = (this.cellSize * j);
      this.cells.put(localGridCell, i, j);
      return localGridCell;
    }
    catch (Exception localException) {
      ExceptionMonitor.add(localException);
    }
    return null;
  }
  




  /**
   * Makes the first pass over the data, creating cells and their counts before any bins exist.
   */
  protected boolean fillCells(ItemContext paramItemContext)
  {
    try
    {
      paramItemContext.setMessage(strings[1]);
      ITraceTable localITraceTable = AppContext.getInstance().currentDataSet().traceTable();
      ITraceTable coordinateTable = TraceColumns.defaultTable();
      int i = localITraceTable.column_indexOfColumn(this.columnName);
      
      long l = 0L;
      while (l < localITraceTable.rowCount())
      {
        float f1 = localITraceTable.getFloat(l, i);
        // Skips rows with a zero or negative value entirely.
        if (f1 > 0.0F)
        {
          double d1 = coordinateTable.getInt(l, TraceColumns.xColumn);
          double d2 = coordinateTable.getInt(l, TraceColumns.yColumn);
          double d3 = coordinateTable.getFloat(l, TraceColumns.zColumn);
          
          RatioAccumulator localGridCell = getOrCreateCell(d1, d2);
          

          localGridCell.sampleCount += 1;
          // sum keeps the largest z seen in the cell and total keeps the largest column value;
          // neither is a running total.
          localGridCell.sum = Math.max(localGridCell.sum, d3);
          localGridCell.total = Math.max(localGridCell.total, f1);
        }
        
        // Reports progress every 100000 rows, starting at row 0.
        if (l % 100000L == 0L) {
          paramItemContext.setProgress(100.0D * l / localITraceTable.rowCount());
        }
        l += 1L;
      }
      return true;
    }
    catch (Exception localException1) {
      ExceptionMonitor.add(localException1);
      this.description = localException1.getMessage();
      this.enabled = true;
    }
    return false;
  }
  




  /**
   * Makes one weighting pass, which is run again for each tolerance set in accepts.
   */
  protected boolean accumulateWeights(ItemContext paramItemContext)
  {
    try
    {
      ITraceTable localITraceTable = AppContext.getInstance().currentDataSet().traceTable();
      ITraceTable coordinateTable = TraceColumns.defaultTable();
      int m = localITraceTable.column_indexOfColumn(this.columnName);
      
      ArrayList values = this.cells.getValues();
      for (RatioAccumulator localGridCell : (ArrayList<RatioAccumulator>)values) {
        // Clears each cell before the pass so that results from the previous pass do not add up.
        localGridCell.reset();
      }
      long l = 0L;
      while (l < localITraceTable.rowCount())
      {
        float f1 = localITraceTable.getFloat(l, m);
        if (f1 > 0.0F)
        {
          double d1 = coordinateTable.getInt(l, TraceColumns.xColumn);
          double d2 = coordinateTable.getInt(l, TraceColumns.yColumn);
          double d3 = coordinateTable.getFloat(l, TraceColumns.zColumn);
          
          RatioAccumulator localGridCell = getOrCreateCell(d1, d2);
          
          if (localGridCell.initialized)
          {
            // The bin is z divided by binSize and truncated, so z=2500 with binSize 1000 falls in
            // bin 2. The weight is 1/(1+f2²): a value of 120 against a ratio of 100 with tolerance
            // 40 gives f2=0.5 and a weight of 0.8.
            int bin = (int)(d3 / this.binSize);
            double f2 = Math.abs(f1 - localGridCell.ratios[bin]) / this.thresholds[bin];
            // samples far from the current baseline get a smaller weight
            double d = 1.0D / (1.0D + f2 * f2);
            
            localGridCell.counts[bin] += 1;
            localGridCell.sums[bin] += d * f1;
            localGridCell.weights[bin] += d;
          }
          
          // The count and maxima are updated for every positive row, whether or not the cell is
          // initialized.
          localGridCell.sampleCount += 1;
          localGridCell.sum = Math.max(localGridCell.sum, d3);
          localGridCell.total = Math.max(localGridCell.total, f1);
        }
        
        if (l % 100000L == 0L) {
          paramItemContext.setProgress(100.0D * l / localITraceTable.rowCount());
        }
        l += 1L;
      }
      


      // Derives each cell's ratios only once the whole table has been scanned.
      for (RatioAccumulator localGridCell1 : (ArrayList<RatioAccumulator>)values) {
        localGridCell1.computeMaxRatios();
      }
      return true;
    }
    catch (Exception localException1) {
      ExceptionMonitor.add(localException1);
      this.description = localException1.getMessage();
      this.enabled = true;
    }
    return false;
  }
  





  /**
   * Sizes the bins from the largest cell statistics and decides which cells take part in the
   * weighting.
   */
  protected boolean computeThresholds()
  {
    try
    {
      double d1 = 0.0D;double d2 = 0.0D;int j = 0;
      ArrayList values = this.cells.getValues();
      for (RatioAccumulator localGridCell : (ArrayList<RatioAccumulator>)values) {
        d1 = Math.max(d1, localGridCell.sum);
        d2 = Math.max(d2, localGridCell.total);
        j = Math.max(j, localGridCell.sampleCount);
        





        // Prints one summary line per cell: its range, sample count, max z and max value.
        System.out.println(String.format(strings[7], new Object[] { Integer.valueOf((int)localGridCell.rangeStart), Integer.valueOf((int)localGridCell.rangeEnd), Integer.valueOf(localGridCell.sampleCount), Integer.valueOf((int)localGridCell.sum), Integer.valueOf((int)localGridCell.total) }));
      }
      // Fails with a message if even the busiest cell has fewer than 3000 samples.
      if (j < 3000) {
        this.description = strings[6];this.enabled = true;return false;
      }
      
      // The cutoff is a third of the largest count, never below 3000: a largest count of 12000
      // gives 4000, and 6000 gives 3000.
      int i = Math.max(3000, j / 3);
      
      // The two extra bins leave room for the deepest z. For example, a max z of 4500 with binSize
      // 1000 gives 6 bins, and 4500 falls in bin 4.
      int m = 2 + (int)(d1 / this.binSize);
      



      for (RatioAccumulator localGridCell1 : (ArrayList<RatioAccumulator>)values) {
        localGridCell1.initialized = (localGridCell1.sampleCount >= i);
        localGridCell1.allocate(m);
      }
      this.thresholds = new double[m];
      return true;
    }
    catch (Exception localException1) {
      ExceptionMonitor.add(localException1);
      this.description = localException1.getMessage();
      this.enabled = true;
    }
    return false;
  }
  





  @Override
  public boolean accepts(ItemContext paramItemContext)
  {
    try
    {
      // Reads the column name and cell size from the task parameters, with defaults.
      this.columnName = parameters.string_get(strings[2], strings[4]);
      this.cellSize = parameters.double_get(strings[3], 1000.0D);
      AppContext2 localAppContext2 = AppContext2.instance();
      // In feet, cellSize is clamped to 1000–10000 and bins are 1000 wide; otherwise it is clamped
      // to 200–3000 and bins are 300 wide.
      if (AppContext.getInstance().units_feet()) {
        this.cellSize = Math.max(this.cellSize, 1000.0D);
        this.cellSize = Math.min(this.cellSize, 10000.0D);
        this.binSize = 1000.0D; } else {
        this.cellSize = Math.max(this.cellSize, 200.0D);
        this.cellSize = Math.min(this.cellSize, 3000.0D);
        this.binSize = 300.0D;
      }
      if (!fillCells(paramItemContext)) { return false;
      }
      if (!computeThresholds()) { return false;
      }
      int i = 5; for (int j = 1; j <= i; j++)
      {

        paramItemContext.setMessage(String.format(strings[5], new Object[] { Integer.valueOf(j), Integer.valueOf(i) }));
        if (j == 1) {
          // first pass: a very wide tolerance so every sample counts almost fully
          for (int k = 0; k < this.thresholds.length; k++) {
            this.thresholds[k] = 10000000.0D;
          }
        } else {
          // Tolerance grows with bin depth and shrinks with each pass. For example, on pass 2 with
          // 6 bins, d=250, so bin 0 gets 30+250/6≈71.7 and bin 5 gets 280.
          double d = 500.0D / j;
          for (int k = 0; k < this.thresholds.length; k++) {
            this.thresholds[k] = 30.0D + (k + 1) * d / this.thresholds.length;
          }
        }
        if (!accumulateWeights(paramItemContext)) { return false;
        }
      }
      


      TimeSource chartView = AppContext.getInstance().getTimeModel();
      chartView.clear();
      // These buffers are reused for every cell and sized to the bin count, which caps the samples
      // per cell.
      float[] arrayOfFloat1 = new float[this.thresholds.length];
      float[] arrayOfFloat2 = new float[this.thresholds.length];
      for (RatioAccumulator localGridCell : (ArrayList<RatioAccumulator>)(ArrayList)this.cells.getValues()) {
        if (localGridCell.initialized)
        {
          int n = 0;
          // Keeps only bins with more than 30 samples, placing each at its bin centre: bin 2 with
          // binSize 1000 plots at 2500.
          for (int m = 0; m < this.thresholds.length; m++)
            if (localGridCell.counts[m] > 30)
            {
              arrayOfFloat1[n] = ((m + 0.5F) * (float)this.binSize);
              arrayOfFloat2[n] = ((float)localGridCell.ratios[m]);n++;
            }
          if (n > 0) {
            // Sets the cell's stored range as the location, then adds its n depth/ratio pairs.
            chartView.setLocation(localGridCell.rangeStart, localGridCell.rangeEnd);
            chartView.addSamples(n, arrayOfFloat1, arrayOfFloat2);
          }
        }
      }
      // Saves the model to the trend target before listeners are told it changed.
      chartView.save(AppContext.getInstance().getTrendTarget());
      
      Messenger.broadcast(Messenger.Message.MoveoutTrendModified, null, null);
      
      return true;
    }
    catch (Exception localException2) {
      ExceptionMonitor.add(localException2);
      this.description = localException2.getMessage();
      this.enabled = true;
    }
    return false;
  }
}
