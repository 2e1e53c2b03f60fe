/*
 * Wraps a native list of lines: the constructor creates and owns it, add appends existing lines by
 * address, and size and get read them back by index.
 */
package com.BrasaLin.Echos;

public class XtParadigmLineList {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected XtParadigmLineList(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(XtParadigmLineList obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				EchosInterfaceJNI.delete_XtParadigmLineList(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * The flag is passed straight to the native constructor, and the new list is owned by this
	 * wrapper.
	 */
	public XtParadigmLineList(boolean useEpos5Survey) {
		this(EchosInterfaceJNI.new_XtParadigmLineList(useEpos5Survey), true);
	}

	public int size() {
		return EchosInterfaceJNI.XtParadigmLineList_size(swigCPtr, this);
	}

	public XtParadigmLine get(int i) {
		// Elements are returned without ownership; address 0 gives null.
		long cPtr = EchosInterfaceJNI.XtParadigmLineList_get(swigCPtr, this, i);
		return (cPtr == 0) ? null : new XtParadigmLine(cPtr, false);
	}

	/**
	 * Passes the line by native address together with its Java object; a null line is sent as
	 * address 0.
	 */
	public void add(XtParadigmLine line) {
		EchosInterfaceJNI.XtParadigmLineList_add(swigCPtr, this, XtParadigmLine.getCPtr(line), line);
	}

}
