/*
 * Wraps a native line object through its JNI address, with the same ownership rules as the other
 * wrappers. The no-argument constructor creates and owns a native line, while lines fetched from
 * XtParadigmLineList.get do not own theirs.
 */
package com.BrasaLin.Echos;

public class XtParadigmLine {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected XtParadigmLine(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(XtParadigmLine obj) {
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
				EchosInterfaceJNI.delete_XtParadigmLine(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public XtParadigmLine() {
		this(EchosInterfaceJNI.new_XtParadigmLine(), true);
	}

	/**
	 * Fills the line from a FileDescr by passing that descriptor's native address.
	 */
	public void setLine(FileDescr fDescr) {
		EchosInterfaceJNI.XtParadigmLine_setLine(swigCPtr, this, FileDescr.getCPointer(fDescr));
	}

	/**
	 * The line id is an int here, while XtParadigmLine3D.getLineId returns a long.
	 */
	public int getLineId() {
		return EchosInterfaceJNI.XtParadigmLine_getLineId(swigCPtr, this);
	}

	public String getLineName() {
		return EchosInterfaceJNI.XtParadigmLine_getLineName(swigCPtr, this);
	}

	public String getShortName() {
		return EchosInterfaceJNI.XtParadigmLine_getShortName(swigCPtr, this);
	}

}
