/*
 * Groups the per-file state an ExternalSorter owner works with: an open random-access file, a byte
 * buffer with its offset and limit, and a name.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileBuffer {

    public RandomAccessFile file;
    public int limit;
    public ByteBuffer buffer;
    public int bufferOffset;
    public String name;
    final ExternalSorter owner;

    protected FileBuffer(ExternalSorter owner) {

        this.owner = owner;
    }
}
