/*
 * Wraps a native user object through EchosInterfaceJNI, keeping the raw pointer and an owned flag.
 * Only an owned handle deletes its native object when released. The static methods forward
 * current-user and user-list calls to the native side without needing an instance.
 */
package com.BrasaLin.Echos;

public class EposUserHandle {
  private transient long nativeHandle;
  protected transient boolean owned;

  protected EposUserHandle(long nativeHandle, boolean owned) {
    this.owned = owned;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Maps a null wrapper to pointer 0 so native calls can accept an absent object.
   */
  protected static long getCPointer(EposUserHandle nativeHandle) {
    return (nativeHandle == null) ? 0 : nativeHandle.nativeHandle;
  }

  @Override
  protected void finalize() {
    release();
  }

  /**
   * Synchronized and idempotent: zeroing the pointer makes a second call, including the one from
   * finalize, do nothing.
   */
  public synchronized void release() {
    if (nativeHandle != 0) {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_XtParadigmEposUser(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  public static void setCurrentUser(String currentUser) {
    EchosInterfaceJNI.XtParadigmEposUser_setCurrentEposUser(currentUser);
  }

  public static String getCurrentUser() {
    return EchosInterfaceJNI.XtParadigmEposUser_getCurrentEposUser();
  }

  public static void getUserList(String eposEnvironment, XtStringList names, Result status) {
    // Each wrapper is passed both as its raw pointer and as the Java object.
    EchosInterfaceJNI.XtParadigmEposUser_getEposUserList(eposEnvironment, XtStringList.getCPointer(names), names, Result.getCPointer(status), status);
  }

  public EposUserHandle() {
    // A handle built with this constructor owns the new native object and deletes it on release.
    this(EchosInterfaceJNI.new_XtParadigmEposUser(), true);
  }

}
