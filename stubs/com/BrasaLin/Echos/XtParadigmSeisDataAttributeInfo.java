package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding type: the opaque pointer to the native description of an attribute in the Echos host's seismic-data database. */
public class XtParadigmSeisDataAttributeInfo
{
	private transient long cPtr;

	public XtParadigmSeisDataAttributeInfo(long cPtr, boolean futureUse)
	{
		this.cPtr = cPtr;
	}

	public static long getCPtr(XtParadigmSeisDataAttributeInfo obj)
	{
		return (obj == null) ? 0 : obj.cPtr;
	}

	public static long getPointer(XtParadigmSeisDataAttributeInfo obj)
	{
		return (obj == null) ? 0 : obj.cPtr;
	}
}
