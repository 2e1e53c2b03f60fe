/*
 * Wraps one native study record behind a long address and an ownership flag, and every accessor
 * passes nativePtr and this to a static native method in EchosInterfaceJNI. The public constructor
 * allocates and owns the record, while the protected constructor wraps an address it may not own,
 * as XtStudyInfoList.get does with false. delete() can run explicitly or from finalize(). It frees
 * the record only when ownsNative is set, and it always zeroes nativePtr. Calls made after
 * delete() pass address 0 to native code.
 */
package com.BrasaLin.Echos;

/**
 * Wraps a native study record. Each get/set pair reads or writes one native field directly, and no
 * value is held on the Java side.
 */
public class XtStudyInfo
{
	/**
	 * Native address of the record. It is 0 after delete(), and being transient it is skipped by
	 * default Java serialization.
	 */
	private transient long nativePtr;
	/**
	 * True only when this handle must free the record. delete() clears it before freeing, so a
	 * second delete() cannot reach the native free.
	 */
	protected transient boolean ownsNative;

	/**
	 * Allocates nothing. The caller supplies the address and decides ownership, so several unowned
	 * handles can point at one element of a list.
	 */
	protected XtStudyInfo(long l, boolean owns)
	{
		ownsNative = owns;
		nativePtr = l;
	}

	/**
	 * Returns 0 for a null handle unless checks are skipped.
	 */
	protected static long getCPtr(XtStudyInfo obj) 
	{
		// Used to hand this record's address to native calls on other objects, such as
		// XtStudyInfoList.add.
		return (obj == null && !EchosInterfaceJNI.skipChecks) ? 0 : obj.nativePtr;
	}

	@Override
	protected void finalize()
	{
		// Depends on delete() being safe to repeat: after an explicit delete() the address is 0,
		// so this call returns early.
		delete();
	}

	/**
	 * Synchronized so finalize() and an explicit call cannot both free the address. Afterwards
	 * nativePtr is 0, so a repeated call returns at the first check.
	 */
	public synchronized void delete() 
	{
		long addr = nativePtr;
		// With skipChecks set, the zero test is bypassed and the method goes on even when the
		// address is already 0.
		if(EchosInterfaceJNI.skipChecks?false:(addr == 0? true: false))return;
		XtStudyInfo  obj = this;
		// Unowned handles skip the native free but still drop their address below, so the record
		// stays with whoever owns it.
		if(obj.ownsNative) {
			// Cleared before the native call, so the flag is already false if that call fails.
			ownsNative = false;
			EchosInterfaceJNI.delete_XtStudyInfo(nativePtr);
		}
		// Zeroed for owned and unowned handles alike, which makes later accessor calls pass 0.
		obj.nativePtr = 0;

	}

	/**
	 * Flag fields such as Exists, IsGeoDepth, IsEchos and IsReadable are ints, not booleans.
	 * PrivateStudy is the only boolean field.
	 */
	public void setExists(int Exists) {
		// Passing this alongside the address keeps the Java object reachable for the length of the
		// native call, so finalize() cannot free the record mid-call.
		EchosInterfaceJNI.XtStudyInfo_Exists_set(nativePtr, this, Exists);
	}

	public int getExists() {
		// Read fresh on each call. Because nothing is cached, a value set through another handle
		// to the same address, such as a second list.get(i), shows up here.
		return EchosInterfaceJNI.XtStudyInfo_Exists_get(nativePtr, this);
	}

	public void setIsGeoDepth(int IsGeoDepth) {
		EchosInterfaceJNI.XtStudyInfo_IsGeoDepth_set(nativePtr, this, IsGeoDepth);
	}

	public int getIsGeoDepth() {
		return EchosInterfaceJNI.XtStudyInfo_IsGeoDepth_get(nativePtr, this);
	}

	public void setIsEchos(int IsEchos) {
		EchosInterfaceJNI.XtStudyInfo_IsEchos_set(nativePtr, this, IsEchos);
	}

	public int getIsEchos() {
		return EchosInterfaceJNI.XtStudyInfo_IsEchos_get(nativePtr, this);
	}

	public void setIsProjectWithWellDB(int IsProjectWithWellDB) {
		EchosInterfaceJNI.XtStudyInfo_IsProjectWithWellDB_set(nativePtr, this, IsProjectWithWellDB);
	}

	public int getIsProjectWithWellDB() {
		return EchosInterfaceJNI.XtStudyInfo_IsProjectWithWellDB_get(nativePtr, this);
	}

	/**
	 * String values are handed to native code as they stand. Nothing here checks them for null or
	 * empty.
	 */
	public void setAppList(String AppList) {
		// AppList is one string on this side, with no splitting into separate applications.
		EchosInterfaceJNI.XtStudyInfo_AppList_set(nativePtr, this, AppList);
	}

	public String getAppList() {
		return EchosInterfaceJNI.XtStudyInfo_AppList_get(nativePtr, this);
	}

	public void setIsReadable(int IsReadable) {
		EchosInterfaceJNI.XtStudyInfo_IsReadable_set(nativePtr, this, IsReadable);
	}

	public int getIsReadable() {
		return EchosInterfaceJNI.XtStudyInfo_IsReadable_get(nativePtr, this);
	}

	public void setIsMetadataModifiable(int IsMetadataModifiable) {
		EchosInterfaceJNI.XtStudyInfo_IsMetadataModifiable_set(nativePtr, this, IsMetadataModifiable);
	}

	public int getIsMetadataModifiable() {
		return EchosInterfaceJNI.XtStudyInfo_IsMetadataModifiable_get(nativePtr, this);
	}

	/**
	 * Name, NaturalName and AlternateName are three separate native fields, and setting one does
	 * not touch the others.
	 */
	public void setName(String Name) {
		EchosInterfaceJNI.XtStudyInfo_Name_set(nativePtr, this, Name);
	}

	public String getName() {
		return EchosInterfaceJNI.XtStudyInfo_Name_get(nativePtr, this);
	}

	public void setNaturalName(String NaturalName) {
		EchosInterfaceJNI.XtStudyInfo_NaturalName_set(nativePtr, this, NaturalName);
	}

	public String getNaturalName() {
		return EchosInterfaceJNI.XtStudyInfo_NaturalName_get(nativePtr, this);
	}

	public void setAlternateName(String AlternateName) {
		EchosInterfaceJNI.XtStudyInfo_AlternateName_set(nativePtr, this, AlternateName);
	}

	public String getAlternateName() {
		return EchosInterfaceJNI.XtStudyInfo_AlternateName_get(nativePtr, this);
	}

	public void setEposCreator(String EposCreator) {
		EchosInterfaceJNI.XtStudyInfo_EposCreator_set(nativePtr, this, EposCreator);
	}

	public String getEposCreator() {
		return EchosInterfaceJNI.XtStudyInfo_EposCreator_get(nativePtr, this);
	}

	/**
	 * Passed as a Java boolean. Unlike the int flags, there is no value range to keep here.
	 */
	public void setPrivateStudy(boolean PrivateStudy) {
		EchosInterfaceJNI.XtStudyInfo_PrivateStudy_set(nativePtr, this, PrivateStudy);
	}

	public boolean getPrivateStudy() {
		return EchosInterfaceJNI.XtStudyInfo_PrivateStudy_get(nativePtr, this);
	}

	public void setOwner(String Owner) {
		EchosInterfaceJNI.XtStudyInfo_Owner_set(nativePtr, this, Owner);
	}

	public String getOwner() {
		return EchosInterfaceJNI.XtStudyInfo_Owner_get(nativePtr, this);
	}

	public void setPrimaryUser(String PrimaryUser) {
		EchosInterfaceJNI.XtStudyInfo_PrimaryUser_set(nativePtr, this, PrimaryUser);
	}

	public String getPrimaryUser() {
		return EchosInterfaceJNI.XtStudyInfo_PrimaryUser_get(nativePtr, this);
	}

	/**
	 * SurveyType and StudyType are plain int codes, and no enum maps them on this side.
	 */
	public void setSurveyType(int SurveyType) {
		// The setter accepts any int, and no range check is done on this side.
		EchosInterfaceJNI.XtStudyInfo_SurveyType_set(nativePtr, this, SurveyType);
	}

	public int getSurveyType() {
		return EchosInterfaceJNI.XtStudyInfo_SurveyType_get(nativePtr, this);
	}

	public void setStudyType(int StudyType) {
		EchosInterfaceJNI.XtStudyInfo_StudyType_set(nativePtr, this, StudyType);
	}

	public int getStudyType() {
		return EchosInterfaceJNI.XtStudyInfo_StudyType_get(nativePtr, this);
	}

	/**
	 * Host and StudyAtHost are stored independently, and neither is built from the other.
	 */
	public void setHost(String Host) {
		EchosInterfaceJNI.XtStudyInfo_Host_set(nativePtr, this, Host);
	}

	public String getHost() {
		return EchosInterfaceJNI.XtStudyInfo_Host_get(nativePtr, this);
	}

	public void setStudyAtHost(String StudyAtHost) {
		EchosInterfaceJNI.XtStudyInfo_StudyAtHost_set(nativePtr, this, StudyAtHost);
	}

	public String getStudyAtHost() {
		return EchosInterfaceJNI.XtStudyInfo_StudyAtHost_get(nativePtr, this);
	}

	public void setStudyDir(String StudyDir) {
		EchosInterfaceJNI.XtStudyInfo_StudyDir_set(nativePtr, this, StudyDir);
	}

	public String getStudyDir() {
		return EchosInterfaceJNI.XtStudyInfo_StudyDir_get(nativePtr, this);
	}

	/**
	 * StudyDir and StudyPath are independent fields, and nothing here joins or compares them.
	 */
	public void setStudyPath(String StudyPath) {
		EchosInterfaceJNI.XtStudyInfo_StudyPath_set(nativePtr, this, StudyPath);
	}

	public String getStudyPath() {
		return EchosInterfaceJNI.XtStudyInfo_StudyPath_get(nativePtr, this);
	}

	public void setComment(String Comment) {
		EchosInterfaceJNI.XtStudyInfo_Comment_set(nativePtr, this, Comment);
	}

	public String getComment() {
		return EchosInterfaceJNI.XtStudyInfo_Comment_get(nativePtr, this);
	}

	/**
	 * The setter does not check uniqueness. Two records can be given the same UniqueID.
	 */
	public void setUniqueID(String UniqueID) {
		EchosInterfaceJNI.XtStudyInfo_UniqueID_set(nativePtr, this, UniqueID);
	}

	public String getUniqueID() {
		return EchosInterfaceJNI.XtStudyInfo_UniqueID_get(nativePtr, this);
	}

	public void setWorkUnit(String WorkUnit) {
		EchosInterfaceJNI.XtStudyInfo_WorkUnit_set(nativePtr, this, WorkUnit);
	}

	public String getWorkUnit() {
		return EchosInterfaceJNI.XtStudyInfo_WorkUnit_get(nativePtr, this);
	}

	public void setDatastore(String Datastore) {
		EchosInterfaceJNI.XtStudyInfo_Datastore_set(nativePtr, this, Datastore);
	}

	public String getDatastore() {
		return EchosInterfaceJNI.XtStudyInfo_Datastore_get(nativePtr, this);
	}

	public void setDatastoreVersion(String DatastoreVersion) {
		EchosInterfaceJNI.XtStudyInfo_DatastoreVersion_set(nativePtr, this, DatastoreVersion);
	}

	public String getDatastoreVersion() {
		return EchosInterfaceJNI.XtStudyInfo_DatastoreVersion_get(nativePtr, this);
	}

	public void setCreateUser(String CreateUser) {
		EchosInterfaceJNI.XtStudyInfo_CreateUser_set(nativePtr, this, CreateUser);
	}

	public String getCreateUser() {
		return EchosInterfaceJNI.XtStudyInfo_CreateUser_get(nativePtr, this);
	}

	/**
	 * Dates are kept as strings. No parsing or format check happens here.
	 */
	public void setCreateDate(String CreateDate) {
		EchosInterfaceJNI.XtStudyInfo_CreateDate_set(nativePtr, this, CreateDate);
	}

	public String getCreateDate() {
		return EchosInterfaceJNI.XtStudyInfo_CreateDate_get(nativePtr, this);
	}

	public void setModifyUser(String ModifyUser) {
		EchosInterfaceJNI.XtStudyInfo_ModifyUser_set(nativePtr, this, ModifyUser);
	}

	public String getModifyUser() {
		return EchosInterfaceJNI.XtStudyInfo_ModifyUser_get(nativePtr, this);
	}

	/**
	 * The setter does not update ModifyUser; each field must be written by its own call.
	 */
	public void setModifyDate(String ModifyDate) {
		EchosInterfaceJNI.XtStudyInfo_ModifyDate_set(nativePtr, this, ModifyDate);
	}

	public String getModifyDate() {
		return EchosInterfaceJNI.XtStudyInfo_ModifyDate_get(nativePtr, this);
	}

	public void setGeologAppPath(String GeologAppPath) {
		EchosInterfaceJNI.XtStudyInfo_GeologAppPath_set(nativePtr, this, GeologAppPath);
	}

	public String getGeologAppPath() {
		return EchosInterfaceJNI.XtStudyInfo_GeologAppPath_get(nativePtr, this);
	}

	/**
	 * Creates a native record that this handle owns and frees in delete().
	 */
	public XtStudyInfo() {
		// The native allocation runs before the fields are assigned. If it returns 0, the handle
		// holds 0 and owns it, and delete() then returns at its zero check unless skipChecks is
		// set.
		this(EchosInterfaceJNI.new_XtStudyInfo(), true);
	}

}
