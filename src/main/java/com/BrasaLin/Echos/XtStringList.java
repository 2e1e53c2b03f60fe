/*
 * Wraps a native list of strings. size, get and add forward to native routines through nativePtr.
 * Lists made with the public constructor own their native object. The static factory returns a
 * non-owning handle, and delete() on such a handle only zeroes its address.
 */
package com.BrasaLin.Echos;

public class XtStringList {
	private transient long nativePtr;
	protected transient boolean ownsNative;

	protected XtStringList(long l, boolean owns) 
	{		
		ownsNative = owns;
		nativePtr = l;
	}

	protected static long getCPtr(XtStringList obj) 
	{
		return (obj == null && !EchosInterfaceJNI.skipChecks) ? 0 : obj.nativePtr;
	}

	/**
	 * Both getCPointer and getPointer are aliases of getCPtr and return the same address.
	 */
	protected static long getCPointer(XtStringList obj) { return getCPtr(obj); }

	protected static long getPointer(XtStringList obj) { return getCPtr(obj); }

	@Override
	protected void finalize()
	{
		delete();
	}

	public synchronized void delete() 
	{
		long addr = nativePtr;
		if(EchosInterfaceJNI.skipChecks?false:(addr == 0? true: false))return;
		XtStringList  obj = this;
		// The owned flag is cleared first, so only the first delete() on an owning handle calls
		// the native release.
		if(obj.ownsNative) {
			ownsNative = false;
			EchosInterfaceJNI.delete_XtStringList(nativePtr);
		}
		obj.nativePtr = 0;

	}

	public XtStringList() {
		this(EchosInterfaceJNI.new_XtStringList(), true);
	}

	public int size() {
		return EchosInterfaceJNI.XtStringList_size(nativePtr, this);
	}

	public String get(int index) {
		return EchosInterfaceJNI.XtStringList_get(nativePtr, this, index);
	}

	public void add(String str) {
		EchosInterfaceJNI.XtStringList_add(nativePtr, this, str);
	}

	public static XtStringList newParadigmEnvironment()
	{
		long ptr = EchosInterfaceJNI.XtStringList_newXtParadigmEnvironment();
		// A zero address gives null. Otherwise the handle is created with owned = false, so
		// neither delete() nor finalization frees this list.
		return ((ptr==0)?null: new XtStringList(ptr, false));	
	}

	public static void deleteStudyInfoList(XtStudyInfoList plst) {
		// Hands the given list's address straight to a native routine. Neither handle's nativePtr
		// nor its ownsNative flag is changed.
		EchosInterfaceJNI.XtStringList_deleteXtStringList(XtStudyInfoList.getCPtr(plst), plst);
	}

}
