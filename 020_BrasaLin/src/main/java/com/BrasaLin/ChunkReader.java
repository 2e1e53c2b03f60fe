/*
 * Reads a binary file of fixed-size rows in chunks into a shared buffer. Each readChunk call
 * starts at rowsRead and then advances it, so repeated calls walk the file from start to end.
 * fileName, rowTotal and an array-backed buffer of at least maxChunkRows × rowSize bytes must be
 * set first.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkReader
{
	public String fileName;
	public RandomAccessFile file;
	public int rowTotal;
	public ByteBuffer buffer;
	public int chunkRows;
	public int chunkStatus;
	public int rowsRead;
	final ReaderConfig config;
	/// local strings ///
	private static final String strings;
	static
	{
		// XOR-decoded at class load
		char[] chars = "".toCharArray();
		for (int k = 0; k < chars.length; k++)
		{
			int key;
			switch (k % 5)
			{
				case 0: key = 3; break;
				case 1: key = 89; break;
				case 2: key = 68; break;
				case 3: key = 118; break;
				default: key = 118; break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		strings = new String(chars).intern();
	}
	/// -------------- ///
	protected ChunkReader(final ReaderConfig c)
	{
		super();
		this.config = c;
	}
	public void readChunk() 
	{
		try
		{
			this.chunkStatus = 0;
			// This is the number of rows left, capped at config.maxChunkRows; for example,
			// rowTotal 250, rowsRead 200 and a cap of 100 give 50.
			this.chunkRows = this.rowTotal - this.rowsRead;
			this.chunkRows = Math.min(this.chunkRows, this.config.maxChunkRows);
			if (ReaderConfig.mode == 0)
			{
				if (this.chunkRows < 1 ) return;
				// The file is reopened on each call, with the class string as the access mode.
				this.file = new RandomAccessFile(this.fileName, strings);
				// The byte offset of the next unread row is rowsRead × rowSize.
				this.file.seek((long) (this.rowsRead * this.config.rowSize));
				this.file.read(this.buffer.array(), 0, this.chunkRows * this.config.rowSize);
			}
			this.file.close();
			this.rowsRead += this.chunkRows;
		}
		catch (Exception ex)
		{
			// On failure the chunk reports zero rows and rowsRead stays where it was.
			ExceptionMonitor.add(ex);
			this.chunkRows = 0;
		}						
	}
}
