/*
 * Wraps native survey metadata: type, user, area, reference values, angles, extents and creation
 * date. An object is either created empty and owned by the public constructor and then filled by
 * setSurveyInfo from a FileDescr, or obtained without ownership from readSurveyData on a survey.
 * Scalar getters return the native value directly. The extent and date methods write into
 * caller-supplied FloatArray and HeaderData objects, whose native addresses are passed.
 */
package com.BrasaLin.Echos;

public class XtParadigmSurveyInfo {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected XtParadigmSurveyInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(XtParadigmSurveyInfo obj) {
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
				EchosInterfaceJNI.delete_XtParadigmSurveyInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public XtParadigmSurveyInfo() {
		this(EchosInterfaceJNI.new_XtParadigmSurveyInfo(), true);
	}

	/**
	 * Populates this info object from the descriptor's native address.
	 */
	public void setSurveyInfo(FileDescr fDescr) {
		EchosInterfaceJNI.XtParadigmSurveyInfo_setParadigmSurveyInfo(swigCPtr, this, FileDescr.getCPointer(fDescr));
	}

	public int getSurveyType() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyType(swigCPtr, this);
	}

	public String getSurveyUser() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyUser(swigCPtr, this);
	}

	public String getSurveyArea() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyArea(swigCPtr, this);
	}

	public float getSurveySRD() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveySRD(swigCPtr, this);
	}

	public float getSurveyReplVel() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyReplVel(swigCPtr, this);
	}

	public float getSurveyRefOffset() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyRefOffset(swigCPtr, this);
	}

	public float getSurveyAzimuth() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyAzimuth(swigCPtr, this);
	}

	public int getActiveLineID() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_getActiveLineID(swigCPtr, this);
	}

	/**
	 * Results arrive through the four FloatArray arguments, which are passed as native addresses;
	 * the int return is the native call's result.
	 */
	public int getSurveyBoundingBox(FloatArray minX, FloatArray minY, FloatArray maxX, FloatArray maxY) {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyBoundingBox(swigCPtr, this, FloatArray.getCPointer(minX), FloatArray.getCPointer(minY), FloatArray.getCPointer(maxX), FloatArray.getCPointer(maxY));
	}

	/**
	 * lineID and recNo are passed to native code along with three FloatArray arguments, into which
	 * results are written; the int return is the native call's result.
	 */
	public int getSurveyRange(int lineID, int recNo, FloatArray minX, FloatArray minY, FloatArray maxX) {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyRange(swigCPtr, this, lineID, recNo, FloatArray.getCPointer(minX), FloatArray.getCPointer(minY), FloatArray.getCPointer(maxX));
	}

	/**
	 * Writes year, month and day into the three HeaderData arguments instead of returning them.
	 */
	public void getCreationTime(HeaderData yy, HeaderData mm, HeaderData dd) {
		EchosInterfaceJNI.XtParadigmSurveyInfo_GetCreationTime(swigCPtr, this, HeaderData.getCPointer(yy), HeaderData.getCPointer(mm), HeaderData.getCPointer(dd));
	}

	public String getModelVersion() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetModelVersion(swigCPtr, this);
	}

	public String getLinkedSurvey() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetLinkedSurvey(swigCPtr, this);
	}

	public int getViewingConvention() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetViewingConvention(swigCPtr, this);
	}

	public int getRefLine() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetRefLine(swigCPtr, this);
	}

	/**
	 * The first IC coordinates and the two direction angles come back as double, while the SRD,
	 * velocity, offset and azimuth getters above use float.
	 */
	public double getFirstICX() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetFirstIC_X(swigCPtr, this);
	}

	public double getFirstICY() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetFirstIC_Y(swigCPtr, this);
	}

	public double getShotDirAngle() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetShotDirAngle(swigCPtr, this);
	}

	public double getCrossDirAngle() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_GetCrossDirAngle(swigCPtr, this);
	}

	public boolean has3DGeometry() {
		return EchosInterfaceJNI.XtParadigmSurveyInfo_has3DGeometry(swigCPtr, this);
	}

}
