/*
 * Holds an owner, an int state, and minimum and maximum x and y values.
 */
package com.BrasaLin;

public class Coordinates 
{
	final Owner owner;
	public int state;

	public double xMin;	
	public double yMin;
	
	public double xMax;
	public double yMax;
	
	public static boolean enabled;

	protected Coordinates(Owner owner) {
		this.owner = owner;
	}
}
