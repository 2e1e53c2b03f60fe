/*
 * Wraps a native project object under the same ownership rule as the other wrappers: delete frees
 * it only when cMemoryOwn is set, then zeroes the pointer. The static methods act on the native
 * side without an instance. EchosBridge calls setActiveSurvey before opening a survey, and
 * initSurveyBatchApp returns the native int result unchanged.
 */
package com.BrasaLin.Echos;

public class Project {
	private transient long cPtr;
	protected transient boolean cMemoryOwn;

	protected Project(long ptr, boolean ownMemory) {
		cMemoryOwn = ownMemory;
		cPtr = ptr;
	}

	protected static long getCPtr(Project proj) {
		return proj == null ? 0x0L : proj.cPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (cPtr != 0x0L)
			if (cMemoryOwn) {
				cMemoryOwn = false;
				EchosInterfaceJNI.delete_XtParadigmProject(cPtr);
			}
		cPtr = 0x0L;
	}

	public Project() {
		this(EchosInterfaceJNI.new_XtParadigmProject(), true);
	}

	public static void setActiveSurvey(String project, String survey) {
		EchosInterfaceJNI.XtParadigmProject_setActiveSurvey(project, survey);
	}

	public static void setActiveProject(String first, String second) {
		EchosInterfaceJNI.XtParadigmProject_setActiveProject(first, second);
	}

	public static int initSurveyBatchApp(String project, String survey) {
		return EchosInterfaceJNI.XtParadigmProject_InitSurveyBatchApp(project, survey);
	}

}
