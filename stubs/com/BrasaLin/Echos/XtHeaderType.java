package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding enum of trace-header value types: each value is the host's type number (0: unknown). */
public final class XtHeaderType
{
	public final static XtHeaderType XtTypeUnknown = new XtHeaderType(0);

	private final int swigValue;

	private XtHeaderType(int swigValue)
	{
		this.swigValue = swigValue;
	}

	public final int swigValue()
	{
		return swigValue;
	}

	/** The header type of the host's number. */
	public static XtHeaderType swigToEnum(int swigValue)
	{
		return (swigValue == XtTypeUnknown.swigValue) ? XtTypeUnknown : new XtHeaderType(swigValue);
	}
}
