/*
 * Wraps a native list of file records. initialize fills it from a FileDescr plus an int argument,
 * and size and get read it back by index.
 */
package com.BrasaLin.Echos;

public class XtParadigmFileRecList {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected XtParadigmFileRecList(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(XtParadigmFileRecList obj) {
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
				EchosInterfaceJNI.delete_XtParadigmFileRecList(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public XtParadigmFileRecList() {
		this(EchosInterfaceJNI.new_XtParadigmFileRecList(), true);
	}

	public void initialize(FileDescr fDescr, int i) {
		EchosInterfaceJNI.XtParadigmFileRecList_initialize(swigCPtr, this, FileDescr.getCPointer(fDescr), i);
	}

	/**
	 * getCount and getRecordCount are aliases of size, and each makes one native call.
	 */
	public int getCount() { return size(); }

	public int getRecordCount() { return size(); }

	public int size() {
		return EchosInterfaceJNI.XtParadigmFileRecList_size(swigCPtr, this);
	}

	public XtParadigmFileRec get(int i) {
		// Elements come back as non-owning XtParadigmFileRec wrappers, so deleting one leaves the
		// list's entry alone; address 0 gives null.
		long cPtr = EchosInterfaceJNI.XtParadigmFileRecList_get(swigCPtr, this, i);
		return (cPtr == 0) ? null : new XtParadigmFileRec(cPtr, false);
	}

}
