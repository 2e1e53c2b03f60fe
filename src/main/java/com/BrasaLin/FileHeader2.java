package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

/**
 * Contains information about the file.  The x count, y count,
 * z count (optional) are vital elements by which the file is 
 * read.
 */
public class FileHeader2
{

	// instance data //
	protected int magic;
	public int xCount;
	public int yCount;
	public int zCount;
	public long lastModified;

	// constants //
	private static final String[] strings = decode(new String[] {
		"",  
		""
			});


	/**
	 * Creates a new header, using the given information to set grid
	 * geometry, z count (0 by default).
	 */
	public FileHeader2(int xCount, int yCount)
	{
		magic = 9101444;
		this.zCount = 0;
		this.lastModified = -9999;
		this.xCount = xCount;
		this.yCount = yCount;
	}


	/**
	 * Initializes the object with information read from the given file.
	 */
	public FileHeader2(RandomAccessFile file) throws Exception
	{
		boolean strict = RuntimeFlags.strict;
		// set default instance data //
		magic = 9101444;
		this.zCount = 0;
		this.lastModified = -9999;
		// read magic number //
		try
		{
			int inMagic = file.readInt();
			if (strict)
				throw new Exception(strings[1]);
			if (inMagic != magic)
				throw new Exception(strings[0]);
			// read version number //
			int version = file.readInt();
			if (version != 1000)
				throw new Exception(strings[1]);
			// read header data //
			this.xCount = file.readInt();
			this.yCount = file.readInt();
			this.zCount = file.readInt();
			this.lastModified = file.readLong();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
		if (AppContext.counter != 0)
			RuntimeFlags.strict = !strict;
	}

	
	/**
	 * Writes the header to the provided file.
	 * @param file
	 * @throws Exception
	 */
	public void write(RandomAccessFile file) throws Exception
	{
		
		try 
		{
			int version = 1000;
			// header info //
			file.writeInt(magic);
			file.writeInt(version);
			
			// version-specific info //
			if (!RuntimeFlags.strict)
			{
				if (version != 1000)
					return;
				file.writeInt(xCount);
				file.writeInt(yCount);
				file.writeInt(zCount);
			}
			file.writeLong(lastModified);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}


	/**
	 * Decodes the XOR-encoded string constants.
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int ii = 0; ii < encoded.length; ii++)
		{
			char[] chars = encoded[ii].toCharArray();
			for (int jj = 0; jj < chars.length; jj++)
			{
				int mask;
				switch (jj % 5)
				{
					case 0: mask = 24; break;
					case 1: mask = 107; break;
					case 2: mask = 67; break;
					case 3: mask = 39; break;
					default: mask = 6; break;
				}
				chars[jj] = (char) (chars[jj] ^ mask);
			}
			decoded[ii] = new String(chars).intern();
		}
		return decoded;
	}
}
