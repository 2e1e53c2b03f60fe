/*
 * Holds the settings of a polygon query and builds a text description of them. The label fields
 * are filled from a static text table built once at class load. toDescription compares
 * description, ignoring case, against those labels and appends the coordinate, elevation or z
 * part, plus an inside or outside note taken from the matching usage field. The constructor calls
 * loadSettings, which takes mode and source from the application context; failures there are
 * reported to ExceptionMonitor and the field defaults stay in place.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonQuery
{
	public int mode = 1;
	public AppSettings source;
	public SolverContext state = SolverContext.Nothing;
	public String text = "";
	public int index = 0;
	public boolean hasElevation = false;
	public boolean hasIndex = false;
	public boolean hasText = false;
	public String prefix = "";
	public String description = "";
	public String labelDefault = labels[5];
	public String labelZ = labels[0];
	public String labelElevation = labels[1];
	public String labelXY = labels[2];
	public String labelMode = labels[4];
	public String labelExtra = labels[6];
	public String labelSimple = labels[3];
	public String extraText = "";
	public boolean ordered = true;
	public double eastOffset = 0D;
	public double northOffset = 0D;
	public double xCoord = 0D;
	public double yCoord = 0D;
	public PolygonUsage usage = PolygonUsage.NotUsed;
	public double zValue = 0D;
	public PolygonUsage zUsage = PolygonUsage.NotUsed;
	public double elevation = 0D;
	public PolygonUsage elevationUsage = PolygonUsage.NotUsed;
	public boolean flagged = false;
	public String label;

	/**
	 * Holds 18 entries built by the static block. Entries 0 to 6 seed the label fields, the others
	 * are pieces used by toDescription, and entry 17 is its fallback on error.
	 */
	private static final String[] labels;

	/**
	 * Each pass XORs the characters of the current string with a key that repeats every five
	 * positions and stores the result at labelIndex. The switch on charIndex then chooses the next
	 * slot and string.
	 */
	static
	{
		// decode the label table, one entry per pass
		String[] labelArray = new String[18];
		int labelIndex = 0;
		String encoded = "";
		int charIndex = -1;
		decode:
		for (;;)
		{
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; ++i)
			{
				char c = chars[i];
				int int1;
				// XOR is its own inverse, so applying the same position-keyed values again would
				// restore the input.
				switch (i % 5)
				{
					case 0:
					int1 = 49;
					break;
					case 1:
					int1 = 87;
					break;
					case 2:
					int1 = 94;
					break;
					case 3:
					int1 = 58;
					break;
					default:
					int1 = 101;
					break;
				}
				chars[i] = (char)(c ^ int1);
			}
			// intern() makes each entry the canonical String instance, so equal entries share one
			// object.
			labelArray[labelIndex] = new String(chars).intern();
			// Trace: charIndex starts at -1, so after slot 0 the default case moves to slot 1.
			// Cases 0 to 15 then move to slots 2 to 17, and case 16 exits after slot 17, filling
			// all 18 entries.
			switch (charIndex)
			{
				case 0:
				labelIndex = 2;
				encoded = "";
				charIndex = 1;
				break;
				case 1:
				labelIndex = 3;
				encoded = "";
				charIndex = 2;
				break;
				case 2:
				labelIndex = 4;
				encoded = "";
				charIndex = 3;
				break;
				case 3:
				labelIndex = 5;
				encoded = "";
				charIndex = 4;
				break;
				case 4:
				labelIndex = 6;
				encoded = "";
				charIndex = 5;
				break;
				case 5:
				labelIndex = 7;
				encoded = "";
				charIndex = 6;
				break;
				case 6:
				labelIndex = 8;
				encoded = "";
				charIndex = 7;
				break;
				case 7:
				labelIndex = 9;
				encoded = "";
				charIndex = 8;
				break;
				case 8:
				labelIndex = 10;
				encoded = "";
				charIndex = 9;
				break;
				case 9:
				labelIndex = 11;
				encoded = "";
				charIndex = 10;
				break;
				case 10:
				labelIndex = 12;
				encoded = "";
				charIndex = 11;
				break;
				case 11:
				labelIndex = 13;
				encoded = "";
				charIndex = 12;
				break;
				case 12:
				labelIndex = 14;
				encoded = "";
				charIndex = 13;
				break;
				case 13:
				labelIndex = 15;
				encoded = "";
				charIndex = 14;
				break;
				case 14:
				labelIndex = 16;
				encoded = "";
				charIndex = 15;
				break;
				case 15:
				labelIndex = 17;
				encoded = "";
				charIndex = 16;
				break;
				case 16:
				break decode;
				default:
				labelIndex = 1;
				encoded = "";
				charIndex = 0;
				break;
			}
		}
		labels = labelArray;
	}

	public PolygonQuery()
	{
		try
		{
			loadSettings();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public void loadSettings()
	{
		try
		{
			AppContext appSettings = AppContext.getInstance();
			// If this lookup throws, mode keeps its current value (1 on construction) and source
			// is not assigned either.
			mode = AppContext.getDefaultModel().getLayerSet().getLastIndex();
			source = appSettings.getSettings();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public String toDescription()
	{
		try
		{
			String str = description;

			// These checks are separate ifs, not else-ifs, so if two label fields hold equal text,
			// every matching branch appends.
			if (description.equalsIgnoreCase(labelExtra))
			{
				// Replaces the text rather than appending to it: entry 11 is used as a
				// String.format pattern filled with extraText.
				str = String.format(labels[11], extraText);
			}
			if (description.equalsIgnoreCase(labelSimple))
			{
				str += labels[16];
			}
			if (description.equalsIgnoreCase(labelMode))
			{
				if (ordered)
				{
					str += labels[15];
				}
				else
				{
					str += labels[9];
				}
			}
			if (description.equalsIgnoreCase(labelXY))
			{
				// Double.toString prints 12 as 12.0 and switches very large or very small values
				// to exponent form, for example 1.0E7.
				str = str + labels[10] + Double.toString(xCoord) + labels[12] + Double.toString(yCoord);
				// Inside and Outside append different suffixes; any other usage, such as NotUsed,
				// adds nothing.
				if (usage == PolygonUsage.Inside)
				{
					str += labels[14];
				}
				if (usage == PolygonUsage.Outside)
				{
					str += labels[8];
				}
			}
			if (description.equalsIgnoreCase(labelElevation))
			{
				str = str + labels[13] + Double.toString(elevation);
				if (elevationUsage == PolygonUsage.Inside)
				{
					str += labels[14];
				}
				if (elevationUsage == PolygonUsage.Outside)
				{
					str += labels[8];
				}
			}
			if (description.equalsIgnoreCase(labelZ))
			{
				str += labels[7] + Double.toString(zValue);
				if (zUsage == PolygonUsage.Inside)
				{
					str += labels[14];
				}
				if (zUsage == PolygonUsage.Outside)
				{
					str += labels[8];
				}
			}
			return str;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// On any exception the error is reported and the fixed fallback entry is returned
			// instead of partial text.
			return labels[17];
		}
	}
}
