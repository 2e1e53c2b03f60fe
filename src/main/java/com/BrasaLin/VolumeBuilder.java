/*
 * Builds a gridded volume from trace data: execute reads the dataset's traces in chunks of 1000
 * and passes each chunk to accumulateSpectra. accumulateSpectra runs the chunk through the filter
 * sequence and applyWeights, turns each trace inside the distance window into a profile, and adds
 * it into the grid cells around the trace's location. execute sets up the grid bounds and arrays
 * from primaryFile before any chunk is read, and it calls openTables first because applyWeights
 * reads the two lookup tables that openTables fills. When all chunks are read and the task was not
 * cancelled, writeVolumeFiles stores each cell's profile as scaled 16-bit values plus a per-cell
 * parameter record, and the geometries and a tree of the settings are saved beside them. Every
 * method reports exceptions to ExceptionMonitor instead of throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class VolumeBuilder extends WorkerTask {
		
	// parameters
	
	public EnsembleWorker_Sequence filter;
	
	public String  name2;
	public boolean enabled3;
	public String  dataSource, fieldName;
	
	public int radius = 1;
	public float stepSize = 4.0f, minValue = 0.0f, maxValue = 1000.0f;
	/**
	 * Derived in execute from minValue, maxValue and stepSize.
	 */
	public int binCount;
	
	public double kernelWidth = 12000.0, kernelHeight = 33.0, 
	              minDistance = 1200.0, maxDistance = 7000.0;
		
	public int depthCount = 5;
	
	
	public String outputPrefix;
	
	
	public BinGeometry primaryFile, secondaryFile;
	
	/**
	 * Inclusive grid bounds taken from primaryFile; spectra, sums and scales are indexed by offset
	 * from minRow and minCol.
	 */
	public int minRow, maxRow, rowCount, minCol, maxCol, colCount;
	/**
	 * For each grid cell, the sum of the smoothed profiles of every trace that reached it,
	 * binCount values each.
	 */
	public float[][][] spectra;
	/**
	 * sums holds the summed mean absolute value of those profiles for each cell; scales holds the
	 * 16-bit scale factor chosen for each cell at write time.
	 */
	public float[][]   sums, scales;
	
	public TrajectoryCalculator smoother = new TrajectoryCalculator();
	
	
	/**
	 * Filled by openTables: each lookup table, a map from a header value to a table row, and the
	 * index of fieldName's column in that table.
	 */
	public Table_Abstract firstLookup  = null; 
	public HashMap_Integer firstAxis = null;
	public int        firstOffset  = 0;
	public Table_Abstract secondLookup = null; 
	public HashMap_Integer secondAxis = null;
	public int        secondOffset = 0;
	
	public String  metadataPath;
	public ParameterTree metadata = new ParameterTree();
		
		
	 
	public VolumeBuilder(){
		try {
			 ownsResources = true;	   
			 name      = strings[21];
			 ignoreErrors = false;
			
	   
			 priority = 1024;
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		} 		
	};
		
		
	/**
	 * Queries the two lookup tables from the named data source, with fieldName put into each
	 * query, and builds an ID map for each. It does nothing unless enabled3 is set, which leaves
	 * the lookups null.
	 */
	protected void openTables() {
		
		try {
			if (! enabled3) return; 
		
			DataSource2 sess = AppContext.instance().database(dataSource);
		
			String cals = String.format(strings[23], fieldName);
			firstLookup = sess.queryTable(strings[22], cals, Pecos.MaxQueryRowCount);
		
			firstAxis   = firstLookup.createMapID();
			firstOffset = firstLookup.column_indexOfColumn(fieldName); 
			String lines = String.format(strings[25], fieldName);
			secondLookup = sess.queryTable(strings[24], lines, Pecos.MaxQueryRowCount); 
			secondAxis = secondLookup.createMapID();
			secondOffset = secondLookup.column_indexOfColumn(fieldName);
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
			
	};
		
		
	 
	/**
	 * Adds the sum of two table values to each trace's first sample coordinate. The trace's two
	 * header entries are mapped through firstAxis and secondAxis to rows of the tables filled by
	 * openTables, so openTables must have run first.
	 */
	protected void applyWeights(Ensemble r) {
			
		try {
			if (! enabled3) return;
	        
			int loadCol = r.dictionary().getEntryIndex(strings[15], strings[27]);
			int lineCol = r.dictionary().getEntryIndex(strings[15], strings[26]);
			
			for (int i = 0; i< r.traceCount(); i++) {
				float weight = 0.0f;
				EnsembleTrace row = r.trace(i);
				
				int loadIndex = row.header().getInt(loadCol);
				int loadRow   = firstAxis.get(loadIndex);
				weight += firstLookup.getFloat(loadRow, firstOffset);
				
				int lineIndex = row.header().getInt(lineCol);
				int lineRow   = secondAxis.get(lineIndex);
				weight += secondLookup.getFloat(lineRow, secondOffset);				
				
				row.data().addShiftToFirstSampleCoord(weight);				
			}
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
			
	};
	
	
	
	/**
	 * Returns the mean of the absolute values, e.g. {1, -3} gives 2. An empty array gives 0/0,
	 * which in float arithmetic is NaN rather than an exception, and accumulateSpectra skips such
	 * results.
	 */
	public float meanAbsolute(float[] samples) {
			
		try {
			float retVal = 0.0f;
			for (int i=0; i< samples.length; i++) {
				retVal += Math.abs(samples[i]);
			}
			return retVal/samples.length;
			
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
			return 0.0f;
		}
			
	};
		
	 
	protected void accumulateSpectra(Ensemble r) {
			
		try {
			// A chunk with no usable trace is skipped before filtering.
			if (r.traceCount_Okay() < 1) return;
			Ensemble filtered  = filter.work(r);
			applyWeights(filtered);
			int easCol = filtered.dictionary().getEntryIndex(strings[15], strings[19]);
			int nrtCol    = filtered.dictionary().getEntryIndex(strings[15], strings[18]);
			
			int distCol   = filtered.dictionary().getEntryIndex(strings[15], strings[17]);
			filtered.dictionary().getEntryIndex(strings[15], strings[16]);
			
			// resized below to each trace's length
			float[] samples = new float[10];
	        
			for (int i = 0; i<filtered.traceCount(); i++) {
				
				EnsembleTrace row = filtered.trace(i);
				
				double dist = row.header().getDouble(distCol);
				// The test is written as negated comparisons, so a NaN distance fails both and is
				// skipped, the same as one outside [minDistance, maxDistance].
				if (!(dist >= minDistance) || !(dist <= maxDistance)) continue;
				
				if (!row.traceOkay() || !row.hasData() ) continue;
				
				// The buffer is reallocated only when the length changes, so traces of equal
				// length reuse it.
				if (samples.length != row.data().length()) {
					samples = new float[row.data().length()];
				}
		        
				row.data().copyToArray(samples);
		        
				float minAngle = row.data().getFirstSampleCoord_WithShifts();
				float maxAngle = row.data().getSampleInterval(); 		
				// The profile is computed on the bins allocated in execute, from the samples, the
				// shifted first sample coordinate, the sample interval and the trace distance.
				smoother.computeProfile((float) kernelWidth, samples, minAngle, maxAngle, (float) dist, (float)kernelHeight);
				float[] filled = smoother.getValues();
				float sample   = meanAbsolute(filled);
				if (Float.isNaN(sample)) {
					continue;
				}
				double north   = row.header().getDouble(easCol);
				double west    = row.header().getDouble(nrtCol);
				
				
				// Converting the location gives the central Inline and Crossline cell.
				primaryFile.setWorldLocation(north, west);
				int centralRow = primaryFile.Inline;
				int centralCol = primaryFile.Crossline;
				
				// spread the trace over the neighbouring grid cells inside the grid
				for (int Row = centralRow - radius; Row <= centralRow + radius; Row++) {
					for (int Col = centralCol - radius; Col <= centralCol + radius; Col++) {
						// With radius 1 a trace touches up to 9 cells; cells off the grid are
						// skipped, so a trace at a grid corner reaches only 4.
						if ((Row < minRow) || (Row > maxRow) || (Col < minCol) || (Col > maxCol)) {
							continue;
						}
						sums[Row - minRow][Col - minCol] += sample;
						for (int j = 0; j<spectra[Row - minRow][Col - minCol].length; j++) {
							spectra[Row - minRow][Col - minCol][j] += filled[j];
						}		            
					
					}
				}	
			}
		}
		catch(Exception e){
			// An exception ends only the current chunk; execute goes on with the next one.
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
			
	};
	
	
	
		
	/**
	 * Makes sure two nested subdirectories exist below the project path, the inner one named
	 * name2, and uses the result as the prefix for every output file; execute calls it before
	 * writing.
	 */
	public void resolveOutputPath(){
		try {	
			outputPrefix = Tools_FileSystem.confirmSubDirectoryExists(Tools_FileSystem.confirmSubDirectoryExists(AppContext.instance().projectPath(), strings[20]), name2);			
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}  
	};

		
	protected void writeVolumeFiles() {
			
		try {
			
			// Two bytes per 16-bit bin and four per float parameter; e.g. 50 rows, 100 columns and
			// 250 bins give 2,500,000 bytes of spectra.
			int spectraBytes = 2 * colCount * rowCount * binCount;
			int paramBytes   = 4 * colCount * rowCount * depthCount;
			
			// Two separate shared buffers, indexed 0 and 1, are rewound so that writing starts at
			// position 0; cells are written row by row, with columns inside each row.
			ByteBuffer spectraBuf    = ByteBuffer_Shared.buffer(0, spectraBytes);
			ByteBuffer parameterBuf  = ByteBuffer_Shared.buffer(1, paramBytes); 
			spectraBuf.rewind();
			parameterBuf.rewind();
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j<colCount; j++) {
					float[] selected = spectra[i][j];
		            
					// The tiny floor keeps the division finite for a cell that is all zero.
					float maxFactor = 1e-30f;
					for (int k = 0; k<binCount; k++) {
						maxFactor = Math.max(maxFactor, Math.abs(selected[k]));
					}
					// scale so the peak fits into 16-bit samples
					float factor = 30000.0f/maxFactor;
		            
					for (int k = 0; k< binCount; k++) {
						// E.g. a peak of 600 gives a factor of 50, so the peak is stored as 30000,
						// which is inside the short range.
						spectraBuf.putShort((short)(selected[k]*factor));
					}				
					scales[i][j] = factor;  
					
					// Each cell's record is depthCount floats: its sum, its scale, then -9999 in
					// each remaining slot; with depthCount 5 that is 20 bytes, which matches
					// paramBytes.
					parameterBuf.putFloat(sums[i][j]);
					parameterBuf.putFloat(scales[i][j]);
					for (int u = 2; u < depthCount; u++) {
						parameterBuf.putFloat(-9999.0f);
					}		            
				}
			}			
			
	        
			String dataFile  = this.outputPrefix + strings[29]; 
			String paramFile = this.outputPrefix + strings[30]; 
			RandomAccessFile raf = new RandomAccessFile(dataFile, strings[28]);
			// Only the byte counts computed above are written from the buffers' backing arrays.
			raf.write(spectraBuf.array(), 0, spectraBytes);
			raf.close();
			
			raf = new RandomAccessFile(paramFile,  strings[28]);
			raf.write(parameterBuf.array(), 0, paramBytes);
			raf.close();
					
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}			
	};
	
	/**
	 * Runs the whole build and returns true only after the files are written; cancellation or an
	 * exception returns false.
	 */
	@Override
	public boolean execute(IProgressMonitor progressListener) {

		try {	
			AppContext con = AppContext.instance(); 
		
			primaryFile   = con.createGeometry();
			secondaryFile = con.createGeometry();
		
			// The bin count is rounded to the nearest whole number: the defaults give (1000 - 0) /
			// 4 + 0.5 = 250.5, which truncates to 250.
			binCount = 0 + (int)(0.5 + (maxValue - minValue)/stepSize);
			smoother.allocate(binCount, minValue, stepSize);
			minRow = primaryFile.inlineMin();
			maxRow = primaryFile.inlineMax();
			// The bounds are inclusive, so 1 is added to get the count.
			rowCount = maxRow - minRow + 1;
			minCol = primaryFile.crosslineMin();
			maxCol = primaryFile.crosslineMax();
			colCount = maxCol - minCol + 1;
			spectra = new float[rowCount][colCount][binCount];
			sums   = new float[rowCount][colCount];
			scales = new float[rowCount][colCount];
					
			for (int i = minRow; i<=maxRow; i++) {
				for (int j = minCol; j<=maxCol; j++) {
					sums[i - minRow][j - minCol] = 0.0f; 
					for (int k = 0; k < spectra[i - minRow][j - minCol].length; k++) {
						spectra[i - minRow][j - minCol][k] = 0.0f;
					}
				}
			}
			// This must come before the loop so that applyWeights finds its tables.
			openTables();
			
			
			Ensemble r = new Ensemble();	
				
			long countDone = 0;
			int increment = 1000;
			ITraceTable src = con.dataset().traceTable();				
			src.rowCount();
			 
			// Traces are read 1000 at a time starting at countDone, so the last request may reach
			// past the end of the table.
			while (countDone < src.rowCount()) {
				if (cancelled) { 
					break;	
				}
		        
				progressListener.setPercentDone(100.0 * countDone/src.rowCount());
							
				// The ensemble is reused, so it is cleared before each load.
				r.clearTraces(false);
		    	
				System.gc(); System.gc();
		    	
				con.loadEnsemble(r, countDone, increment, true);
		    	
				accumulateSpectra(r);
		    	
				countDone += increment;			
			}
		    	
			// A cancelled run writes nothing.
			if (cancelled) return false; 
		    
			resolveOutputPath();
			writeVolumeFiles();	
			
			String linesFileOut = outputPrefix + strings[11];
			primaryFile.save(linesFileOut);
			String calsFileOut  = outputPrefix + strings[6];
			secondaryFile.save(calsFileOut);
			metadataPath = outputPrefix + strings[8];
	        
			// Stores the settings and sizes used above; binCount, rowCount, colCount and
			// depthCount fix the layout of the two data files.
			metadata.double_put(strings[5], kernelWidth);
			metadata.double_put(strings[10], maxDistance);
			metadata.double_put(strings[9], minDistance);
			metadata.double_put(strings[1], kernelHeight);
			metadata.double_put(strings[14], minValue);
			metadata.double_put(strings[2], maxValue);
			metadata.double_put(strings[13], stepSize);
			metadata.int_put(strings[3], radius);
			metadata.int_put(strings[7], binCount);
			metadata.int_put(strings[12], rowCount);
			metadata.int_put(strings[4], colCount);
			metadata.int_put(strings[0], depthCount);
			metadata.save(metadataPath);
		    return true;
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
			return false;
		}			
	};

	 
	/**
	 * Filled once by the static block; the constructor and the methods refer to these texts only
	 * by index.
	 */
	private static final String[] strings;
	
	// decodes the string table
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] p = new String[31];
		// Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
		// every five characters, and each result is interned.
		for (int i = 0; i < p.length; i++) {
			char[] c = encoded[i].toCharArray();
			int len = c.length;
			for (int size = 0; len > size; ++size) {
				char b = c[size];
				char key;
				switch (size%5) {
					case 0 : key= 0x2D;break;
					case 1 : key= 0x24;break;
					case 2 : key= 0x25;break;
					case 3 : key= 0x3B;break;
					default : key = 0x7E;break;
				}
				c[size] = (char)(b^key);
			}
			String v = new String(c);
			p[i]=v.intern();
		}
	
		strings = p;
	}
	
}
