/*
 * Holds an inline and crossline index pair; both fields are public and start at zero.
 */
package com.BrasaLin;

public class GridIndex
{
	public int inline;
	public int crossline;
}
