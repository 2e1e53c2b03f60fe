/*
 * Groups four public int step values, each set to 1, with a fixed CounterOwner reference.
 */
package com.BrasaLin;

public class ColumnCounters
	{
	public int stepA, stepB, stepC, stepD;
	final CounterOwner owner;
		
	public ColumnCounters (final CounterOwner owner_) 
		{ 
		this.owner = owner_;
		this.stepA = 1;
		this.stepB = 1;
		this.stepC = 1;
		this.stepD = 1;
		}
	}
