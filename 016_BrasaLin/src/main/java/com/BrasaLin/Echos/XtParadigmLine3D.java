/*
 * Wraps a native line object that Java code binds to a file handle with setLine and then reads for
 * its long id, name and creating user. Pointer and ownership handling match the other wrappers:
 * delete frees the native object only when this wrapper owns it, and finalize calls delete.
 */
package com.BrasaLin.Echos;

public class XtParadigmLine3D {
  private transient long nativePtr;
  protected transient boolean memOwn;

  protected XtParadigmLine3D(long cPtr, boolean cMemoryOwn) {
    memOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(XtParadigmLine3D obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (memOwn) {
        memOwn = false;
        EchosInterfaceJNI.delete_XtParadigmLine3D(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public XtParadigmLine3D() {
    this(EchosInterfaceJNI.new_XtParadigmLine3D(), true);
  }

  public void setLine(FileHandle line) {
    EchosInterfaceJNI.XtParadigmLine3D_setLine(nativePtr, this, FileHandle.getCPtr(line));
  }

  public long getLineId() {
    return EchosInterfaceJNI.XtParadigmLine3D_getLineId(nativePtr, this);
  }

  public String getLineName() {
    return EchosInterfaceJNI.XtParadigmLine3D_getLineName(nativePtr, this);
  }

  public String getCreateUser() {
    return EchosInterfaceJNI.XtParadigmLine3D_getCreateUser(nativePtr, this);
  }

  /**
   * Both conversions run in native code; the int line id and long database id types are the only
   * rule the Java side adds.
   */
  public long lineIdToDbId(int lineID) {
    return EchosInterfaceJNI.XtParadigmLine3D_s_lineIdToDbId(nativePtr, this, lineID);
  }

  public int dbIdToLineId(long id) {
    return EchosInterfaceJNI.XtParadigmLine3D_s_dbIdTolineId(nativePtr, this, id);
  }

}
