/*
 * Keeps a read position in a file of fixed-size records and loads the next block of records into
 * buffer. The owning ExternalSorter supplies recordSize and mapRecords, the most records per load.
 * Callers set path, totalRecords and a buffer of at least mapRecords times recordSize bytes, then
 * call loadChunk repeatedly; each load resets cursor to 0 and advances offset by the records read.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Sequential reader that loads chunks of records from disk into memory.
 */
public class ChunkReader {
	public String path;
	public RandomAccessFile file;
	public int totalRecords;
	public int chunkSize;
	public int offset;
	public ByteBuffer buffer;
	public int cursor;
	final ExternalSorter owner;
	private final static String accessMode;

	static {
		// XOR-encoded file mode, decoded once at class load
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 98;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		accessMode = new String(chars).intern();
	}

	protected ChunkReader(ExternalSorter owner) {
		this.owner = owner;
	}

	public void loadChunk() {
		try {
			this.cursor = 0;

			// The chunk size is the number of remaining records capped at mapRecords, e.g.
			// totalRecords 2500, offset 2000 and mapRecords 1000 give 500 records, or 500 times
			// recordSize bytes.
			this.chunkSize = this.totalRecords - this.offset;
			this.chunkSize = Math.min(this.chunkSize, this.owner.mapRecords);

			int bytesToRead = this.chunkSize * this.owner.recordSize;
			if (ExceptionMonitor.a == 0) {
				if (chunkSize < 1)
					return;

				file = new RandomAccessFile(this.path, accessMode);
				// Both factors are widened to long so the byte position cannot overflow int for
				// large files.
				file.seek((long) offset * (long) this.owner.recordSize);
				file.read(buffer.array(), 0, bytesToRead);
			}
			file.close();

			this.offset += this.chunkSize;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			// A failed load sets chunkSize to 0, so the caller sees an empty chunk.
			this.chunkSize = 0;
		}
	}
}
