/*
 * Wraps a native line that is bound to a file handle with setLine and then read for its int id,
 * name and short name. Objects made by the public constructor own their native line, which delete
 * or finalize frees.
 */
package com.BrasaLin.Echos;

public class XtParadigmLine {
  private transient long nativePtr;
  protected transient boolean memOwn;

  protected XtParadigmLine(long cPtr, boolean cMemoryOwn) {
    memOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(XtParadigmLine obj) {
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
        EchosInterfaceJNI.delete_XtParadigmLine(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public XtParadigmLine() {
    this(EchosInterfaceJNI.new_XtParadigmLine(), true);
  }

  public void setLine(FileHandle line) {
    // A null handle is passed as address 0.
    EchosInterfaceJNI.XtParadigmLine_setLine(nativePtr, this, FileHandle.getCPtr(line));
  }

  public int getLineId() {
    return EchosInterfaceJNI.XtParadigmLine_getLineId(nativePtr, this);
  }

  public String getLineName() {
    return EchosInterfaceJNI.XtParadigmLine_getLineName(nativePtr, this);
  }

  public String getShortName() {
    return EchosInterfaceJNI.XtParadigmLine_getShortName(nativePtr, this);
  }

}
