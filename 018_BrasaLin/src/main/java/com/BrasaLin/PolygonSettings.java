package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

//****************************************************************************************************
//Description
/**This class holds the settings of one polygon region.*/
public class PolygonSettings
	{
	//Members
	protected PolygonSettings2   source;
	protected InterpolationModel buffer;
	protected boolean            includeInside;
	protected boolean            includeOutside;
	
	private static final String[] strings;

	//====================================================================================
	//Constructors
	//====================================================================================
	public PolygonSettings(PolygonSettings2 polygon) throws Exception
		{
		//Validate the polygon settings
		buffer = new InterpolationModel();
		try
			{
			AppContext2 data = AppContext2.getInstance();
	
			//Extract the information from the polygon
			source = polygon;
			
			//Check if the polygon is not enabled
			if(source.enabled == false)
				{throw new Exception(strings[0]);}
			
			//Check if an index was assigned
			if(source.index != 0)
				{throw new Exception(strings[1]);}
			
			//Determine the polygon usage
			includeInside = (data.settings().isActive() && (polygon.radiusUsage == PolygonUsage.Inside));
			includeOutside = (data.settings().isActive() && (polygon.radiusUsage == PolygonUsage.Outside));
			
			//Register the polygon when both names match
			if(source.text.equalsIgnoreCase(source.keyBeta))
				{CodeValidator.addPolygon(Pecos.getColNameVel(0), source.radius, polygon.radiusUsage);}
			}
		catch(Exception e)
			{
			ExceptionMonitor.add(e);
			throw e;
			}
		
		}
	
	
	
	//====================================================================================
	//IDs for the strings used in this class
	//Reverses the XOR encoding of the stored strings
	private static String decode(String text)
		{
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++)
			{
			int key;
			switch(i % 5)
				{
				case 0:  key = 19;  break;
				case 1:  key = 111; break;
				case 2:  key = 119; break;
				case 3:  key = 8;   break;
				default: key = 113; break;
				}
			chars[i] = (char)(chars[i] ^ key);
			}
		return new String(chars).intern();
		}

	static
		{
		int i = 0;
		strings = new String[2];
		strings[i++] = decode("");
		strings[i++] = decode("");
		}

	}
