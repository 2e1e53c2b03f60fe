/*
 * Wraps a native file descriptor record through EchosInterfaceJNI: each accessor passes the stored
 * native pointer plus this object to a native call. The no-argument constructor allocates a native
 * instance that this wrapper owns, and delete or finalization frees it and zeroes the pointer.
 */
package com.BrasaLin.Echos;

public class XtParadigmFileDescr {
  private transient long nativePtr;
  protected transient boolean owned;

  protected XtParadigmFileDescr(long cPtr, boolean cMemoryOwn)
  {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * Maps null to 0 only while skipChecks is false; with checks skipped, a null argument throws
   * NullPointerException on the field read.
   */
  protected static long getCPtr(XtParadigmFileDescr obj)
  {
	  if (!EchosInterfaceJNI.skipChecks) {
		  if (obj == null)
		  {
			  return 0L;
		  }
	  }
    return obj.nativePtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete()
  {
    boolean skip = EchosInterfaceJNI.skipChecks;
 // With checks on, an already zeroed pointer returns at once; owned is cleared before the native
 // free, so a later call, such as finalize after an explicit delete, does not free the same object
 // twice.
 if ((!skip) && (nativePtr == 0)) return; {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_XtParadigmFileDescr(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public XtParadigmFileDescr()
  {
    this(EchosInterfaceJNI.new_XtParadigmFileDescr(), true);
  }

  public void setFileDescr(OpaqueHandle val)
  {
	EchosInterfaceJNI.XtParadigmFileDescr_setFileDescr(nativePtr, this, OpaqueHandle.getCPointer(val));
  }

  public OpaqueHandle getFileDescr()
  {
	long cPtr = EchosInterfaceJNI.XtParadigmFileDescr_getFileDescr(nativePtr, this);
	// A zero native pointer becomes null; otherwise the wrapper is built non-owning, so its delete
	// does not free the descriptor.
	return (cPtr == 0) ? null : new OpaqueHandle(cPtr, false);
  }

  public int getParameter(ParamKey sKey)
  {
    // The key crosses to native code as its swigValue integer.
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameter(nativePtr, this, sKey.swigValue());
  }

  public String getParameterName(ParamKey sKey)
  {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterName(nativePtr, this, sKey.swigValue());
  }

  public int getParameterDsIgAxisType()
  {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterDsIgAxisType(nativePtr, this);
  }

  public String getParameterNameDsIgAxisType()
  {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterNameDsIgAxisType(nativePtr, this);
  }

  public int getParameterDsIprimaryKey()
  {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterDsIprimaryKey(nativePtr, this);
  }

  public String getParameterNameDsIprimaryKey()
  {
    return EchosInterfaceJNI.XtParadigmFileDescr_GetParameterNameDsIprimaryKey(nativePtr, this);
  }

}
