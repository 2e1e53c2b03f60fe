/*
 * Exposes static calls that set, read and list the current user through the JNI layer. It also
 * wraps a native user object, released by dispose or the finalizer only when this wrapper owns it.
 */
package com.BrasaLin.Echos;

public class EposUser {
  public static void setCurrentUser(String name){EchosInterfaceJNI.XtParadigmEposUser_setCurrentEposUser(name);}
  public static String getCurrentUser(){return EchosInterfaceJNI.XtParadigmEposUser_getCurrentEposUser();}
  /**
   * Returns nothing itself; the list comes back through users and the outcome through result, each
   * passed as its native pointer (0 when null) together with the object.
   */
  public static void getUserList(String name, XtStringList users, Result result){EchosInterfaceJNI.XtParadigmEposUser_getEposUserList(name,XtStringList.getPointer(users),users,Result.getPointer(result),result);}
  private long nativePointer;
  protected boolean owned;

  protected EposUser(long nativePointer, boolean owned) {
    this.owned = owned;
    this.nativePointer = nativePointer;
  }

  protected static long getPointer(EposUser obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    dispose();
  }

  public synchronized void dispose() {
    if (this.nativePointer != 0) {
      if (this.owned) {
        this.owned = false;
        EchosInterfaceJNI.delete_XtParadigmEposUser(this.nativePointer);
      }
      this.nativePointer = 0;
    }
  }

  public EposUser() {
    this(EchosInterfaceJNI.new_XtParadigmEposUser(), true);
  }

}
