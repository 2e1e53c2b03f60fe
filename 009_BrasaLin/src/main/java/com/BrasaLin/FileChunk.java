package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

//Holds an open file together with its buffer.
public class FileChunk {
public String fileName;
public RandomAccessFile file;
public int offset;
public ByteBuffer buffer;
public int length;
final ChunkOwner owner;
protected FileChunk(ChunkOwner o) { owner = o; }

}
