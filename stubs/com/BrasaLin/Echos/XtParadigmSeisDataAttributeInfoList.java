package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding type: the opaque pointer to a native list of attribute descriptions of the Echos host's seismic-data database. */
public class XtParadigmSeisDataAttributeInfoList
{
	private transient long cPtr;

	public XtParadigmSeisDataAttributeInfoList(long cPtr, boolean futureUse)
	{
		this.cPtr = cPtr;
	}

	public static long getCPtr(XtParadigmSeisDataAttributeInfoList obj)
	{
		return (obj == null) ? 0 : obj.cPtr;
	}

	public static long getPointer(XtParadigmSeisDataAttributeInfoList obj)
	{
		return (obj == null) ? 0 : obj.cPtr;
	}
}
