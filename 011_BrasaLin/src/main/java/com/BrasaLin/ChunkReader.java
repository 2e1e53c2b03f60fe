/*
 * Reads the next block of fixed-size records from a file into the buffer and advances offset, so
 * repeated calls walk through totalCount records in steps of at most owner.chunkRows.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkReader
{
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public String fileName;
	public int retries;
	public int totalCount;
	public int offset;
	public int chunkSize;

	final TraceCacheBuilder owner;

	private static final String readMode;
	static
	{
		final char[] chars = "".toCharArray();
		final char keys[] = new char[]{23,7,83,25,17};
		for (int n = 0; n < chars.length; n++)
			chars[n] = (char) (chars[n] ^ keys[n % 5]);
		readMode = new String(chars).intern();
	}

	protected ChunkReader(final TraceCacheBuilder t)
	{
		owner = t;
	}

	public void readChunk()
	{
		try
		{
			retries     = 0;
			// Example: totalCount 1000, offset 900 and chunkRows 256 give 100 rows.
			chunkSize = totalCount - offset;
			chunkSize = Math.min(chunkSize,owner.chunkRows);

			if (!TraceCacheBuilder.skipIo)
			{
				if (chunkSize < 1)
					return;

				this.file = new RandomAccessFile(this.fileName, readMode);
				// Long multiplication keeps large record offsets from overflowing int.
				this.file.seek((long) offset*(long) owner.recordSize);
				this.file.read(buffer.array(),0,chunkSize*owner.recordSize);
			}

			this.file.close();

			offset += chunkSize;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			// A failed read reports zero rows and leaves offset unchanged.
			chunkSize = 0;
		}


	}

}
