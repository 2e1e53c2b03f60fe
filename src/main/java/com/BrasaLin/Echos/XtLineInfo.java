/*
 * Wraps a native line record holding a long id, a name and a short name, accessed through native
 * get and set calls on the stored pointer. getCode, getNumber, getLineNumber and getLineId each
 * return the id, and getLabel, getValue, getLineName, getLineText and getDescription each return
 * the name, every one making its own native call.
 */
package com.BrasaLin.Echos;

public class XtLineInfo {
  private transient long nativePtr;
  protected transient boolean owned;

  protected XtLineInfo(long cPtr, boolean cMemoryOwn)
  {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * Maps null to 0 only while skipChecks is false; with checks skipped a null argument throws
   * NullPointerException.
   */
  protected static long getCPtr(XtLineInfo obj)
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
 // owned is cleared before the native free, so finalize after an explicit delete does not free the
 // record again.
 if ((!skip) && (nativePtr == 0)) return; {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_XtLineInfo(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public void setId (long val)
  {
	EchosInterfaceJNI.XtLineInfo_id_set(nativePtr, this, val);
  }

  public long getId ()
  {
    return EchosInterfaceJNI.XtLineInfo_id_get(nativePtr, this);
  }

  public long getCode() { return getId(); }

  public void setName (String val)
  {
	EchosInterfaceJNI.XtLineInfo_Name_set(nativePtr, this, val);
  }

  public String getName ()
  {
    return EchosInterfaceJNI.XtLineInfo_Name_get(nativePtr, this);
  }

  public String getLabel() { return getName(); }

  public String getValue() { return getName(); }

  public long getNumber() { return getId(); }

  public long getLineNumber() { return getId(); }

  public long getLineId() { return getId(); }

  public String getLineName() { return getName(); }

  public String getLineText() { return getName(); }

  public String getDescription() { return getName(); }

  /**
   * The short name is a separate native field, independent of the name returned by the aliases
   * above.
   */
  public void setShortName (String val)
  {
	EchosInterfaceJNI.XtLineInfo_ShortName_set(nativePtr, this, val);
  }

  public String getShortName ()
  {
    return EchosInterfaceJNI.XtLineInfo_ShortName_get(nativePtr, this);
  }

  public XtLineInfo()
  {
    // Allocates a native record that this wrapper owns.
    this(EchosInterfaceJNI.new_XtLineInfo(), true);
  }

}
