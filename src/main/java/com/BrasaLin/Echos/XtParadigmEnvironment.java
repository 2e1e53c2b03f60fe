/*
 * Wraps a native environment that is initialized with a list of component strings and then yields
 * a list of study information. Instances come either from the owning constructor or from create,
 * which returns a non-owning wrapper; delete does not free such an object, whereas destroy hands
 * its pointer to the native delete call.
 */
package com.BrasaLin.Echos;

public class XtParadigmEnvironment {
  private transient long nativePtr;
  protected transient boolean owned;

  protected XtParadigmEnvironment(long cPtr, boolean cMemoryOwn)
  {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(XtParadigmEnvironment obj)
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
 if ((!skip) && (nativePtr == 0)) return; {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_XtParadigmEnvironment(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public XtParadigmEnvironment()
  {
    this(EchosInterfaceJNI.new_XtParadigmEnvironment(), true);
  }

  public Result initialize(XtStringList pComponents)
  {
    // The returned Result owns its native record, so its delete frees it.
    return new Result(EchosInterfaceJNI.XtParadigmEnvironment_initialize(nativePtr, this, XtStringList.getCPtr(pComponents), pComponents), true);
  }

  public XtStudyInfoList getStudyInfoList()
  {
	long cPtr = EchosInterfaceJNI.XtParadigmEnvironment_getStudyInfoList(nativePtr, this);
	// A zero pointer gives null; otherwise the list wrapper is non-owning and its delete leaves
	// the native list alone.
	return (cPtr == 0) ? null : new XtStudyInfoList(cPtr, false);
  }

  public static XtParadigmEnvironment create()
  {
    long cPtr = EchosInterfaceJNI.XtParadigmEnvironment_newXtParadigmEnvironment();
    // Non-owning wrapper, or null when the native side returns 0.
    return (cPtr == 0) ? null : new XtParadigmEnvironment(cPtr, false);
  }

  public static void destroy(XtParadigmEnvironment pXtParadigmEnvironment)
  {
    // Passes the pointer through getCPtr, so a null argument sends 0 while checks are on.
    EchosInterfaceJNI.XtParadigmEnvironment_deleteXtParadigmEnvironment(getCPtr(pXtParadigmEnvironment), pXtParadigmEnvironment);
  }
}
