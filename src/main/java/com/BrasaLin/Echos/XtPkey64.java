/*
 * Wraps a native record of three fields: an int pKey and two 64-bit values, nTrace and
 * traceOffset. Each setter and getter reads or writes one field directly through nativePtr. The
 * public no-argument constructor allocates the record and owns it.
 */
package com.BrasaLin.Echos;

public class XtPkey64 {
	private transient long nativePtr;
	protected transient boolean ownsNative;
	protected XtPkey64(long l, boolean owns) 
	{
		ownsNative = owns;
		nativePtr = l;
	}
	
	protected static long getCPtr(XtPkey64 obj) {
		// With checks on, a null handle gives address 0.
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
		if(EchosInterfaceJNI.skipChecks?false:(addr == 0? true: false))return;
		XtPkey64 obj = this;
		// ownsNative is cleared before release, so finalize() after an explicit delete() does not
		// free the record a second time.
		if(obj.ownsNative) {
			ownsNative = false;
			EchosInterfaceJNI.delete_XtPkey64(nativePtr);
		}
		obj.nativePtr = 0;

	}
	
	public void setPKey(int pKey) {
		EchosInterfaceJNI.XtPkey64_pKey_set(nativePtr, this, pKey);
	}

	public int getPKey() {
		return EchosInterfaceJNI.XtPkey64_pKey_get(nativePtr, this);
	}

	public void setNTrace(long nTrace) {
		// Takes a long, so counts beyond the int range reach the native field without being
		// truncated on the Java side.
		EchosInterfaceJNI.XtPkey64_nTrace_set(nativePtr, this, nTrace);
	}

	public long getNTrace() {
		return EchosInterfaceJNI.XtPkey64_nTrace_get(nativePtr, this);
	}

	public void setTraceOffset(long traceOffset) {
		EchosInterfaceJNI.XtPkey64_traceOffset_set(nativePtr, this, traceOffset);
	}

	public long getTraceOffset() {
		return EchosInterfaceJNI.XtPkey64_traceOffset_get(nativePtr, this);
	}

	public XtPkey64() {
		this(EchosInterfaceJNI.new_XtPkey64(), true);
	}

}
