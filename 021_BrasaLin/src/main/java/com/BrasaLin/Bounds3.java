/*
 * Holds integer min and max bounds for a BoundsView owner, all starting at -9999; in check mode,
 * construction flips StateFlags.toggled.
 */
package com.BrasaLin;

public class Bounds3
{
	public int minX=-9999,minY=minX,maxX=minX,maxY=minX;
	final BoundsView owner;
	
	protected Bounds3(BoundsView owner)
	{
		boolean t=StateFlags.toggled;
		this.owner=owner;
		if(AppContext.checkMode)StateFlags.toggled=!t;
	}	
}
