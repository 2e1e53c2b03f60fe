package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Data.DataType;

public class Segy_Dictionary$Entry
{
	public int FirstByte = 0;
	public DataType HeaderType = DataType.Int;
	public Segy_Dictionary$Modification ModMethod = Segy_Dictionary$Modification.None;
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
