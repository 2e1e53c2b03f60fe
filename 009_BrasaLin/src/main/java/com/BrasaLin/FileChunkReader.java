/*
 * Reads a file of fixed-size elements in consecutive chunks into buffer, using the element size
 * and chunk cap of the owning ChunkOwner. Callers set filePath, totalCount and buffer, then call
 * readNextChunk repeatedly. Each call reopens the file, reads from readOffset and advances it. A
 * chunkSize of 0 means nothing was read.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileChunkReader
{
	public String filePath;

	public RandomAccessFile file;

	public ByteBuffer buffer;

	public int totalCount;

	public int chunkSize; // number of recently read elements in the buffer

	public int readOffset; // offset in number of elements

	public int bufferOffset;

	final ChunkOwner owner;
	  
	private static final String readMode = "";

	protected FileChunkReader( ChunkOwner owner )
	{
		this.owner = owner;
	}

	public void readNextChunk()
	{
		try
		{
			bufferOffset = 0;
			// Elements still unread, capped below; e.g. totalCount 250, readOffset 200 and
			// maxChunkSize 100 give 50.
			chunkSize = totalCount - readOffset;
			
			chunkSize = Math.min( chunkSize, owner.maxChunkSize );
			if( chunkSize < 1 )
				return;

			file = new RandomAccessFile( filePath, readMode );
			// The long cast keeps element offset times element size from overflowing int.
			file.seek( (long)readOffset * owner.elementSize );
		    file.read( buffer.array(), 0, chunkSize * owner.elementSize );
		    file.close();

			readOffset += chunkSize;
		}
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
			
			// readOffset is left unchanged here.
			chunkSize = 0;
		}
	}

}
