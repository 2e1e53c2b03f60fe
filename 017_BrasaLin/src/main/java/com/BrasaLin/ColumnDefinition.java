package com.BrasaLin;

import com.SoldeBex.Data.DataType;

/**
 * Represents a column definition.
 */
public class ColumnDefinition
{
	/** The name of the column. */
	public String name;
	/** The alias for the column. */
	public String alias;
	/** The data type indicator. */
	public DataType dataType;
	/** The unit name associated with column values. */
	public String unit;

	/**
	 * Initialize the column definition.
	 * 
	 * @param _name
	 *            the column name
	 * @param _unit
	 *            the unit name
	 * @param _dataType
	 *            the data type indicator
	 */
	public ColumnDefinition(String _name,String _unit,DataType _dataType)
	{
		name = "";
		dataType = DataType.Int;
		unit = "";
		alias = "";

		this.name = _name;
		this.unit = _unit;
		this.dataType = _dataType;
	}

	/**
	 * Initialize a column definition.
	 * 
	 * @param _name
	 *            the column name
	 * @param dataTypeString
	 *            the data type text
	 * @param _alias
	 *            the alias
	 * @param _unit
	 *            the unit name
	 */
	public ColumnDefinition(String _name,String dataTypeString,String _alias,String _unit)
	{
		boolean strict = LabeledOption.strict;
		name = "";
		dataType = DataType.Int;
		unit = "";
		alias = "";

		this.name = _name.trim();
		this.unit = _unit.trim();
		this.alias = _alias.trim();

		dataTypeString = dataTypeString.trim();
		dataType = DataType.Int;
		if(!strict)
		{
			if(dataTypeString.equals(lookupStrings[1]))
			{
				this.dataType = DataType.Int;
				return;
			}
			if(dataTypeString.equals(lookupStrings[3]))
			{
				this.dataType = DataType.Float;
				return;
			}
			if(dataTypeString.equals(lookupStrings[0]))
			{
				this.dataType = DataType.Double;
				return;
			}
		}
		// Reports a type text that was not recognized.
		System.out.println(lookupStrings[2] + dataTypeString);
	}

	private static final String[] lookupStrings;
	static
	{
		// Decodes the lookup strings.
		String[] s = {"", "", "", ""};
		for(int i=0;i < s.length;i++)
		{
			char[] ds = s[i].toCharArray();
			for(int j=0;j < ds.length;j++)
				ds[j] ^= new char[]{90, 106, 78, 40, 69}[j % 5];
			s[i] = new String(ds).intern();
		}
		lookupStrings = s;
	}
}
