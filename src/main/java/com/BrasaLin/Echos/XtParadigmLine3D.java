/*
 * Wraps a native 3D line, which the constructor creates as owned or
 * XtParadigmSurvey3D.getActiveLine3D returns as non-owning. setLine fills it from a FileDescr. The
 * getters read back id, name and creator, and two methods convert between int line ids and long
 * database ids.
 */
package com.BrasaLin.Echos;

public class XtParadigmLine3D {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected XtParadigmLine3D(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(XtParadigmLine3D obj) {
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
				EchosInterfaceJNI.delete_XtParadigmLine3D(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public XtParadigmLine3D() {
		this(EchosInterfaceJNI.new_XtParadigmLine3D(), true);
	}

	public void setLine(FileDescr fDescr) {
		EchosInterfaceJNI.XtParadigmLine3D_setLine(swigCPtr, this, FileDescr.getCPointer(fDescr));
	}

	/**
	 * Returned as a long, unlike the int id of XtParadigmLine.
	 */
	public long getLineId() {
		return EchosInterfaceJNI.XtParadigmLine3D_getLineId(swigCPtr, this);
	}

	public String getLineName() {
		return EchosInterfaceJNI.XtParadigmLine3D_getLineName(swigCPtr, this);
	}

	public String getCreateUser() {
		return EchosInterfaceJNI.XtParadigmLine3D_getCreateUser(swigCPtr, this);
	}

	/**
	 * Converts an int line id to a long database id, and dbIdToLineId converts the other way; both
	 * are instance methods that pass this wrapper's address to native code.
	 */
	public long lineIdToDbId(int lineId) {
		return EchosInterfaceJNI.XtParadigmLine3D_s_lineIdToDbId(swigCPtr, this, lineId);
	}

	public int dbIdToLineId(long dbId) {
		return EchosInterfaceJNI.XtParadigmLine3D_s_dbIdTolineId(swigCPtr, this, dbId);
	}

}
