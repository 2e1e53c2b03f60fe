/*
 * Holds a pointer to a native geometry object created through the JNI layer and frees it at most
 * once, when dispose or the finalizer runs, and only if this wrapper owns it.
 */
package com.BrasaLin.Echos;

public class FileGeometry {
  private long nativePointer;
  protected boolean owned;
  
  protected FileGeometry(long nativePointer, boolean owned) {
    this.owned = owned;
    this.nativePointer = nativePointer;
  }

  protected static long getPointer(FileGeometry obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  @Override
  protected void finalize() {
    dispose();
  }
  
  public synchronized void dispose() {
    if (this.nativePointer != 0) {
      if (this.owned) { 
        this.owned = false;
        EchosInterfaceJNI.delete_XtParadigmFileGeometry(this.nativePointer);
      }
      this.nativePointer = 0;
    }
  }
  
  public FileGeometry() {
    this(EchosInterfaceJNI.new_XtParadigmFileGeometry(), true);
  }

}
