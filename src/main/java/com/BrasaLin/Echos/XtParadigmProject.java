/*
 * Wraps a native project object whose public constructor owns it, and offers static calls that
 * pass path and file names straight to native code to set the active project and survey or to
 * start a survey batch app. The static calls need no instance; releaseNative or finalize deletes
 * an owned instance once.
 */
package com.BrasaLin.Echos;

public class XtParadigmProject {
   private transient long nativePointer;
   protected transient boolean memoryOwned;

   protected XtParadigmProject(long ptr, boolean ownMemory) {
      this.memoryOwned = ownMemory;
      this.nativePointer = ptr;
   }

   protected static long getCPointer(XtParadigmProject obj) {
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
      XtParadigmProject self;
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
         EchosInterfaceJNI.delete_XtParadigmProject(this.nativePointer);
      }

      self = this;
      self.nativePointer = 0L;
   }

   public XtParadigmProject() {
      this(EchosInterfaceJNI.new_XtParadigmProject(), true);
   }

   public static void setActiveSurvey(String ProjectPath, String SurveyPath) {
      EchosInterfaceJNI.XtParadigmProject_setActiveSurvey(ProjectPath, SurveyPath);
   }

   public static void setActiveProject(String PdtUserPath, String ProjectPath) {
      EchosInterfaceJNI.XtParadigmProject_setActiveProject(PdtUserPath, ProjectPath);
   }

   /**
    * Returns the native int result unchanged.
    */
   public static int initSurveyBatchApp(String ConfigFile, String SmtFile) {
      return EchosInterfaceJNI.XtParadigmProject_InitSurveyBatchApp(ConfigFile, SmtFile);
   }
}
