package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * One input of a merge of TraceSorter: a run file of sorted trace records (path; recordCount of
 * them), read run by run into its buffer. loadNextRun reads the next run (at most the sorter's
 * runRecords records) after the runIndex records already read; loadedCount is how many it holds and
 * position the record the merge is at.
 */
public class RunReader
{
	final TraceSorter owner;
	public String path;
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public int recordCount;
	public int runIndex;
	public int loadedCount;
	public int position;

	protected RunReader(TraceSorter owner)
	{
		this.owner = owner;
	}

	/** Reads the next run of records into the buffer (none left: loadedCount is 0). */
	public void loadNextRun()
	{
		try
		{
			position = 0;
			loadedCount = Math.min(recordCount - runIndex, owner.runRecords);
			if (loadedCount < 1)
				return;
			FileInputStream in = new FileInputStream(path);
			try
			{
				long skip = (long) runIndex * owner.recordBytes;
				while (skip > 0)
					skip -= in.skip(skip);
				int length = loadedCount * owner.recordBytes, read = 0;
				while (read < length)
				{
					int n = in.read(buffer.array(), read, length - read);
					if (n < 0)
						throw new java.io.EOFException(path);
					read += n;
				}
			}
			finally
			{
				in.close();
			}
			runIndex += loadedCount;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			loadedCount = 0;
		}
	}
}
