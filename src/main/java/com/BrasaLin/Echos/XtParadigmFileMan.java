/*
 * Wraps a native file manager identified by a study id, a line name and a file type, exposing the
 * study id, line id and file type through native calls on the stored pointer. Both constructors
 * allocate instances owned by the wrapper. create instead takes a Result parameter, returns a
 * non-owning wrapper or null, and its objects are released through destroy.
 */
package com.BrasaLin.Echos;

public class XtParadigmFileMan {
  private transient long nativePtr;
  protected transient boolean owned;

  protected XtParadigmFileMan(long cPtr, boolean cMemoryOwn)
  {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(XtParadigmFileMan obj)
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
 // owned is cleared before the native free, so repeated deletes free the object only once.
 if ((!skip) && (nativePtr == 0)) return; {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_XtParadigmFileMan(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public XtParadigmFileMan()
  {
    this(EchosInterfaceJNI.new_XtParadigmFileMan__SWIG_0(), true);
  }

  public XtParadigmFileMan(String studyID, String lineName, int fileType)
  {
    // Builds the native object from study id, line name and file type; the wrapper owns it.
    this(EchosInterfaceJNI.new_XtParadigmFileMan__SWIG_1(studyID, lineName, fileType), true);
  }

  public String getStudyID()
  {
    return EchosInterfaceJNI.XtParadigmFileMan_GetStudyID(nativePtr, this);
  }

  public int getLineID()
  {
    return EchosInterfaceJNI.XtParadigmFileMan_getLineID(nativePtr, this);
  }

  public int getFileType()
  {
    return EchosInterfaceJNI.XtParadigmFileMan_GetFileType(nativePtr, this);
  }

  public static XtParadigmFileMan create(String studyID, String lineName, int fileType, Result pErrorStatus)
  {
    // pErrorStatus is passed by native pointer, 0 for null while checks are on; a zero return
    // gives null.
    long cPtr = EchosInterfaceJNI.XtParadigmFileMan_newXtParadigmFileMan(studyID, lineName, fileType, Result.getCPtr(pErrorStatus), pErrorStatus);
    return (cPtr == 0) ? null : new XtParadigmFileMan(cPtr, false);
  }

  public static void destroy(XtParadigmFileMan pFileMan)
  {
    // The native delete receives the pointer from getCPtr, 0 for a null argument while checks are
    // on.
    EchosInterfaceJNI.XtParadigmFileMan_deleteXtParadigmFileMan(getCPtr(pFileMan), pFileMan);
  }
}
