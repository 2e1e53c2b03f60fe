package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding type: the opaque pointer to a native file handle of the Echos host. */
public class FileHandle
{
	private transient long cPtr;

	public FileHandle(long cPtr, boolean futureUse)
	{
		this.cPtr = cPtr;
	}

	protected FileHandle()
	{
		this.cPtr = 0;
	}

	public static long getCPtr(FileHandle obj)
	{
		return (obj == null) ? 0 : obj.cPtr;
	}
}
