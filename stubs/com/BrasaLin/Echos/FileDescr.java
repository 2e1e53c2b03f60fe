package com.BrasaLin.Echos;

/** Stand-in for the Echos host's binding type: the opaque pointer to a native file descriptor of the Echos host. */
public class FileDescr
{
	private transient long cPtr;

	public FileDescr(long cPtr, boolean futureUse)
	{
		this.cPtr = cPtr;
	}

	protected FileDescr()
	{
		this.cPtr = 0;
	}

	public static long getCPointer(FileDescr obj)
	{
		return (obj == null) ? 0 : obj.cPtr;
	}
}
