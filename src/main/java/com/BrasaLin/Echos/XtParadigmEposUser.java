/*
 * Wraps a native user object and offers static calls that set and read the current user name on
 * the native side, which need no instance. An object made by the public constructor owns its
 * native object, which releaseNative deletes, with finalize calling it again as a fallback.
 */
package com.BrasaLin.Echos;

/**
 * The native object is deleted only when memoryOwned is true and the pointer is nonzero.
 */
public class XtParadigmEposUser {
   private transient long nativePointer;
   protected transient boolean memoryOwned;

   protected XtParadigmEposUser(long ptr, boolean ownMemory) {
      this.memoryOwned = ownMemory;
      this.nativePointer = ptr;
   }

   protected static long getCPointer(XtParadigmEposUser obj) {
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
      // A negative address gives -1, which still counts as live when checks are skipped.
      int state = pointerValue < 0L?-1:(pointerValue == 0L?0:1);
      XtParadigmEposUser self;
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
         // Clearing ownership first means a repeated release skips the delete.
         this.memoryOwned = false;
         EchosInterfaceJNI.delete_XtParadigmEposUser(this.nativePointer);
      }

      self = this;
      self.nativePointer = 0L;
   }

   public static void setCurrentEposUser(String UserName) {
      EchosInterfaceJNI.XtParadigmEposUser_setCurrentEposUser(UserName);
   }

   public static String getCurrentEposUser() {
      return EchosInterfaceJNI.XtParadigmEposUser_getCurrentEposUser();
   }

   public XtParadigmEposUser() {
      // Marked owned, so releaseNative deletes this native object.
      this(EchosInterfaceJNI.new_XtParadigmEposUser(), true);
   }
}
