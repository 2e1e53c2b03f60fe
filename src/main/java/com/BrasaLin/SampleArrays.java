/*
 * Three parallel six-element arrays of x, y and z samples, zeroed when built, held for an owner.
 */
package com.BrasaLin;

public class SampleArrays {
	public double[] xValues;
	public double[] yValues;
	public double[] zValues;
	final DebugFlags2 owner;
	
	protected SampleArrays(DebugFlags2 owner) {
		this.owner = owner;
		this.xValues = new double[6];
		this.yValues = new double[6];
		this.zValues = new double[6];
	}
}
