/*
 * Mutable holder for one record's name, X range, count, weight, summary and owning table; enabled
 * and selected start false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class RecordData {
	public String name;
	public double minX;
	public double maxX;
	public boolean locked;
	public int count;
	public double weight;
	public String summary;
	public Table_Abstract owner;

	public boolean enabled = false;

	public boolean selected = false;

}
