/*
 * Holds a pointer to a native file-geometry object made by the no-argument constructor. delete
 * frees it only while the wrapper owns it, then zeroes the pointer, so later calls and finalize do
 * nothing.
 */
package com.BrasaLin.Echos;

public class FileGeometry {
	private transient long cPtr;
	protected transient boolean cMemoryOwn;

	protected FileGeometry(long ptr, boolean ownMemory) {
		cMemoryOwn = ownMemory;
		cPtr = ptr;
	}

	protected static long getCPtr(FileGeometry geo) {
		return geo == null ? 0x0L : geo.cPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (cPtr != 0x0L)
			if (cMemoryOwn) {
				cMemoryOwn = false;
				EchosInterfaceJNI.delete_XtParadigmFileGeometry(cPtr);
			}
		cPtr = 0x0L;
	}

	public FileGeometry() {
		this(EchosInterfaceJNI.new_XtParadigmFileGeometry(), true);
	}

}
