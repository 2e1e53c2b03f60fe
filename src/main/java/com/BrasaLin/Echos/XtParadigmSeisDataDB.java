/*
 * Wraps a native database object held as a raw pointer, and forwards static calls through
 * EchosInterfaceJNI that open a database by path, fetch model info and attributes, list attribute
 * info, read and write float attribute buffers, and turn error codes into messages. An instance
 * frees its native object only if it owns it; delete releases it at most once and then clears the
 * pointer, and finalize calls delete as a fallback.
 */
package com.BrasaLin.Echos;

public class XtParadigmSeisDataDB {
  /**
   * Address of the native object; zero means none or already released.
   */
  private transient long swigCPtr;
  /**
   * When true, this wrapper must free the native object.
   */
  protected transient boolean swigCMemOwn;
  
  protected XtParadigmSeisDataDB(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for null, so native calls receive a null pointer.
   */
  protected static long getCPtr(XtParadigmSeisDataDB obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native delete so a repeat call cannot free twice; the pointer
   * is zeroed even when not owned, so later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EchosInterfaceJNI.delete_XtParadigmSeisDataDB(swigCPtr);
      }
      swigCPtr = 0;
  }
  
  public XtParadigmSeisDataDB() {
    this(EchosInterfaceJNI.new_XtParadigmSeisDataDB(), true);
  }
  
  public static int open(String sdb_path) {
    return EchosInterfaceJNI.XtParadigmSeisDataDB_echos_sdb_open(sdb_path);
  }
  
  public static XtParadigmSeisDataModelInfo getModelInfo(String sdb_path, String mdl_name) {
    // The new wrapper owns the native result and frees it on delete.
    return new XtParadigmSeisDataModelInfo(EchosInterfaceJNI.XtParadigmSeisDataDB_echos_sdb_mdlget(sdb_path, mdl_name), true);
  }
  
  public static XtParadigmSeisDataDbAtr getAttribute(String sdb_path, String mdl_name, String atrtype, String atrname, String attr_desc, int nofElements) {
    return new XtParadigmSeisDataDbAtr(EchosInterfaceJNI.XtParadigmSeisDataDB_echos_sdb_atrget(sdb_path, mdl_name, atrtype, atrname, attr_desc, nofElements), true);
  }
  
  /**
   * Returns nothing; results can only come back through the passed objects.
   */
  public static void getAttributeInfoList(XtParadigmSeisDataAttributeInfoList attribute_list, Result res) {
    EchosInterfaceJNI.XtParadigmSeisDataDB_getXtParadigmSeisDataAttributeInfoList(XtParadigmSeisDataAttributeInfoList.getCPtr(attribute_list), attribute_list, Result.getCPtr(res), res);
  }
  
  public static String getErrorMessage(int err) {
    return EchosInterfaceJNI.XtParadigmSeisDataDB_getErrorMessage(err);
  }
  
  public static void getFloatAttribute(XtParadigmSeisDataAttributeInfo attribute_info, FloatArray buffer, int buffer_size, Result res) {
    EchosInterfaceJNI.XtParadigmSeisDataDB_echos_sdb_atrget_float(XtParadigmSeisDataAttributeInfo.getCPtr(attribute_info), attribute_info, FloatArray.getCPtr(buffer), buffer_size, Result.getCPtr(res), res);
  }
  
  public static void putFloatAttribute(XtParadigmSeisDataAttributeInfo attribute_info, FloatArray buffer, int buffer_size, Result res) {
    EchosInterfaceJNI.XtParadigmSeisDataDB_sdb_atrput_float(XtParadigmSeisDataAttributeInfo.getCPtr(attribute_info), attribute_info, FloatArray.getCPtr(buffer), buffer_size, Result.getCPtr(res), res);
  }

}
