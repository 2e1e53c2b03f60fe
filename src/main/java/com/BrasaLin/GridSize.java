/*
 * Mutable row and column counts, both zero until they are assigned.
 */
package com.BrasaLin;

public class GridSize
{
	public int rows=0;
	public int columns=0;
}
