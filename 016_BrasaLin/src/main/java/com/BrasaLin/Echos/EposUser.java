/*
 * Wraps a native user object held by its pointer, and sets or reads the current user on the native
 * side through static calls. delete frees the object only while cMemoryOwn is true. It drops
 * ownership before freeing and zeroes the pointer afterwards, so a second call, such as the one
 * from finalize, frees nothing.
 */
package com.BrasaLin.Echos;

public class EposUser {
	private transient long cPtr;
	protected transient boolean cMemoryOwn;

	protected EposUser(long ptr, boolean ownMemory) {
		cMemoryOwn = ownMemory;
		cPtr = ptr;
	}

	/**
	 * Returns 0 for a null wrapper.
	 */
	protected static long getCPtr(EposUser epos) {
		return epos == null ? 0x0L : epos.cPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (cPtr != 0x0L)
			if (cMemoryOwn) {
				cMemoryOwn = false;
				EchosInterfaceJNI.delete_XtParadigmEposUser(cPtr);
			}
		cPtr = 0x0L;
	}

	public EposUser() {
		this(EchosInterfaceJNI.new_XtParadigmEposUser(), true);
	}

	public static void setCurrentEposUser(String user) {
		EchosInterfaceJNI.XtParadigmEposUser_setCurrentEposUser(user);
	}

	public static String getCurrentEposUser() {
		return EchosInterfaceJNI.XtParadigmEposUser_getCurrentEposUser();
	}

}
