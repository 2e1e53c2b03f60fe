/*
 * Reads an index file and a data file under a base path and turns groups of fixed-size records
 * into ensemble traces. The constructor parses the index into a map keyed by two integers and
 * marks the cache loaded only if every step succeeds. loadTrace looks up a key pair in that map,
 * reads the group's block of records from the data file, and unpacks each record's 16-bit samples
 * after scaling them. hasEntry guards loadTrace, so nothing is read for an unknown pair.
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

public class TraceCache
{
	public boolean isLoaded() {return loaded;}
	
	/**
	 * Keyed by each entry's (firstKey, secondKey) pair and filled only after the whole index has
	 * been read.
	 */
	protected HashMap_Integers<DictEntry> indexMap;
	protected ArrayList<DictEntry> entries;
	protected String basePath;
	protected String dataPath;
	protected String indexPath;
	protected boolean loaded;
	/**
	 * Bytes per record in the data file, taken from the index header; entry offsets are counted in
	 * these units too.
	 */
	protected int recordSize;
	protected int traceCount;
	/**
	 * Scratch space reused for unpacked samples; loadTrace replaces it with a larger array when a
	 * record holds more samples than it fits.
	 */
	protected float[] sampleBuffer;
	
	private static final String[] TEXT = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};
	
	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int n = 0; n < chars.length; n++)
		{
			int key;
			switch(n % 5)
			{
				case 0: key = 114; break;
				case 1: key = 7; break;
				case 2: key = 29; break;
				case 3: key = 64; break;
				default: key = 41; break;
			}
			chars[n] ^= key;
		}
		return new String(chars).intern();
	}
	
	public TraceCache(String path)
	{
		indexMap = new HashMap_Integers<>();
		entries = new ArrayList<>();
		basePath = "";
		dataPath = "";
		indexPath = "";
		loaded = false;
		sampleBuffer = new float[1000];
		
		try
		{
			basePath = path;
			
			dataPath = basePath + "" + TEXT[2];
			indexPath = basePath + "" + TEXT[1];
			
			// Both files must exist; otherwise loaded stays false and the cache stays empty.
			boolean success = Tools_FileSystem.exists_file(dataPath);
			if(success) success = Tools_FileSystem.exists_file(indexPath);
			if(success)
			{
				RandomAccessFile raf = new RandomAccessFile(indexPath, TEXT[0]);
				int magicNumber = raf.readInt(); // 1000
				// An index whose first int is not 1000 is rejected before anything else is read,
				// so loaded stays false.
				if(magicNumber != 1000)
				{
					raf.close();
					return;
				}
				
				traceCount = raf.readInt();
				recordSize = raf.readInt();
				int numEntries = raf.readInt();
				for(int i = 0; i < numEntries; i++)
				{
					entries.add(new DictEntry(raf));
				}
				raf.close();
				
				// The map is filled only after every entry has parsed, so a read failure partway
				// through leaves it empty and loaded false.
				for(DictEntry e : entries)
				{
					indexMap.put(e, e.firstKey, e.secondKey);
				}
				loaded = true;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void loadTrace(
			Ensemble ens,
			int groupIndex, int groupBodyIndex
	)
	{
		try
		{
			if(hasEntry(groupIndex, groupBodyIndex))
			{
				DictEntry entry = indexMap.get(groupIndex, groupBodyIndex);
				int bytesToRead = entry.traceCount * recordSize;
				ByteBuffer buffer = ByteBuffer_Shared.buffer(
						0,
						bytesToRead+10000
				);
				
				RandomAccessFile raf = new RandomAccessFile(dataPath, TEXT[0]);
				// The entry offset counts records, not bytes: an offset of 3 with a recordSize of
				// 2040 seeks to byte 6120, and 5 traces then read 10200 bytes.
				raf.seek(entry.offset * recordSize);
				raf.read(
						buffer.array(), 0, bytesToRead
				);
				raf.close();
				
				final String fieldName = TEXT[5];
				final String fieldKey = TEXT[4];
				int entryId = ens.dictionary().addEntry(
						fieldName, fieldKey,
						DataType.Long
				);
				for(int tracenumber = 0; tracenumber < entry.traceCount; tracenumber++)
				{
					int byteOffset = tracenumber * recordSize;
					// Each record stores its keys at 0 and 4, an int at 8 that goes into the
					// header as a long, the sample count at 16, the interval at 20, the first
					// coordinate at 24, a divisor at 28, and samples from 40.
					long e = buffer.getInt(byteOffset + 8);
					int firstKey, secondKey;
					firstKey = buffer.getInt(byteOffset + 0);
					secondKey = buffer.getInt(byteOffset + 4);
					if(firstKey == groupIndex && secondKey == groupBodyIndex)
					{
						int sampleCount = buffer.getInt(byteOffset + 16);
						float sampleInterval = buffer.getFloat(byteOffset + 20);
						float firstSampleCoord = buffer.getFloat(byteOffset + 24);
						// Raw samples are divided by this stored value, so with a divisor of 100 a
						// raw sample of 250 becomes 2.5.
						float scale = 1.0f / buffer.getFloat(byteOffset + 28);
						int dataOffset = byteOffset + 40;
						
						// Unpack data
						if(sampleCount > sampleBuffer.length)
							sampleBuffer = new float[sampleCount + 100];
						for(
								int s = 0;
								s < sampleCount;
								s++
						)
						{
							int rawSample = buffer.getShort(dataOffset + 2 * s);
							sampleBuffer[s] = scale * rawSample;
						}
						
						EnsembleTrace trc = ens.addTrace();
						trc.data().insertArray(sampleBuffer, sampleCount);
						trc.data().setSampleInterval(sampleInterval);
						trc.data().setFirstSampleCoord(firstSampleCoord);
						trc.header().putLong(entryId, e);
					}
					else throw new Exception(TEXT[3]);
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public boolean hasEntry(int groupIndex, int groupBodyIndex)
	{
		try
		{
			return indexMap.containsKey(groupIndex, groupBodyIndex);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}
}
