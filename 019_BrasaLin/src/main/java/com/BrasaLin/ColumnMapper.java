package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Maps a value column and a count column to their indices in the primary and secondary tables.
 *
 */
public class ColumnMapper
{
	private static final String[] labels = {
			decode( "" ), decode( "" ), decode( "" ), decode( "" ),
			decode( "" ), decode( "" ), decode( "" ), decode( "" ),
			decode( "" ), decode( "" )
	};

	DualTableSource source;
	Table_Abstract primaryTable;
	Table_Abstract secondaryTable;
	String columnName;
	int secondaryDoubleIndex = -1;
	int primaryDoubleIndex = -1;
	int secondaryIntIndex= -1;
	int primaryIntIndex = -1;

	/**
	 * Resolves the column lookups; nothing is resolved unless both tables exist.
	 *
	 * @param tableSource source of both tables and of the current selection.
	 */
	public ColumnMapper( DualTableSource tableSource )
	{
		try
		{
			source = tableSource;
			primaryTable = source.getPrimaryTable();
			secondaryTable = source.getSecondaryTable();
			columnName = labels[2];

			if( secondaryTable == null )
				return;

			if( primaryTable == null )
				return;

			if( secondaryTable.column_exists( columnName ) )
				secondaryDoubleIndex = secondaryTable.column_indexOfColumn( columnName );

			if( primaryTable.column_exists( columnName ) )
				primaryDoubleIndex = primaryTable.column_indexOfColumn( columnName );

			if( secondaryTable.column_exists( labels[1] ) )
				secondaryIntIndex = secondaryTable.column_indexOfColumn( labels[1] );

			if( primaryTable.column_exists( labels[0] ) )
				primaryIntIndex = primaryTable.column_indexOfColumn( labels[0] );

		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	/**
	 * Formats the values of the currently selected row.
	 *
	 * @return formatted values or status text.
	 */
	@Override
	public String toString()
	{
		try
		{
			SampleState preview = source.getSelection();
			int secondaryCount;
			int primaryCount;

			if( preview.secondarySelected.booleanValue() )
			{
				secondaryCount = source.getSecondaryRowCount();

				if( preview.rowIndex >= 0 && preview.rowIndex < secondaryCount )
				{
					double dValue = readSecondaryDouble( preview.rowIndex );
					int iValue = readSecondaryInt( preview.rowIndex );
					return labels[4] + String.format( labels[9], dValue ) + labels[8] + Integer.toString( iValue );
				}
			}
			else
			{
				primaryCount = source.getPrimaryRowCount();

				if( preview.rowIndex >= 0 && preview.rowIndex < primaryCount )
				{
					double dValue = readPrimaryDouble( preview.rowIndex );
					int iValue = readPrimaryInt( preview.rowIndex );
					return labels[6] + String.format( labels[9], dValue ) + labels[7] + Integer.toString( iValue );
				}
			}

			return labels[5];
		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
		}

		return labels[3];
	}

	// Read only when the value column was found in the secondary table.
	public int readSecondaryInt( int rowIndex ) throws Exception
	{
		if( secondaryDoubleIndex < 0 )
			return 0;

		return secondaryTable.getInt( rowIndex, secondaryIntIndex );
	}

	public double readSecondaryDouble( int rowIndex ) throws Exception
	{
		if( secondaryDoubleIndex < 0 )
			return 0;

		return secondaryTable.getDouble( rowIndex, secondaryDoubleIndex );
	}

	// Read only when the value column was found in the secondary table.
	public int readPrimaryInt( int rowIndex ) throws Exception
	{
		if( secondaryDoubleIndex < 0 )
			return 0;

		return primaryTable.getInt( rowIndex, primaryIntIndex );
	}

	public double readPrimaryDouble( int rowIndex ) throws Exception
	{
		if( primaryDoubleIndex < 0 )
			return 0.0d;

		return primaryTable.getDouble( rowIndex, primaryDoubleIndex );
	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();

		for( int i = 0; i < chars.length; i++ )
		{
			int key;

			switch( i % 5 )
			{
				case 0:
					key = 15;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 13;
					break;
			}

			chars[i] = (char)( chars[i] ^ key );
		}

		return new String( chars ).intern();
	}
}
