/*
 * Four rectangle edges in double precision tied to a DataView owner; all four start at zero.
 */
package com.BrasaLin;

public class Bounds4 {

	public double left;
	public double top;
	public double right;
	public double bottom;
	final DataView owner;

	public Bounds4(DataView rayContext)
	{
		this.owner = rayContext;
		
		this.left = 0.0;
		this.top = 0.0;
		this.right = 0.0;
		this.bottom = 0.0;
	}
}
