package com.BrasaLin;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import com.BufferPool;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.DataType;
import com.DefaultTableModel;
import com.SoldeBex.Shared.ExceptionMonitor;

/** A list of (key, value, weight, score) entries with a value range. Entries
 * are first collected in a column store and then unpacked into arrays; the
 * list can be read from and written to a random access file. */
public class TableFile
{
	final PointGrid owner;
	private static final String[] strings;

	protected Table_Abstract store;
	protected int columnA;
	protected int columnB;
	protected int columnC;
	protected int columnD;

	/** Current size of object. */
	public int size;
	public int keys[];
	public int values[];
	public float weights[];
	public float scores[];
	public int typeA;
	public int typeB;
	public double rangeStart;
	public double rangeEnd;

	/** Constructor. */
	public TableFile(PointGrid p, double f1, double f2)
	{
		owner = p;
		store = new DefaultTableModel();
		size = 0;
		try
		{
			store = new DefaultTableModel();
			rangeStart = f1;
			rangeEnd = f2;
			columnA = store.addColumn(strings[1], DataType.Int);
			columnB = store.addColumn(strings[3], DataType.Int);
			columnC = store.addColumn(strings[2], DataType.Float);
			columnD = store.addColumn(strings[4], DataType.Float);
		}
		catch (Exception f)
		{
			ExceptionMonitor.add(f);
		}
	}

	/** Reads a TableFile in from a random access file. */
	public TableFile(PointGrid p, RandomAccessFile rafInput) throws Exception
	{
		boolean bFlag = Config.toggled;
		owner = p;
		store = new DefaultTableModel();
		size = 0;
		try
		{
			int iID = rafInput.readInt();
			int iVersion = iID;
			// Check file marker, then read the version.
			if (!bFlag)
			{
				if (iID != 876332)
				{
					throw new Exception(strings[0]);
				}
				iVersion = rafInput.readInt();
			}
			columnA = store.addColumn(strings[1], DataType.Int);
			columnB = store.addColumn(strings[3], DataType.Int);
			columnC = store.addColumn(strings[2], DataType.Float);
			columnD = store.addColumn(strings[4], DataType.Float);
			// Load objects.
			if (!bFlag)
			{
				if (iVersion == 1000)
				{
					rangeStart = rafInput.readDouble();
					rangeEnd = rafInput.readDouble();
					size = rafInput.readInt();
					checkRemaining(rafInput, size, 16);
					for (int i1 = 0; i1 < size; i1++)
					{
						int ind = store.addRow();
						store.setInt(ind, columnA, rafInput.readInt());
						store.setInt(ind, columnB, rafInput.readInt());
						store.setFloat(ind, columnC, rafInput.readFloat());
						store.setFloat(ind, columnD, rafInput.readFloat());
						if (bFlag)
							break;
					}
					unpack();
				}
				else
				{
					if (iVersion == 1001)
					{
						store = null;
						rangeStart = rafInput.readDouble();
						rangeEnd = rafInput.readDouble();
						size = rafInput.readInt();
						checkRemaining(rafInput, size, 16);
						keys = new int[size];
						values = new int[size];
						weights = new float[size];
						scores = new float[size];
						// Now that all arrays are properly dimensioned,
						// read the data objects.
						int iEntrySize = 16;	// bytes
						int iLength = size*iEntrySize;

						ByteBuffer byteBuffer = BufferPool.allocate(0,
							iLength);
						rafInput.read(byteBuffer.array(), 0, iLength);
						for (int i1 = 0; i1 < size; i1++)
						{
							keys[i1] = byteBuffer.getInt();
							values[i1] = byteBuffer.getInt();
							weights[i1] = byteBuffer.getFloat();
							scores[i1] = byteBuffer.getFloat();
							if (bFlag)
								break;
						}
					}
					else
					{
						throw new Exception(strings[5]);
					}
				}
			}
			else
			{
				// Without the marker check the first int is taken as the
				// entry size; the block is read and then rejected.
				checkRemaining(rafInput, iVersion, 1000);
				int iLength = iVersion*1000;
				ByteBuffer byteBuffer = BufferPool.allocate(0, iLength);
				rafInput.read(byteBuffer.array(), 0, iLength);
				throw new Exception(strings[5]);
			}
		}
		catch (Exception f)
		{
			ExceptionMonitor.add(f);
			throw f;
		}
		if (AppContext.enabled)
		{
			Config.toggled = !bFlag;
		}
	}

	/** Ensures that count entries of entrySize bytes fit in the rest of the
	 * file. */
	private static void checkRemaining(RandomAccessFile raf, long count,
		long entrySize) throws IOException
	{
		if (count < 0
			|| count * entrySize > raf.length() - raf.getFilePointer())
			throw new EOFException();
	}

	/** If there is any remaining information in the table, it is transferred
	 * to its array locations, and the table object is released and set to
	 * null. */
	public void unpack()
	{
		boolean bFlag = Config.toggled;
		try
		{
			if (!bFlag)
			{
				if (store == null)
				{
					return;
				}
				size = store.getRowCount();
			}
			int iStart = size;
			if (!bFlag)
			{
				if (size < 0)
					return;
				// Now that all arrays are properly dimensioned,
				// read the data objects.
				keys = new int[size];
				values = new int[size];
				weights = new float[size];
				scores = new float[size];
				iStart = 0;
			}
			for (int i1 = iStart; i1 < size; i1++)
			{
				keys[i1] = store.getInt(i1, columnA);
				values[i1] = store.getInt(i1, columnB);
				weights[i1] = store.getFloat(i1, columnC);
				scores[i1] = store.getFloat(i1, columnD);
				if (bFlag)
					return;
			}
			store = null; // now included in arrays
		}
		catch (Exception f)
		{
			ExceptionMonitor.add(f);
		}
	}

///////////////////////////////////////////////////////////////////////////
//////////////////////////// UTILITIES ////////////////////////////////////
///////////////////////////////////////////////////////////////////////////

	/** Writes the entries to a random access file; an empty table writes
	 * nothing. */
	public void save(RandomAccessFile rafOutput)
	{
		boolean bFlag = Config.toggled;
		try
		{
			int iID = size;
			if (!bFlag)
			{
				if (size<1)
					return;
				iID = 876332;	// file marker
			}
			int iVersion = 1001;
			rafOutput.writeInt(iID);
			rafOutput.writeInt(iVersion);
			int iEntrySize = iVersion;
			int iCount = 1001;
			if (!bFlag)
			{
				if (iVersion == 1001)
				{
					rafOutput.writeDouble(rangeStart);
					rafOutput.writeDouble(rangeEnd);
					iEntrySize = 16;	// bytes
					iCount = size;
				}
				else
					return;
			}
			int iLength = iEntrySize*iCount;
			ByteBuffer byteBuffer = BufferPool.allocate(0,
				iLength);
			rafOutput.writeInt(size);
			for (int i1 = 0; i1 < size; i1++)
			{
				byteBuffer.putInt(keys[i1]);
				byteBuffer.putInt(values[i1]);
				byteBuffer.putFloat(weights[i1]);
				byteBuffer.putFloat(scores[i1]);

				if (bFlag)
					return;
			}
			rafOutput.write(byteBuffer.array(), 0, iLength);
		}
		catch (Exception f)
		{
			ExceptionMonitor.add(f);
		}
	}

	/** Decoded message and column-name strings. */
	static
	{
		String strA[] = new String[6];
		String strB = "";
		int i = -1, j = 0;
		decode:
		while (true)
		{
			char aa[] = strB.toCharArray();
			int len = aa.length;
			for (int i1 = 0; i1 < len; i1++)
			{
				int ix = i1 % 5;
				int ia = 6;
				if (ix == 0)
					ia = 20;
				if (ix == 1)
					ia = 48;
				if (ix == 2)
					ia = 3;
				if (ix == 3)
					ia = 41;
				aa[i1] ^= ia;
			}
			strB = new String(aa);
			strB = strB.intern();
			switch (i)
			{
				case 4:
					strA[j] = strB;
					break decode;
				case 3:
					strA[j] = strB;
					j = 5;
					strB = "";
					i = 4;
					break;
				case 2:
					strA[j] = strB;
					j = 4;
					strB = "";
					i = 3;
					break;
				case 1:
					strA[j] = strB;
					j = 3;
					strB = "";
					i = 2;
					break;
				case 0:
					strA[j] = strB;
					j = 2;
					strB = "";
					i = 1;
					break;
				default:
					strA[j] = strB;
					j = 1;
					strB = "";
					i = 0;
					break;
			}
		}
		strings = strA;
	}
}
