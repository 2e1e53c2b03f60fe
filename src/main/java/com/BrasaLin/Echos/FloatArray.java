/*
 * Holds a native float array address; ownMemory is ignored and nothing here frees it, so
 * FloatArrayHelper.destroy releases it.
 */
package com.BrasaLin.Echos;

public class FloatArray {
   private transient long nativePointer;

   protected FloatArray(long ptr, boolean ownMemory) {
      this.nativePointer = ptr;
   }

   protected FloatArray() {
      this.nativePointer = 0L;
   }

   protected static long getCPointer(FloatArray obj) {
      return obj == null && !EchosInterfaceJNI.skipChecks?0L:obj.nativePointer;
   }

   protected static long getCPtr(FloatArray obj) { return getCPointer(obj); }
}
