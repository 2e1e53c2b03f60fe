package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The output of a merge of ExternalTraceSorter: the file the merged records go to and the buffer
 * that collects them (recordCount records) before they are written.
 */
public class OutputRun
{
	final ExternalTraceSorter owner;
	public String filePath;
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public int recordCount;

	public OutputRun(ExternalTraceSorter owner)
	{
		this.owner = owner;
	}
}
