package com.BrasaLin;

import com.SoldeBex.Data.DataType;

/**
 * Class for channel description data
 */
public class ChannelDescriptor
{
	/// <summary>
	/// Channel name text
	/// </summary>
	public String name ="";
	/// <summary>
	/// Data type, enum value
	/// </summary>
	public DataType dataType = DataType.Int;
	/// <summary>
	/// Measurement units string
	/// </summary>
	public String unit = "";
	/// <summary>
	/// Description text
	/// </summary>
	public String description = "";
	private static final String[] strings;
	// decodes the string table
	static {
		String[] S=new String[4];
		int k=0;
		String t0="";
		int q=-1;
		decode: while(true){
			char[] c=t0.toCharArray();
			for(int n=0;n<c.length;n++){int key;switch(n%5){case 0:key=94;break;case 1:key=35;break;case 2:key=62;break;case 3:key=41;break;default:key=121;}c[n]=(char)(c[n]^key);}
			String v=new String(c).intern();
			switch (q) {case 0:S[k]=v;k=2;t0="";q=1;break;case 1:S[k]=v;k=3;t0="";q=2;break;case 2:S[k]=v;break decode;default:S[k]=v;k=1;t0="";q=0;}}
		strings=S;
	}


	/// <summary>
	/// ChannelDescriptor constructor
	/// </summary>
	/// <param name="name">Channel name text</param>
	/// <param name="unit">Measurement units string</param>
	/// <param name="dataType">Data type, enum value</param>
	public ChannelDescriptor(String name, String unit, DataType dataType)
	{
		this.name     = name;
		this.unit     = unit;
		this.dataType = dataType;
	}


	/// <summary>
	/// ChannelDescriptor constructor
	/// </summary>
	/// <param name="name">Channel name text</param>
	/// <param name="description">Description text</param>
	/// <param name="dataFormat">Data format string</param>
	/// <param name="unit">Measurement units string</param>
	public ChannelDescriptor(String name, String dataFormat, String description, String unit)
	{
		boolean p=DebugFlags.p;
		this.name     = name.trim();
		this.unit     = unit.trim();
		this.description = description.trim();
		String format = dataFormat.trim();
		boolean flag = (format.equals(strings[3]));
		dataType=DataType.Int;
		if (!p) {if (flag) {dataType=DataType.Int;if(!p) return;}
		flag=(format.equals(strings[1]));}
		if(!p) {if (flag) {dataType=DataType.Float;if(!p)return;}
		flag=(format.equals(strings[0]));}
		if(!p) {if (flag) {dataType=DataType.Double;if(!p)return;}
		flag=false;}
		// reached only for an unrecognised format
		System.out.println(strings[2]+format);
	}
}
