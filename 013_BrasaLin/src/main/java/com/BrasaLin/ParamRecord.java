/*
 * Plain mutable description of one numeric parameter: its text, unit, range, default and display
 * precision; new records start hidden and disabled.
 */
package com.BrasaLin;

public class ParamRecord {
	public ParamRecord() 
	{
		enabled = false;
		visible = false;
	}
	public String title;
	public String description;
	public com.DataTable unit;
	public boolean visible;
	public boolean enabled;
	public double defaultValue;
	public double minValue;
	public double maxValue;
	public boolean readOnly;
	public int precision;
}
