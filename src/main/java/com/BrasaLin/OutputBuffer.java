package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The output of a merge of TraceSorter: the file the merged records go to (path, file) and the
 * buffer that collects them (count records) before they are written.
 */
public class OutputBuffer
{
	final TraceSorter owner;
	public String path;
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public int count;

	public OutputBuffer(TraceSorter owner)
	{
		this.owner = owner;
	}
}
