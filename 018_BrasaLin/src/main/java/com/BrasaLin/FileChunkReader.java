/*
 * Reads fixed-length records from one file in successive chunks on behalf of the owning
 * TraceSorter. Each readNextChunk call reopens filePath, seeks past the samplesRead records
 * already taken, copies up to owner.runBufferRecords records into the front of buffer's backing
 * array and advances samplesRead; chunkSize reports how many records arrived.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileChunkReader
{
	final TraceSorter owner;
	protected FileChunkReader(final TraceSorter traceSorter)
	{
		owner = traceSorter;
	}
	
	public String filePath;
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public int totalSamples, samplesRead, chunkSize;
	public int readFlag;
	
	public void readNextChunk()
	{
		try
		{	
			readFlag = 0;
			
			int remaining = totalSamples - samplesRead;			
			// Example: 1000 total records with 900 already read and a run buffer of 256 gives a
			// chunk of 100.
			chunkSize = Math.min(remaining, owner.runBufferRecords);	
			
			if(!TraceSorter.suppressFlag)
			{
				if(chunkSize < 1) return; 
				file = new RandomAccessFile(filePath, ACCESS_MODE);
				file.seek(samplesRead * owner.recordBytes);										
				file.read(buffer.array(), 0, chunkSize * owner.recordBytes);
			}
			file.close();
			samplesRead += chunkSize;
			
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// Zero tells the caller that no records arrived.
			chunkSize = 0;
		}		
	}
	
	
	private static final String ACCESS_MODE = decode("");
	
	// strings are stored XOR-masked with a five-value key
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 59; break;
				case 1: key = 14; break;
				case 2: key = 93; break;
				case 3: key = 55; break;
				default: key = 57; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
}
