/*
 * Plain record tying an ExternalSorter owner to one random-access file with its name, offset, size
 * and byte buffer.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class PageFile {

    protected PageFile(ExternalSorter buff)
    {
        owner = buff;
    }

    final ExternalSorter owner;
    public String name;
    public RandomAccessFile file;
    public int offset;
    public int size;
    public ByteBuffer buffer;
}
