/*
 * Wraps a native record of plain fields: the strings xunits, interp and error, eight int fields
 * and a DataBuffer. Each set/get pair reads or writes one field of the native record straight
 * through EchosInterfaceJNI, with no checks or caching in Java, so a value read back is whatever
 * the native field holds at that moment. The no-argument constructor, placed last, creates an
 * owned record.
 */
package com.BrasaLin.Echos;

public class XtParadigmSeisDataDbAtr {
  private transient long nativePtr;
  protected transient boolean memOwn;

  protected XtParadigmSeisDataDbAtr(long cPtr, boolean cMemoryOwn) {
    memOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(XtParadigmSeisDataDbAtr obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * memOwn is cleared before the native delete, so a repeated or concurrent call, which waits on
   * the lock, finds nothing to free.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (memOwn) {
        memOwn = false;
        EchosInterfaceJNI.delete_XtParadigmSeisDataDbAtr(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public void setXunits(String value) {
    // The Java string is handed straight to native code; this object keeps no Java-side copy.
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_xunits_set(nativePtr, this, value);
  }

  public String getXunits() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_xunits_get(nativePtr, this);
  }

  public void setInterp(String value) {
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_interp_set(nativePtr, this, value);
  }

  public String getInterp() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_interp_get(nativePtr, this);
  }

  public void setInc(int value) {
    // No range check is made in Java; any int, negative included, reaches the native field.
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_inc_set(nativePtr, this, value);
  }

  public int getInc() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_inc_get(nativePtr, this);
  }

  public void setFirst(int value) {
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_first_set(nativePtr, this, value);
  }

  public int getFirst() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_first_get(nativePtr, this);
  }

  public void setLast(int value) {
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_last_set(nativePtr, this, value);
  }

  public int getLast() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_last_get(nativePtr, this);
  }

  public void setNlocs(int value) {
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_nlocs_set(nativePtr, this, value);
  }

  public int getNlocs() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_nlocs_get(nativePtr, this);
  }

  public void setNvals(int value) {
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_nvals_set(nativePtr, this, value);
  }

  public int getNvals() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_nvals_get(nativePtr, this);
  }

  public void setIxval(int value) {
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_ixval_set(nativePtr, this, value);
  }

  public int getIxval() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_ixval_get(nativePtr, this);
  }

  public void setIxcode(int value) {
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_ixcode_set(nativePtr, this, value);
  }

  public int getIxcode() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_ixcode_get(nativePtr, this);
  }

  public void setResult(int value) {
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_result_set(nativePtr, this, value);
  }

  public int getResult() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_result_get(nativePtr, this);
  }

  public void setError(String value) {
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_error_set(nativePtr, this, value);
  }

  public String getError() {
    return EchosInterfaceJNI.XtParadigmSeisDataDbAtr_error_get(nativePtr, this);
  }

  public void setBuffer(DataBuffer value) {
    // Stores only the buffer's native address, 0 for null; the Java DataBuffer object itself is
    // not kept by this record.
    EchosInterfaceJNI.XtParadigmSeisDataDbAtr_buffer_set(nativePtr, this, DataBuffer.getCPtr(value));
  }

  public DataBuffer getBuffer() {
    long cPtr = EchosInterfaceJNI.XtParadigmSeisDataDbAtr_buffer_get(nativePtr, this);
    // The buffer comes back unowned, so deleting it never frees the native buffer; a zero address
    // gives null.
    return (cPtr == 0) ? null : new DataBuffer(cPtr, false);
  }

  /**
   * The only public constructor; it creates and owns a new native record, freed by delete or
   * finalize.
   */
  public XtParadigmSeisDataDbAtr() {
    this(EchosInterfaceJNI.new_XtParadigmSeisDataDbAtr(), true);
  }

}
