package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding type: the opaque pointer to a native trace selector (line, trace) of the Echos host. */
public class TraceSelector
{
	private transient long cPtr;

	public TraceSelector(long cPtr, boolean futureUse)
	{
		this.cPtr = cPtr;
	}

	protected TraceSelector()
	{
		this.cPtr = 0;
	}

	public static long getCPtr(TraceSelector obj)
	{
		return (obj == null) ? 0 : obj.cPtr;
	}
}
