package com.BrasaLin.Echos;

/**
 * Wraps a Echos.XtParadigmProject
 */
public class ProjectHandle {
  private transient long nativePointer;
  protected transient boolean owned;

  /**
   * Constructor
   * @param nativePointer The native pointer for the JNI wrapper
   * @param memoryOwn <code>true</code> to indicate that we own the memory.
   */
  protected ProjectHandle(long nativePointer, boolean memoryOwn) {
    owned = memoryOwn;
    this.nativePointer = nativePointer;
  }

  /**
   * Accessor
   * @param obj The instance to access
   * @return The memory location of the instance
   */
  protected static long getPointer(ProjectHandle obj) {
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
        EchosInterfaceJNI.delete_XtParadigmProject(nativePointer);
      }
      nativePointer = 0;
    }
  }

  /**
   * Constructor
   */
  public ProjectHandle() {
    this(EchosInterfaceJNI.new_XtParadigmProject(), true);
  }

  /**
   * Define the active survey
   * @param id Survey identifier
   * @param name Survey name
   */
  public static void setActiveSurvey(String id, String name) {
    EchosInterfaceJNI.XtParadigmProject_setActiveSurvey(id, name);
  }

  /**
   * Define the active project
   * @param projectLocation Project location
   * @param projectSettingsFile Project settings file
   */
  public static void setActiveProject(String projectLocation, String projectSettingsFile) {
    EchosInterfaceJNI.XtParadigmProject_setActiveProject(projectLocation, projectSettingsFile);
  }

  /**
   * Initialize the survey batch application
   * @param projectLocation Project location
   * @param projectSettingsFile Project settings file
   * @return The native result code
   */
  public static int initSurveyBatchApp(String projectLocation, String projectSettingsFile) {
    return EchosInterfaceJNI.XtParadigmProject_InitSurveyBatchApp(projectLocation, projectSettingsFile);
  }

}
