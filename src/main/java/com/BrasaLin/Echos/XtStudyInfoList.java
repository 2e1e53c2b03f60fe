/*
 * Wraps a native list of XtStudyInfo elements. It mirrors the string list: size, get and add
 * forward through nativePtr. Lists built with the public constructor own their native object,
 * while the factory's handles do not. Elements read with get come back as fresh non-owning
 * handles.
 */
package com.BrasaLin.Echos;

public class XtStudyInfoList {
	private transient long nativePtr;
	protected transient boolean ownsNative;
	protected XtStudyInfoList(long l, boolean owns) 
	{
		ownsNative = owns;
		nativePtr = l;
	}
	protected static long getCPtr(XtStudyInfoList obj) 
	{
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
		XtStudyInfoList  obj = this;
		// ownsNative is reset before the native call, so only one release ever happens per owning
		// handle.
		if(obj.ownsNative) {
			ownsNative = false;
			EchosInterfaceJNI.delete_XtStudyInfoList(nativePtr);
		}
		obj.nativePtr = 0;

	}

	public XtStudyInfoList() {
		this(EchosInterfaceJNI.new_XtStudyInfoList(), true);
	}

	public int size() {
		return EchosInterfaceJNI.XtStudyInfoList_size(nativePtr, this);
	}

	public XtStudyInfo get(int index) {
		// Each call builds a new handle that does not own the element, so delete() or finalization
		// on that handle leaves the native element to the list.
		return new XtStudyInfo(EchosInterfaceJNI.XtStudyInfoList_get(nativePtr, this, index), false);
	}

	public void add(XtStudyInfo obj) {
		// The element goes in by address along with its handle. This class does not change that
		// handle's ownership flag.
		EchosInterfaceJNI.XtStudyInfoList_add(nativePtr, this, XtStudyInfo.getCPtr(obj), obj);
	}

	public static XtStudyInfoList newStudyInfoList()
	{
		long ptr = EchosInterfaceJNI.XtStudyInfoList_newXtStudyInfoList();
		// A zero address gives null. The handle is non-owning, so delete() on it will not free the
		// list.
		return ((ptr==0)?null: new XtStudyInfoList(ptr, false));	
	}

	public static void deleteStudyInfoList(XtStudyInfoList plst) {
		// Passes the list's address straight to the native release routine, leaving the handle's
		// own fields untouched.
		EchosInterfaceJNI.XtStudyInfoList_deleteXtStudyInfoList(XtStudyInfoList.getCPtr(plst), plst);
	}

}
