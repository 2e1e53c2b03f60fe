package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding enum of a trace file's primary-key orders: each value is the host's order number. */
public final class PrimaryKeyOrder
{
	private final int swigValue;

	private PrimaryKeyOrder(int swigValue)
	{
		this.swigValue = swigValue;
	}

	/** The order of the host's number. */
	public static PrimaryKeyOrder swigToEnum(int swigValue)
	{
		return new PrimaryKeyOrder(swigValue);
	}
}
