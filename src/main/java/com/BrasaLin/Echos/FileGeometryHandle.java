/*
 * Wraps a native file-geometry object by pointer; release deletes it only when the handle owns it,
 * then zeroes the pointer so repeated or finalizer calls do nothing.
 */
package com.BrasaLin.Echos;

public class FileGeometryHandle {
  private transient long nativeHandle;
  protected transient boolean owned;

  protected FileGeometryHandle(long nativeHandle, boolean owned) {
    this.owned = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPointer(FileGeometryHandle nativeHandle) {
    return (nativeHandle == null) ? 0 : nativeHandle.nativeHandle;
  }

  @Override
  protected void finalize() {
    release();
  }

  public synchronized void release() {
    if (nativeHandle != 0) {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_XtParadigmFileGeometry(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  /**
   * Creates a new native object that this handle owns.
   */
  public FileGeometryHandle() {
    this(EchosInterfaceJNI.new_XtParadigmFileGeometry(), true);
  }

}
