/*
 * Holds an unowned native address; ownMemory is dropped and nothing here frees it, and getCPointer
 * exposes it.
 */
package com.BrasaLin.Echos;

public class OpaqueHandle {
   private transient long nativePointer;

   protected OpaqueHandle(long ptr, boolean ownMemory) {
      this.nativePointer = ptr;
   }

   protected OpaqueHandle() {
      this.nativePointer = 0L;
   }

   protected static long getCPointer(OpaqueHandle obj) {
      return obj == null && !EchosInterfaceJNI.skipChecks?0L:obj.nativePointer;
   }
}
