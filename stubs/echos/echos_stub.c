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
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameter(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterDsIgAxisType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterDsIprimaryKey(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterName(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterNameDsIgAxisType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jstring JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1GetParameterNameDsIprimaryKey(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return (*p0)->NewStringUTF(p0, ""); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1getFileDescr(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmFileDescr_1setFileDescr(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jlong p4) {  }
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
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getLineInfo(JNIEnv * p0, jclass p1, jlong p2, jobject p3, jint p4) { return 0; }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getLineList(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getNumLineInfo(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT jint JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1getSurveyType(JNIEnv * p0, jclass p1, jlong p2, jobject p3) { return 0; }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_XtParadigmSurvey_1initializeLineInfo(JNIEnv * p0, jclass p1, jlong p2, jobject p3) {  }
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
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1Result(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtLineInfo(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmEnvironment(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmFileDescr(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmFileGeometry(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileGeometry(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmFileRec(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmFileRecList(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmLine(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmLineList(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmProject(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmSurvey(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtParadigmSurveyInfo(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtStringList(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtStudyInfo(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT void JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_delete_1XtStudyInfoList(JNIEnv * p0, jclass p1, jlong p2) {  }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1Result(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtLineInfo(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmEnvironment(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileDescr(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileRec(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmFileRecList(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmLine(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmLineList(JNIEnv * p0, jclass p1, jboolean p2) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmProject(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmSurvey(JNIEnv * p0, jclass p1, jstring p2, jint p3) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtParadigmSurveyInfo(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtStringList(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtStudyInfo(JNIEnv * p0, jclass p1) { return new_handle(); }
JNIEXPORT jlong JNICALL Java_com_BrasaLin_Echos_EchosInterfaceJNI_new_1XtStudyInfoList(JNIEnv * p0, jclass p1) { return new_handle(); }
