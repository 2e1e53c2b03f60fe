/*
 * Creates a native survey object from a name and option flags and reads its validity, error
 * message, host, path, type, line information and file records. Several one-line methods are
 * aliases that forward to these native-backed calls. The static isValid builds a temporary survey
 * and deletes it in a finally block.
 */
package com.BrasaLin.Echos;

public class XtParadigmSurvey {
  private transient long nativePtr;
  protected transient boolean memOwn;

  protected XtParadigmSurvey(long cPtr, boolean cMemoryOwn) {
    memOwn = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(XtParadigmSurvey obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (memOwn) {
        memOwn = false;
        EchosInterfaceJNI.delete_XtParadigmSurvey(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public XtParadigmSurvey(String surveyName, int options) {
    this(EchosInterfaceJNI.new_XtParadigmSurvey(surveyName, options), true);
  }

  public int getNumLineInfo() {
    return EchosInterfaceJNI.XtParadigmSurvey_getNumLineInfo(nativePtr, this);
  }

  /**
   * Alias of getNumLineInfo; getLine, isOpen, getStatusMessage, getMessageText and getFileRecords
   * forward in the same way.
   */
  public int getLineCount() { return getNumLineInfo(); }

  public XtLineInfo getLineInfo(int index) {
    // Unlike the other getters here, the result is wrapped with ownership true, so each call
    // yields a separate owning wrapper rather than an unowned view.
    return new XtLineInfo(EchosInterfaceJNI.XtParadigmSurvey_getLineInfo(nativePtr, this, index), true);
  }

  public XtLineInfo getLine(int index) { return getLineInfo(index); }

  public boolean isOpen() { return isValid(); }

  public String getStatusMessage() { return getErrorMessage(); }

  public String getMessageText() { return getErrorMessage(); }

  public XtParadigmFileRecList getFileRecords() { return getFileRecList(); }

  public void initializeLineInfo() {
    EchosInterfaceJNI.XtParadigmSurvey_initializeLineInfo(nativePtr, this);
  }

  /** The host's sign-in of a user with a password (the Echos stand-in refuses every sign-in). */
  public static boolean login(String user, String password) {
    return EchosInterfaceJNI.XtParadigmSurvey_login(user, password);
  }

  public String getHost() {
    return EchosInterfaceJNI.XtParadigmSurvey_GetHost(nativePtr, this);
  }

  public String getPath() {
    return EchosInterfaceJNI.XtParadigmSurvey_GetPath(nativePtr, this);
  }

  public String getAlternateName() {
    return EchosInterfaceJNI.XtParadigmSurvey_getAlternateName(nativePtr, this);
  }

  public XtParadigmSurveyInfo readSurveyData() {
    long cPtr = EchosInterfaceJNI.XtParadigmSurvey_ReadSurveyData(nativePtr, this);
    return (cPtr == 0) ? null : new XtParadigmSurveyInfo(cPtr, false);
  }

  public int getSurveyType() {
    return EchosInterfaceJNI.XtParadigmSurvey_getSurveyType(nativePtr, this);
  }

  /** The host's message about the last failure to open or read the survey. */
  public String getErrorMessage() {
    return EchosInterfaceJNI.XtParadigmSurvey_getErrorMessage(nativePtr, this);
  }

  public boolean isValid() {
    return EchosInterfaceJNI.XtParadigmSurvey_getIsValid(nativePtr, this);
  }

  /** The host's check that the named survey (study and survey) is the expected one and opens. */
  public static boolean isValid(String name, String expected) {
    // String.equals makes a null name throw NullPointerException; a mismatch, for example name "A"
    // against "B", returns false without creating any native survey.
    if (!name.equals(expected))
      return false;
    // Options 0 is passed, and the finally block deletes the temporary survey even when isValid
    // throws.
    XtParadigmSurvey survey = new XtParadigmSurvey(name, 0);
    try {
      return survey.isValid();
    } finally {
      survey.delete();
    }
  }

  public XtParadigmLineList getLineList() {
    long cPtr = EchosInterfaceJNI.XtParadigmSurvey_getLineList(nativePtr, this);
    // Returns an unowned list wrapper; a zero address gives null.
    return (cPtr == 0) ? null : new XtParadigmLineList(cPtr, false);
  }

  public XtParadigmFileRecList getFileRecList() {
    long cPtr = EchosInterfaceJNI.XtParadigmSurvey_getFileRecList(nativePtr, this);
    return (cPtr == 0) ? null : new XtParadigmFileRecList(cPtr, false);
  }

}
