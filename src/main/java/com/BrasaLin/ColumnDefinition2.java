/*
 * Plain holder for a column's name, unit, value range, precision, step and flags; new definitions
 * start hidden and not editable.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class ColumnDefinition2 {
	public String name;
	public String unit;
	public double minValue;
	public double maxValue;
	public int precision;
	public Table_Abstract table;
	public boolean visible;
	public boolean editable;
	public double step;
	public boolean required;
	
	public ColumnDefinition2() {
		visible = false;
		editable = false; 
	}
}
