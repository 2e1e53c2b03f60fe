/*
 * Mutable pair of integer grid coordinates with no checks.
 */
package com.BrasaLin;

public class GridPoint
{
	public int x;
	public int y;
}
