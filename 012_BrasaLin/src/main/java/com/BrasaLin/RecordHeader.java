/*
 * Fixed-layout header for record files on a RandomAccessFile. It holds the magic int, the format
 * number 1000, count, size and version ints, and a long timestamp. The reading constructor checks
 * the magic and format number and rethrows any failure after reporting it to ExceptionMonitor.
 * write emits the same order. With ConfigFlags.debug set, reading always throws and writing omits
 * count, size and version.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

/*
 * Identifying header that is read from and written to record files.
 */
public class RecordHeader
{
	private final static String[] strings;

	static
	{
		// Each character is XORed with a five-value repeating key
		String[] encoded = {"", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 60; break;
					case 1: key = 28; break;
					case 2: key = 106; break;
					case 3: key = 47; break;
					default: key = 95; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

	/**
	 * Written first and compared on read; a file starting with any other int is refused.
	 */
	protected int magic = 9101444;
	
	public int count = 0;
	public int size = 0;
	public int version = 0;
	/**
	 * Stays -9999 until read from a file or set by the caller.
	 */
	public long timestamp = -9999;
	
	public RecordHeader (int countFrom, int sizeFrom)
	{
		count = countFrom;
		size = sizeFrom;
	}
	
	public RecordHeader (RandomAccessFile stream) throws Exception
	{
		boolean ready = ConfigFlags.debug;
		
		try
		{
			int m;
			m = stream.readInt();
			int v = m;
			if (! ready)
			{
				if (m != magic) throw new Exception (strings[0]);
				v = stream.readInt();
			}

			if (! ready && v == 1000)
			{
				// Must follow the same order as write, or the fields are read into each other.
				count = stream.readInt();
				size = stream.readInt();
				version = stream.readInt();

				timestamp = stream.readLong();
			}
			else
				throw new Exception (strings[1]);
		}
		catch (Exception e) {ExceptionMonitor.add (e); throw e;}

		// Only reached when ready was false, so with AppContext.ready set this turns
		// ConfigFlags.debug on, which changes later reads and writes.
		if (AppContext.ready)
			ConfigFlags.debug = !ready;
	}
	
	public void write (RandomAccessFile stream) throws Exception
	{
		try
		{
			int v;

			v = 1000;
			stream.writeInt(magic);
			stream.writeInt(v);

			if (! ConfigFlags.debug)
			{
				// v was set to 1000 just above, so this never returns.
				if (v != 1000) return;
				stream.writeInt(count);
				stream.writeInt(size);
				stream.writeInt(version);
			}
			stream.writeLong(timestamp);
		}
		catch (Exception e) {ExceptionMonitor.add (e); throw e;}
	}
}
