/*
 * Offers static entry points into a native seismic database: opening files, fetching model and
 * attribute records, and reading or writing float attribute data by index. Status comes back
 * either as an int code or through a Result object. The record getters wrap each returned native
 * pointer in a new owned object, so disposing that object frees the native data. The class also
 * wraps its own native instance, released once by dispose.
 */
package com.BrasaLin.Echos;

public class SeisDataDB {
  public static int openDb(String filename){return EchosInterfaceJNI.XtParadigmSeisDataDB_echos_sdb_open(filename);}
  public static XtParadigmSeisDataModelInfo getModelInfo(String database, String modelName){return new XtParadigmSeisDataModelInfo(EchosInterfaceJNI.XtParadigmSeisDataDB_echos_sdb_mdlget(database,modelName),true);}
  public static XtParadigmSeisDataDbAtr getAttribute(String databaseFileName, String modelName, String headerFileName, String traceFileName, String hdrTemplateName, int flag){return new XtParadigmSeisDataDbAtr(EchosInterfaceJNI.XtParadigmSeisDataDB_echos_sdb_atrget(databaseFileName,modelName,headerFileName,traceFileName,hdrTemplateName,flag),true);}
  /**
   * Both info and result cross as pointer plus object; a null argument becomes pointer 0.
   */
  public static void fillAttributeInfoList(XtParadigmSeisDataAttributeInfoList info, Result result){EchosInterfaceJNI.XtParadigmSeisDataDB_getXtParadigmSeisDataAttributeInfoList(XtParadigmSeisDataAttributeInfoList.getPointer(info),info,Result.getPointer(result),result);}
  public static String getErrorMessage(int error){return EchosInterfaceJNI.XtParadigmSeisDataDB_getErrorMessage(error);}
  /**
   * attrData goes across only as a raw pointer from getCPointer, while info and result also pass
   * their Java objects; index is forwarded unchanged.
   */
  public static void readAttributeFloat(XtParadigmSeisDataAttributeInfo info, FloatArray attrData, int index, Result result){EchosInterfaceJNI.XtParadigmSeisDataDB_echos_sdb_atrget_float(XtParadigmSeisDataAttributeInfo.getPointer(info),info,FloatArray.getCPointer(attrData),index,Result.getPointer(result),result);}
  /**
   * Calls the put entry point with the same arguments in the same order as readAttributeFloat.
   */
  public static void writeAttributeFloat(XtParadigmSeisDataAttributeInfo info, FloatArray attrData, int index, Result result){EchosInterfaceJNI.XtParadigmSeisDataDB_sdb_atrput_float(XtParadigmSeisDataAttributeInfo.getPointer(info),info,FloatArray.getCPointer(attrData),index,Result.getPointer(result),result);}
  private long nativePointer;
  protected boolean owned;

  protected SeisDataDB(long nativePointer, boolean owned) {
    this.owned = owned;
    this.nativePointer = nativePointer;
  }

  protected static long getPointer(SeisDataDB obj) {
    return (obj == null) ? 0 : obj.nativePointer;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    dispose();
  }

  public synchronized void dispose() {
    if (this.nativePointer != 0) {
      if (this.owned) {
        this.owned = false;
        EchosInterfaceJNI.delete_XtParadigmSeisDataDB(this.nativePointer);
      }
      this.nativePointer = 0;
    }
  }

  public SeisDataDB() {
    this(EchosInterfaceJNI.new_XtParadigmSeisDataDB(), true);
  }

}
