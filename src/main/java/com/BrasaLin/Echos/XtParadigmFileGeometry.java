/*
 * Wraps a native geometry object with no operations here beyond creation and release; the public
 * constructor owns it, and releaseNative or finalize deletes it once.
 */
package com.BrasaLin.Echos;

public class XtParadigmFileGeometry {
   private transient long nativePointer;
   protected transient boolean memoryOwned;

   protected XtParadigmFileGeometry(long ptr, boolean ownMemory) {
      this.memoryOwned = ownMemory;
      this.nativePointer = ptr;
   }

   protected static long getCPointer(XtParadigmFileGeometry obj) {
      return obj == null && !EchosInterfaceJNI.skipChecks?0L:obj.nativePointer;
   }

   @Override
   protected void finalize() {
      this.releaseNative();
   }

   // Deletes the native object when it is owned, then clears the pointer.
   public synchronized void releaseNative() {
      boolean skip = EchosInterfaceJNI.skipChecks;
      long pointerValue = this.nativePointer;
      // State -1, 0 or 1 follows the address sign; zero with checks on returns early.
      int state = pointerValue < 0L?-1:(pointerValue == 0L?0:1);
      XtParadigmFileGeometry self;
      if(!skip) {
         if(state == 0) {
            return;
         }

         self = this;
         if(skip) {
            self.nativePointer = 0L;
            return;
         }

         state = self.memoryOwned?1:0;
      }

      if(state != 0 && this.memoryOwned) {
         // Clearing ownership first prevents a second native delete.
         this.memoryOwned = false;
         EchosInterfaceJNI.delete_XtParadigmFileGeometry(this.nativePointer);
      }

      self = this;
      self.nativePointer = 0L;
   }

   public XtParadigmFileGeometry() {
      this(EchosInterfaceJNI.new_XtParadigmFileGeometry(), true);
   }
}
