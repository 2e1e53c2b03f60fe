/*
 * Public holder of one table with its title, value range, threshold, description and enabled,
 * selected and visible flags.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class DataRecord 
{
	public String title;		
	public Table_Abstract table;
	public int count;
	public double minValue;
	public double maxValue;
	public double threshold;
	public boolean enabled;
	public String description;
	public boolean selected = false;
	public boolean visible = false;

}
