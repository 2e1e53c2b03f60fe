/*
 * Forwards survey and project selection calls straight to the JNI layer and wraps a native project
 * object, freeing it once through dispose or the finalizer when this instance owns it.
 */
package com.BrasaLin.Echos;

public class Project {
  public static void setActiveSurvey(String surveyPath, String prjctName){EchosInterfaceJNI.XtParadigmProject_setActiveSurvey(surveyPath,prjctName);}
  public static void setActiveProject(String prjctPath, String prjctName){EchosInterfaceJNI.XtParadigmProject_setActiveProject(prjctPath,prjctName);}
  public static int initSurveyBatchApp(String surveyPath, String prjctName){return EchosInterfaceJNI.XtParadigmProject_InitSurveyBatchApp(surveyPath,prjctName);}
  private long nativePointer;
  protected boolean owned;

  protected Project(long nativePointer, boolean owned) {
    this.owned = owned;
    this.nativePointer = nativePointer;
  }

  protected static long getPointer(Project obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    dispose();
  }

  /**
   * Clearing owned before deleting and zeroing the pointer afterwards makes repeated calls do
   * nothing, including the finalizer after an explicit dispose; synchronized keeps two threads
   * from deleting together.
   */
  public synchronized void dispose() {
    if (this.nativePointer != 0) {
      if (this.owned) {
        this.owned = false;
        EchosInterfaceJNI.delete_XtParadigmProject(this.nativePointer);
      }
      this.nativePointer = 0;
    }
  }

  public Project() {
    this(EchosInterfaceJNI.new_XtParadigmProject(), true);
  }

}
