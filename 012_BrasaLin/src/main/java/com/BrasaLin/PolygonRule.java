/*
 * Holds the settings of one polygon rule and turns them into a one-line description. Construction
 * pulls the current layer and geometry from the application context through loadDefaults, and
 * other code then sets the public fields directly. describe reads kind and, for each key it
 * matches, appends the coordinate, area, length, closed state or a fixed suffix. Each measurement
 * gets an inside or outside suffix taken from its own usage field. Every text fragment and key
 * comes from a static table built once when the class loads, before any instance field is
 * initialised.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonRule
{

	/**
	 * Field initialisers have already run here, so loadDefaults overwrites the default layer of 1.
	 * Any failure is logged and the object is still created.
	 */
	public PolygonRule()
	{
		try
		{
			loadDefaults();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * Public so callers can refresh layer and geometry later. If either lookup throws, the
	 * exception is logged and the fields keep their prior values, so geometry can stay null after
	 * construction.
	 */
	public void loadDefaults()
	{
		try
		{
			// grab the layer from the document
			AppContext app = AppContext.getInstance();
			// The layer comes from the shared document, while geometry comes from the instance
			// obtained above.
			layer = AppContext.getShared().getDocument().getLayer();
			geometry = app.getGeometry();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * Builds the text from kind plus the pieces selected by each key it equals, ignoring case. The
	 * checks are independent ifs, so every matching branch appends in turn, except the point
	 * branch, which replaces everything built so far.
	 */
	public String describe()
	{
		// Fallback text, returned unchanged only if an exception escapes the body.
		String result = labels[17];
		
		try
		{
			// if this is a line, show the coordinate
			result = kind;
			// For a line with originX 2.5 and originY -1.0, Double.toString inserts "2.5" and
			// "-1.0" between the separator fragments.
			if (kind.equalsIgnoreCase(keyLine) == true)
			{
				// show the coordinate
				result += labels[9] + Double.toString(originX) + labels[13] + Double.toString(originY);
				
				// show the point relative to the polygon
				if (pointUsage == PolygonUsage.Inside)
				{
					result += labels[14];
				}
				// A usage of NotUsed, or any value other than Inside and Outside, adds no suffix.
				if (pointUsage == PolygonUsage.Outside)
				{
					result += labels[12];
				}
			}
			
			// add the area
			if (kind.equalsIgnoreCase(keyArea) == true)
			{
				// Area, length and point each pick their suffix the same way, from their own usage
				// field.
				result += labels[7] + Double.toString(area);
				if (areaUsage == PolygonUsage.Inside)
				{
					result += labels[14];
				}
				if (areaUsage == PolygonUsage.Outside)
				{
					result += labels[12];
				}
			}
			
			// add the length to the output
			if (kind.equalsIgnoreCase(keyLabel) == true)
			{
				// Length is printed when kind matches keyLabel.
				result += labels[8] + Double.toString(length);
				if (lengthUsage == PolygonUsage.Inside)
				{
					result += labels[14];
				}
				if (lengthUsage == PolygonUsage.Outside)
				{
					result += labels[12];
				}
			}
			
			// show whether the polygon is closed
			if (kind.equalsIgnoreCase(keyRegion) == true)
			{
				// closed defaults to true, so an untouched rule gets the closed wording.
				if (closed == true)
				{
					result += labels[15];
				}
				else
				{
					result += labels[10];
				}
			}
			
			if (kind.equalsIgnoreCase(keyShape) == true)
			{
				result += labels[16];
			}
			
			// format the point description
			if (kind.equalsIgnoreCase(keyPoint) == true)
			{
				// Discards the kind and any fragments appended above. formatArg fills the format
				// pattern in labels[11], and a pattern that does not fit the argument throws and
				// falls to the catch.
				result = String.format(labels[11], formatArg);
			}
		}
		catch (Exception ex)
		{
			// A null kind also lands here, because the first equalsIgnoreCase call dereferences
			// it.
			ExceptionMonitor.add(ex);
			// Resets to the fallback so a partly built string is never returned.
			result = labels[17];
		}

		return result;
	}

	public ProcessingModel shape = ProcessingModel.Nothing;
	public String label = "";
	/**
	 * Default kept only when loadDefaults fails to read the document layer.
	 */
	public int layer = 1;
	public int count = 0;
	public boolean visible = false;
	public boolean locked = false;
	public boolean hidden = false;

	public String text = "";
	public String kind = "";

	/**
	 * These read the static table, which is complete before any instance exists, so the keys are
	 * never null at this point.
	 */
	public String keyName = labels[4];
	public String keyLabel = labels[0];
	public String keyArea = labels[3];
	public String keyLine = labels[1];
	public String keyRegion = labels[6];
	public String keyPoint = labels[5];
	public String keyShape = labels[2];

	public String formatArg = "";
	public boolean closed = true;

	public double minimum = 0.0;
	public double maximum = 0.0;

	public double originX = 0.0;
	public double originY = 0.0;
	
	/**
	 * Inside and Outside add a suffix in describe, and NotUsed adds none.
	 */
	public PolygonUsage pointUsage = PolygonUsage.NotUsed;
	
	public double length = 0.0;
	public PolygonUsage lengthUsage = PolygonUsage.NotUsed;

	public double area = 0.0;
	public PolygonUsage areaUsage = PolygonUsage.NotUsed;
	
	public boolean modified = false;

	public String comment;
	
	public Geometry geometry;
	
	/**
	 * Built once at class load. describe and the key fields index it directly, so it must keep at
	 * least 18 entries.
	 */
	private static final String[] labels = decodeLabels();

	/**
	 * Fills the 18 slots one by one. Each string's characters are XOR-ed with a key that repeats
	 * every five positions, and the result is interned.
	 */
	private static String[] decodeLabels()
	{
		String[] table = new String[18];
		{
			char[] chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				// The key is picked by pos % 5, and the same five-step cycle is used for every
				// entry.
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			// Interning makes equal entries share one instance, but the key comparisons in
			// describe still use equalsIgnoreCase, not identity.
			table[0] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[1] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[2] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[3] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[4] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[5] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[6] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[7] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[8] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[9] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[10] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[11] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[12] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[13] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[14] = new String(chars).intern();
			
			chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[15] = new String(chars).intern();
		}
		{
			char[] chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[16] = new String(chars).intern();
		}
		{
			char[] chars = "".toCharArray();
			for (int pos = 0, len = chars.length; len > pos; pos++)
			{
				chars[pos] ^= Integer.valueOf(pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 30 : 113 : 97 : 4 : 29).intValue();
			}
			
			table[17] = new String(chars).intern();
		}
		
		// Indices 0 to 17 are all assigned above, so no slot is left null.
		return table;
	}
}
