/*
 * Writes one sorted block of trace records from a TraceSorter to its own temporary file. The
 * constructor copies the owner's first block_count traceBlocks entries and sorts them with
 * RecordComparator. It serializes each one into the owner's shared readBuffer and writes that many
 * record bytes to a file under tempDir. Afterwards path and count describe the file written, and
 * failures are recorded, not thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class BlockFileWriter
{
	//--- private member fields
	final TraceSorter
		owner;
	//--- public member fields
	public String
		path;
	public int
		count;
	//--- public constructor
	public BlockFileWriter(TraceSorter owner, String file_base, int file_suffix, int block_count)
	{
		this.owner
			= owner;
		try
		{
			try
			{
				this.count
					= block_count;
				ArrayList<RuntimeFlags> traceBlocks
					= new ArrayList<RuntimeFlags>();
				for(int i = 0; i < count; i++)
				{
					traceBlocks.add(owner.traceBlocks.get(i));
				}
				// Sorting the copied list leaves the order of the owner's traceBlocks untouched.
				Collections.sort(traceBlocks, new RecordComparator());
				for(int i = 0; i < count; i++)
				{
					// Record i lands at byte offset i * recordBytes, so with 240-byte records the
					// third starts at 480; readBuffer must hold recordBytes * count bytes.
					traceBlocks.get(i).writeTo(owner.readBuffer, i * owner.recordBytes);
				}
				// For file_base "blk" and file_suffix 3 the file is tempDir/blk3.
				path
					= owner.tempDir + "/" + file_base + Integer.toString(file_suffix);
				RandomAccessFile file
					= new RandomAccessFile(path, encodedStrings);
				try
				{
					file.write(owner.readBuffer.array(), 0, owner.recordBytes * count);
				}
				finally
				{
					// Closed in finally so that a failed write does not leave the file handle
					// open.
					file.close();
				}
			}
			catch(Exception ee)
			{
				throw ee;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	//--- private globalized strings
	private static final String encodedStrings;
	/**
	 * Builds the mode string by XORing each character with a key that repeats every five
	 * positions.
	 */
	static
	{
		char[] charArray = "".toCharArray();
		int
			i,
			charArrayLength;
		char
			encoderByte;
		for(i = 0, charArrayLength = charArray.length; i < charArrayLength; i++)
		{
			switch(i % 5)
			{
				case 0: encoderByte = '\023'; break;
				case 1: encoderByte = '\124'; break;
				case 2: encoderByte = '\046'; break;
				case 3: encoderByte = '\066'; break;
				default: encoderByte = '\040'; break;
			}
			charArray[i] ^= encoderByte;
		}
		encodedStrings = new String(charArray).intern();
	}
}
