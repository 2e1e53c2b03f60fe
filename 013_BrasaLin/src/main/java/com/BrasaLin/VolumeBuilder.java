package com.BrasaLin;

import com.BufferPool;
import com.Encoder;
import com.FileUtil;
import com.IndexMap;
import com.Record;
import com.RecordFilter;
import com.RecordSet;
import com.SelectionListener;
import com.SequentialSource;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class VolumeBuilder extends BaseCollector {
		
	// parameters
	
	public RecordFilter filter;
	
	public String  name2;
	public boolean enabled3;
	public String  dataSource, fieldName;
	
	public int radius = 1;
	public float stepSize = 4.0f, minValue = 0.0f, maxValue = 1000.0f;
	public int binCount;
	
	public double kernelWidth = 12000.0, kernelHeight = 33.0, 
	              minDistance = 1200.0, maxDistance = 7000.0;
		
	public int depthCount = 5;
	
	
	public String outputPrefix;
	
	
	public Sampler primaryFile, secondaryFile;
	
	public int minRow, maxRow, rowCount, minCol, maxCol, colCount;
	public float[][][] spectra;
	public float[][]   sums, scales;
	
	public SampledCurve smoother = new SampledCurve();
	
	
	public RecordSet firstLookup  = null; 
	public IndexMap firstAxis = null;
	public int        firstOffset  = 0;
	public RecordSet secondLookup = null; 
	public IndexMap secondAxis = null;
	public int        secondOffset = 0;
	
	public String  metadataPath;
	public Encoder metadata = new Encoder();
		
		
	 
	public VolumeBuilder(){
		try {
			 locked    = true;	   
			 name      = strings[21];
			 hiddenFlag = false;
			
	   
			 maxLength  = 1024;
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		} 		
	};
		
		
	protected void openTables() {
		
		try {
			if (! enabled3) return; 
		
			Session sess = AppContext.getInstance().openSession(dataSource);
		
			String cals = String.format(strings[23], fieldName);
			firstLookup = sess.query(strings[22], cals, com.ColumnUtil.DEFAULT);
		
			firstAxis   = firstLookup.getIndex();
			firstOffset = firstLookup.columnIndex(fieldName); 
			String lines = String.format(strings[25], fieldName);
			secondLookup = sess.query(strings[24], lines, com.ColumnUtil.DEFAULT); 
			secondAxis = secondLookup.getIndex();
			secondOffset = secondLookup.columnIndex(fieldName);
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
			
	};
		
		
	 
	protected void applyWeights(Record r) {
			
		try {
			if (! enabled3) return;
	        
			int loadCol = r.getSchema().columnIndex(strings[15], strings[27]);
			int lineCol = r.getSchema().columnIndex(strings[15], strings[26]);
			
			for (int i = 0; i< r.size(); i++) {
				float weight = 0.0f;
				SelectionListener row = r.get(i);
				
				int loadIndex = row.attributes().getInt(loadCol);
				int loadRow   = firstAxis.rowFor(loadIndex);
				weight += firstLookup.getFloat(loadRow, firstOffset);
				
				int lineIndex = row.attributes().getInt(lineCol);
				int lineRow   = secondAxis.rowFor(lineIndex);
				weight += secondLookup.getFloat(lineRow, secondOffset);				
				
				row.trace().setWeight(weight);				
			}
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
			
	};
	
	
	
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
		
	 
	protected void accumulateSpectra(Record r) {
			
		try {
			if (r.totalCount() < 1) return;
			Record filtered  = filter.apply(r);
			applyWeights(filtered);
			int easCol = filtered.getSchema().columnIndex(strings[15], strings[19]);
			int nrtCol    = filtered.getSchema().columnIndex(strings[15], strings[18]);
			
			int distCol   = filtered.getSchema().columnIndex(strings[15], strings[17]);
			filtered.getSchema().columnIndex(strings[15], strings[16]);
			
			// resized below to each trace's length
			float[] samples = new float[10];
	        
			for (int i = 0; i<filtered.size(); i++) {
				
				SelectionListener row = filtered.get(i);
				
				double dist = row.attributes().getDouble(distCol);
				if (!(dist >= minDistance) || !(dist <= maxDistance)) continue;
				
				if (!row.isValid() || !row.isSelected() ) continue;
				
				if (samples.length != row.trace().length()) {
					samples = new float[row.trace().length()];
				}
		        
				row.trace().copyTo(samples);
		        
				float minAngle = row.trace().getMinAngle();
				float maxAngle = row.trace().getMaxAngle(); 		
				smoother.fillSamples((float) kernelWidth, samples, minAngle, maxAngle, (float) dist, (float)kernelHeight);
				float[] filled = smoother.getSamples();
				float sample   = meanAbsolute(filled);
				if (Float.isNaN(sample)) {
					continue;
				}
				double north   = row.attributes().getDouble(easCol);
				double west    = row.attributes().getDouble(nrtCol);
				
				
				primaryFile.locate(north, west);
				int centralRow = primaryFile.lastRow;
				int centralCol = primaryFile.lastCol;
				
				// spread the trace over the neighbouring grid cells inside the grid
				for (int Row = centralRow - radius; Row <= centralRow + radius; Row++) {
					for (int Col = centralCol - radius; Col <= centralCol + radius; Col++) {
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
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
			
	};
	
	
	
		
	public void resolveOutputPath(){
		try {	
			outputPrefix = FileUtil.combine(FileUtil.combine(AppContext.getInstance().getDataFolder(), strings[20]), name2);			
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}  
	};

		
	protected void writeVolumeFiles() {
			
		try {
			
			int spectraBytes = 2 * colCount * rowCount * binCount;
			int paramBytes   = 4 * colCount * rowCount * depthCount;
			
			ByteBuffer spectraBuf    = BufferPool.get(0, spectraBytes);
			ByteBuffer parameterBuf  = BufferPool.get(1, paramBytes); 
			spectraBuf.rewind();
			parameterBuf.rewind();
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j<colCount; j++) {
					float[] selected = spectra[i][j];
		            
					float maxFactor = 1e-30f;
					for (int k = 0; k<binCount; k++) {
						maxFactor = Math.max(maxFactor, Math.abs(selected[k]));
					}
					// scale so the peak fits into 16-bit samples
					float factor = 30000.0f/maxFactor;
		            
					for (int k = 0; k< binCount; k++) {
						spectraBuf.putShort((short)(selected[k]*factor));
					}				
					scales[i][j] = factor;  
					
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
	
	@Override
	public boolean isApplicable(ProgressListener progressListener) {

		try {	
			AppContext con = AppContext.getInstance(); 
		
			primaryFile   = con.createSampler();
			secondaryFile = con.createSampler();
		
			binCount = 0 + (int)(0.5 + (maxValue - minValue)/stepSize);
			smoother.allocate(binCount, minValue, stepSize);
			minRow = primaryFile.getMinRow();
			maxRow = primaryFile.getMaxRow();
			rowCount = maxRow - minRow + 1;
			minCol = primaryFile.getMinCol();
			maxCol = primaryFile.getMaxCol();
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
			openTables();
			
			
			Record r = new Record();	
				
			long countDone = 0;
			int increment = 1000;
			SequentialSource src = con.getSources().getActive();				
			src.size();
			 
			while (countDone < src.size()) {
				if (dirty) { 
					break;	
				}
		        
				progressListener.onProgress(100.0 * countDone/src.size());
							
				r.clear(false);
		    	
				System.gc(); System.gc();
		    	
				con.loadRecords(r, countDone, increment, true);
		    	
				accumulateSpectra(r);
		    	
				countDone += increment;			
			}
		    	
			if (dirty) return false; 
		    
			resolveOutputPath();
			writeVolumeFiles();	
			
			String linesFileOut = outputPrefix + strings[11];
			primaryFile.save(linesFileOut);
			String calsFileOut  = outputPrefix + strings[6];
			secondaryFile.save(calsFileOut);
			metadataPath = outputPrefix + strings[8];
	        
			metadata.put(strings[5], kernelWidth);
			metadata.put(strings[10], maxDistance);
			metadata.put(strings[9], minDistance);
			metadata.put(strings[1], kernelHeight);
			metadata.put(strings[14], minValue);
			metadata.put(strings[2], maxValue);
			metadata.put(strings[13], stepSize);
			metadata.put(strings[3], radius);
			metadata.put(strings[7], binCount);
			metadata.put(strings[12], rowCount);
			metadata.put(strings[4], colCount);
			metadata.put(strings[0], depthCount);
			metadata.save(metadataPath);
		    return true;
		}
		catch(Exception e){
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
			return false;
		}			
	};

	 
	private static final String[] strings;
	
	// decodes the string table
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] p = new String[31];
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
