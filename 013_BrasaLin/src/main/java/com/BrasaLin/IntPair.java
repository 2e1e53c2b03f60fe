/*
 * Mutable holder that pairs an int value with an int offset.
 */
package com.BrasaLin;

public class IntPair
{
    
	public int value;
	
	public int offset;

}
