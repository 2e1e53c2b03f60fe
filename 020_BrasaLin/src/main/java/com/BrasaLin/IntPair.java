/*
 * Holds two public mutable int values, first and second, with no behavior.
 */
package com.BrasaLin;

public class IntPair
{
	public int first, second;
}
