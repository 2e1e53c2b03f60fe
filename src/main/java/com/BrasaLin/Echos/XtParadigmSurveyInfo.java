/*
 * Reads survey-wide settings from a native survey info object through a long handle: text fields,
 * float and double geometry values, integer codes and a 3D flag. Each value is fetched by a native
 * call, and nothing is cached in Java. Instances come either from the public constructor, which
 * owns and frees the native object, or from XtParadigmSurvey3D.readSurveyData, which returns a
 * non-owning view. setParadigmSurveyInfo passes a FileHandle's handle to the native object.
 */
package com.BrasaLin.Echos;

public class XtParadigmSurveyInfo {
  private transient long nativePointer;
  protected transient boolean ownsNativeMemory;

  protected XtParadigmSurveyInfo(long cPtr, boolean cMemoryOwn) {
    ownsNativeMemory = cMemoryOwn;
    nativePointer = cPtr;
  }

  /**
   * Returns 0 for null, so a missing wrapper crosses into native code as a zero handle.
   */
  protected static long getNativeHandle(XtParadigmSurveyInfo obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clearing the ownership flag before the native free, and zeroing the pointer after it, means
   * repeat calls free nothing further, including the one from finalize.
   */
  public synchronized void delete() {
    if (nativePointer != 0) {
      if (ownsNativeMemory) {
        ownsNativeMemory = false;
        EchosInterfaceJNI.delete_XtParadigmSurveyInfo(nativePointer);
      }
      nativePointer = 0;
    }
  }

  public XtParadigmSurveyInfo() {
    this(EchosInterfaceJNI.new_XtParadigmSurveyInfo(), true);
  }

  public void setParadigmSurveyInfo(FileHandle h) {
    // Passing this alongside the raw pointer keeps the wrapper reachable, so finalize cannot free
    // the native object while the call runs.
    EchosInterfaceJNI.XtParadigmSurveyInfo_setParadigmSurveyInfo(nativePointer, this, FileHandle.getCPtr(h));
  }

  public int getSurveyType() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyType(nativePointer, this);
  }

  public String getSurveyUser() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyUser(nativePointer, this);
  }

  public String getSurveyArea() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyArea(nativePointer, this);
  }

  public float getSurveySRD() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveySRD(nativePointer, this);
  }

  public float getSurveyReplVel() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyReplVel(nativePointer, this);
  }

  public float getSurveyRefOffset() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyRefOffset(nativePointer, this);
  }

  public float getSurveyAzimuth() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyAzimuth(nativePointer, this);
  }

  public int getActiveLineID() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_getActiveLineID(nativePointer, this);
  }

  /**
   * Native code gets the four TraceSelector arguments as handles, not copies, and the int it
   * returns is passed back unchanged.
   */
  public int getSurveyBoundingBox(TraceSelector from, TraceSelector to, TraceSelector min, TraceSelector max) {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyBoundingBox(nativePointer, this, TraceSelector.getCPtr(from), TraceSelector.getCPtr(to), TraceSelector.getCPtr(min), TraceSelector.getCPtr(max));
  }

  /**
   * startLine and endLine go by value, while the three TraceSelector arguments go by handle, the
   * same split as getSurveyBoundingBox.
   */
  public int getSurveyRange(int startLine, int endLine, TraceSelector minCni, TraceSelector maxCni, TraceSelector inc) {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetSurveyRange(nativePointer, this, startLine, endLine, TraceSelector.getCPtr(minCni), TraceSelector.getCPtr(maxCni), TraceSelector.getCPtr(inc));
  }

  /**
   * Returns nothing itself, so the year, month and day HeaderData arguments, passed by handle, are
   * the only way a date can reach the caller.
   */
  public void getCreationTime(HeaderData year, HeaderData month, HeaderData day) {
    EchosInterfaceJNI.XtParadigmSurveyInfo_GetCreationTime(nativePointer, this, HeaderData.getCPtr(year), HeaderData.getCPtr(month), HeaderData.getCPtr(day));
  }

  public String getModelVersion() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetModelVersion(nativePointer, this);
  }

  public String getLinkedSurvey() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetLinkedSurvey(nativePointer, this);
  }

  public int getViewingConvention() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetViewingConvention(nativePointer, this);
  }

  public int getRefLine() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetRefLine(nativePointer, this);
  }

  public double getFirstIcX() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetFirstIC_X(nativePointer, this);
  }

  public double getFirstIcY() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetFirstIC_Y(nativePointer, this);
  }

  public double getShotDirAngle() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetShotDirAngle(nativePointer, this);
  }

  public double getCrossDirAngle() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_GetCrossDirAngle(nativePointer, this);
  }

  public boolean has3DGeometry() {
    return EchosInterfaceJNI.XtParadigmSurveyInfo_has3DGeometry(nativePointer, this);
  }
}
