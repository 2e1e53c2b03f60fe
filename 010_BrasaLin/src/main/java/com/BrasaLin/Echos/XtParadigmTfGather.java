/*
 * Wraps a native gather object whose address is held in nativePtr. Each method forwards that
 * address, plus this handle, to a matching native routine in EchosInterfaceJNI. The public
 * constructor builds the gather from an XtParadigmTraceFile and owns the result, which delete()
 * releases at most once. Header names and trace data come back as non-owning handles.
 */
package com.BrasaLin.Echos;

public class XtParadigmTfGather {
	private transient long nativePtr;
	protected transient boolean ownsNative;
	protected XtParadigmTfGather(long l, boolean owned) 
	{
		ownsNative = owned;
		nativePtr = l;
	}

	protected static long getCPtr(XtParadigmTfGather obj) {
		// With checks on, a null handle yields address 0. Otherwise the stored address is read
		// from obj.
		return (obj == null && !EchosInterfaceJNI.skipChecks) ? 0 : obj.nativePtr;
	}

	@Override
	protected void finalize()
	{
		delete();
	}

	public synchronized void delete() 
	{
		long addr = nativePtr;
		// Unless skipChecks is set, a zero address marks the handle as already released, so
		// delete() returns early.
		if(EchosInterfaceJNI.skipChecks?false:(addr == 0? true: false))return;
		XtParadigmTfGather obj = this;
		// ownsNative is cleared before the native release, so a second delete(), such as the one
		// finalize() makes, skips the release.
		if(obj.ownsNative) {
			ownsNative = false;
			EchosInterfaceJNI.delete_XtParadigmTfGather(nativePtr);
		}
		obj.nativePtr = 0;

	}

	public XtParadigmTfGather(XtParadigmTraceFile forFile) {
		// The native gather receives the trace file's address, and the resulting handle owns it
		// (owned = true).
		this(EchosInterfaceJNI.new_XtParadigmTfGather(XtParadigmTraceFile.getCPtr(forFile), forFile), true);
	}

	public int readGather(int cmpNo) {
		return EchosInterfaceJNI.XtParadigmTfGather_ReadGather(nativePtr, this, cmpNo);
	}

	public XtStringList getHeaderNames() 
	{
		long ptr = EchosInterfaceJNI.XtParadigmTfGather_getHeaderNames(nativePtr, this);
		// A zero address maps to null. The returned list handle does not own its native object, so
		// calling delete() on it frees nothing.
		return ((ptr==0) ? null: new XtStringList(ptr, false));
	}

	public FloatArray getTraceData(int iTrace) {
		long ptr = EchosInterfaceJNI.XtParadigmTfGather_getTraceData(nativePtr, this, iTrace);
		// Same null rule as getHeaderNames. The FloatArray is created non-owning, so deleting it
		// leaves the native samples in place.
		return ((ptr==0) ? null: new FloatArray(ptr, false));
	}

	public float getHeaderFloat(int iHdrWd, int iTrace) {
		return EchosInterfaceJNI.XtParadigmTfGather_getHeaderFloat(nativePtr, this, iHdrWd, iTrace);
	}

	public int getHeaderInt(int iHdrWd, int iTrace) {
		return EchosInterfaceJNI.XtParadigmTfGather_getHeaderInt(nativePtr, this, iHdrWd, iTrace);
	}

	public int getNumTraces() {
		return EchosInterfaceJNI.XtParadigmTfGather_getNumTraces(nativePtr, this);
	}

	public int getNumHeaderWords() {
		return EchosInterfaceJNI.XtParadigmTfGather_getNumHeaderWords(nativePtr, this);
	}

	public int getNumSamples() {
		return EchosInterfaceJNI.XtParadigmTfGather_getNumSamples(nativePtr, this);
	}

	public int getHeaderWordIndex(String headerWord) {
		return EchosInterfaceJNI.XtParadigmTfGather_getHeaderWordIndex(nativePtr, this, headerWord);
	}

}
