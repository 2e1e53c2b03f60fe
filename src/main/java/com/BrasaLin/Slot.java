/*
 * Holds one chart slot's row, column, value, value range, and selected and locked flags; row and
 * column start at -9999.
 */
package com.BrasaLin;

public class Slot {
	public int row;
	public int column;
	public double minValue;
	public double maxValue;
	public double value;
	public boolean selected;
	public boolean locked;

	final Chart owner;

	protected Slot(Chart owner) {
		this.owner = owner;
		this.row = -9999;
		this.column = -9999;
		this.selected = false;
		this.locked = false;
	}
}
