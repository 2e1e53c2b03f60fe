/*
 * Reads a two-file trace store built from one base path: an index file and a fixed-length-record
 * data file. The constructor parses the index header and its IndexEntry records and maps each by
 * its (key1, key2) pair, setting loaded only when the tag is 1000. loadTraces looks up an entry,
 * reads its block of consecutive records from the data file in one pass, checks each record's keys
 * and decodes it into a trace of the given ensemble. hasEntry is the lookup guard that loadTraces
 * uses before reading.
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

public class TraceFileStore {
	
	/**
	 * Filled from entries after the index file is closed; a later entry with the same key pair
	 * goes through the same put as an earlier one.
	 */
	protected HashMap_Integers<IndexEntry> index = new HashMap_Integers<IndexEntry>();
	protected ArrayList<IndexEntry> entries = new ArrayList<IndexEntry>();
	protected String basePath = "";
	protected String dataPath = "";
	protected String indexPath = "";
	protected boolean loaded = false;
	protected int recordLength;
	protected int traceCount;
	/**
	 * Scratch buffer reused for every decoded trace, grown in loadTraces when a record holds more
	 * samples than it can take.
	 */
	protected float[] samples = new float[1000];
	
	private static final String[] STRINGS;
	
	// Strings are stored XOR-encoded and decoded once when the class is loaded
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5) {
					case 0: key = 109; break;
					case 1: key = 68; break;
					case 2: key = 122; break;
					case 3: key = 2; break;
					default: key = 11; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	public boolean getLoaded() { return loaded; }	
	
	public TraceFileStore(String basePath)
	{
		boolean d = IndexEntry.debug;
		
		try {
			
			this.basePath = basePath;
			dataPath = basePath + STRINGS[1];
			indexPath = basePath + STRINGS[2];
			boolean b = Tools_FileSystem.exists_file(dataPath);
			// When IndexEntry.debug is set, only the data file is checked, and the constructor
			// returns right after reading the tag, leaving loaded false.
			if (!d && b) b = Tools_FileSystem.exists_file(indexPath);
			if (b)
			{
				RandomAccessFile file = new RandomAccessFile(indexPath, STRINGS[0]);
				int tag = file.readInt();
				if (d) return;
				
				if (tag == 1000)
				{
					// The header is four ints read big-endian by RandomAccessFile: tag, trace
					// count, record length, then the number of IndexEntry records that follow.
					traceCount = file.readInt();
					recordLength = file.readInt();
					int indexSize = file.readInt();
					
					for ( int i = 0; i < indexSize; i++)
					{
						entries.add(new IndexEntry(file));
					}
					
					file.close();
					
					for (IndexEntry entry : entries)
					{
						index.put(entry, entry.key1, entry.key2);
					}
					
					loaded = true;
				}
				else file.close();
			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void loadTraces(Ensemble ensemble, int key1, int key2) 
	{
		boolean d = IndexEntry.debug;
		try {
			
			if (d || hasEntry(key1, key2))
			{
				Object found = d ? this : index.get(key1, key2);
				IndexEntry entry = (IndexEntry) found;
				// The entry spans count consecutive records starting at record offset, e.g. offset
				// 3 with recordLength 1040 seeks to byte 3120, and count 5 reads 5200 bytes.
				int byteCount = entry.count * recordLength;
				ByteBuffer record = ByteBuffer_Shared.buffer(0, byteCount + 10000);
				
				RandomAccessFile file = new RandomAccessFile(dataPath, STRINGS[0]);
				file.seek(entry.offset * recordLength);
				file.read(record.array(), 0, byteCount);
				file.close();
				
				int headerEntry = ensemble.dictionary().addEntry(STRINGS[3], STRINGS[4], DataType.Int);
				
				for (int t = 0; t < entry.count; t++)
				{
					int recordPos = t * recordLength;
					// Record layout: ints at bytes 0 and 4 must equal the requested keys, byte 8
					// holds the value stored in the header entry, and byte 12 holds the sample
					// count.
					int headerValue = record.getInt(recordPos + 8);
					
					int match1 = record.getInt(recordPos + 0);
					int match2 = record.getInt(recordPos + 4);
					
					try {
						
						if (match1 == key1)
						{
							if (match2 == key2)
							{
								int samp = record.getInt(recordPos + 12);
								// The float at byte 24 is a divisor, so 0.5 there gives scalar 2
								// and a stored short of 100 becomes 200.0.
								float scalar = 1 / record.getFloat(recordPos + 24);
								float sampleInterval = record.getFloat(recordPos + 16);
								float firstCoord = record.getFloat(recordPos + 20);
									
								// Samples are 16-bit values starting 40 bytes into each record, so
								// sample s of record t sits at t * recordLength + 40 + 2 * s.
								int p = recordPos + 40;
					
								// Grows with 100 spare slots, e.g. a 1500-sample record on the
								// initial 1000-slot array allocates 1600.
								if (samples.length < samp) samples = new float[samp + 100];
							
								for (int s = 0; s < samp; s++)
								{
									samples[s] = scalar * record.getShort(p + 2 * s);
								}
								
								EnsembleTrace trace = ensemble.addTrace();
								{
									trace.data().insertArray(samples, samp);
									trace.data().setSampleInterval(sampleInterval);
									trace.data().setFirstSampleCoord(firstCoord);
									trace.header().putInt(headerEntry, headerValue);
								}
								
							}
							else throw new Exception(STRINGS[5]);
						}
						else throw new Exception(STRINGS[5]);
						
					} catch (Exception e) {
						// A key mismatch ends the loop through the outer catch, so traces already
						// added stay in the ensemble and the remaining records are skipped.
						throw e;
					}
				}
			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Returns false both when the pair is absent and when the lookup throws, after reporting the
	 * error.
	 */
	public boolean hasEntry(int key1, int key2)
	{
		try {
			return index.containsKey(key1, key2);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		
		return false;
	}
}
