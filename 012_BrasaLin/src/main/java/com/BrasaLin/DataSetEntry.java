/*
 * Pairs a data set, initially null, with its display color, which starts as red, for an owning
 * GlobalFlags instance.
 */
package com.BrasaLin;

import java.awt.Color;

public class DataSetEntry {
	final GlobalFlags owner;
	
	public DataSet dataSet;
	public Color color;
	
	protected DataSetEntry(GlobalFlags flags) {
		this.owner = flags;
		this.dataSet = null;
		this.color = Color.RED;
	}
}
