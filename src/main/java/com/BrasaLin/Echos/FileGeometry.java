package com.BrasaLin.Echos;

/**
 * Wraps a Echos.XtParadigmFileGeometry
 */
public class FileGeometry {
  private transient long nativePointer;
  protected transient boolean owned;

  /**
   * Constructor
   * @param nativePointer The native pointer for the JNI wrapper
   * @param memoryOwn <code>true</code> to indicate that we own the memory.
   */
  protected FileGeometry(long nativePointer, boolean memoryOwn) {
    owned = memoryOwn;
    this.nativePointer = nativePointer;
  }

  /**
   * Accessor
   * @param obj The instance to access
   * @return The memory location of the instance
   */
  protected static long getPointer(FileGeometry obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  /**
   * Verify resources have been disposed
   */
  @Override protected void finalize() {
    dispose();
  }

  /**
   * Clean up resources
   */
  public synchronized void dispose() {
    if (nativePointer != 0) {
      if (owned) {
        owned = false;
        EchosInterfaceJNI.delete_XtParadigmFileGeometry(nativePointer);
      }
      nativePointer = 0;
    }
  }

  /**
   * Constructor
   */
  public FileGeometry() {
    this(EchosInterfaceJNI.new_XtParadigmFileGeometry(), true);
  }

}
