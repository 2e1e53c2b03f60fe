package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding enum of file-descriptor parameters: each value is the host's parameter number. */
public final class Parameter
{
	private final int swigValue;

	private Parameter(int swigValue)
	{
		this.swigValue = swigValue;
	}

	public final int swigValue()
	{
		return swigValue;
	}
}
