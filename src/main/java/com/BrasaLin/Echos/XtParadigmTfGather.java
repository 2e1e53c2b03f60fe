/*
 * Wraps a native gather object built from a trace file. The constructor creates and owns it from
 * the file's handle, and readGather passes a gather index to native code. The other methods read
 * counts, header names, typed header values per index pair and trace data from that native object.
 * Every query forwards the wrapper's handle and keeps no Java-side state.
 */
package com.BrasaLin.Echos;

public class XtParadigmTfGather {
  private transient long nativePointer;
  protected transient boolean ownsNativeMemory;

  protected XtParadigmTfGather(long cPtr, boolean cMemoryOwn) {
    ownsNativeMemory = cMemoryOwn;
    nativePointer = cPtr;
  }

  protected static long getNativeHandle(XtParadigmTfGather obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePointer != 0) {
      if (ownsNativeMemory) {
        ownsNativeMemory = false;
        EchosInterfaceJNI.delete_XtParadigmTfGather(nativePointer);
      }
      nativePointer = 0;
    }
  }

  public XtParadigmTfGather(XtParadigmTraceFile file) {
    // The file object is passed with its handle so it stays reachable during native construction;
    // the new gather wrapper owns what native code returns.
    this(EchosInterfaceJNI.new_XtParadigmTfGather(XtParadigmTraceFile.getCPtr(file), file), true);
  }

  public int readGather(int gatherIndex) {
    return EchosInterfaceJNI.XtParadigmTfGather_ReadGather(nativePointer, this, gatherIndex);
  }

  public XtStringList getHeaderNames() {
    long cPtr = EchosInterfaceJNI.XtParadigmTfGather_getHeaderNames(nativePointer, this);
    return (cPtr == 0) ? null : new XtStringList(cPtr, false);
  }

  /**
   * Returns a non-owning view, or null on a zero handle, so delete on it frees nothing;
   * fillTraceData instead takes a caller's TraceSelector and an offset.
   */
  public TraceSelector getTraceData(int headerIndex) {
    long cPtr = EchosInterfaceJNI.XtParadigmTfGather_getTraceData__SWIG_0(nativePointer, this, headerIndex);
    return (cPtr == 0) ? null : new TraceSelector(cPtr, false);
  }

  public void fillTraceData(int headerIndex, TraceSelector out, int outOffset) {
    EchosInterfaceJNI.XtParadigmTfGather_getTraceData__SWIG_1(nativePointer, this, headerIndex, TraceSelector.getCPtr(out), outOffset);
  }

  /**
   * The three typed header getters share one index pair and differ only in the native call and the
   * return type.
   */
  public float getHeaderFloat(int sessionIndex, int traceIndex) {
    return EchosInterfaceJNI.XtParadigmTfGather_getHeaderFloat(nativePointer, this, sessionIndex, traceIndex);
  }

  public int getHeaderInt(int sessionIndex, int traceIndex) {
    return EchosInterfaceJNI.XtParadigmTfGather_getHeaderInt(nativePointer, this, sessionIndex, traceIndex);
  }

  public double getHeaderDouble(int sessionIndex, int traceIndex) {
    return EchosInterfaceJNI.XtParadigmTfGather_getHeaderDouble(nativePointer, this, sessionIndex, traceIndex);
  }

  public int getHeaderType(String name) {
    return EchosInterfaceJNI.XtParadigmTfGather_getHeaderType(nativePointer, this, name);
  }

  public XtHeaderType getHeaderXtType(String name) {
    // Native code returns an int, which XtHeaderType.swigToEnum maps to an enum constant;
    // getHeaderType returns the raw int instead.
    return XtHeaderType.swigToEnum(EchosInterfaceJNI.XtParadigmTfGather_getHeaderXtType(nativePointer, this, name));
  }

  public int getNumTraces() {
    return EchosInterfaceJNI.XtParadigmTfGather_getNumTraces(nativePointer, this);
  }

  public int getNumHeaderWords() {
    return EchosInterfaceJNI.XtParadigmTfGather_getNumHeaderWords(nativePointer, this);
  }

  public int getNumSamples() {
    return EchosInterfaceJNI.XtParadigmTfGather_getNumSamples(nativePointer, this);
  }

  public int getHeaderWordIndex(String name) {
    return EchosInterfaceJNI.XtParadigmTfGather_getHeaderWordIndex(nativePointer, this, name);
  }

  public double getSampleIntervalInMilliseconds() {
    return EchosInterfaceJNI.XtParadigmTfGather_getSampleIntervalInMilliseconds(nativePointer, this);
  }
}
