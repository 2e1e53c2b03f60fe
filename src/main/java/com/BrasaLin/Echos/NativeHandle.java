/*
 * Wraps a raw native address held as a long, and getCPtr turns a null wrapper into zero.
 */
package com.BrasaLin.Echos;

public class NativeHandle {
	private transient long cPtr;

	protected NativeHandle(long cPtr, boolean owns) {
		this.cPtr = cPtr;
	}

	protected NativeHandle() {
		this.cPtr = 0;
	}

	protected static long getCPtr(NativeHandle obj) {
		return obj == null ? 0 : obj.cPtr;
	}

}
