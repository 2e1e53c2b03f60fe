/*
 * Reads and writes a binary header through a RandomAccessFile: a marker int, a version int of
 * 1000, column and row counts, flags, page number and a long position. One constructor builds a
 * header in memory with page number and position at -9999. The other parses a header from the
 * reader's current offset, and writeTo emits the same layout. Both paths branch on
 * FileRecord.flag3, so writer and reader need the same flag3 value.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;

public class FileHeader
{
	// ================ variables ================

	public int columnCount;
	public int rowCount;
	public int flags;
	public int pageNumber;
	public long position;

	// ================ constants ================

	protected int magic;

	// ================ constructors ================

	public FileHeader(int columnCount, int rowCount)
	{
		magic = 54564565;

		flags = 0;
		pageNumber = -9999;
		position = -9999;

		this.columnCount = columnCount;
		this.rowCount = rowCount;
	}

	public FileHeader(RandomAccessFile reader) throws Exception
	{
		int flag3 = FileRecord.flag3;

		magic = 54564565;

		flags = 0;
		pageNumber = -9999;
		position = -9999;

		try
		{
			// ======== get header ========

			int magic = reader.readInt();

			// With flag3 at 0 the first int must equal the marker, or the read fails after
			// consuming only those 4 bytes.
			if (flag3 == 0)
			{
				if (magic != this.magic)
					throw new Exception(strings[1]);

				magic = reader.readInt();
			}

			if (flag3 == 0)
			{
				// Only version 1000 is understood; its body is four ints and a long, 24 bytes
				// after the 8-byte marker and version.
				if (magic == 1000)
				{
					columnCount = reader.readInt();
					rowCount = reader.readInt();
					flags = reader.readInt();
					pageNumber = reader.readInt();
					position = reader.readLong();

					return;
				}
			}
			else
				AppContext.stateFlag = !AppContext.stateFlag;

			throw new Exception(strings[0]);
		}
		catch (Exception ex)
		{
			// Failures are logged and rethrown, so no partly read header object is ever returned.
			com.ErrorLog.log(ex);
			throw ex;
		}
	}

	// ================ methods ================

	public void writeTo(RandomAccessFile writer) throws Exception
	{
		try
		{
			// ======== save the header ========

			int version = 1000;

			writer.writeInt(magic);
			writer.writeInt(version);

			if (FileRecord.flag3 == 0)
			{
				if (version == 1000)
				{
					writer.writeInt(columnCount);
					writer.writeInt(rowCount);
					writer.writeInt(flags);
					writer.writeInt(pageNumber);
				}
				else
					return;
			}

			// position is written even when flag3 is nonzero, giving 16 bytes instead of 32.
			writer.writeLong(position);
		}
		catch (Exception ex)
		{
			com.ErrorLog.log(ex);
			throw ex;
		}
	}

	private static final String[] strings;
	/**
	 * Fills the two exception messages, XOR-ing each character with a key that cycles every five
	 * positions.
	 */
	static
	{
		String[] decoded = new String[2];

		int tableIndex = 0;
		String encoded = "";

		while (true)
		{
			char[] chars = encoded.toCharArray();

			int len = chars.length;

			for (int charIndex = 0; len > charIndex; charIndex++)
			{
				char c = chars[charIndex];

				int xorKey;

				switch (charIndex % 5)
				{
					case 0: xorKey = 127; break;
					case 1: xorKey = 11; break;
					case 2: xorKey = 35; break;
					case 3: xorKey = 77; break;
					default: xorKey = 76; break;
				}

				chars[charIndex] = (char)(c ^ xorKey);
			}

			decoded[tableIndex] = new String(chars).intern();

			if (++tableIndex == decoded.length)
				break;

			encoded = "";
		}

		strings = decoded;
	}
}
