/*
 * Builds a grid of summed, resampled trace spectra and writes it to disk with its grid and
 * settings. validate drives the whole job. It sets up both geometries, the bin count, the per-cell
 * arrays and the lookup tables, then loads the current data set in blocks of 1000 traces. Each
 * block goes through sampler, gets a lookup-table shift and is resampled. Each accepted trace is
 * added into every grid cell near its location. At the end it writes two binary files, saves both
 * geometries and a property file. All fields set in validate must be ready before
 * accumulateSpectra and writeBinaryFiles run, which holds because validate calls them in that
 * order.
 */
package com.BrasaLin;
import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.Table_Abstract;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SpectrumGridExporter
  extends AbstractTask
{
  /**
   * Holds 31 text constants used as query names, query format patterns, header keys, file names,
   * the file open mode and property keys, all picked by index.
   */
  private static final String[] strings2;
  public EnsembleWorker_Sequence sampler;
  public String outputSubdir;
  public boolean enabled2;
  public String dataSourceName;
  public String layerKey;
  /**
   * Half-width in cells of the square each trace is added to; 1 gives a 3x3 block, 2 gives 5x5.
   */
  public int searchRadius = 1;
  /**
   * Bin width. With the defaults, validate derives binCount = (int)(0.5 + (1000 - 0) / 4) = 250.
   */
  public float binStep = 4.0F;
  public float rangeMin = 0.0F;
  public float rangeMax = 1000.0F;
  public int binCount;
  public double primaryParam = 12000.0D;
  public double secondaryParam = 33.0D;
  /**
   * Inclusive bounds on the header value read in accumulateSpectra; traces outside them are
   * skipped.
   */
  public double lowThreshold = 1200.0D;
  public double highThreshold = 7000.0D;
  /**
   * Floats per cell in the second output file: sum, scale, then filler up to this count.
   */
  public int paddingCount = 5;
  public String outputPath;
  public BinGeometry primaryMap;
  public BinGeometry secondaryMap;
  /**
   * Inline and crossline bounds come from primaryMap in validate; the count fields are inclusive
   * spans, so bounds 10..19 give a count of 10.
   */
  public int minX;
  public int maxX;
  public int countX;
  public int minY;
  public int maxY;
  public int countY;
  /**
   * Indexed [inline - minX][crossline - minY][bin]; the inner length is binCount.
   */
  public float[][][] spectra;
  public float[][] peakSums;
  /**
   * Filled only by writeBinaryFiles, which stores one 16-bit scale factor per cell.
   */
  public float[][] scales;
  public WaveformResampler interpolator = new WaveformResampler();
  public Table_Abstract primaryIndex = null;
  public HashMap_Integer primaryLookup = null;
  public int primaryColumn = 0;
  public Table_Abstract secondaryIndex = null;
  public HashMap_Integer secondaryLookup = null;
  public int secondaryColumn = 0;
  public ParameterTree properties = new ParameterTree();
  public String propertiesPath;
  
  /**
   * Sets display attributes only; any failure is logged rather than thrown.
   */
  public SpectrumGridExporter()
  {
    try
    {
      this.visible = true;
      this.displayName = strings2[0];
      this.readOnly = false;
      this.maxLength = 1024;
    }
    catch (Exception localException)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(localException);
    }
  }
  
  /**
   * Loads the two shift tables, each filtered by a pattern built from layerKey and capped at
   * Pecos.MaxQueryRowCount. It maps row IDs to row numbers and finds the layerKey column. When
   * enabled2 is false, or a query fails, the lookups stay null.
   */
  protected void openLookups()
  {
    try
    {
      if (!this.enabled2) {
        return;
      }
      DataSource2 localDatabaseAccess = AppContext.getInstance().database(this.dataSourceName);
      String str1 = String.format(strings2[3], new Object[] { this.layerKey });
      this.primaryIndex = localDatabaseAccess.query(strings2[1], str1, Pecos.MaxQueryRowCount);
      this.primaryLookup = this.primaryIndex.createMapID();
      this.primaryColumn = this.primaryIndex.column_indexOfColumn(this.layerKey);
      String str2 = String.format(strings2[4], new Object[] { this.layerKey });
      this.secondaryIndex = localDatabaseAccess.query(strings2[2], str2, Pecos.MaxQueryRowCount);
      this.secondaryLookup = this.secondaryIndex.createMapID();
      this.secondaryColumn = this.secondaryIndex.column_indexOfColumn(this.layerKey);
    }
    catch (Exception localException)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(localException);
    }
  }
  
  /**
   * Adds to each trace's first-sample coordinate the sum of two table values. Each value is found
   * by turning an integer header field into a table row through its lookup map. It depends on
   * openLookups having filled both tables.
   */
  protected void addLookupValues(Ensemble paramRecordSet)
  {
    boolean bool = ExceptionMonitor.a != 0;
    try
    {
      // The variable i first holds the enabled flag, then is reused as the header index of the
      // first key.
      int i = this.enabled2 ? 1 : 0;
      if (!bool)
      {
        if (i == 0) {
          return;
        }
        i = paramRecordSet.dictionary().getEntryIndex(strings2[24], strings2[30]);
      }
      int k = paramRecordSet.dictionary().getEntryIndex(strings2[24], strings2[29]);
      for (int j = 0; j < paramRecordSet.traceCount(); j++)
      {
        float f = 0.0F;
        EnsembleTrace localRecord = paramRecordSet.trace(j);
        int m = localRecord.header().getInt(i);
        int n = this.primaryLookup.get(m);
        f += this.primaryIndex.getFloat(n, this.primaryColumn);
        int i1 = localRecord.header().getInt(k);
        int i2 = this.secondaryLookup.get(i1);
        f += this.secondaryIndex.getFloat(i2, this.secondaryColumn);
        localRecord.data().addShiftToFirstSampleCoord(f);
        if (bool) {
          return;
        }
      }
    }
    catch (Exception localException)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(localException);
    }
  }
  
  /**
   * Returns the mean absolute value. For an empty array this is 0/0, which gives NaN in float
   * math, and accumulateSpectra skips NaN results.
   */
  public float meanAbs(float[] paramArrayOfFloat)
  {
    boolean bool = ExceptionMonitor.a != 0;
    try
    {
      float f = 0.0F;
      for (int i = 0;; i++)
      {
        if (i >= paramArrayOfFloat.length) {
          return f / paramArrayOfFloat.length;
        }
        f += Math.abs(paramArrayOfFloat[i]);
        if (bool) {
          return f;
        }
      }
    }
    catch (Exception localException)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(localException);
    }
    return 0.0F;
  }
  
  /**
   * Processes one loaded block: runs sampler, applies lookup shifts, then resamples each accepted
   * trace onto the binCount grid. It adds the mean absolute amplitude into peakSums and the
   * resampled values into spectra for every nearby cell inside the grid bounds. peakSums therefore
   * holds a sum of means, not a count.
   */
  protected void accumulateSpectra(Ensemble paramRecordSet)
  {
    boolean bool = ExceptionMonitor.a != 0;
    try
    {
      if (paramRecordSet.traceCount_Okay() < 1) {
        return;
      }
      Ensemble localRecordSet = this.sampler.work(paramRecordSet);
      addLookupValues(localRecordSet);
      int i = localRecordSet.dictionary().getEntryIndex(strings2[24], strings2[28]);
      int j = localRecordSet.dictionary().getEntryIndex(strings2[24], strings2[25]);
      int k = localRecordSet.dictionary().getEntryIndex(strings2[24], strings2[27]);
      // The lookup is done but its index is not kept.
      localRecordSet.dictionary().getEntryIndex(strings2[24], strings2[26]);
      // The buffer is reused across traces and reallocated only when a trace length differs.
      float[] arrayOfFloat1 = new float[10];
      for (int n = 0; n < localRecordSet.traceCount(); n++)
      {
        EnsembleTrace localRecord = localRecordSet.trace(n);
        double d1 = localRecord.header().getDouble(k);
        if (bool) {
          return;
        }
        // only records whose value lies within [lowThreshold, highThreshold] contribute
        if (!((d1 >= this.lowThreshold) && (d1 <= this.highThreshold))) {
          continue;
        }
        if ((!localRecord.traceOkay()) || (!localRecord.hasData())) {
          continue;
        }
        if (arrayOfFloat1.length != localRecord.data().length()) {
          arrayOfFloat1 = new float[localRecord.data().length()];
        }
        localRecord.data().copyToArray(arrayOfFloat1);
        float f1 = localRecord.data().getFirstSampleCoord_WithShifts();
        float f2 = localRecord.data().getSampleInterval();
        // The fifth argument is the same header value that passed the threshold test.
        this.interpolator.resample((float)this.primaryParam, arrayOfFloat1, f1, f2, (float)d1, (float)this.secondaryParam);
        float[] arrayOfFloat5 = this.interpolator.getSamples();
        float f3 = meanAbs(arrayOfFloat5);
        if (Float.isNaN(f3)) {
          continue;
        }
        double d4 = localRecord.header().getDouble(i);
        double d5 = localRecord.header().getDouble(j);
        // The two header values are world coordinates; the geometry turns them into inline and
        // crossline cell numbers.
        this.primaryMap.setWorldLocation(d4, d5);
        int i10 = this.primaryMap.Inline;
        int i11 = this.primaryMap.Crossline;
        // spread the result over all grid cells within searchRadius of the located cell
        for (int i12 = i10 - this.searchRadius; i12 <= i10 + this.searchRadius; i12++)
        {
          for (int i13 = i11 - this.searchRadius; i13 <= i11 + this.searchRadius; i13++)
          {
            // Cells outside the grid are dropped, so an edge trace with radius 1 touches fewer
            // than 9 cells.
            if ((i12 >= this.minX) && (i12 <= this.maxX) && (i13 >= this.minY) && (i13 <= this.maxY))
            {
              this.peakSums[(i12 - this.minX)][(i13 - this.minY)] += f3;
              float[] arrayOfFloat6 = this.spectra[(i12 - this.minX)][(i13 - this.minY)];
              // This relies on getSamples returning at least binCount values, as sized by allocate
              // in validate.
              for (int i14 = 0; i14 < arrayOfFloat6.length; i14++) {
                arrayOfFloat6[i14] += arrayOfFloat5[i14];
              }
            }
          }
        }
      }
    }
    catch (Exception localException)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(localException);
    }
  }
  
  public void resolveOutputPath()
  {
    try
    {
      // Makes sure a nested directory exists under the project path, first the fixed name and then
      // outputSubdir, and keeps the result as the prefix for every output file.
      this.outputPath = Tools_FileSystem.confirmSubDirectoryExists(Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), strings2[23]), this.outputSubdir);
    }
    catch (Exception localException)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(localException);
    }
  }
  
  /**
   * Writes cells with inline as the outer loop and crossline as the inner loop. In the first file,
   * cell (k, m) starts at byte 2 * binCount * (k * countY + m). The second file holds paddingCount
   * floats per cell in the same order.
   */
  protected void writeBinaryFiles()
  {
    boolean bool = ExceptionMonitor.a != 0;
    try
    {
      // Byte sizes: 2 bytes per short sample and 4 per float. A 100x50 grid with 250 bins needs
      // 2,500,000 bytes for the first file and 100,000 for the second.
      int i = 2 * this.countY * this.countX * this.binCount;
      int j = 4 * this.countY * this.countX * this.paddingCount;
      // Two separate shared buffer slots keep the files apart; rewind makes both writes start at
      // byte zero.
      ByteBuffer localByteBuffer1 = ByteBuffer_Shared.buffer(0, i);
      ByteBuffer localByteBuffer2 = ByteBuffer_Shared.buffer(1, j);
      localByteBuffer1.rewind();
      localByteBuffer2.rewind();
      for (int k = 0; k < this.countX; k++)
      {
        if (bool) {
          return;
        }
        for (int m = 0; m < this.countY; m++)
        {
          float[] arrayOfFloat = this.spectra[k][m];
          // The floor stops division by zero. An all-zero spectrum gets a huge factor, but every
          // sample still converts to 0.
          float f = 1.0E-30F;
          for (int n = 0; n < this.binCount; n++) {
            f = Math.max(f, Math.abs(arrayOfFloat[n]));
          }
          // scale each spectrum so its peak maps to 30000 in 16-bit samples
          float f1 = 30000.0F / f;
          for (int n = 0; n < this.binCount; n++)
          {
            // Example: with a peak of 0.5 the factor is 60000, so a sample of 0.5 becomes 30000
            // and -0.25 becomes -15000, staying inside the short range.
            short localShort = (short)(f1 * arrayOfFloat[n]);
            localByteBuffer1.putShort(localShort);
          }
          this.scales[k][m] = f1;
          localByteBuffer2.putFloat(this.peakSums[k][m]);
          localByteBuffer2.putFloat(this.scales[k][m]);
          // The first two slots hold the sum and the scale; with paddingCount 5 the remaining
          // three are -9999.
          for (int n = 2; n < this.paddingCount; n++) {
            localByteBuffer2.putFloat(-9999.0F);
          }
        }
      }
      String str1 = this.outputPath + "" + strings2[7];
      String str2 = this.outputPath + "" + strings2[6];
      RandomAccessFile localRandomAccessFile1 = new RandomAccessFile(str1, strings2[5]);
      // Only the computed length is written, so any extra capacity in the shared buffer is left
      // out.
      localRandomAccessFile1.write(localByteBuffer1.array(), 0, i);
      localRandomAccessFile1.close();
      RandomAccessFile localRandomAccessFile2 = new RandomAccessFile(str2, strings2[5]);
      localRandomAccessFile2.write(localByteBuffer2.array(), 0, j);
      localRandomAccessFile2.close();
    }
    catch (Exception localException)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(localException);
    }
  }
  
  /**
   * Runs the whole export and returns true only after all files are saved. It returns false when
   * modified becomes true during loading, so no output is written. It also returns false when an
   * exception escapes.
   */
  @Override
  public boolean validate(ItemContext paramValueListener)
  {
    boolean bool = ExceptionMonitor.a != 0;
    try
    {
      AppContext localAppContext = AppContext.getInstance();
      this.primaryMap = localAppContext.createGeometry();
      this.secondaryMap = localAppContext.createGeometry();
      // Geometries must exist before the grid bounds are read, and binCount must be known before
      // allocating the interpolator and spectra.
      this.binCount = ((int)(0.5D + (this.rangeMax - this.rangeMin) / this.binStep));
      this.interpolator.allocate(this.binCount, this.rangeMin, this.binStep);
      this.minX = this.primaryMap.inlineMin();
      this.maxX = this.primaryMap.inlineMax();
      this.countX = (this.maxX - this.minX + 1);
      this.minY = this.primaryMap.crosslineMin();
      this.maxY = this.primaryMap.crosslineMax();
      this.countY = (this.maxY - this.minY + 1);
      this.spectra = new float[this.countX][this.countY][this.binCount];
      this.peakSums = new float[this.countX][this.countY];
      this.scales = new float[this.countX][this.countY];
      for (int i = this.minX; i <= this.maxX; i++)
      {
        if (bool) {
          break;
        }
        for (int j = this.minY; j <= this.maxY; j++)
        {
          // Java already zero-fills new arrays; this loop clears every cell explicitly as well.
          this.peakSums[(i - this.minX)][(j - this.minY)] = 0.0F;
          float[] arrayOfFloat2 = this.spectra[(i - this.minX)][(j - this.minY)];
          for (int k = 0; k < this.binCount; k++) {
            arrayOfFloat2[k] = 0.0F;
          }
        }
      }
      this.openLookups();
      Ensemble localRecordSet = new Ensemble();
      ITraceTable localDataSet = localAppContext.currentDataSet().traceTable();
      localDataSet.rowCount();
      long l1 = 0L;
      int k = 1000;
      finish:
      {
        resolve:
        {
          // records are loaded and accumulated in blocks of k until the data set is exhausted
          while (!this.modified)
          {
            // The row count is read again on each pass. With 2500 rows, blocks start at 0, 1000
            // and 2000, reporting progress of 0, 40 and 80 percent.
            long l2 = localDataSet.rowCount();
            if (bool)
            {
              if (l1 != l2) {
                return false;
              }
              break resolve;
            }
            if (l1 >= l2) {
              break;
            }
            paramValueListener.setProgress(100.0D * l1 / localDataSet.rowCount());
            // Clearing before each load keeps only the current block in memory; the gc calls then
            // run before the next block is read.
            localRecordSet.clearTraces(false);
            System.gc();
            System.gc();
            localAppContext.loadTraces(localRecordSet, l1, k, true);
            accumulateSpectra(localRecordSet);
            l1 += k;
          }
          if (bool) {
            break finish;
          }
          if (this.modified) {
            return false;
          }
        }
        // The output path is resolved only after loading has finished without interruption.
        this.resolveOutputPath();
      }
      this.writeBinaryFiles();
      // Each file name is appended straight to outputPath with no separator added here.
      String str1 = this.outputPath + "" + strings2[21];
      this.primaryMap.save(str1);
      String str2 = this.outputPath + "" + strings2[15];
      this.secondaryMap.save(str2);
      this.propertiesPath = (this.outputPath + "" + strings2[20]);
      // Records the settings and the grid sizes alongside the binary files, so a reader can
      // rebuild the layout: countX by countY cells, binCount shorts each, and paddingCount floats
      // per cell.
      this.properties.double_put(strings2[8], this.primaryParam);
      this.properties.double_put(strings2[14], this.highThreshold);
      this.properties.double_put(strings2[19], this.lowThreshold);
      this.properties.double_put(strings2[17], this.secondaryParam);
      this.properties.double_put(strings2[16], this.rangeMin);
      this.properties.double_put(strings2[13], this.rangeMax);
      this.properties.double_put(strings2[12], this.binStep);
      this.properties.int_put(strings2[18], this.searchRadius);
      this.properties.int_put(strings2[9], this.binCount);
      this.properties.int_put(strings2[11], this.countX);
      this.properties.int_put(strings2[10], this.countY);
      this.properties.int_put(strings2[22], this.paddingCount);
      this.properties.save(this.propertiesPath);
      return true;
    }
    catch (Exception localException)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(localException);
      return false;
    }
  }
  
  /**
   * Fills the constant table once, when the class loads, before any constructor or method reads
   * it.
   */
  static
  {
    String[] arrayOfString = new String[31];
    for (int i = 0; i < arrayOfString.length; i++)
    {
      // each entry is stored XOR-encoded with a five-value repeating key
      char[] arrayOfChar = "".toCharArray();
      for (int n = 0; n < arrayOfChar.length; n++)
      {
        int n2;
        switch (n % 5)
        {
        case 0: 
          n2 = 52;
          break;
        case 1: 
          n2 = 126;
          break;
        case 2: 
          n2 = 17;
          break;
        case 3: 
          n2 = 44;
          break;
        default: 
          n2 = 90;
          break;
        }
        arrayOfChar[n] = ((char)(arrayOfChar[n] ^ n2));
      }
      arrayOfString[i] = new String(arrayOfChar).intern();
    }
    strings2 = arrayOfString;
  }
}
