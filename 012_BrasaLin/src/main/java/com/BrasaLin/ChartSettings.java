/*
 * Holds grid column and row counts, a start and end row, and X and Y bounds, bound to the owning
 * Context.
 */
package com.BrasaLin;

public class ChartSettings {

	protected int columns;
	protected int rows;
	protected int startRow;
	protected int endRow;
	protected double minX;
	protected double maxX;
	protected double minY;
	protected double maxY;

	/**
	 * Set once from the constructor argument.
	 */
	final Context owner;

	public ChartSettings(Context parent) {

		owner = parent;
	}

}
