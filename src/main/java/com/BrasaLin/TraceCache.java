/*
 * Reads traces back from two files: an index file listing blocks of fixed-size records and a data
 * file holding the records. The constructor loads the index into blocks and into entries, keyed by
 * each header's major and minor numbers, and sets loaded only when both files exist and the whole
 * index was read. loadTraces looks up a key pair and reads that block from the data file in one
 * read. It then appends one trace per record to the given ensemble, scaling 16-bit samples through
 * a reused float array.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/// File-based trace cache made of an index file and a data file, keyed by two integers
public class TraceCache {
	protected HashMap_Integers<FileHeader> entries;
	protected ArrayList<FileHeader> blocks;

	protected String basePath;
	protected String dataPath;
	protected String indexPath;
	protected boolean loaded;
    protected int recordSize;
    protected int sampleCount;

    private static final String[] strings;
    static {
        final String[] t = new String[6];
        final String[] u = new String[] {
            /*0*/         "",
            /*1*/         "",
            /*2*/         "",
            /*3*/         "",
            /*4*/         "",
            /*5*/         ""};
        // decode the XOR-masked strings
        for (int pos = 0; pos < t.length; pos++) {
            final char[] cs = u[pos].toCharArray();
            for (int i = 0; i < cs.length; i++) {
            	switch (i % 5) {
            		case 0: cs[i] = (char)(cs[i] ^ '\''); break;
            		case 1: cs[i] = (char)(cs[i] ^ 'z'); break;
            		case 2: cs[i] = (char)(cs[i] ^ 'T'); break;
            		case 3: cs[i] = (char)(cs[i] ^ '\032'); break;
            		default: cs[i] = (char)(cs[i] ^ '}');
            	}
            }
            t[pos] = new String(cs).intern();
        }
        strings = t;
    }
    
    public boolean isLoaded() {
    	return loaded;
    }
    
	public TraceCache(String cacheDir) {
		entries = new HashMap_Integers<FileHeader>();
		blocks = new ArrayList<FileHeader>();
		basePath = "";
		dataPath = "";
		indexPath = "";
		loaded = false;
	
		try {
			basePath = cacheDir;
			dataPath =  basePath + "" + strings[2];
			indexPath = basePath + "" + strings[1];
			
			boolean fileExists = Tools_FileSystem.exists_file(dataPath);
			if (!fileExists) {
				// A missing file leaves loaded false and entries empty, so containsEntry answers
				// false for every key.
				return;
			}
			
			fileExists = Tools_FileSystem.exists_file(indexPath);
			if (!fileExists) {
				return;
			} 
	
			// Index layout: an int marker that must be 0x3E8, then sampleCount, recordSize and the
			// header count, followed by one FileHeader read per header.
			RandomAccessFile indexFile = new RandomAccessFile(indexPath, strings[0]);
			int cacheFlags = indexFile.readInt();
			
			// index file format marker
			if (0x3E8 != cacheFlags) {
				indexFile.close();
				return;
			}
			
			sampleCount = indexFile.readInt();
			recordSize = indexFile.readInt();
			int recCount = indexFile.readInt();
			
			for (int i = 0; i < recCount; i++) {
				FileHeader entry = new FileHeader(indexFile);
				blocks.add(entry);
			}
			
			indexFile.close();
	
			for (FileHeader entry : blocks) {
				entries.put(entry, entry.major, entry.minor);
			}
			
			loaded = true; 
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void loadTraces(Ensemble outputEnsemble, int splitter1, int splitter2) {
		try {
			if (!containsEntry(splitter1, splitter2)) {
				return;
			}
			
			FileHeader entry = entries.get(splitter1, splitter2);
			// revision serves as the record count and timestamp as the first record index, so the
			// block starts at byte timestamp * recordSize; with recordSize 2048 and timestamp 10
			// the seek goes to byte 20480.
			int flatBytesNeeded = entry.revision * recordSize;
			ByteBuffer traceDataBuffer = ByteBuffer_Shared.buffer(0, flatBytesNeeded+10000);
			
			RandomAccessFile cacheFile = new RandomAccessFile(dataPath, strings[0]);
			
			cacheFile.seek(entry.timestamp * recordSize);
			cacheFile.read(traceDataBuffer.array(), 0, flatBytesNeeded);
			cacheFile.close();
			
			int timeIndex = outputEnsemble.dictionary().addEntry(strings[5], strings[3], DataType.Long);
			
			for (int i = 0; i < entry.revision; i++) {
				// Record layout: ints at offsets 0 and 4 must equal the requested key pair, an int
				// time at 8, the sample count at 16, the sample interval at 20, the first
				// coordinate at 24, a float at 28 whose reciprocal scales the samples, and 16-bit
				// samples from offset 40.
				int flatIndex = i*recordSize;
				
				
				float scale = 1.0f/traceDataBuffer.getFloat(flatIndex+28);
				long time = traceDataBuffer.getInt(flatIndex+8);
				int k = traceDataBuffer.getInt(flatIndex+0);
				int l = traceDataBuffer.getInt(flatIndex+4);
				
				int sampleCount = 0;
				int sampleStart = 0;
				float sampleInterval = 1.0f;
				float firstCoord = 0.0f;
				
				// A record whose key pair does not match stops the whole load, and traces already
				// added to the ensemble stay there.
				if (k == splitter1 && l == splitter2) {
					sampleCount = traceDataBuffer.getInt(flatIndex+16);
					sampleStart = flatIndex+40;
					sampleInterval = traceDataBuffer.getFloat(flatIndex+20);
					firstCoord = traceDataBuffer.getFloat(flatIndex+24);
				} else {
					throw new Exception(strings[4]); 
				}
				
				// avoid reallocating sampleBuffer if possible
				if (sampleBuffer.length < sampleCount) {
					sampleBuffer = new float[sampleCount + 100];
				}
				float sample;
									
				// Each short is multiplied by the reciprocal of the float at offset 28, so a
				// stored 500 with 250 there becomes 2.0; for record 3 of 2048-byte records, sample
				// x is read at byte 6184 + 2x.
				for (int x = 0; x < sampleCount; x++) {
					sample = traceDataBuffer.getShort(sampleStart+2*x);
					sampleBuffer[x] = sample * scale;
				}
				
				EnsembleTrace trace = outputEnsemble.addTrace();
				// The count argument limits the call to this record's samples; the array may still
				// hold values from an earlier, longer record beyond that count.
				trace.data().insertArray(sampleBuffer, sampleCount);
				trace.data().setSampleInterval(sampleInterval);
				trace.data().setFirstSampleCoord(firstCoord);
				
				trace.header().putLong(timeIndex, time);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Any error during the lookup is reported and treated as a missing entry.
	 */
	public boolean containsEntry(int splitter1, int splitter2) {
		try {
			return entries.containsKey(splitter1, splitter2);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}
	/**
	 * Scratch array kept between calls; it starts with 1000 floats and is replaced by one 100
	 * larger than needed when a record has more samples.
	 */
	private float[] sampleBuffer = new float[1000];
}
