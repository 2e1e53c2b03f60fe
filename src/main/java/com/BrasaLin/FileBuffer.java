/*
 * Holds one file's state for a TraceSortTask: path, open handle, memory buffer, size and position.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileBuffer {
	
	public String filePath;
	public RandomAccessFile file;
	public ByteBuffer memoryBuffer;
	public int size;
	public int position;

	final TraceSortTask owner;
	
	protected FileBuffer(TraceSortTask owner) {

		this.owner = owner;

	}
}
