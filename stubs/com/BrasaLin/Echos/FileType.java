package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding enum of file types: each value is the host's file type number. */
public final class FileType
{
	private final int swigValue;

	private FileType(int swigValue)
	{
		this.swigValue = swigValue;
	}

	public final int swigValue()
	{
		return swigValue;
	}

	/** The file type of the host's number. */
	public static FileType swigToEnum(int swigValue)
	{
		return new FileType(swigValue);
	}
}
