/*
 * Mutable pair of integer x and y coordinates with public fields.
 */
package com.BrasaLin;

public class IntPoint
{

	public int xCoord;

	public int yCoord;

}
