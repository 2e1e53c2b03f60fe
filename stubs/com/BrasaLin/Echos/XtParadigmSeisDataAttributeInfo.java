package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding type: the opaque pointer to the native description of an attribute in the Echos host's seismic-data database.
 * The stand-in holds no attribute: its getters answer empty text and 0. */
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

	public String getName()
	{
		return "";
	}

	public String getTitle()
	{
		return "";
	}

	public String getCategory()
	{
		return "";
	}

	public String getSubcategory()
	{
		return "";
	}

	public int getSampleCount()
	{
		return 0;
	}

	public int getTraceCount()
	{
		return 0;
	}

	public int getSizeX()
	{
		return 0;
	}

	public int getSizeY()
	{
		return 0;
	}

	public int getSizeZ()
	{
		return 0;
	}
}
