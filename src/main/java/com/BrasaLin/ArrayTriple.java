/*
 * Holds three six-element double arrays, zero-filled at construction, and the ControlFlags passed
 * in as owner.
 */
package com.BrasaLin;

public class ArrayTriple {
	
	public double[] primary, secondary, tertiary;
	final ControlFlags owner;
	
	protected ArrayTriple (ControlFlags owner) {
		this.owner = owner;
		primary = new double[6];
		secondary = new double[6];
		tertiary = new double[6];
	}
}
