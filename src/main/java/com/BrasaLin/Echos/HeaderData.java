/*
 * Holds a native header-data address without ownership: ownMemory is dropped and there is no
 * finalizer, so Java never frees it.
 */
package com.BrasaLin.Echos;

public class HeaderData {
   private transient long nativePointer;

   protected HeaderData(long ptr, boolean ownMemory) {
      this.nativePointer = ptr;
   }

   protected HeaderData() {
      this.nativePointer = 0L;
   }

   protected static long getCPointer(HeaderData obj) {
      return obj == null && !EchosInterfaceJNI.skipChecks?0L:obj.nativePointer;
   }

   protected static long getCPtr(HeaderData obj) { return getCPointer(obj); }
}
