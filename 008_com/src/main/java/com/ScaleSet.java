/*
 * Holds four integer scale factors, all starting at 1, alongside the Chart passed in.
 */
package com;

public class ScaleSet
{
	public int scaleA;
	public int scaleB;
	public int scaleC;
	public int scaleD;
	final Chart owner;

	public ScaleSet(Chart _owner)
	{
		owner = _owner;
		scaleA = 1;
		scaleB = 1;
		scaleC = 1;
		scaleD = 1;
	}
}
