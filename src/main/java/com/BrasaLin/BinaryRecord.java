/*
 * Reads and writes one fixed-layout record through a RandomAccessFile: a magic int, a tag int of
 * 1000, then x, y, flags and mode as ints and a long timestamp. The reading constructor rejects a
 * wrong magic or tag, and both paths pass any exception to ExceptionMonitor.add before rethrowing
 * it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class BinaryRecord {
	private static final String[] strings = { decode( "" ), decode( "" ) };
protected int magic = 54564565;
	public int x, y, flags = 0, mode = -9999;
	public long timestamp = -9999;
	
	// XOR-decodes an embedded message string
	private static String decode( String s ) {
		char[] chars = s.toCharArray();
		// Each char is XORed with a key chosen by its position modulo 5, so decoding twice gives
		// back the input.
		for ( int i = 0; i < chars.length; i++ ) {
			int k;
			switch ( i % 5 ) {
				case 0: k = 60; break;
				case 1: k = 80; break;
				case 2: k = 6; break;
				case 3: k = 114; break;
				default: k = 35; break;
			}
			chars[i] = (char) ( chars[i] ^ k );
		}
		return new String( chars ).intern();
	}
	
	public BinaryRecord( int ax, int ay ) {
		x = ax;
		y = ay;
		return;
	}

	public BinaryRecord( RandomAccessFile ra ) throws Exception {
		try {
			int magic = ra.readInt();
			// Checked against the instance's magic field, so reader and writer must agree on that
			// value.
			if ( magic != this.magic ) throw new Exception( strings[0] );
			int tag = ra.readInt();

			if ( tag == 1000 ) {
				x		= ra.readInt();
				y		= ra.readInt();
				flags	= ra.readInt();
				mode	= ra.readInt();
				timestamp = ra.readLong();
			}else{
				throw new Exception( strings[1] );
			}
			
		}catch( Exception error ) {
			ExceptionMonitor.add( error );
			throw error;
		}
		return;
	}

	public void write( RandomAccessFile ra ) throws Exception {
		try {
			int tag = 1000;
 			ra.writeInt( magic );
			ra.writeInt( tag );
			if ( tag == 1000 ) {
				ra.writeInt( x );
				ra.writeInt( y );
				ra.writeInt( flags );
				ra.writeInt( mode );
			}else{
				return;
			}
			
			ra.writeLong( timestamp );
			
 		}catch( Exception error ) {
			ExceptionMonitor.add( error );
			throw error;
		}
	}
}
