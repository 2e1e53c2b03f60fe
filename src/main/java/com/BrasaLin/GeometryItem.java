/*
 * Supplies a fixed label, units and value text from a decoded string table and always reports
 * itself visible; the constructor hands the column manager, the units string and the geometry data
 * kind to the base class.
 */
package com.BrasaLin;

public class GeometryItem
	extends ConflictTabbedPane implements Describable
	{
	/**
	 * Method getLabel
	 *
	 *
	 * @return
	 *
	 */
	@Override
	public String getLabel()
		{
		return strings[0];
		}

	/**
	 * Method getUnits
	 *
	 *
	 * @return
	 *
	 */
	@Override
	public String getUnits()
		{
		return strings[1];
		}

	/**
	 * Method getValueText
	 *
	 *
	 * @return
	 *
	 */
	@Override
	public String getValueText()
		{
		return strings[2];
		}

	/**
	 * Method isVisible
	 * @return 
	 */
	@Override
	public boolean isVisible()
		{
		return true;
		}


	// begin strings
	private static final String[] strings;

	/**
	 * Runs once at class initialisation, so the table is filled before any constructor or getter
	 * reads it.
	 */
	static
		{
		String[] encoded= { "", "", "" };
		strings= new String[encoded.length];
		for (int s= 0; s < encoded.length; s++)
			strings[s]= decode(encoded[s]);
		}

	// each character is xor-ed with a repeating five step mask
	private static String decode(String encoded_in)
		{
		char[] chars= encoded_in.toCharArray();
		for (int c= 0; c < chars.length; c++)
			{
			int mask;
			// The mask depends on the character position modulo 5; for example, index 7 gives 7 %
			// 5 = 2, so mask 93.
			switch (c % 5)
				{
				case 0:
					mask= 85;
					break;
				case 1:
					mask= 32;
					break;
				case 2:
					mask= 93;
					break;
				case 3:
					mask= 37;
					break;
				default:
					mask= 117;
					break;
				}
			chars[c]= (char)(chars[c] ^ mask);
			}
		return new String(chars).intern();
		}
	// end strings

	public GeometryItem()
		{
		// The same entry returned by getUnits is passed to the base class here.
		super(AppContext2.getInstance().columnManager(), strings[1], DataKind.Geometry);
		}
	}
