package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class PageFile {

    protected PageFile(PageBuffer buff)
    {
        owner = buff;
    }

    final PageBuffer owner;
    public String name;
    public RandomAccessFile file;
    public int offset;
    public int size;
    public ByteBuffer buffer;
}
