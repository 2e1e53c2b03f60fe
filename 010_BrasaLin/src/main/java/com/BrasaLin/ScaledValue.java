/*
 * Holds a unit and a numeric value and formats them together, adding the square root of the value
 * rounded to the nearest integer.
 */
package com.BrasaLin;

public class ScaledValue
{
	private Unit unit;
	private double value;
	
	private static final String prefix;
	
	static
	{
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 26; break;
				case 1: key = 67; break;
				case 2: key = 14; break;
				case 3: key = 80; break;
				default: key = 50; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		prefix = new String(chars).intern();
	}
	
	public ScaledValue(Unit unit, double value)
	{
		this.unit = unit;
		this.value = value;
	}
	
	public ScaledValue(ScaledValue other) {
		// Copies the reference, so both instances share one Unit object.
		unit = other.unit;
		value = other.value;
	}
	
	@Override
	public String toString()
	{
		// A value of 10 gives sqrt 3.16, rounded to 3; a negative value gives NaN, which
		// Math.round turns into 0.
		int e = (int) Math.round(Math.sqrt(value));
		return new String(prefix + unit.toString() + "" + value + "" + e + "");
	}
	
	public Unit getUnit()
	{
		return unit;
	}
	
	public double getValue()
	{
		return value;
	}
}
