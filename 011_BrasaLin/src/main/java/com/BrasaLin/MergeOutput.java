package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The output of a merge of TraceCacheBuilder: the file the merged records go to (path, file) and the
 * buffer that collects them (bufferedRecords records) before they are written.
 */
public class MergeOutput
{
	final TraceCacheBuilder owner;
	public String path;
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public int bufferedRecords;

	public MergeOutput(TraceCacheBuilder owner)
	{
		this.owner = owner;
	}
}
