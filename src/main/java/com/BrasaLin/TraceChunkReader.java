/*
 * Reads a file of fixed-size rows in blocks of at most owner.blockRows, reopening the file on each
 * call. bytesRead counts rows already consumed, and readOffset is reset for whoever reads the
 * buffer.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class TraceChunkReader {
	protected TraceChunkReader(TraceSortTask task) {
		this.owner = task;
	}

	/**
	 * Seeks to bytesRead × rowBytes and fills the buffer's backing array from index 0; for
	 * example, totalLength 1000, blockRows 256 and bytesRead 768 read 232 rows. With no rows left
	 * it returns early, and a failure sets chunkLength to 0.
	 */
	public void readChunk() {
		try {
			this.readOffset = 0;
			this.chunkLength = this.totalLength - this.bytesRead;
			this.chunkLength = Math.min(this.chunkLength, this.owner.blockRows);
			if (!RuntimeFlags.flowFlag) {
				if (this.chunkLength < 1)
					return;
				this.file = new RandomAccessFile(this.path, TraceChunkReader.readMode);
				this.file.seek(this.bytesRead * this.owner.rowBytes);
				this.file.read(this.buffer.array(), 0, this.chunkLength * this.owner.rowBytes);
			}
			this.file.close();
			this.bytesRead += this.chunkLength;
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			this.chunkLength = 0;
		}
	}

	public String path;
	public RandomAccessFile file;
	public int totalLength;
	public ByteBuffer buffer;
	public int chunkLength;
	public int readOffset;
	public int bytesRead;
	final TraceSortTask owner;
	private static final String readMode;

	static 
	{
		char chars[] = "".toCharArray();
		int j = chars.length;
		for(int k = 0; j > k; k++)
		{
			char c = chars[k];
			char key;
			switch(k % 5)
			{
			case 0:
				key = '|';
				break;

			case 1:
				key = 'V';
				break;

			case 2:
				key = ',';
				break;

			case 3:
				key = ']';
				break;

			default:
				key = 'u';
				break;
			}
			chars[k] = (char)(c ^ key);
		}

		String s = (new String(chars)).intern();
		readMode = s;
	}
}
