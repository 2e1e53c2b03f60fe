/*
 * Wraps a native file description that is attached to a file handle and then read for parameter
 * values and their names. Values come back as ints and names as strings, either for any Parameter
 * constant or through two fixed accessors. Instances handed out by XtParadigmFileRec are unowned
 * views whose delete only clears the pointer.
 */
package com.BrasaLin.Echos;

public class XtParadigmFileDescr {
  private transient long nativePtr;
  protected transient boolean memOwn;

  protected XtParadigmFileDescr(long cPtr, boolean cMemoryOwn) {
    memOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(XtParadigmFileDescr obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Clearing memOwn before the native delete and zeroing the pointer make a second call do
   * nothing, so the native object is freed at most once even when finalize runs later.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (memOwn) {
        memOwn = false;
        EchosInterfaceJNI.delete_XtParadigmFileDescr(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public XtParadigmFileDescr() {
    this(EchosInterfaceJNI.new_XtParadigmFileDescr(), true);
  }

  public void setFileDescr(FileHandle descr) {
    EchosInterfaceJNI.XtParadigmFileDescr_setFileDescr(nativePtr, this, FileHandle.getCPtr(descr));
  }

  public FileHandle getFileDescr() {
    long cPtr = EchosInterfaceJNI.XtParadigmFileDescr_getFileDescr(nativePtr, this);
    return (cPtr == 0) ? null : new FileHandle(cPtr, false);
  }

  public int getParameter(Parameter param) {
    // The enum is passed as its swigValue integer.
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameter(nativePtr, this, param.swigValue());
  }

  public String getParameterName(Parameter param) {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterName(nativePtr, this, param.swigValue());
  }

  public int getParameterDsIgAxisType() {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterDsIgAxisType(nativePtr, this);
  }

  public String getParameterNameDsIgAxisType() {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterNameDsIgAxisType(nativePtr, this);
  }

  public int getParameterDsIprimaryKey() {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterDsIprimaryKey(nativePtr, this);
  }

  public String getParameterNameDsIprimaryKey() {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterNameDsIprimaryKey(nativePtr, this);
  }

}
