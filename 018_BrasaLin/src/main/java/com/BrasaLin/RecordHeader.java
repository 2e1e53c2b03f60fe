/*
 * Fixed-layout binary header read from and written to a RandomAccessFile: a magic int, a version
 * int of 1000, width, height, depth and offset ints and a long timestamp, 32 bytes in all when
 * FileHeader.parity is false. Both directions record any exception with ExceptionMonitor before
 * rethrowing it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class RecordHeader {
	protected int magic;
	public int width;
	public int height;
	public int depth;
	public int offset;
	public long timestamp;
	
	private static final String[] messages;

	/**
	 * offset and timestamp stay at -9999 until read from a file or set by the caller.
	 */
	public RecordHeader(int width, int height) {
		magic = 54564565;
		depth = 0;
		offset = -9999;
		timestamp = -9999;
		this.width = width;
		this.height = height;
	}

	public RecordHeader(RandomAccessFile raf) throws Exception {
		boolean parity = FileHeader.parity;
		magic = 54564565;
		depth = 0;
		offset = -9999;
		timestamp = -9999;

		try {
			int appCode = raf.readInt();
			// With parity set the header is never accepted: the counter is bumped and the read
			// fails; a wrong magic or a version other than 1000 fails too.
			if (!parity) {
				if (appCode != magic) {
					throw new Exception(messages[1]);
				}
				int version = raf.readInt();
				if (version == 1000) {
					width = raf.readInt();
					height = raf.readInt();
					depth = raf.readInt();
					offset = raf.readInt();
					timestamp = raf.readLong();
					return;
				}
			} else {
				AppContext2.counter++;
			}
			throw new Exception(messages[0]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public void writeTo(RandomAccessFile ran) throws Exception {
		try {
			int version = 1000;

			ran.writeInt(magic);
			ran.writeInt(version);
			// With parity set only magic, version and timestamp are written, 16 bytes.
			if (!FileHeader.parity) {
				if (version != 1000) {
					return;
				}
				ran.writeInt(width);
				ran.writeInt(height);
				ran.writeInt(depth);
				ran.writeInt(offset);
			}
			ran.writeLong(timestamp);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	static {
		messages = new String[]{
				"",
				""
		};
		// XOR-decodes the stored messages
		int[] key = { 58, 4, 113, 29, 33 };
		for (int n = 0; n < messages.length; n++) {
			char[] chars = messages[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			messages[n] = new String(chars).intern();
		}
	}
}
