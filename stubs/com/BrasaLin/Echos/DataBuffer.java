package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding type: the opaque pointer to a native data buffer of a seismic-data attribute of the Echos host. */
public class DataBuffer
{
	private transient long cPtr;

	public DataBuffer(long cPtr, boolean futureUse)
	{
		this.cPtr = cPtr;
	}

	public static long getCPtr(DataBuffer obj)
	{
		return (obj == null) ? 0 : obj.cPtr;
	}
}
