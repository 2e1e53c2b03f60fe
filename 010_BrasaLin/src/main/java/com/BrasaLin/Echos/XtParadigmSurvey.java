/*
 * Opens a survey in native code from a path and flags, and exposes its data through JNI calls on
 * the stored address. The constructor owns the native survey. readSurveyData, getLineList and
 * getFileRecList return non-owning wrappers or null, while getLineInfo returns an owning one.
 * getNumLineInfo and getLineInfo together give an indexed view of line information.
 */
package com.BrasaLin.Echos;

public class XtParadigmSurvey {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected XtParadigmSurvey(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(XtParadigmSurvey obj) {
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
				EchosInterfaceJNI.delete_XtParadigmSurvey(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * surveyPath and openFlags go straight to the native constructor; this wrapper owns the
	 * resulting survey, and isValid reports the native validity flag.
	 */
	public XtParadigmSurvey(String surveyPath, int openFlags) {
		this(EchosInterfaceJNI.new_XtParadigmSurvey(surveyPath, openFlags), true);
	}

	public int getNumLineInfo() {
		return EchosInterfaceJNI.XtParadigmSurvey_getNumLineInfo(swigCPtr, this);
	}

	public XtLineInfo getLineInfo(int index) {
		// Unlike the other getters, this creates the XtLineInfo owning its native object and with
		// no null check, so an address of 0 yields a wrapper whose delete does nothing.
		return new XtLineInfo(EchosInterfaceJNI.XtParadigmSurvey_getLineInfo(swigCPtr, this, index), true);
	}

	public void initializeLineInfo() {
		EchosInterfaceJNI.XtParadigmSurvey_initializeLineInfo(swigCPtr, this);
	}

	public String getHost() {
		return EchosInterfaceJNI.XtParadigmSurvey_GetHost(swigCPtr, this);
	}

	public String getPath() {
		return EchosInterfaceJNI.XtParadigmSurvey_GetPath(swigCPtr, this);
	}

	public String getAlternateName() {
		return EchosInterfaceJNI.XtParadigmSurvey_getAlternateName(swigCPtr, this);
	}

	public XtParadigmSurveyInfo readSurveyData() {
		long cPtr = EchosInterfaceJNI.XtParadigmSurvey_ReadSurveyData(swigCPtr, this);
		return (cPtr == 0) ? null : new XtParadigmSurveyInfo(cPtr, false);
	}

	public int getSurveyType() {
		return EchosInterfaceJNI.XtParadigmSurvey_getSurveyType(swigCPtr, this);
	}

	public boolean isValid() {
		return EchosInterfaceJNI.XtParadigmSurvey_getIsValid(swigCPtr, this);
	}

	public XtParadigmLineList getLineList() {
		// Line and file-record lists are wrapped without ownership, so deleting them leaves the
		// native lists intact.
		long cPtr = EchosInterfaceJNI.XtParadigmSurvey_getLineList(swigCPtr, this);
		return (cPtr == 0) ? null : new XtParadigmLineList(cPtr, false);
	}

	public XtParadigmFileRecList getFileRecList() {
		long cPtr = EchosInterfaceJNI.XtParadigmSurvey_getFileRecList(swigCPtr, this);
		return (cPtr == 0) ? null : new XtParadigmFileRecList(cPtr, false);
	}

}
