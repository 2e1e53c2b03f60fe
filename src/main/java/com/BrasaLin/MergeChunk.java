package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * One input of a merge of TraceCacheBuilder or TraceSorter: a file of sorted trace records (path;
 * totalRecords of them, recordSize bytes each), read chunk by chunk into its buffer. loadNext reads the
 * next chunk (at most chunkRows records) after the recordsLoaded already read; bufferedRecords is how
 * many it holds and position the record the merge is at.
 */
public class MergeChunk
{
	final int chunkRows, recordSize;
	public String path;
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public int totalRecords;
	public int recordsLoaded;
	public int bufferedRecords;
	public int position;

	protected MergeChunk(TraceCacheBuilder owner)
	{
		this(owner.chunkRows, owner.recordSize);
	}

	protected MergeChunk(int chunkRows, int recordSize)
	{
		this.chunkRows = chunkRows;
		this.recordSize = recordSize;
	}

	/** Reads the next chunk of records into the buffer (none left: bufferedRecords is 0). */
	public void loadNext()
	{
		try
		{
			position = 0;
			bufferedRecords = Math.min(totalRecords - recordsLoaded, chunkRows);
			if (bufferedRecords < 1)
				return;
			FileInputStream in = new FileInputStream(path);
			try
			{
				long skip = (long) recordsLoaded * recordSize;
				while (skip > 0)
					skip -= in.skip(skip);
				int length = bufferedRecords * recordSize, read = 0;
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
			recordsLoaded += bufferedRecords;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			bufferedRecords = 0;
		}
	}
}
