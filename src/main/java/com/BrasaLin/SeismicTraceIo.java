/*
 * Reads and writes one trace record at the current position of a RandomAccessFile. Each record
 * holds the owning EnsembleState's seed, a format version, row and column indexes, a start offset,
 * a scale in the later formats, and the float samples. owner.countA sets how many samples read
 * expects. read accepts versions 1000 to 1002 and rethrows failures after logging them to
 * ExceptionMonitor, while write always emits version 1002 and only logs failures.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Class to read/write seismic traces to the specified random access file.
 */
public class SeismicTraceIo
{

	/**
	 * Row index.
	 */
	public int rowIndex;

	/**
	 * Column index.
	 */
	public int columnIndex;

	/**
	 * Sets noDataValue to -9999 and scale to 1. Reading a version 1000 record leaves scale
	 * unchanged, since that format stores none.
	 */
	public SeismicTraceIo( EnsembleState ens )
	{
		owner = ens;
		noDataValue = -9999;
		scale = 1;
	}

	/**
	 * Supplies the seed that every record must start with, and countA, the sample count that read
	 * allocates.
	 */
	final EnsembleState owner;

	/**
	 * Trace samples.
	 */
	public float[] values;

	/**
	 * Starting offset.
	 */
	public double startOffset;

	/**
	 * Scale factor.
	 */
	public double scale;

	/**
	 * No data value.
	 */
	public float noDataValue;

	private static final String[] MESSAGES;

	// Decodes the message table.
	static
	{
		// Fills MESSAGES slots 0 and 1 at class load. Each pass XORs every character with a key
		// repeating every five positions and stores the result at index. The state value then
		// picks the next slot or ends the loop.
		String[] table = new String[2];
		int index = 0;
		String encoded = "";
		int state = -1;
		while ( true )
		{
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for ( int pos = 0; length > pos; pos++ )
			{
				char ch = chars[pos];
				int key;
				switch ( pos % 5 )
				{
					case 0:
						key = 27;
						break;
					case 1:
						key = 99;
						break;
					case 2:
						key = 20;
						break;
					case 3:
						key = 62;
						break;
					default:
						key = 117;
						break;
				}
				chars[pos] = (char) ( ch ^ key );
			}
			String decoded = new String( chars ).intern();
			switch ( current )
			{
				case 0:
					table[index] = decoded;
					break;
				default:
					table[index] = decoded;
					index = 1;
					encoded = "";
					state = 0;
					continue;
			}
			break;
		}
		MESSAGES = table;
	}

	/**
	 * Reads a trace.
	 * 
	 * @param fixFile
	 * @throws Exception
	 */
	public void read( RandomAccessFile fixFile )
			throws Exception
	{
		try
		{
			int seed = fixFile.readInt();
			// A record whose leading int differs from owner.seed is rejected without reading its
			// body.
			if ( seed != owner.seed )
			{
				throw( new Exception( MESSAGES[0] ) );
			}
			int version = fixFile.readInt();

			if ( version == 1000 )
			{

				rowIndex = fixFile.readInt();
				columnIndex = fixFile.readInt();
				startOffset = fixFile.readDouble();
				// The sample count comes from owner.countA, not from the file, so writer and
				// reader must agree on it.
				this.values = new float[owner.countA];
				for ( int a = 0; a < owner.countA; a++ )
				{
					this.values[a] = fixFile.readFloat();
				}
				return;

			}
			if ( version == 1001 )
			{

				rowIndex = fixFile.readInt();
				columnIndex = fixFile.readInt();
				startOffset = fixFile.readDouble();
				scale = fixFile.readDouble();
				this.values = new float[owner.countA];
				for ( int a = 0; a < owner.countA; a++ )
				{
					this.values[a] = fixFile.readFloat();
				}
				return;

			}
			if ( version == 1002 )
			{

				rowIndex = fixFile.readInt();
				columnIndex = fixFile.readInt();
				startOffset = fixFile.readDouble();
				scale = fixFile.readDouble();
				// Version 1002 reads all samples as one block of 4 * countA bytes and decodes each
				// float at byte offset 4 * a.
				ByteBuffer buffer = ByteBuffer_Shared.buffer( 0, 4 * owner.countA );
				fixFile.read( buffer.array(), 0, 4 * owner.countA );
				this.values = new float[owner.countA];
				for ( int a = 0; a < owner.countA; a++ )
				{
					this.values[a] = buffer.getFloat( 4 * a );
				}
				return;

			}
			throw( new Exception( MESSAGES[1] ) );
		}
		catch ( final Exception ex )
		{
			// Failures are logged and rethrown here, unlike write, which only logs them.
			ExceptionMonitor.add( ex );
			throw( ex );
		}
	}

	/**
	 * Writes out a trace.
	 * 
	 * @param fixFile
	 */
	public void write( RandomAccessFile fixFile )
	{
		try
		{
			int seed = owner.seed;
			fixFile.writeInt( seed );

			// write version ------------------------------------------
			int version;
			// Only version 1002 is written. A record with 100 samples takes 4 + 4 + 4 + 4 + 8 + 8
			// + 400 = 432 bytes.
			version = 1002;
			fixFile.writeInt( version );
			//---------------------------------------------------------

			if ( version == 1000 )
			{

				fixFile.writeInt( this.rowIndex );
				fixFile.writeInt( this.columnIndex );
				fixFile.writeDouble( this.startOffset );

				for ( int a = 0; a < this.values.length; a++ )
				{
					fixFile.writeFloat( this.values[a] );
				}
				return;

			}

			if ( version == 1001 )
			{

				fixFile.writeInt( this.rowIndex );
				fixFile.writeInt( this.columnIndex );
				fixFile.writeDouble( this.startOffset );
				fixFile.writeDouble( this.scale );

				for ( int a = 0; a < this.values.length; a++ )
				{
					fixFile.writeFloat( this.values[a] );
				}
				return;

			}

			if ( version == 1002 )
			{

				fixFile.writeInt( this.rowIndex );
				fixFile.writeInt( this.columnIndex );
				fixFile.writeDouble( this.startOffset );
				fixFile.writeDouble( this.scale );

				// Every sample is packed into one buffer at offset 4 * a and written in a single
				// call, the same layout read decodes for version 1002.
				ByteBuffer buffer = ByteBuffer_Shared.buffer( 0, this.values.length * 4 );
				for ( int a = 0; a < this.values.length; a++ )
				{
					buffer.putFloat( a * 4, this.values[a] );
				}
				fixFile.write( buffer.array(), 0, this.values.length * 4 );
				return;

			}

		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

}
