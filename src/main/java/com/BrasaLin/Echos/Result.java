/*
 * Wraps a native result record holding an error code and an error message, each read and written
 * through EchosInterfaceJNI using the stored pointer. Other wrappers either return it as an owned
 * object or accept it as a parameter passed by native pointer. getCode and getStatus both return
 * the error code and getMessage returns the message, each through a fresh native call.
 */
package com.BrasaLin.Echos;

public class Result {
  private transient long nativePtr;
  protected transient boolean owned;

  protected Result(long cPtr, boolean cMemoryOwn)
  {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * Maps null to 0 only while skipChecks is false.
   */
  protected static long getCPtr(Result obj)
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
 // owned is cleared before the native free, so a second delete or a later finalize does not free
 // twice.
 if ((!skip) && (nativePtr == 0)) return; {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_Result(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public Result()
  {
    this(EchosInterfaceJNI.new_Result(), true);
  }

  public void setErrorCode (int val)
  {
	EchosInterfaceJNI.Result_ErrorCode_set(nativePtr, this, val);
  }

  public int getErrorCode ()
  {
    return EchosInterfaceJNI.Result_ErrorCode_get(nativePtr, this);
  }

  public int getCode() { return getErrorCode(); }

  public void setErrorMessage (String val)
  {
	EchosInterfaceJNI.Result_ErrorMessage_set(nativePtr, this, val);
  }

  public String getErrorMessage ()
  {
    return EchosInterfaceJNI.Result_ErrorMessage_get(nativePtr, this);
  }

  public String getMessage() { return getErrorMessage(); }

  public int getStatus() { return getErrorCode(); }

  /**
   * Both aliases forward to getCPtr and share its null handling.
   */
  protected static long getPointer(Result obj) { return getCPtr(obj); }

  protected static long getCPointer(Result obj) { return getCPtr(obj); }

  /**
   * Named code values to compare with getErrorCode.
   */
  public static final int NONE = 0;
  public static final int ERROR = 1;
}
