/*
 * Holds four doubles and an Owner; x starts at 1e-40, the others at zero.
 */
package com.BrasaLin;

public class DoubleQuad
{
	public double x, x2, x3, x4;
	final Owner owner;
	
	protected DoubleQuad (Owner owner) 
	{
		this.owner = owner;
		x = 1e-40;
		x2 = 0;
		x3 = 0;
		x4 = 0;
	}
}
