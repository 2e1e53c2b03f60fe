/*
 * Pairs an integer row and column with double x and y values.
 */
package com.BrasaLin;

public class IndexedValue 
{
	public int row = 0;
	public int column = 0;
	
	public double x = 0;
	public double y = 0;
}
