package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding type: the opaque pointer to the native description of a model in the Echos host's seismic-data database. */
public class XtParadigmSeisDataModelInfo
{
	private transient long cPtr;

	public XtParadigmSeisDataModelInfo(long cPtr, boolean futureUse)
	{
		this.cPtr = cPtr;
	}
}
