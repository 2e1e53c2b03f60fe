/*
 * Scale, shift and low/high bounds for an owning Plot; scale starts at 1e-40 and the others at
 * zero.
 */
package com.BrasaLin;

public class ViewBounds {

	public double scale;

	public double shift;

	public double low;

	public double high;


	final Plot owner;

	protected ViewBounds(Plot owner) {
		this.owner = owner;
		this.scale = 1.0e-40;
		this.shift = 0;
		this.low = 0;
		this.high = 0;
	}

}
