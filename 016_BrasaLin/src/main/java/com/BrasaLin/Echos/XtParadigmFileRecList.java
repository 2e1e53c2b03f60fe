/*
 * Wraps a native list of file records so Java code can fill it from a file handle and read its
 * entries by index. Each call forwards the stored native address to EchosInterfaceJNI, and the
 * wrapper frees the native list only if it was made with ownership.
 */
package com.BrasaLin.Echos;

public class XtParadigmFileRecList {
  /**
   * Address of the native list; it is zero once delete has run.
   */
  private transient long nativePtr;
  protected transient boolean memOwn;

  protected XtParadigmFileRecList(long cPtr, boolean cMemoryOwn) {
    memOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(XtParadigmFileRecList obj) {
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
        EchosInterfaceJNI.delete_XtParadigmFileRecList(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public XtParadigmFileRecList() {
    this(EchosInterfaceJNI.new_XtParadigmFileRecList(), true);
  }

  public void initialize(FileHandle pInput, int iType) {
    EchosInterfaceJNI.XtParadigmFileRecList_initialize(nativePtr, this, FileHandle.getCPtr(pInput), iType);
  }

  public int size() {
    return EchosInterfaceJNI.XtParadigmFileRecList_size(nativePtr, this);
  }

  public XtParadigmFileRec get(int i) {
    long cPtr = EchosInterfaceJNI.XtParadigmFileRecList_get(nativePtr, this, i);
    // Elements come back unowned, so deleting one never frees it from the list.
    return (cPtr == 0) ? null : new XtParadigmFileRec(cPtr, false);
  }

}
