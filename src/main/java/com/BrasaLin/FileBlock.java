package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Public buffer, position and RandomAccessFile for one named file, owned by a TraceSorter.
 */
public class FileBlock {
	public ByteBuffer buffer;
	public int bufferSize;
	public int bufferIndex;
	public String fileName;
	public RandomAccessFile file;
	final TraceSorter sorter;
	protected FileBlock(TraceSorter parent) {sorter = parent;}
}
