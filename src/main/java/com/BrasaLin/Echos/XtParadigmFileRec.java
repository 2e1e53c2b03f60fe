/*
 * Wraps a native file record: the caller binds it to a file handle with initialize, then reads the
 * record's metadata, such as ids, names, paths, sizes, times, types and flags, each by one native
 * call. readFileDescr and getFileDescr hand back unowned XtParadigmFileDescr views, and
 * getFileRecord an unowned FileHandle, so deleting those never frees native memory. A record can
 * be compared with a string or with another record. Records taken from XtParadigmFileRecList are
 * likewise unowned.
 */
package com.BrasaLin.Echos;

public class XtParadigmFileRec {
  /**
   * Native address; each method passes it together with this, which keeps the wrapper reachable so
   * finalize cannot free the object during the native call.
   */
  private transient long nativePtr;
  /**
   * True for records made by the public constructor; addresses handed out by getters here and in
   * XtParadigmFileRecList are wrapped with false, so deleting those never frees native memory.
   */
  protected transient boolean memOwn;

  protected XtParadigmFileRec(long cPtr, boolean cMemoryOwn) {
    memOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(XtParadigmFileRec obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  protected void finalize() {
    // Lets garbage collection release an owned record that was never deleted explicitly.
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (memOwn) {
        memOwn = false;
        EchosInterfaceJNI.delete_XtParadigmFileRec(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public XtParadigmFileRec() {
    this(EchosInterfaceJNI.new_XtParadigmFileRec(), true);
  }

  public void initialize(FileHandle file) {
    // A null file is sent as address 0 through FileHandle.getCPtr.
    EchosInterfaceJNI.XtParadigmFileRec_initialize(nativePtr, this, FileHandle.getCPtr(file));
  }

  public FileHandle getFileRecord() {
    long cPtr = EchosInterfaceJNI.XtParadigmFileRec_getFileRecord(nativePtr, this);
    return (cPtr == 0) ? null : new FileHandle(cPtr, false);
  }

  public XtParadigmFileDescr readFileDescr() {
    long cPtr = EchosInterfaceJNI.XtParadigmFileRec_ReadFileDescr(nativePtr, this);
    // A zero address from native code becomes null rather than a wrapper.
    return (cPtr == 0) ? null : new XtParadigmFileDescr(cPtr, false);
  }

  public XtParadigmFileDescr getFileDescr() {
    long cPtr = EchosInterfaceJNI.XtParadigmFileRec_GetFileDescr(nativePtr, this);
    return (cPtr == 0) ? null : new XtParadigmFileDescr(cPtr, false);
  }

  public String getStoreStr() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetStoreStr(nativePtr, this);
  }

  public long getFileID() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetFileID(nativePtr, this);
  }

  public String getLname() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetLname(nativePtr, this);
  }

  public String getFileName() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetFileName(nativePtr, this);
  }

  public String getFullPath() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetFullPath(nativePtr, this);
  }

  public int getRecNo() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetRecNo(nativePtr, this);
  }

  public long getSize() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetSize(nativePtr, this);
  }

  public int getTime() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetTime(nativePtr, this);
  }

  public int getCreationDate() {
    return EchosInterfaceJNI.XtParadigmFileRec_getCreationDate(nativePtr, this);
  }

  public int getLineID() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetLineID(nativePtr, this);
  }

  public int getRecordSize() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetRecordSize(nativePtr, this);
  }

  public String getSurveyName() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetSurveyName(nativePtr, this);
  }

  public FileType getFileType() {
    // The native int is mapped back to a FileType constant with swigToEnum.
    return FileType.swigToEnum(EchosInterfaceJNI.XtParadigmFileRec_GetFileType(nativePtr, this));
  }

  public int getRecType() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetRecType(nativePtr, this);
  }

  public String getRecClass() {
    return EchosInterfaceJNI.XtParadigmFileRec_getRecClass(nativePtr, this);
  }

  public int compareRec(String recStr) {
    return EchosInterfaceJNI.XtParadigmFileRec_CompareRec__SWIG_0(nativePtr, this, recStr);
  }

  public int compareRecTo(XtParadigmFileRec fileRec) {
    // Passes the other record both as address and as object, so it stays reachable during the
    // call; a null record is sent as address 0.
    return EchosInterfaceJNI.XtParadigmFileRec_CompareRec__SWIG_1(nativePtr, this, XtParadigmFileRec.getCPtr(fileRec), fileRec);
  }

  public int isPrefixed() {
    // Returns the native int as is rather than a boolean, unlike isInMemory and isVirtual.
    return EchosInterfaceJNI.XtParadigmFileRec_IsPrefixed(nativePtr, this);
  }

  public int isEncoded() {
    return EchosInterfaceJNI.XtParadigmFileRec_IsEncoded(nativePtr, this);
  }

  public boolean isInMemory() {
    return EchosInterfaceJNI.XtParadigmFileRec_isInMemory(nativePtr, this);
  }

  public boolean isVirtual() {
    return EchosInterfaceJNI.XtParadigmFileRec_isVirtual(nativePtr, this);
  }

  public long getSourceFileID() {
    return EchosInterfaceJNI.XtParadigmFileRec_GetSourceFileID(nativePtr, this);
  }

  public long getInputFileID() {
    return EchosInterfaceJNI.XtParadigmFileRec_getInputFileID(nativePtr, this);
  }

  public String getCreateUser() {
    return EchosInterfaceJNI.XtParadigmFileRec_getCreateUser(nativePtr, this);
  }

  public String getEposUser() {
    return EchosInterfaceJNI.XtParadigmFileRec_getEposUser(nativePtr, this);
  }

  public String getComment() {
    return EchosInterfaceJNI.XtParadigmFileRec_getComment(nativePtr, this);
  }

  public long getFormatVersion() {
    return EchosInterfaceJNI.XtParadigmFileRec_getFormatVersion(nativePtr, this);
  }

  public int getNumOfAxis() {
    return EchosInterfaceJNI.XtParadigmFileRec_getNumOfAxis(nativePtr, this);
  }

  public boolean isOptimizedForDisplay() {
    return EchosInterfaceJNI.XtParadigmFileRec_isOptimizedForDisplay(nativePtr, this);
  }

}
