/*
 * Stand-in for the Echos host library: implements the native methods of the stand-in class
 * com.BrasaLin.Echos.EchosInterfaceJNI (stubs/com/BrasaLin/Echos/) without any survey data.
 * Constructors hand out new non-zero handles; getters answer 0, false or an empty string;
 * setters, deletes and other calls do nothing. Nothing is ever dereferenced.
 * Build: gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o libechosstub.so echos_stub.c
 */
#include <jni.h>

static jlong next_handle = 0;

static jlong new_handle(void) { return ++next_handle; }

JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_Result_1ErrorCode_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_Result_1ErrorCode_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_Result_1ErrorMessage_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_Result_1ErrorMessage_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtHeaderEntry_1HeaderIndex_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtHeaderEntry_1HeaderIndex_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtHeaderEntry_1HeaderName_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtHeaderEntry_1HeaderName_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtHeaderEntry_1HeaderType_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtHeaderEntry_1HeaderType_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtHeaderEntry_1XtHeaderType_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtHeaderEntry_1XtHeaderType_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtLineInfo_1Name_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtLineInfo_1Name_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtLineInfo_1ShortName_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtLineInfo_1ShortName_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtLineInfo_1id_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtLineInfo_1id_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmEnvironment_1deleteXtParadigmEnvironment(JNIEnv * p0, jclass p1, jlong p2, jobject p3) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmEnvironment_1getStudyInfoList(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmEnvironment_1initialize(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jobject p5) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmEnvironment_1newXtParadigmEnvironment(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmEposUser_1getCurrentEposUser(JNIEnv * p0, jclass p1) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmEposUser_1getEposUserList(JNIEnv * p0, jclass p1, jstring p2, jlong p3, jobject p4, jlong p5, jobject p6) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmEposUser_1setCurrentEposUser(JNIEnv * p0, jclass p1, jstring p2) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameter(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterDsIgAxisType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterDsIprimaryKey(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterName(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterNameDsIgAxisType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterNameDsIprimaryKey(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1getFileDescr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1setFileDescr(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileMan_1GetFileType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileMan_1GetStudyID(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileMan_1deleteXtParadigmFileMan(JNIEnv * p0, jclass p1, jlong p2, jobject p3) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileMan_1getLineID(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileMan_1newXtParadigmFileMan(JNIEnv * p0, jclass p1, jstring p2, jstring p3, jint p4, jlong p5, jobject p6) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRecList_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRecList_1initialize(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jint p5) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRecList_1size(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1CompareRec_1_1SWIG_10(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1CompareRec_1_1SWIG_11(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jobject p5) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetFileDescr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetFileID(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetFileName(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetFileType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetFullPath(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetLineID(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetLname(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetRecNo(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetRecType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetRecordSize(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetSize(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetSourceFileID(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetStoreStr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetSurveyName(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1GetTime(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1IsEncoded(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1IsPrefixed(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1ReadFileDescr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1getComment(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1getCreateUser(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1getCreationDate(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1getEposUser(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1getFileRecord(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1getFormatVersion(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1getInputFileID(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1getNumOfAxis(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1getRecClass(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1initialize(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1isInMemory(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1isOptimizedForDisplay(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileRec_1isVirtual(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine3D_1getCreateUser(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine3D_1getLineId(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine3D_1getLineName(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine3D_1s_1dbIdTolineId(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine3D_1s_1lineIdToDbId(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine3D_1setLine(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLineList_1add(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jobject p5) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLineList_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLineList_1size(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine_1getLineId(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine_1getLineName(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine_1getShortName(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmLine_1setLine(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmProject_1InitSurveyBatchApp(JNIEnv * p0, jclass p1, jstring p2, jstring p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmProject_1setActiveProject(JNIEnv * p0, jclass p1, jstring p2, jstring p3) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmProject_1setActiveSurvey(JNIEnv * p0, jclass p1, jstring p2, jstring p3) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDB_1echos_1sdb_1atrget(JNIEnv * p0, jclass p1, jstring p2, jstring p3, jstring p4, jstring p5, jstring p6, jint p7) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDB_1echos_1sdb_1atrget_1float(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jint p5, jlong p6, jobject p7) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDB_1echos_1sdb_1mdlget(JNIEnv * p0, jclass p1, jstring p2, jstring p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDB_1echos_1sdb_1open(JNIEnv * p0, jclass p1, jstring p2) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDB_1getErrorMessage(JNIEnv * p0, jclass p1, jint p2) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDB_1getXtParadigmSeisDataAttributeInfoList(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jobject p5) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDB_1sdb_1atrput_1float(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jint p5, jlong p6, jobject p7) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1buffer_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1buffer_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1error_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1error_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1first_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1first_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1inc_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1inc_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1interp_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1interp_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1ixcode_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1ixcode_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1ixval_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1ixval_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1last_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1last_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1nlocs_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1nlocs_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1nvals_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1nvals_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1result_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1result_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1xunits_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSeisDataDbAtr_1xunits_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1GetHost(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1GetNumOfLines(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1GetPath(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1ReadSurveyData(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1deleteXtParadigmSurvey3D(JNIEnv * p0, jclass p1, jlong p2, jobject p3) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1getActiveLine3D(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1getAlternateName(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1getLineList(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1newXtParadigmSurvey3D(JNIEnv * p0, jclass p1, jstring p2, jlong p3, jobject p4) { return new_handle(); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey3D_1setParadigmSurvey3D(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetCreationTime(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jlong p5, jlong p6) {  }
JNIEXPORT jdouble JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetCrossDirAngle(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetFirstIC_1X(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetFirstIC_1Y(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetLinkedSurvey(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetModelVersion(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetRefLine(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetShotDirAngle(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetSurveyArea(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetSurveyAzimuth(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetSurveyBoundingBox(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jlong p5, jlong p6, jlong p7) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetSurveyRange(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4, jint p5, jlong p6, jlong p7, jlong p8) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetSurveyRefOffset(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetSurveyReplVel(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetSurveySRD(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetSurveyType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetSurveyUser(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1GetViewingConvention(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1getActiveLineID(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1has3DGeometry(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurveyInfo_1setParadigmSurveyInfo(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1GetHost(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1GetPath(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1ReadSurveyData(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getAlternateName(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getErrorMessage(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getFileRecList(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getIsValid(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return JNI_FALSE; }
/* the host's sign-in: this stand-in signs no one in */
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1login(JNIEnv * p0, jclass p1, jstring p2, jstring p3) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getLineInfo(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getLineList(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getNumLineInfo(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getSurveyType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1initializeLineInfo(JNIEnv * p0, jclass p1, jlong p2, jobject p3) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1ReadGather(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getHeaderDouble(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4, jint p5) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getHeaderFloat(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4, jint p5) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getHeaderInt(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4, jint p5) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getHeaderNames(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getHeaderType(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getHeaderWordIndex(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getHeaderXtType(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getNumHeaderWords(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getNumSamples(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getNumTraces(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getSampleIntervalInMilliseconds(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getTraceData_1_1SWIG_10(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTfGather_1getTraceData_1_1SWIG_11(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4, jlong p5, jint p6) {  }
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1AddUserDefHdrAttr(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4, jstring p5, jstring p6, jlong p7, jobject p8) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1Close(JNIEnv * p0, jclass p1, jlong p2, jobject p3) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisCrossline_1NumOfSamples(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisG_1NumOfSamples(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisInline_1NumOfSamples(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNameCrossline(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNameG(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNameInline(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNameValueAxis(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNameX(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNameY(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNameZ(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeCrossline_1First(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeCrossline_1Incr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeCrossline_1Num(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeG_1First(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeG_1Incr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeG_1Num(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeInline_1First(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeInline_1Incr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeInline_1Num(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeValueAxis_1First(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeValueAxis_1Incr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeValueAxis_1Num(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeX_1First(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeX_1Incr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeX_1Num(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeY_1First(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeY_1Incr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeY_1Num(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeZ_1First(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeZ_1Incr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisNumRangeZ_1Num(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisOrder(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisUnitCrossline(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisUnitG(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisUnitInline(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisUnitValueAxis(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisUnitX(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisUnitY(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisUnitZ(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisValueAxis_1NumOfSamples(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisValueStepCrossline(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisValueStepG(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisValueStepInline(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisValueStepValueAxis(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisValueStepX(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisValueStepY(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisValueStepZ(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisX_1NumOfSamples(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisY_1NumOfSamples(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetAxisZ_1NumOfSamples(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetCmpNo(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4, jint p5) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetHdrIndex_1_1SWIG_10(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetHdrIndex_1_1SWIG_11(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetHdrSize(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetHdrType_1_1SWIG_10(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetHdrType_1_1SWIG_11(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetInlXlnNo(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4, jlong p5, jlong p6) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetLogicalName(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetMaxFold(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetNextCMPno(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetNextInlXlnNo(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jlong p5) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetNumTraces(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetPreferredDataPathIdx(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetTraceLen(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1GetXtType(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1IsMerge(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1IsOpened(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1Open(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1OpenUpdateHeaders(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1ReadTrace(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jint p5, jint p6, jlong p7, jobject p8, jlong p9) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1ReadTraces(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jint p5, jint p6, jlong p7, jint p8, jint p9, jlong p10) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getAxisNumHdrFieldIndex(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getAxisNumHdrIndex(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getAxisNumHdrType(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getAxisValueHdrFieldIndex(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getAxisValueHdrIndex(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getAxisValueHdrType(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getBufferOn(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getFileRec(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getHdrFieldIndex(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getHdrFields(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getHdrName(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getHdrWords(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getNextCMPnumber(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getPkey(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getPkeyCount(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getPrimaryKeyOrder(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getPrimaryKeyType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getRecStaticHeaderWordIndex(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getSampleIntervalInMilliseconds(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getShotStaticHeaderWordIndex(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1getTraceFile(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmTraceFile_1mergeFileCount(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtPkey64_1nTrace_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtPkey64_1nTrace_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtPkey64_1pKey_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtPkey64_1pKey_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtPkey64_1traceOffset_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtPkey64_1traceOffset_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStringList_1add(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStringList_1deleteXtStringList(JNIEnv * p0, jclass p1, jlong p2, jobject p3) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStringList_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStringList_1newXtParadigmEnvironment(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStringList_1size(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfoList_1add(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4, jobject p5) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfoList_1deleteXtStudyInfoList(JNIEnv * p0, jclass p1, jlong p2, jobject p3) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfoList_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfoList_1newXtStudyInfoList(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfoList_1size(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1AlternateName_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1AlternateName_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1AppList_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1AppList_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Comment_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Comment_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1CreateDate_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1CreateDate_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1CreateUser_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1CreateUser_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1DatastoreVersion_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1DatastoreVersion_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Datastore_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Datastore_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1EposCreator_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1EposCreator_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Exists_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Exists_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1GeologAppPath_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1GeologAppPath_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Host_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Host_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsEchos_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsEchos_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsGeoDepth_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsGeoDepth_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsMetadataModifiable_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsMetadataModifiable_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsProjectWithWellDB_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsProjectWithWellDB_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsReadable_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1IsReadable_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1ModifyDate_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1ModifyDate_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1ModifyUser_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1ModifyUser_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Name_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Name_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1NaturalName_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1NaturalName_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Owner_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1Owner_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1PrimaryUser_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1PrimaryUser_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jboolean JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1PrivateStudy_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1PrivateStudy_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jboolean p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1StudyAtHost_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1StudyAtHost_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1StudyDir_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1StudyDir_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1StudyPath_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1StudyPath_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1StudyType_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1StudyType_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1SurveyType_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1SurveyType_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1UniqueID_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1UniqueID_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1WorkUnit_1get(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtStudyInfo_1WorkUnit_1set(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jstring p4) {  }
JNIEXPORT jdouble JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getDoubleValue(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getFloatValue(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getHeaderData(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getHeaderName(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getHeaderType(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getIntValue(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getLongValue(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getNumHeaderWords(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getNumHeaders(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtTraceHeader_1getXtHeaderType(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_floatArray_1getitem(JNIEnv * p0, jclass p1, jlong p2, jint p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_floatArray_1setitem(JNIEnv * p0, jclass p1, jlong p2, jint p3, jfloat p4) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1Result(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtHeaderEntry(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtLineInfo(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmEnvironment(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmEposUser(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmFileDescr(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmFileGeometry(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmFileMan(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmFileRec(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmFileRecList(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmLine(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmLine3D(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmLineList(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmProject(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmSeisDataDB(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmSeisDataDbAtr(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmSurvey(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmSurvey3D(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmSurveyInfo(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmTfGather(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmTraceFile(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtPkey64(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtStringList(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtStudyInfo(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtStudyInfoList(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtTraceHeader(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1floatArray(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1Result(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtHeaderEntry(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtLineInfo(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmEnvironment(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmEposUser(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileDescr(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileGeometry(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileMan_1_1SWIG_10(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileMan_1_1SWIG_11(JNIEnv * p0, jclass p1, jstring p2, jstring p3, jint p4) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileRec(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileRecList(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmLine(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmLine3D(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmLineList(JNIEnv * p0, jclass p1, jboolean p2) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmProject(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmSeisDataDB(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmSeisDataDbAtr(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmSurvey(JNIEnv * p0, jclass p1, jstring p2, jint p3) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmSurvey3D(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmSurveyInfo(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmTfGather(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmTraceFile(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtPkey64(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtStringList(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtStudyInfo(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtStudyInfoList(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtTraceHeader(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1floatArray(JNIEnv * p0, jclass p1, jint p2) { return new_handle(); }
