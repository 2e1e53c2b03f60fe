package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Reads the fixed-size records of one file chunk by chunk into a buffer.
 *
 */
public class FileChunkReader
{
	private  static final  String accessMode 							= decode( "" );

	final                  ExternalTraceSorter owner;
	public                 String              filePath;
	public                 int 				chunkSize;
	public                 int 				readOffset;						// Records already read from the file.
	public                 int 				rowOffset;						// Position inside the current buffer, reset on each load.
	public                 int 				totalRows;
	public                 ByteBuffer 		buffer;
	public                 RandomAccessFile 	file;

	/**
	 * Creates a chunk reader bound to its owner.
	 *
	 * @param externalTraceSorter owner providing the record size and the chunk length.
	 */
	protected FileChunkReader( final ExternalTraceSorter externalTraceSorter )
	{
		owner = externalTraceSorter;
	}

	/**
	 * Loads the next chunk of records into the buffer.
	 */
	public void loadChunk()
	{
		try
		{
			rowOffset = 0;
			chunkSize = totalRows - readOffset;
			chunkSize = Math.min( chunkSize, owner.runBufferCount );

			if( chunkSize < 1 )
				return;

			file = new RandomAccessFile( filePath, accessMode );
			file.seek(readOffset * owner.recordSize );
			file.read( buffer.array(), 0, chunkSize * owner.recordSize );
			file.close();
			readOffset += chunkSize;
		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
			chunkSize = 0;
		}
	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();

		for( int i = 0; i < chars.length; i++ )
		{
			int key;

			switch( i % 5 )
			{
				case 0:
					key = 57;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 32;
					break;
			}

			chars[i] = (char)( chars[i] ^ key );
		}

		return new String( chars ).intern();
	}
}
