/*
 * Wraps a native header entry that holds a name, an index, an integer type and an XtHeaderType
 * enum, each read and written by a native call on the stored pointer. Only the public no-argument
 * constructor allocates, and the wrapper it builds owns the entry and frees it on delete or
 * finalization.
 */
package com.BrasaLin.Echos;

public class XtHeaderEntry {
  private transient long nativePtr;
  protected transient boolean owned;

  protected XtHeaderEntry(long cPtr, boolean cMemoryOwn)
  {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * Returns 0 for null only while skipChecks is false; otherwise a null argument throws
   * NullPointerException.
   */
  protected static long getCPtr(XtHeaderEntry obj)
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
 // Clearing owned before the native free keeps a repeated delete from freeing the entry again.
 if ((!skip) && (nativePtr == 0)) return; {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_XtHeaderEntry(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public void setHeaderName (String val)
  {
	EchosInterfaceJNI.XtHeaderEntry_HeaderName_set(nativePtr, this, val);
  }

  public String getHeaderName ()
  {
    return EchosInterfaceJNI.XtHeaderEntry_HeaderName_get(nativePtr, this);
  }

  public void setHeaderIndex (int val)
  {
	EchosInterfaceJNI.XtHeaderEntry_HeaderIndex_set(nativePtr, this, val);
  }

  public int getHeaderIndex ()
  {
    return EchosInterfaceJNI.XtHeaderEntry_HeaderIndex_get(nativePtr, this);
  }

  public void setHeaderType (int val)
  {
	EchosInterfaceJNI.XtHeaderEntry_HeaderType_set(nativePtr, this, val);
  }

  public int getHeaderType ()
  {
    return EchosInterfaceJNI.XtHeaderEntry_HeaderType_get(nativePtr, this);
  }

  public void setXtHeaderType (XtHeaderType val)
  {
	// The enum crosses as its swigValue integer, so a null argument throws NullPointerException
	// before the native call.
	EchosInterfaceJNI.XtHeaderEntry_XtHeaderType_set(nativePtr, this, val.swigValue());
  }

  public XtHeaderType getXtHeaderType ()
  {
    // swigToEnum turns the stored integer back into the matching constant.
    return XtHeaderType.swigToEnum(EchosInterfaceJNI.XtHeaderEntry_XtHeaderType_get(nativePtr, this));
  }

  public XtHeaderEntry()
  {
    this(EchosInterfaceJNI.new_XtHeaderEntry(), true);
  }

}
