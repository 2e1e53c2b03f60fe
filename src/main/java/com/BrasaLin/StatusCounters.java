/*
 * Four public int counters tied to a CounterOwner, each starting at one.
 */
package com.BrasaLin;

public class StatusCounters
{
	final CounterOwner owner;
	public int primary, secondary, tertiary, quaternary;
	
	public StatusCounters(
		final CounterOwner owner)
	{
		this.owner=owner;
		this.primary=1;
		this.secondary=1;
		this.tertiary=1;
		this.quaternary=1;
	}
}
