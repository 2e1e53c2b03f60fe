package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileChunk
{
    //#region CONSTRUCTORS

    protected FileChunk(SegyWriteContext context)
    {
        // Store reference to context that owns this object
        owner = context;
    }

    //#endregion

    //#region INSTANCE FIELDS

    final SegyWriteContext owner;

    public int offset;
    public int size;
    public String name;
    public RandomAccessFile file;
    public ByteBuffer buffer;

    //#endregion
}
