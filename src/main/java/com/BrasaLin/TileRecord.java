/*
 * Fixed layout of a tile header in a RandomAccessFile: a magic int, version 1000, width, height,
 * flags and a long offset. One constructor only sets the size, and the other reads the header,
 * throwing if the magic or version does not match after logging to ExceptionMonitor. write emits
 * the same layout. The static legacyMode flag changes both reading and writing, and with
 * RuntimeFlags.flowFlag set it is toggled after each successful read.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TileRecord {
	protected int magic = 9101444;
	public int width, height, flags = 0;
	/**
	 * Stays -9999 until a header is read or the caller sets it.
	 */
	public long offset = -9999;
	public static boolean legacyMode;

	public TileRecord(int columnCount, int rowCount) {
		width = columnCount;
		height = rowCount;
	}
	
	private static final String[] errorMessages;
	static {
		StringBuilder[] builders = new StringBuilder[2];
		String[] tokens = new String[] {"",   /* 0 */
										"",  /* 1 */
		}; 
		int prev = -1;
		int queueline = 0; 
		for (String tok : tokens) {
			builders[queueline] = new StringBuilder(tok);
			for (int i = 0; i < builders[queueline].length(); i++) { char c; 
				c = builders[queueline].charAt(i); 
				switch (i % 5) { 
				case 0:
					{ c ^= 'B'; break; }
				
				case 1:
					{ c ^= '\n'; break; }
				case 2:
					{ c ^= 'V'; break; }
				
				case 3:
					{ c ^= '-'; break; }
				
				default:
					{ c ^= '5'; break; }
				} 
				builders[queueline].setCharAt(i, c);
			} 
			if (prev != -1) {
				tokens[prev] = builders[prev].toString().intern(); 
				builders[prev] = null;
			}
			prev = queueline;
			queueline++;
		}
		tokens[prev] = builders[prev].toString().intern(); 
		builders[prev] = null; 
		errorMessages = tokens;
		builders = null;
		tokens = null;
	}
	
	public TileRecord(RandomAccessFile fileStream) 
					throws 
					Exception {
		boolean legacy = legacyMode;
		try {
			int representation = fileStream.readInt();
			// With legacy set, the magic check is skipped, but the version test below requires
			// legacy to be false, so a legacy read always throws errorMessages[0] after consuming
			// one int.
			if (legacy || representation == magic) {
				// In legacy mode the first value is taken as the version.
				int v = legacy ? representation : fileStream.readInt();
				if (!legacy && v == 1000) {
					width = fileStream.readInt();
					height = fileStream.readInt();
					flags = fileStream.readInt();
					offset = fileStream.readLong();
				}
				else 
					throw new Exception(errorMessages[0]);
			}
			else 
				throw new Exception(errorMessages[1]);
		} catch (Exception e) {
			// Logs and then rethrows the same exception, so callers still see the failure.
			ExceptionMonitor.add(e);
			throw e;
		}
		// Reached only after a successful read, which needs legacy false, so with the flag set
		// this turns legacyMode on.
		if (RuntimeFlags.flowFlag)
			legacyMode = !legacy;
	}
	
	public void write(RandomAccessFile fileStream) throws Exception {
		try {
			int version = 1000;
			fileStream.writeInt(magic);
			fileStream.writeInt(version);
			// In legacyMode only magic, version and offset are written, which is 16 bytes instead
			// of the normal 28.
			if (!legacyMode) {
				if (version == 1000) {
					fileStream.writeInt(width);
					fileStream.writeInt(height);
					fileStream.writeInt(flags);
				}
				else 
					return;
	 		}
			fileStream.writeLong(offset);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

}
