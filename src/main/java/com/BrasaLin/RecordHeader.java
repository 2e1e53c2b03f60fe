package com.BrasaLin;

import java.io.RandomAccessFile;

/**
 * Binary file header storing grid dimensions, layer count, and sentinel values.
 *
 * The magic number 54564565 identifies the file format. Current version 1000.
 */


public class RecordHeader
{
	protected int			magic			= 54564565;

	public int				columnCount;
	public int				rowCount;
	public int				layerCount		= 0;

	public int				sentinel		= -9999;
	public long				sentinelLong	= -9999;

	private static final String[]	s_Lookup	= decode(new String[] { "", "" });

	/**
	 * Constructor that creates the header with default magic number.
	 * @param columnCount X-axis size
	 * @param rowCount y-axis size
	 */
	public RecordHeader(int columnCount, int rowCount)
	{
		super();
		this.columnCount = columnCount;
		this.rowCount = rowCount;
	}//RecordHeader

	/**
	 * Reads a RecordHeader from file, validating the magic number and version.
	 *
	 * @param raf File to read header from
	 * @throws Exception if magic number is invalid or version is unknown
	 */
	public RecordHeader(RandomAccessFile raf) throws Exception
	{
		super();

		try
		{
			//read and check the magic number
			int readInt = raf.readInt();
			if (readInt != magic)
			{
				throw new Exception(s_Lookup[1]);
			}//end if

			//read the format version
			int version = raf.readInt();
			if (version == 1000)
			{
				//read the grid dimensions
				this.columnCount = raf.readInt();
				this.rowCount = raf.readInt();

				//read the layers
				this.layerCount = raf.readInt();

				//read bounds sentinels
				sentinel = raf.readInt();
				sentinelLong = raf.readLong();

			}//end if
			else
			{
				//unknown version
				throw new Exception(s_Lookup[0]);
			}//end else
		}//end
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			throw ex;
		}//end catch
	}//RecordHeader

	/**
	 * Writes the header to a RandomAccessFile in binary format.
	 * @param raf  the RandomAccessFile to write to
	 * @throws Exception if IO error
	 */
	public void write(RandomAccessFile raf) throws Exception
	{
		try
		{
			//write the magic number
			raf.writeInt(magic);

			//write the format version
			int version = 1000;
			raf.writeInt(version);

			if (version == 1000)
			{
				//write the grid dimensions
				raf.writeInt(this.columnCount);
				raf.writeInt(this.rowCount);

				//save the layers
				raf.writeInt(this.layerCount);

				//write bounds sentinels
				raf.writeInt(sentinel);
				raf.writeLong(sentinelLong);

			}//end if

		}//end
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			throw ex;
		}//end catch
	}//write

	/**
	 * Decodes each entry by xor-ing its characters with a repeating five value key.
	 * @param encoded  the encoded entries
	 * @return the decoded, interned entries
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int key;
				switch (j % 5)
				{
					case 0:
						key = 104;
						break;
					case 1:
						key = 106;
						break;
					case 2:
						key = 17;
						break;
					case 3:
						key = 119;
						break;
					default:
						key = 36;
						break;
				}//end switch
				chars[j] = (char) (chars[j] ^ key);
			}//end for j
			decoded[i] = new String(chars).intern();
		}//end for i
		return decoded;
	}//decode
}//RecordHeader
