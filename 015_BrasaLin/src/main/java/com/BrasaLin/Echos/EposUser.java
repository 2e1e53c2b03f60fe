/*
 * Wraps a native EPOS user object held by a pointer, where the owned flag decides whether dispose
 * deletes it, while the static calls read or set the current user directly in native code.
 */
package com.BrasaLin.Echos;

public class EposUser {
  private transient long nativePointer;
  protected transient boolean owned;

  protected EposUser(long nativePointer, boolean memoryOwn) {
    owned = memoryOwn;
    this.nativePointer = nativePointer;
  }

  /**
   * Yields 0 for a null wrapper instead of throwing.
   */
  protected static long getPointer(EposUser obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  @Override protected void finalize() {
    dispose();
  }

  /**
   * Clearing owned before the delete, then zeroing the pointer, makes repeated calls and the later
   * finalize do nothing, and a non-owned wrapper just detaches.
   */
  public synchronized void dispose() {
    if (nativePointer != 0) {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_XtParadigmEposUser(nativePointer);
      }
      nativePointer = 0;
    }
  }

  public static void setCurrentUser(String user) {
    EchosInterfaceJNI.XtParadigmEposUser_setCurrentEposUser(user);
  }

  public static String getCurrentUser() {
    return EchosInterfaceJNI.XtParadigmEposUser_getCurrentEposUser();
  }

  public EposUser() {
    this(EchosInterfaceJNI.new_XtParadigmEposUser(), true);
  }

}
