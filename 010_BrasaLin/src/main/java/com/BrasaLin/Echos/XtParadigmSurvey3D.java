/*
 * Wraps a native 3D survey, which can be obtained in two ways. The public constructor allocates an
 * owned native object. The static create opens a survey by path, reports status through a Result,
 * and returns a non-owning wrapper whose native object is released through destroy rather than
 * delete. Lists, survey info and the active line come back as non-owning wrappers or null.
 */
package com.BrasaLin.Echos;

public class XtParadigmSurvey3D {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected XtParadigmSurvey3D(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(XtParadigmSurvey3D obj) {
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
				EchosInterfaceJNI.delete_XtParadigmSurvey3D(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public XtParadigmSurvey3D() {
		this(EchosInterfaceJNI.new_XtParadigmSurvey3D(), true);
	}

	/**
	 * Binds the survey to a FileDescr by passing its native address.
	 */
	public void setSurvey(FileDescr fDescr) {
		EchosInterfaceJNI.XtParadigmSurvey3D_setParadigmSurvey3D(swigCPtr, this, FileDescr.getCPointer(fDescr));
	}

	public String getHost() {
		return EchosInterfaceJNI.XtParadigmSurvey3D_GetHost(swigCPtr, this);
	}

	public String getPath() {
		return EchosInterfaceJNI.XtParadigmSurvey3D_GetPath(swigCPtr, this);
	}

	public String getAlternateName() {
		return EchosInterfaceJNI.XtParadigmSurvey3D_getAlternateName(swigCPtr, this);
	}

	public XtParadigmSurveyInfo readSurveyData() {
		long cPtr = EchosInterfaceJNI.XtParadigmSurvey3D_ReadSurveyData(swigCPtr, this);
		return (cPtr == 0) ? null : new XtParadigmSurveyInfo(cPtr, false);
	}

	public XtParadigmLineList getLineList() {
		long cPtr = EchosInterfaceJNI.XtParadigmSurvey3D_getLineList(swigCPtr, this);
		return (cPtr == 0) ? null : new XtParadigmLineList(cPtr, false);
	}

	public XtParadigmLine3D getActiveLine3D() {
		// Returns the active 3D line without ownership, or null when the native side returns
		// address 0.
		long cPtr = EchosInterfaceJNI.XtParadigmSurvey3D_getActiveLine3D(swigCPtr, this);
		return (cPtr == 0) ? null : new XtParadigmLine3D(cPtr, false);
	}

	public static XtParadigmSurvey3D create(String surveyPath, Result result) {
		// The wrapper is built without ownership, so delete and finalize never free it; destroy
		// hands it to the native delete. A null result is sent as address 0, and a return of 0
		// gives null.
		long cPtr = EchosInterfaceJNI.XtParadigmSurvey3D_newXtParadigmSurvey3D(surveyPath, Result.getCPtr(result), result);
		return (cPtr == 0) ? null : new XtParadigmSurvey3D(cPtr, false);
	}

	/**
	 * Frees through the native delete entry point; the wrapper's own stored address is not
	 * cleared, and a null survey is sent as address 0.
	 */
	public static void destroy(XtParadigmSurvey3D survey) {
		EchosInterfaceJNI.XtParadigmSurvey3D_deleteXtParadigmSurvey3D(XtParadigmSurvey3D.getCPtr(survey), survey);
	}

	public int getNumOfLines() {
		return EchosInterfaceJNI.XtParadigmSurvey3D_GetNumOfLines(swigCPtr, this);
	}

}
