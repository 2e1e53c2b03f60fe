/*
 * Mutable holder grouping an open RandomAccessFile with its ByteBuffer, position, path and record
 * count, bound to one owning TraceCacheBuilder.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileBufferHolder
{
	public int						bufferPosition;
	public RandomAccessFile			file;
	public ByteBuffer				buffer;
	public String					filePath;
	public int						recordCount;

	protected FileBufferHolder (TraceCacheBuilder traceCacheBuilder)
	{
		owner = traceCacheBuilder;
	}

	final TraceCacheBuilder	owner;
}
