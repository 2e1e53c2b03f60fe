package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Maps SEG-Y trace header fields (first byte, counted from 0, and binary type) to ensemble header
 * entries (table, column, type), with an optional scaling of the value.
 */
public class Segy_Dictionary
{
	/**
	 * How a header value is scaled between the file and the ensemble: by the elevation scalar
	 * (trace header bytes 69-70) or the coordinate scalar (bytes 71-72), or divided by Factor on
	 * reading (multiplied on writing)
	 */
	public enum Modification
	{
		None,
		ElevationScalar,
		CoordScalar,
		FactorDivide;

		public final String Description;

		Modification()
		{
			Description = name();
		}
	}

	/** Byte offsets of the elevation and coordinate scalars in the 240-byte trace header */
	public static final int ElevationScalarOffset = 68;
	public static final int CoordScalarOffset = 70;

	protected ArrayList<Entry> m_entries = new ArrayList<Entry>();

	public int entryCount()
	{
		return m_entries.size();
	}

	public Entry getEntry(int index)
	{
		return m_entries.get(index);
	}

	/**
	 * The entry for the table and column, or null
	 */
	public Entry getEntry(String table, String column)
	{
		for (Entry e : m_entries)
			if (e.Table.equalsIgnoreCase(table) && e.Column.equalsIgnoreCase(column))
				return e;
		return null;
	}

	public boolean hasEntry(String table, String column)
	{
		return getEntry(table, column) != null;
	}

	/**
	 * The entry for the table and column; a new one with default settings when there is none
	 */
	public Entry getEntry_Create(String table, String column)
	{
		Entry e = getEntry(table, column);
		if (e != null)
			return e;
		e = new Entry();
		e.Table = table;
		e.Column = column;
		m_entries.add(e);
		return e;
	}

	/**
	 * Adds (or updates) the entry for the table and column
	 */
	public Entry addEntry(String table, String column, DataType headerType, DataType databaseType, int firstByte, Modification modification, int factor)
	{
		Entry e = getEntry_Create(table, column);
		e.HeaderType = headerType;
		e.DatabaseType = databaseType;
		e.FirstByte = firstByte;
		e.ModMethod = modification;
		e.Factor = factor;
		return e;
	}

	public void removeEntry(String table, String column)
	{
		Entry e = getEntry(table, column);
		if (e != null)
			m_entries.remove(e);
	}

	/**
	 * Column names of the entries of one table
	 */
	public ArrayList<String> columns(String table)
	{
		ArrayList<String> list = new ArrayList<String>();
		for (Entry e : m_entries)
			if (e.Table.equalsIgnoreCase(table))
				list.add(e.Column);
		return list;
	}

	/**
	 * Adds the valid entries to the ensemble dictionary and notes their header indices
	 */
	public void prepareEnsembleHeaderDictionary(EnsembleHeaderDictionary dictionary)
	{
		for (Entry e : m_entries)
		{
			if (!e.Valid)
				continue;
			e.HeaderIndex = dictionary.addEntry(e.Table, e.Column, e.DatabaseType);
			e.EnsembleType = dictionary.getEntry(e.HeaderIndex).PreferredType;
			e.IsEnsembleFloatType = e.EnsembleType == DataType.Float || e.EnsembleType == DataType.Double;
		}
	}

	/**
	 * Writes the header values of the valid entries into a 240-byte trace header buffer (zeroed
	 * first); scaled entries are written unscaled, for scalars of 1
	 */
	public void copyHeaderToBuffer(Column_Abstract header, ByteBuffer buffer) throws Exception
	{
		try
		{
			for (int i = 0; i < 240; i++)
				buffer.put(i, (byte) 0);
			for (Entry e : m_entries)
			{
				if (!e.Valid || e.HeaderIndex < 0)
					continue;
				double value = header.getDouble(e.HeaderIndex);
				if (e.ModMethod == Modification.FactorDivide && e.Factor != 0)
					value *= e.Factor;
				switch (e.HeaderType)
				{
					case Short: buffer.putShort(e.FirstByte, (short) Math.round(value)); break;
					case Float: buffer.putFloat(e.FirstByte, (float) value); break;
					case FloatIBM: buffer.putInt(e.FirstByte, Segy.floatToIBM((float) value)); break;
					case Double: buffer.putDouble(e.FirstByte, value); break;
					case Long: buffer.putLong(e.FirstByte, header.getLong(e.HeaderIndex)); break;
					default: buffer.putInt(e.FirstByte, (int) Math.round(value)); break;
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Reads the valid entries from a 240-byte trace header buffer into the header, applying
	 * their scaling
	 */
	public void copyBufferToHeader(ByteBuffer buffer, Column_Abstract header) throws Exception
	{
		try
		{
			for (Entry e : m_entries)
			{
				if (!e.Valid || e.HeaderIndex < 0)
					continue;
				double value;
				switch (e.HeaderType)
				{
					case Short: value = buffer.getShort(e.FirstByte); break;
					case Float: value = buffer.getFloat(e.FirstByte); break;
					case FloatIBM: value = Segy.ibmToFloat(buffer.getInt(e.FirstByte)); break;
					case Double: value = buffer.getDouble(e.FirstByte); break;
					case Long: value = buffer.getLong(e.FirstByte); break;
					default: value = buffer.getInt(e.FirstByte); break;
				}
				if (e.ModMethod == Modification.ElevationScalar)
					value = applyScalar(value, buffer.getShort(ElevationScalarOffset));
				else if (e.ModMethod == Modification.CoordScalar)
					value = applyScalar(value, buffer.getShort(CoordScalarOffset));
				else if (e.ModMethod == Modification.FactorDivide && e.Factor != 0)
					value /= e.Factor;
				if (e.IsEnsembleFloatType)
					header.putDouble(e.HeaderIndex, value);
				else
					header.putLong(e.HeaderIndex, Math.round(value));
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/** SEG-Y scalar: positive multiplies, negative divides, 0 leaves the value */
	protected static double applyScalar(double value, short scalar)
	{
		if (scalar > 0)
			return value * scalar;
		if (scalar < 0)
			return value / -scalar;
		return value;
	}

	public static class Entry
	{
		public int FirstByte = 0;
		public DataType HeaderType = DataType.Int;
		public Modification ModMethod = Modification.None;
		public int Factor = 0;
		public String Table = "";
		public String Column = "";
		public DataType DatabaseType = DataType.Int;
		public int HeaderIndex = 0;
		public DataType EnsembleType = DataType.Int;
		public boolean IsEnsembleFloatType = false;
		public boolean Valid = true;
		public double DefaultValue;
	
		protected String TestHeader = "";
		protected String TestDatabase = "";
	
		public void populateByteArray(byte[] ba, int index)
		{
			try
			{
				for (int i = 0; i < 40; i++)
					ba[index + i] = ' ';
			
				String testString = Table;
				if (Table.equalsIgnoreCase(""))
					testString = "";
				if (Table.equalsIgnoreCase(""))
					testString = "";
				if (Table.equalsIgnoreCase(""))
					testString = "";
				if (Table.equalsIgnoreCase(""))
					testString = "";
			 
				byte[] byteArray = testString.getBytes();
				for (int i = 0; i < byteArray.length; i++)
					ba[index + i] = byteArray[i];
	
				index = index + 4;		
				ba[index - 1] = ' ';			
				byteArray = Column.getBytes();		
				for (int i = 0; i < byteArray.length; i++)
					ba[index + i] = byteArray[i];
	
				index = index + 22;		
				ba[index - 1] = ' ';		
				testString = Integer.toString(FirstByte + 1);
				byteArray = testString.getBytes();
				for (int i = 0; i < byteArray.length; i++)
					ba[index + i] = byteArray[i];
			
				index = index + 5;		
	
				if (HeaderType == DataType.Int)
					testString = "";
				if (HeaderType == DataType.Float)
					testString = "";
				if (HeaderType == DataType.Short)
					testString = "";
				if (HeaderType == DataType.FloatIBM)
					testString = "";
			
				byteArray = testString.getBytes();
				for (int i = 0; i < byteArray.length; i++)
					ba[index + i] = byteArray[i];
			}
			catch (Exception e) 
			{ 
				e.printStackTrace();
			}
		}
	
		@Override
		public String toString()
		{
			try
			{
				return String.format("", Table, Column);
			}
			catch (Exception e) 
			{ 			
				return "";
			}
		}
	}

	public static class RequiredPair 
	{
		public String Table;
		public String Column;
	
		final Segy_Dictionary dictionary;
	
		public RequiredPair(Segy_Dictionary segyDict, String table, String column)
		{
			dictionary = segyDict;
			Table = table;
			Column = column;
		}
	}

	public static class ColumnIndex 
	{
		public final static int Table = 0;
		public final static int Column = 1;
		public final static int DataType = 2;
		public final static int Offset = 3;
		public final static int Modification = 4;
		public final static int Factor = 5;
		public final static int DatabaseType = 6;
		public final static int Valid = 7;
		public final static int DefaultValue = 8;
		public final static int TestHeaderValue = 9;
		public final static int TestDatabaseValue = 10;
		public final static int Count = 11;
	
		final Segy_Dictionary dictionary;
	
		public ColumnIndex(Segy_Dictionary segyDict)
		{
			dictionary = segyDict;
		}
	}
}
