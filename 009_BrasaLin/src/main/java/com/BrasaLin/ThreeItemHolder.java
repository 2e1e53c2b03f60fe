/*
 * Holds up to three PickValue references set together by the constructor; clear sets all three
 * back to null.
 */
package com.BrasaLin;

public class ThreeItemHolder
{
	public PickValue first = null;
	
	public PickValue second = null;
	
	public PickValue third = null;
	
	public ThreeItemHolder(PickValue first, PickValue second, PickValue third)
	{
		this.first = first;
		
		this.second = second;
		
		this.third = third;
	}
	
	public void clear()
	{
		first = null;
		
		second = null;
		
		third = null;
	}

}
