/*
 * Bundles, for its owning ExternalSorter, a file path, its open RandomAccessFile, a byte buffer,
 * and position and limit counters.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileChunk 
{
	final ExternalSorter owner;

	public String path;
	public ByteBuffer buffer;
	public RandomAccessFile file;
	public int position;
	public int limit;
	
	protected FileChunk(ExternalSorter theOwner )
	{
		owner = theOwner;
	}

}
