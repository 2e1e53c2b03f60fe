/*
 * Runs an iterative, multithreaded solve over a trace table joined to shot and receiver tables.
 * execute first optionally prepares a curve and loads earlier corrections. It then scans the trace
 * table twice: once to count the traces that pass the value, flag, distance and optional angle
 * filters, and once to hand those traces in near-equal blocks to ChunkWorker jobs. Each iteration
 * starts one WorkerThread per job and polls them for progress, then smooths and refreshes the
 * shared AnalysisProject with settings that tighten as iterations advance. At the end the per-job
 * shot and receiver accumulators are merged, averaged and re-keyed by identifier into the model,
 * and per-trace results may be written back into the trace table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Settings are public fields set before execute runs. execute itself rewrites useAzimuth,
 * searchRadius, searchWidth, splitMode, loadFailed, retryFlag, needsRefresh, currentIteration and
 * meanResult, so a second run starts from the adjusted values.
 */
public class ObfuscatedDataProcessor extends AbstractWorkerAction
{
   /**
    * Number of ChunkWorker jobs built in execute, and so the number of threads started per
    * iteration.
    */
   public int threadCount;
   /**
    * Number of smoothing iterations; execute runs one more than this, and that last run skips
    * smoothing.
    */
   public int iterationCount;
   /**
    * 1-based counter of the running iteration, copied into every job before its thread starts.
    */
   public int currentIteration;
   /**
    * Average of the jobs' score after the latest iteration, also written to the progress monitor
    * and history.
    */
   public double meanResult;
   /**
    * When set, each smoothing step also passes minBound and maxBound to the model.
    */
   public boolean limitsEnabled;
   public double maxBound;
   public double minBound;
   /**
    * Traces are used only when their shot-receiver distance lies strictly between minDistance and
    * maxDistance; a quarter of maxDistance also marks where split mode starts thinning.
    */
   public double maxDistance;
   public double minDistance;
   public double stepDistance;
   /**
    * Lower limit on smoothing steps; during the first third of the iterations at least 1 is used.
    */
   public int minSteps;
   /**
    * Pass count handed to the model's smooth from iteration 6 on.
    */
   public int maxCount;
   /**
    * Rate factor handed to every main smooth call.
    */
   public double rateFactor;
   public boolean useAltMode;
   /**
    * Column of the trace table whose values are fed to the jobs.
    */
   public String targetColumn;
   /**
    * Added to every trace value before the value threshold of 10 is tested.
    */
   public double offset;
   public boolean verbose;
   public AnalysisProject model;
   /**
    * execute only writes flagN and flagO to the history.
    */
   public boolean flagN;
   public boolean flagO;
   /**
    * Enables the angle filter built from azimuthStart and azimuthEnd during trace selection.
    */
   public boolean flagP;
   /**
    * Angle window in radians for the filter; the default end is pi/4, i.e. 45 degrees.
    */
   public double azimuthStart;
   public double azimuthEnd;
   /**
    * When set, and the trace table has the required column, job results are written back into that
    * column after the run.
    */
   public boolean useAzimuth;
   /**
    * execute raises both to at least 100.
    */
   public double searchRadius;
   public double searchWidth;
   /**
    * Split mode only stays on when splitCount is 2 or more; far traces are then kept one in
    * splitCount.
    */
   public boolean splitMode;
   public int splitCount;
   /**
    * When set, a corrections table is loaded at start and corrections are saved back on every
    * non-final iteration; a load failure clears it.
    */
   public boolean retryFlag;
   /**
    * When set, a curve is built from the surface data provider at start and updated on every
    * non-final iteration; clearing happens if that setup throws, and while set it disables
    * retryFlag and needsRefresh.
    */
   public boolean loadFailed;
   /**
    * Table name and key/value columns used to load the corrections when retryFlag is set.
    */
   public String tableName;
   public String configName;
   public String keyColumnA;
   public String keyColumnB;
   public String valueColumnA;
   public String valueColumnB;
   /**
    * When set, each non-final iteration ends with an extra smooth using offsetX and offsetY.
    */
   public boolean needsRefresh;
   public double offsetX;
   public double offsetY;
   /**
    * Group size passed to each ChunkWorker; values below 3 are raised to 3 at two thirds of the
    * iterations.
    */
   public int blockSize;
   /**
    * Column names and message formats used by execute, filled once by the static initialiser.
    */
   private static final String[] strings;
   
	// Decodes the string table (each character is XORed with a five-value key cycle)
	static 
	{
		// All 42 slots are filled in order by a small state machine in which previousCipherIndex
		// decides which slot the next processed text goes to.
		String[] stringArray = new String[42];
		strings = stringArray;
		
		int stringIndex = 0;
		String encryptedStr = "";
		// The start state -1 falls to the default case, which writes slot 0 and moves to state 0;
		// each case k then writes slot k+1, so case 40 writes slot 41 and leaves the loop.
		int previousCipherIndex = -1;
		char[] charArray;
		int arrayLength;
		int charIndex;
		decode:
		while (true)
		{
			int currentCipherIndex = previousCipherIndex;
			charArray = encryptedStr.toCharArray();
			arrayLength = charArray.length;
			charIndex = 0;
			// Each character is XORed with the key for its position modulo 5; for example,
			// position 7 uses the case-2 key because 7 % 5 = 2, and position 10 wraps back to the
			// case-0 key.
			while (arrayLength > charIndex)
			{
				final char[] chars = charArray;
				final int position = charIndex;
				final char c = chars[position];
				int cipherKey = 0;
				switch (charIndex % 5)
				{ 
					case 0: 
						cipherKey = 2;
						break;
					case 1: 
						cipherKey = 81;
						break;
					case 2: 
						cipherKey = 28;
						break;
					case 3: 
						cipherKey = 100;
						break;
					default: 
						cipherKey = 68;
						break;
				}
				chars[position] = (char)(c ^ cipherKey);
				
				arrayLength = arrayLength;
				charIndex++;
			}
			
			// Interning makes each entry the canonical instance of its text, so equal entries
			// share one object.
			String processedStr = new String(charArray).intern();
			switch (currentCipherIndex)
			{
				// After case k, stringIndex is k+2 and the state is k+1, so slot and state stay
				// one apart until the end.
				case 0: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 2;
					encryptedStr = "";
					previousCipherIndex = 1;
					continue;
					
				case 1: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 3;
					encryptedStr = "";
					previousCipherIndex = 2;
					continue;
					
				case 2: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 4;
					encryptedStr = "";
					previousCipherIndex = 3;
					continue;
					
				case 3: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 5;
					encryptedStr = "";
					previousCipherIndex = 4;
					continue;
					
				case 4: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 6;
					encryptedStr = "";
					previousCipherIndex = 5;
					continue;
					
				case 5: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 7;
					encryptedStr = "";
					previousCipherIndex = 6;
					continue;
					
				case 6: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 8;
					encryptedStr = "";
					previousCipherIndex = 7;
					continue;
					
				case 7: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 9;
					encryptedStr = "";
					previousCipherIndex = 8;
					continue;
					
				case 8: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 10;
					encryptedStr = "";
					previousCipherIndex = 9;
					continue;
					
				case 9: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 11;
					encryptedStr = "";
					previousCipherIndex = 10;
					continue;
					
				case 10: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 12;
					encryptedStr = "";
					previousCipherIndex = 11;
					continue;
					
				case 11: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 13;
					encryptedStr = "";
					previousCipherIndex = 12;
					continue;
					
				case 12: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 14;
					encryptedStr = "";
					previousCipherIndex = 13;
					continue;
					
				case 13: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 15;
					encryptedStr = "";
					previousCipherIndex = 14;
					continue;
					
				case 14: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 16;
					encryptedStr = "";
					previousCipherIndex = 15;
					continue;
					
				case 15: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 17;
					encryptedStr = "";
					previousCipherIndex = 16;
					continue;
					
				case 16: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 18;
					encryptedStr = "";
					previousCipherIndex = 17;
					continue;
					
				case 17: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 19;
					encryptedStr = "";
					previousCipherIndex = 18;
					continue;
					
				case 18: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 20;
					encryptedStr = "";
					previousCipherIndex = 19;
					continue;
					
				case 19: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 21;
					encryptedStr = "";
					previousCipherIndex = 20;
					continue;
					
				case 20: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 22;
					encryptedStr = "";
					previousCipherIndex = 21;
					continue;
					
				case 21: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 23;
					encryptedStr = "";
					previousCipherIndex = 22;
					continue;
					
				case 22: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 24;
					encryptedStr = "";
					previousCipherIndex = 23;
					continue;
					
				case 23: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 25;
					encryptedStr = "";
					previousCipherIndex = 24;
					continue;
					
				case 24: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 26;
					encryptedStr = "";
					previousCipherIndex = 25;
					continue;
					
				case 25: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 27;
					encryptedStr = "";
					previousCipherIndex = 26;
					continue;
					
				case 26: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 28;
					encryptedStr = "";
					previousCipherIndex = 27;
					continue;
					
				case 27: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 29;
					encryptedStr = "";
					previousCipherIndex = 28;
					continue;
					
				case 28: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 30;
					encryptedStr = "";
					previousCipherIndex = 29;
					continue;
					
				case 29: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 31;
					encryptedStr = "";
					previousCipherIndex = 30;
					continue;
					
				case 30: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 32;
					encryptedStr = "";
					previousCipherIndex = 31;
					continue;
					
				case 31: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 33;
					encryptedStr = "";
					previousCipherIndex = 32;
					continue;
					
				case 32: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 34;
					encryptedStr = "";
					previousCipherIndex = 33;
					continue;
					
				case 33: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 35;
					encryptedStr = "";
					previousCipherIndex = 34;
					continue;
					
				case 34: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 36;
					encryptedStr = "";
					previousCipherIndex = 35;
					continue;
					
				case 35: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 37;
					encryptedStr = "";
					previousCipherIndex = 36;
					continue;
					
				case 36: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 38;
					encryptedStr = "";
					previousCipherIndex = 37;
					continue;
					
				case 37: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 39;
					encryptedStr = "";
					previousCipherIndex = 38;
					continue;
					
				case 38: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 40;
					encryptedStr = "";
					previousCipherIndex = 39;
					continue;
					
				case 39: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 41;
					encryptedStr = "";
					previousCipherIndex = 40;
					continue;
					
				// Slot 41 is the last of the 42, so this case stops the loop instead of advancing.
				case 40: 
					stringArray[stringIndex] = processedStr;
					break decode;
					
				default: 
					stringArray[stringIndex] = processedStr;
					stringArray = ObfuscatedDataProcessor.strings;
					stringIndex = 1;
					encryptedStr = "";
					previousCipherIndex = 0;
					continue;
			}
		}
	}

	/**
	 * Defaults give 2 jobs and 10 iterations, plus the extra final one execute adds. They also set
	 * a distance band of 0 to 12000, split mode off, and a search radius and width of 20000 and
	 * 200. The inherited AbstractWorkerAction settings are assigned last.
	 */
	public ObfuscatedDataProcessor()
    {
        this.threadCount = 2;
        this.iterationCount = 10;
        this.currentIteration = 1;
        this.meanResult = 0.0;
        this.limitsEnabled = false;
        this.maxBound = 19000.0;
        this.minBound = 2500.0;
        this.maxDistance = 12000.0;
        this.minDistance = 0.0;
        this.stepDistance = 1000.0;
        this.minSteps = 0;
        this.maxCount = 3;
        this.rateFactor = 0.2;
        this.useAltMode = false;
        // The value column defaults to the second entry of the strings table.
        this.targetColumn = ObfuscatedDataProcessor.strings[1];
        this.offset = 0.0;
        this.verbose = false;
        this.flagN = false;
        this.flagO = false;
        this.flagP = false;
        this.azimuthStart = 0.0;
        this.azimuthEnd = 0.7853981633974483;
        this.useAzimuth = false;
        this.searchRadius = 20000.0;
        this.searchWidth = 200.0;
        this.splitMode = false;
        this.splitCount = 1;
        this.retryFlag = false;
        this.loadFailed = false;
        this.tableName = "";
        this.configName = "";
        this.keyColumnA = "";
        this.keyColumnB = "";
        this.valueColumnA = "";
        this.valueColumnB = "";
        this.needsRefresh = false;
        this.offsetX = 100.0;
        this.offsetY = 100.0;
        this.blockSize = 2;
        this.isLocked = true;
        this.taskName = ObfuscatedDataProcessor.strings[0];
        this.isHidden = false;
        this.bufferSize = 512;
        this.isActive = true;
        this.isReadOnly = false;
    }
    
    /**
     * Turns per-row accumulators into per-identifier means. Each key in the input map is a row
     * index into table; it is replaced by the integer in columnName at that row, and the entry is
     * stored in a new map under that identifier.
     */
    protected HashMap_Integers<CellAccumulator> remapColumnValues(final Table_Abstract table, final String columnName, final HashMap_Integers<CellAccumulator> hashMap_Integers) {
        try {
            final HashMap_Integers<CellAccumulator> hashMap_Integers2 = new HashMap_Integers<CellAccumulator>();
            final int column_indexOfColumn = table.column_indexOfColumn(columnName);
            for (final CellAccumulator pointRecord2 : (ArrayList<CellAccumulator>) (ArrayList) hashMap_Integers.getValues()) {
                // For example, an accumulator built for row 5 is re-keyed with the value in
                // columnName at row 5, which is how execute maps shot and receiver rows back to
                // their identifiers.
                pointRecord2.key = table.getInt(pointRecord2.key, column_indexOfColumn);
                final CellAccumulator pointRecord3 = pointRecord2;
                // Divides the running sums by the number of traces added, so a sum of 30 over a
                // count of 3 becomes 10. The accumulators are changed in place, so the input map's
                // entries end up averaged too.
                pointRecord3.sum /= pointRecord2.count;
                final CellAccumulator pointRecord4 = pointRecord2;
                pointRecord4.sumSecondary /= pointRecord2.count;
                final CellAccumulator pointRecord5 = pointRecord2;
                final CellAccumulator pointRecord6 = pointRecord2;
                final double primaryValue = pointRecord6.sum;
                // The averaged primary sum becomes the entry's result.
                pointRecord5.result = primaryValue;
                hashMap_Integers2.put(pointRecord2, pointRecord2.key);
            }
            return hashMap_Integers2;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
    
    /**
     * Returns false when cancelled before the iterations start or when an exception escapes. A
     * cancel during or after the iterations still reaches the end and returns true.
     */
    @Override
    public boolean execute(final IProgressMonitor progressMonitor) {
        try {
            final AppContext context = AppContext.getInstance();
            final long currentTimeMillis = System.currentTimeMillis();
            
            // Builds the curve from the provider, sampled from 0.5 up to the last value of the
            // model's time axis. An empty time axis or any other failure lands in the catch, which
            // turns the mode off.
            if (this.loadFailed) {
                try {
                    final UpholeInterpolator interpolator = context.getSurfaceDataProvider();
                    final float[] layerValues = this.model.getTimeAxis();
                    interpolator.setSampling(0.5, (double)layerValues[layerValues.length - 1]);
                    this.model.addCurve(interpolator);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    this.loadFailed = false;
                }
            }
            
            // With curve mode active, the corrections load and the offset smoothing are switched
            // off for this run.
            if (this.loadFailed) {
                this.retryFlag = false;
                this.needsRefresh = false;
            }
            
            // Loads up to 1,000,000 rows of tableName and feeds them to the model as two
            // correction sets that share the key columns but use different value columns; any
            // failure turns retryFlag off.
            if (this.retryFlag) {
                try {
                    final DataSource2 dataAccess = context.getDataStore();
                    final Table_Abstract loadedTable = dataAccess.loadTable(this.tableName, String.format(ObfuscatedDataProcessor.strings[27], this.tableName), 1000000);
                    this.model.loadCorrections(ObfuscatedDataProcessor.strings[14], loadedTable, this.keyColumnA, this.keyColumnB, this.valueColumnB);
                    this.model.loadCorrections(ObfuscatedDataProcessor.strings[19], loadedTable, this.keyColumnA, this.keyColumnB, this.valueColumnA);
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    this.retryFlag = false;
                }
            }
            
            if (this.retryFlag) {
                this.needsRefresh = false;
            }
            
            // One extra iteration is added, so the default 10 gives 11 runs. The last run only
            // solves and collects results, skipping every step guarded by currentIteration <
            // iterationCount.
            int iterationCount = this.iterationCount + 1;
            final ITraceTable traceTable = context.dataSet().traceTable();
            // Trace-table columns holding the shot identifier, receiver identifier, trace value
            // and trace flag.
            final int column_indexOfColumn = traceTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[8]);
            final int column_indexOfColumn2 = traceTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[6]);
            final int column_indexOfColumn3 = traceTable.column_indexOfColumn(this.targetColumn);
            final int column_indexOfColumn4 = traceTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[32]);
            final double totalWork = iterationCount * traceTable.rowCount();
            double doneWork = 0.0;
            final Table_Abstract shotTable = context.shotTable();
            final HashMap_Integer shotIndex = context.shotIndexMap();
            // Shot and receiver tables are read the same way: X, Y, a third coordinate and a
            // boolean exclusion column. The optional shot column is looked up only when it exists,
            // with -9999 marking its absence.
            final int column_indexOfColumn5 = shotTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[21]);
            final int column_indexOfColumn6 = shotTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[41]);
            final int column_indexOfColumn7 = shotTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[12]);
            final int column_indexOfColumn8 = shotTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[32]);
            int column_indexOfColumn9 = -9999;
            if (shotTable.column_exists(ObfuscatedDataProcessor.strings[29])) {
                column_indexOfColumn9 = shotTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[29]);
            }
            final Table_Abstract receiverTable = context.receiverTable();
            final HashMap_Integer receiverIndex = context.receiverIndexMap();
            final int column_indexOfColumn10 = receiverTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[21]);
            final int column_indexOfColumn11 = receiverTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[41]);
            final int column_indexOfColumn12 = receiverTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[12]);
            final int column_indexOfColumn13 = receiverTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[32]);
            final AzimuthSelector azimuthSelector = new AzimuthSelector();
            azimuthSelector.setLimits(this.azimuthStart, this.azimuthEnd, true);
            // Write-back stays requested only if the trace table has the target column; otherwise
            // indexOfColumn stays -9999 and the reset and write-back steps are skipped.
            this.useAzimuth = (this.useAzimuth && traceTable.column_exists(ObfuscatedDataProcessor.strings[7]));
            this.searchRadius = Math.max(this.searchRadius, 100.0);
            this.searchWidth = Math.max(this.searchWidth, 100.0);
            int indexOfColumn = -9999;
            if (this.useAzimuth) {
                indexOfColumn = traceTable.column_indexOfColumn(ObfuscatedDataProcessor.strings[7]);
            }
            final ArrayList<ChunkWorker> list = new ArrayList<ChunkWorker>();
            this.splitMode = (this.splitMode && this.splitCount >= 2);
            
            long rowCount = 2000000000L;
            // Oversized tables only produce a warning; processing continues.
            if (traceTable.rowCount() > rowCount) {
                System.err.println(ObfuscatedDataProcessor.strings[40]);
            }
            
            rowCount = 0L;
            int jobIndex = 0;
            ChunkWorker job = null;
            long blockTraceCount = 0L;
            long tracesPerJob = 0L;
            // Distance from which split mode thins traces; with the default maxDistance of 12000
            // it is 3000.
            final double nearDistance = this.maxDistance / 4.0;
            int pass = 0;
            
            // Pass 0 counts the usable traces, pass 1 distributes them over the jobs
            while (true) {
                if (pass <= 1) {
                    // rowCount and splitCounter restart each pass, so pass 1 applies exactly the
                    // same selection as pass 0. The filters must stay identical in both passes, or
                    // the job sizes computed from pass 0 stop matching.
                    rowCount = 0L;
                    long splitCounter = 0L;
                    if (pass == 0) {
                        progressMonitor.setMessage_Level1(String.format(ObfuscatedDataProcessor.strings[18], new Object[0]));
                    }
                    
                    if (pass == 1) {
                        progressMonitor.setMessage_Level1(String.format(ObfuscatedDataProcessor.strings[31], new Object[0]));
                    }
                    
                    for (long traceIndex = 0L; traceIndex < traceTable.rowCount(); ++traceIndex) {
                        if (this.cancelled) {
                            break;
                        }
                        
                        // In pass 0, every row's write-back value is reset to -9999 before any
                        // filter runs, so rows that no job processes keep that marker.
                        if (indexOfColumn >= 0 && pass == 0) {
                            traceTable.putFloat(traceIndex, indexOfColumn, -9999.0f);
                        }
                        
                        final int shotId = traceTable.getInt(traceIndex, column_indexOfColumn);
                        final int receiverId = traceTable.getInt(traceIndex, column_indexOfColumn2);
                        final int traceFlag = traceTable.getInt(traceIndex, column_indexOfColumn4);
                        
                        // Traces whose shot or receiver identifier is not in the index maps are
                        // skipped.
                        if (shotIndex.containsKey(shotId) && receiverIndex.containsKey(receiverId)) {
                            final int shotRow = shotIndex.get(shotId);
                            final int receiverRow = receiverIndex.get(receiverId);
                            final float traceValue = traceTable.getFloat(traceIndex, column_indexOfColumn3) + (float)this.offset;
                            
                            // A trace is used only if its offset-adjusted value is at least 10,
                            // its flag is 0, and neither its shot nor its receiver is marked
                            // excluded.
                            if (traceValue >= 10.0f && traceFlag == 0
                                    && !shotTable.getBool(shotRow, column_indexOfColumn8)
                                    && !receiverTable.getBool(receiverRow, column_indexOfColumn13)) {
                                final double shotX = shotTable.getDouble(shotRow, column_indexOfColumn5);
                                final double shotY = shotTable.getDouble(shotRow, column_indexOfColumn6);
                                shotTable.getDouble(shotRow, column_indexOfColumn7);
                                
                                if (column_indexOfColumn9 >= 0) {
                                    shotTable.getDouble(shotRow, column_indexOfColumn9);
                                }
                                
                                final double receiverX = receiverTable.getDouble(receiverRow, column_indexOfColumn10);
                                final double receiverY = receiverTable.getDouble(receiverRow, column_indexOfColumn11);
                                receiverTable.getDouble(receiverRow, column_indexOfColumn12);
                                
                                final double dx = shotX - receiverX;
                                final double dy = shotY - receiverY;
                                // The extra 0.01 keeps the distance above zero when shot and
                                // receiver coincide; dx = dy = 0 gives 0.1, which still passes the
                                // default minDistance of 0.
                                final double sqrt = Math.sqrt(dx * dx + dy * dy + 0.01);
                                
                                boolean accepted = true;
                                // The angle of the shot-receiver vector comes from atan2 and is
                                // tested against the window set on azimuthSelector.
                                if (this.flagP && sqrt > 0.0) {
                                    accepted = azimuthSelector.accept(Math.atan2(dy, dx));
                                }
                                
                                // Both distance limits are exclusive, so a trace exactly at
                                // maxDistance is rejected.
                                if (accepted && sqrt > this.minDistance && sqrt < this.maxDistance) {
                                    boolean selected = false;
                                    
                                    // Far traces are thinned out to every splitCount-th one
                                    if (this.splitMode && sqrt >= nearDistance) {
                                        // With splitCount 3, far traces number 0, 3, 6 and so on
                                        // are kept. The counter advances for every far trace, kept
                                        // or not, and is reset before each pass.
                                        if (splitCounter % this.splitCount == 0L) {
                                            selected = (pass == 1);
                                            if (pass == 0) {
                                                ++rowCount;
                                            }
                                        }
                                        ++splitCounter;
                                    } else {
                                        selected = (pass == 1);
                                        if (pass == 0) {
                                            ++rowCount;
                                        }
                                    }
                                    
                                    // job is still null during pass 0, but selected is only true
                                    // in pass 1, after the jobs exist.
                                    if (selected) {
                                        job.addTrace(traceValue, shotRow, receiverRow, traceIndex);
                                        ++blockTraceCount;
                                        // When a job has received tracesPerJob traces it is
                                        // flushed and the next job becomes current; after the last
                                        // job, job keeps pointing at it.
                                        if (blockTraceCount >= tracesPerJob) {
                                            job.flush();
                                            ++jobIndex;
                                            if (jobIndex < this.threadCount) {
                                                job = list.get(jobIndex);
                                            }
                                            blockTraceCount = 0L;
                                        }
                                        // In pass 1 rowCount recounts the traces actually handed
                                        // out, and that count later scales the progress total.
                                        ++rowCount;
                                    }
                                }
                            }
                        }
                    }
                    
                    // The last job usually ends with a partial block, which still needs its own
                    // flush.
                    if (pass == 1 && blockTraceCount >= 1L) {
                        job.flush();
                    }
                    
                    if (pass == 0) {
                        // The extra 20 per job gives room for the rounding of the division. For
                        // example, 1000 traces over 2 threads gives 520 per job: the first job
                        // takes 520 and the second 480. Total room always exceeds rowCount, so no
                        // trace is left after the last job.
                        tracesPerJob = 20L + rowCount / this.threadCount;
                        for (int j = 0; j < this.threadCount; ++j) {
                            list.add(new ChunkWorker(this, j, this.model, (int) tracesPerJob, this.blockSize));
                        }
                        jobIndex = 0;
                        job = list.get(jobIndex);
                    }
                    
                    ++pass;
                } else {
                    break;
                }
            }
            
            if (this.cancelled) {
                return false;
            }
            
            System.gc();
            System.gc();
            
            if (this.cancelled) {
                return false;
            }
            
            // Progress counts each selected trace once per iteration, plus 1 so the division never
            // sees zero. For example, 1000 traces over 11 iterations gives 11001.
            final long totalProgress = 1L + rowCount * iterationCount;
            final History history = this.model.history();
            
            // Records the run's settings in the model history under a timestamped header before
            // solving.
            if (history != null) {
                this.model.history().addWithTime(ObfuscatedDataProcessor.strings[17]);
                this.model.history().add(ObfuscatedDataProcessor.strings[13] + Boolean.toString(this.flagN));
                this.model.history().add(ObfuscatedDataProcessor.strings[34] + Boolean.toString(this.flagO));
                this.model.history().add(ObfuscatedDataProcessor.strings[36] + Double.toString(this.minDistance));
                this.model.history().add(ObfuscatedDataProcessor.strings[4] + Double.toString(this.maxDistance));
                this.model.history().add(ObfuscatedDataProcessor.strings[38] + Double.toString(this.stepDistance));
                this.model.history().add(ObfuscatedDataProcessor.strings[2] + Integer.toString(this.threadCount));
                this.model.history().add(ObfuscatedDataProcessor.strings[35] + Integer.toString(this.maxCount));
                this.model.history().add(ObfuscatedDataProcessor.strings[23] + Double.toString(this.rateFactor));
                this.model.history().add(ObfuscatedDataProcessor.strings[5] + Integer.toString(this.minSteps));
                this.model.history().add(ObfuscatedDataProcessor.strings[23] + Double.toString(this.rateFactor));
                this.model.history().add(ObfuscatedDataProcessor.strings[24] + Double.toString(this.rateFactor));
                this.model.history().add(ObfuscatedDataProcessor.strings[16] + Integer.toString(this.blockSize));
                this.model.history().add(ObfuscatedDataProcessor.strings[35] + Integer.toString(this.maxCount));
                this.model.history().add(ObfuscatedDataProcessor.strings[15] + Boolean.toString(this.verbose));
                this.model.history().add(ObfuscatedDataProcessor.strings[23] + Double.toString(this.rateFactor));
                this.model.history().add(ObfuscatedDataProcessor.strings[25] + this.targetColumn);
                
                // Records either the split factor or a plain line, depending on whether thinning
                // was active.
                if (this.splitMode && this.splitCount > 1) {
                	
                    this.model.history().add(ObfuscatedDataProcessor.strings[10] + Integer.toString(this.splitCount));
                    } else {
                    this.model.history().add(ObfuscatedDataProcessor.strings[30]);
                }
                
                // Records the curve's interval and depth when the model has a curve, otherwise a
                // plain line.
                if (this.model.curve != null) {
                	
                    this.model.history().add(ObfuscatedDataProcessor.strings[37] + Double.toString(this.model.curve.getInterval()) + ObfuscatedDataProcessor.strings[9] + Double.toString(this.model.curve.getDepth()));
                    } else {
                    this.model.history().add(ObfuscatedDataProcessor.strings[22]);
                }
            }
            
            // Filled only after the last iteration: this map takes the shot accumulators and the
            // next one the receiver accumulators from every job.
            final HashMap_Integers<CellAccumulator> hashMap_Integers = new HashMap_Integers<CellAccumulator>();
            final HashMap_Integers<CellAccumulator> hashMap_Integers2 = new HashMap_Integers<CellAccumulator>();
            
            this.currentIteration = 1;
            
            while (this.currentIteration <= iterationCount) {
                if (this.cancelled) {
                    break;
                }
                
                progressMonitor.setMessage_Level1(String.format(ObfuscatedDataProcessor.strings[33], new Object[] { this.currentIteration, iterationCount }));
                
                // The final iteration replaces the progress message with its own format.
                if (this.currentIteration == iterationCount) {
                    progressMonitor.setMessage_Level1(String.format(ObfuscatedDataProcessor.strings[3], new Object[] { this.currentIteration, iterationCount }));
                }
                
                this.model.startIteration();
                long lastProgressTime = System.currentTimeMillis();
                
                for (final ChunkWorker job2 : list) {
                    job2.iteration = this.currentIteration;
                    job2.iterationCount = iterationCount;
                }
                
                // Each non-final iteration lowers the model's percent limit by 10, never below 10;
                // iteration 1 gives 90, iteration 5 gives 50, and iteration 9 or later gives 10.
                if (this.currentIteration < iterationCount) {
                    this.model.prepareUpdate();
                    this.model.percentLimit = 100.0f - 10.0f * this.currentIteration;
                    this.model.percentLimit = Math.max(this.model.percentLimit, 10.0f);
                    if (this.retryFlag) {
                        this.model.saveCorrections(ObfuscatedDataProcessor.strings[19], ObfuscatedDataProcessor.strings[14]);
                    }
                    if (this.loadFailed) {
                        this.model.updateCurve();
                    }
                }
                
                // With 11 iterations this is 22 / 3 = 7. From that iteration on, jobs use groups
                // of 3 when blockSize is below 3, since groupSize is never set back.
                final int switchIteration = 2 * iterationCount / 3;
                if (this.currentIteration == switchIteration && this.blockSize < 3) {
                    for (final ChunkWorker job3 : list) {
                        job3.groupSize = 3;
                    }
                }
                
                // New thread objects are created each iteration because a Java Thread cannot be
                // started twice; the jobs themselves carry their state over between iterations.
                final ArrayList<WorkerThread> list2 = new ArrayList<WorkerThread>();
                
                for (final ChunkWorker job4 : list) {
                    list2.add(new WorkerThread(this, job4));
                }
                
                final Iterator<WorkerThread> iterator5 = list2.iterator();
                
                while (iterator5.hasNext()) {
                    final WorkerThread taskThread4 = iterator5.next();
                    taskThread4.start();
                }
                
                // Checked right after start, this reports threads that have already finished.
                for (final WorkerThread taskThread5 : list2) {
                    if (!taskThread5.isAlive()) {
                        System.out.println(ObfuscatedDataProcessor.strings[26]);
                    }
                }
                
                // Wait for all jobs, reporting progress at most once per second
                boolean running = true;
                // Polls every 100 ms until no thread is alive; one more progress update may happen
                // on the pass that finds them all finished.
                while (running) {
                    running = false;
                    for (final WorkerThread taskThread6 : list2) {
                        // Once one live thread is found, the rest are not checked in that pass.
                        if (!running) {
                            running = taskThread6.isAlive();
                        }
                    }
                    
                    if (running) {
                        Thread.sleep(100L);
                    }
                    
                    final long currentTimeMillis3 = System.currentTimeMillis();
                    
                    // Progress is summed from the jobs' counters at most about once per second.
                    if (currentTimeMillis3 - lastProgressTime > 1000L) {
                        long doneProgress = 0L;
                        final Iterator<ChunkWorker> iterator9 = list.iterator();
                        
                        while (iterator9.hasNext()) {
                            doneProgress += iterator9.next().progress;
                        }
                        
                        progressMonitor.setPercentDone(100.0 * doneProgress / totalProgress);
                        lastProgressTime = currentTimeMillis3;
                    }
                }
                
                // Between iterations the model is smoothed, refreshed and saved; the final
                // iteration skips all of this.
                if (this.currentIteration < iterationCount) {
                    if (!this.cancelled) {
                        float upperFactor = 1.04f;
                        float lowerFactor = 0.96f;
                        float weight = 0.5f;
                        int passCount = 6;
                        int steps = this.minSteps;
                        
                        // During the first third of the iterations (1 to 3 when there are 11), at
                        // least one step is used even if minSteps is 0.
                        if (this.currentIteration <= iterationCount / 3) {
                            steps = Math.max(this.minSteps, 1);
                        }
                        
                        float tolerance = 30.0f;
                        
                        // The smoothing factors tighten over time: 1.04/0.96 with tolerance 30 for
                        // iteration 1, 1.015/0.985 with tolerance 25 from iteration 2, and from
                        // iteration 6 weight 0.05, 1.005/0.995, maxCount passes and tolerance 15.
                        if (this.currentIteration >= 2) {
                            upperFactor = 1.015f;
                            lowerFactor = 0.985f;
                            passCount = 6;
                            tolerance = 25.0f;
                        }
                        
                        if (this.currentIteration >= 6) {
                            weight = 0.05f;
                            upperFactor = 1.005f;
                            lowerFactor = 0.995f;
                            passCount = this.maxCount;
                            tolerance = 15.0f;
                        }
                        
                        boolean adaptive = true;
                        // The tolerance smooth runs only when verbose is off.
                        if (this.verbose) {
                            adaptive = false;
                        }
                        
                        if (this.currentIteration < iterationCount) {
                            this.model.smooth(passCount, steps, upperFactor, lowerFactor, weight, iterationCount, this.currentIteration, (float)this.rateFactor);
                            if (adaptive) {
                                this.model.smooth(tolerance, tolerance);
                            }
                            // Limits add a third smooth with the bounds, minBound first.
                            if (this.limitsEnabled) {
                                this.model.smooth((float)this.minBound, (float)this.maxBound);
                            }
                        }
                        
                        if (this.useAltMode) {
                            this.model.applyReference(this.model.reference());
                        }
                    }
                    
                    // The first four iterations scale the model by 1.01 even after a cancel.
                    if (this.currentIteration <= 4) {
                        this.model.scaleBy(1.01f);
                    }
                    
                    if (this.retryFlag) {
                        this.model.saveCorrections(ObfuscatedDataProcessor.strings[19], ObfuscatedDataProcessor.strings[14]);
                    }
                    
                    if (this.loadFailed) {
                        this.model.updateCurve();
                    }
                    
                    this.model.refresh();
                    
                    if (this.needsRefresh) {
                        this.model.smooth((float)this.offsetX, (float)this.offsetY);
                    }
                }
                
                // Averages the jobs' scores into meanResult for the progress line and the history.
                double resultSum = 0.0;
                
                final Iterator<ChunkWorker> iterator10 = list.iterator();
                
                while (iterator10.hasNext()) {
                    resultSum += iterator10.next().score;
                }
                
                this.meanResult = resultSum / list.size();
                final String format = String.format(ObfuscatedDataProcessor.strings[20], this.currentIteration, this.meanResult);
                progressMonitor.setMessage_Level2(format);
                
                if (this.model.history() != null) {
                    this.model.history().addWithTimeNoSpace(format);
                }
                
                this.model.refresh();
                // The reference is re-applied and the history saved after every iteration, so a
                // stopped run keeps the log written so far.
                this.model.applyReference(this.model.reference());
                final History iterationHistory = this.model.history();
                if (iterationHistory != null) {
                    iterationHistory.save();
                }
                ++this.currentIteration;
            }
            
            // finish runs even when cancelled; collecting, remapping and committing only happen
            // when the run completed.
            this.model.finish();
            
            if (!this.cancelled) {
                for (final ChunkWorker job5 : list) {
                    // Each job's receiver and shot accumulators are merged into the shared maps
                    // before they are averaged and re-keyed.
                    job5.collect(hashMap_Integers2, job5.receiverAccumulators);
                    job5.collect(hashMap_Integers, job5.shotAccumulators);
                }
                
                // Shot results are keyed by the same identifier column that selected the shot row,
                // and receiver results likewise.
                this.model.shotCorrections = this.remapColumnValues(shotTable, ObfuscatedDataProcessor.strings[8], hashMap_Integers);
                this.model.receiverCorrections = this.remapColumnValues(receiverTable, ObfuscatedDataProcessor.strings[6], hashMap_Integers2);
                this.model.applyReference(this.model.reference());
                this.model.commit();
            }
            
            // Write the per-trace values of the jobs back into the trace table
            if (!this.cancelled && this.useAzimuth) {
                try {
                    for (int k = 0; k < list.size(); ++k) {
                        final ChunkWorker job6 = list.get(k);
                        
                        // Each result row holds a row number within a section of 1,000,000 traces.
                        // For example, row 250 in section 3 is trace 3,000,250, and because
                        // section is a long the product cannot overflow int.
                        for (long row = 0L; row < job6.results.rowCount(); ++row) {
                            final int rowValue = job6.results.getInt(row, job6.valueColumn);
                            final long section = job6.results.getInt(row, job6.sectionColumn);
                            traceTable.putFloat(job6.results.getInt(row, job6.rowColumn) + section * 1000000L, indexOfColumn, rowValue);
                        }
                    }
                    
                    traceTable.saveCurrentSection();
                }
                catch (Exception ex4) {
                    ex4.printStackTrace();
                }
            }
            
            // Without a history, the run ends here with no closing log.
            if (this.model.history() == null) {
                return true;
            }
            
            if (!this.cancelled) {
                this.model.history().add(ObfuscatedDataProcessor.strings[11]);
                // Elapsed time is converted to whole seconds before formatting.
                final String runTimeMessage = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - currentTimeMillis) / 1000);
                this.model.history().add(ObfuscatedDataProcessor.strings[39] + runTimeMessage);
            } else {
                this.model.history().add(ObfuscatedDataProcessor.strings[28]);
            }
            
            this.model.history().save();
            
            return true;
        }
        catch (Exception ex3) {
            ExceptionMonitor.add(ex3);
            return false;
        }
    }
}
