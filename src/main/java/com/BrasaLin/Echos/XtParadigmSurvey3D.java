/*
 * Wraps a native 3D survey object behind a long handle. Each instance call is passed to
 * EchosInterfaceJNI along with that handle and the wrapper itself. Only the no-argument
 * constructor makes a wrapper that owns its native memory. create and the accessors that return
 * objects build wrappers with ownership false, so delete on those only clears the handle.
 */
package com.BrasaLin.Echos;

public class XtParadigmSurvey3D {
  private transient long nativePointer;
  protected transient boolean ownsNativeMemory;

  protected XtParadigmSurvey3D(long cPtr, boolean cMemoryOwn) {
    ownsNativeMemory = cMemoryOwn;
    nativePointer = cPtr;
  }

  protected static long getNativeHandle(XtParadigmSurvey3D obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, with the flag cleared before the native free and the pointer zeroed after it, so
   * an explicit call and the later call from finalize free the object at most once.
   */
  public synchronized void delete() {
    if (nativePointer != 0) {
      if (ownsNativeMemory) {
        ownsNativeMemory = false;
        EchosInterfaceJNI.delete_XtParadigmSurvey3D(nativePointer);
      }
      nativePointer = 0;
    }
  }

  public XtParadigmSurvey3D() {
    this(EchosInterfaceJNI.new_XtParadigmSurvey3D(), true);
  }

  public void setParadigmSurvey3D(FileHandle h) {
    EchosInterfaceJNI.XtParadigmSurvey3D_setParadigmSurvey3D(nativePointer, this, FileHandle.getCPtr(h));
  }

  public String getHost() {
    return EchosInterfaceJNI.XtParadigmSurvey3D_GetHost(nativePointer, this);
  }

  public String getPath() {
    return EchosInterfaceJNI.XtParadigmSurvey3D_GetPath(nativePointer, this);
  }

  public String getAlternateName() {
    return EchosInterfaceJNI.XtParadigmSurvey3D_getAlternateName(nativePointer, this);
  }

  public XtParadigmSurveyInfo readSurveyData() {
    // A zero handle from native code becomes null; otherwise the caller gets a non-owning wrapper,
    // as with getLineList and getActiveLine3D below.
    long cPtr = EchosInterfaceJNI.XtParadigmSurvey3D_ReadSurveyData(nativePointer, this);
    return (cPtr == 0) ? null : new XtParadigmSurveyInfo(cPtr, false);
  }

  public XtParadigmLineList getLineList() {
    long cPtr = EchosInterfaceJNI.XtParadigmSurvey3D_getLineList(nativePointer, this);
    return (cPtr == 0) ? null : new XtParadigmLineList(cPtr, false);
  }

  public XtParadigmLine3D getActiveLine3D() {
    long cPtr = EchosInterfaceJNI.XtParadigmSurvey3D_getActiveLine3D(nativePointer, this);
    return (cPtr == 0) ? null : new XtParadigmLine3D(cPtr, false);
  }

  /**
   * Native code receives the name and result's handle; a zero handle gives null, and the returned
   * wrapper does not own its memory.
   */
  public static XtParadigmSurvey3D create(String name, Result result) {
    long cPtr = EchosInterfaceJNI.XtParadigmSurvey3D_newXtParadigmSurvey3D(name, Result.getCPtr(result), result);
    return (cPtr == 0) ? null : new XtParadigmSurvey3D(cPtr, false);
  }

  /**
   * A null survey reaches native code as handle 0, and the passed wrapper's own pointer is left
   * unchanged.
   */
  public static void destroy(XtParadigmSurvey3D survey) {
    EchosInterfaceJNI.XtParadigmSurvey3D_deleteXtParadigmSurvey3D(getNativeHandle(survey), survey);
  }

  public int getNumOfLines() {
    return EchosInterfaceJNI.XtParadigmSurvey3D_GetNumOfLines(nativePointer, this);
  }
}
