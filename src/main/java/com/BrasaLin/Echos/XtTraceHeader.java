/*
 * Wraps a native trace header tied to an XtParadigmTraceFile, giving indexed access to header
 * values as int, float, double or long along with each header's name and type. It owns the native
 * object it creates and frees it at most once, through delete or finalize. The HeaderData it hands
 * back is wrapped without ownership.
 */
package com.BrasaLin.Echos;

public class XtTraceHeader {
	private transient long cPtr;
	protected transient boolean swigCMemOwn;

	protected XtTraceHeader(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		this.cPtr = cPtr;
	}

	protected static long getCPtr(XtTraceHeader obj) {
		return obj == null ? 0 : obj.cPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Clears ownership before the native free and zeroes the address, so repeated calls or a later
	 * finalize do nothing.
	 */
	public synchronized void delete() {
		if (cPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				EchosInterfaceJNI.delete_XtTraceHeader(cPtr);
			}
			cPtr = 0;
		}
	}

	/**
	 * Passing the trace file's object as well as its address keeps the file reachable while the
	 * header is built; a null file arrives as zero.
	 */
	public XtTraceHeader(XtParadigmTraceFile tf) {
		this(EchosInterfaceJNI.new_XtTraceHeader(XtParadigmTraceFile.getCPtr(tf), tf), true);
	}

	public int getIntValue(int idx) {
		return EchosInterfaceJNI.XtTraceHeader_getIntValue(cPtr, this, idx);
	}

	public float getFloatValue(int idx) {
		return EchosInterfaceJNI.XtTraceHeader_getFloatValue(cPtr, this, idx);
	}

	public double getDoubleValue(int idx) {
		return EchosInterfaceJNI.XtTraceHeader_getDoubleValue(cPtr, this, idx);
	}

	public long getLongValue(int idx) {
		return EchosInterfaceJNI.XtTraceHeader_getLongValue(cPtr, this, idx);
	}

	public String getHeaderName(int idx) {
		return EchosInterfaceJNI.XtTraceHeader_getHeaderName(cPtr, this, idx);
	}

	public int getHeaderType(int idx) {
		return EchosInterfaceJNI.XtTraceHeader_getHeaderType(cPtr, this, idx);
	}

	public XtHeaderType getXtHeaderType(int idx) {
		return XtHeaderType.swigToEnum(EchosInterfaceJNI.XtTraceHeader_getXtHeaderType(cPtr, this, idx));
	}

	public HeaderData getHeaderData() {
		// The local variable shadows the field, so this.cPtr is needed here; a zero result becomes
		// null.
		long cPtr = EchosInterfaceJNI.XtTraceHeader_getHeaderData(this.cPtr, this);
		return (cPtr == 0) ? null : new HeaderData(cPtr, false);
	}

	public int getNumHeaderWords() {
		return EchosInterfaceJNI.XtTraceHeader_getNumHeaderWords(cPtr, this);
	}

	public int getNumHeaders() {
		return EchosInterfaceJNI.XtTraceHeader_getNumHeaders(cPtr, this);
	}

}
