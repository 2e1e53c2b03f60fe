/*
 * Wraps a native file record behind a JNI handle. Each method passes the stored native address,
 * plus this object, to a matching EchosInterfaceJNI entry point, then returns the value as it is
 * or wrapped. A record made with the public constructor owns its native object and frees it on
 * delete or finalization. Records returned by XtParadigmFileRecList.get are built with ownership
 * off. initialize binds the record to a FileDescr, and the descriptor getters return non-owning
 * wrappers, or null when the native side returns address 0.
 */
package com.BrasaLin.Echos;

public class XtParadigmFileRec {
	/**
	 * Native object address; 0 means there is no object, either because none was set or because
	 * delete has already released it.
	 */
	private transient long swigCPtr;
	/**
	 * When true, delete frees the native object; wrappers handed out by getters carry false, so
	 * dropping them leaves the native object alone.
	 */
	protected transient boolean swigCMemOwn;

	/**
	 * Adopts an existing native address; cMemoryOwn decides whether this wrapper becomes
	 * responsible for freeing it.
	 */
	protected XtParadigmFileRec(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Lets other wrappers pass this record to native calls; a null record becomes address 0.
	 */
	protected static long getCPtr(XtParadigmFileRec obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Garbage collection ends in delete, so an owned native object is freed even if no caller
	 * releases it.
	 */
	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized and idempotent: the first call frees an owned object and zeroes the address,
	 * and later calls, including the one from finalize, find 0 and do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Ownership is dropped before the native delete so the object cannot be freed
				// twice.
				swigCMemOwn = false;
				EchosInterfaceJNI.delete_XtParadigmFileRec(swigCPtr);
			}
			// Zeroed for non-owning wrappers too, which detaches them without freeing anything.
			swigCPtr = 0;
		}
	}

	/**
	 * Allocates a fresh native record that this wrapper owns.
	 */
	public XtParadigmFileRec() {
		this(EchosInterfaceJNI.new_XtParadigmFileRec(), true);
	}

	/**
	 * Passes only the descriptor's native address, obtained through FileDescr.getCPointer, not the
	 * Java object.
	 */
	public void initialize(FileDescr fDescr) {
		EchosInterfaceJNI.XtParadigmFileRec_initialize(swigCPtr, this, FileDescr.getCPointer(fDescr));
	}

	public FileDescr getFileRecord() {
		// The returned FileDescr does not own its native object, so deleting it frees nothing;
		// address 0 maps to null.
		long cPtr = EchosInterfaceJNI.XtParadigmFileRec_getFileRecord(swigCPtr, this);
		return (cPtr == 0) ? null : new FileDescr(cPtr, false);
	}

	/**
	 * Both descriptor getters wrap the native result without ownership and yield null for address
	 * 0; they call different native entry points.
	 */
	public XtParadigmFileDescr readFileDescr() {
		long cPtr = EchosInterfaceJNI.XtParadigmFileRec_ReadFileDescr(swigCPtr, this);
		return (cPtr == 0) ? null : new XtParadigmFileDescr(cPtr, false);
	}

	public XtParadigmFileDescr getFileDescr() {
		long cPtr = EchosInterfaceJNI.XtParadigmFileRec_GetFileDescr(swigCPtr, this);
		return (cPtr == 0) ? null : new XtParadigmFileDescr(cPtr, false);
	}

	public String getStoreStr() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetStoreStr(swigCPtr, this);
	}

	public long getFileID() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetFileID(swigCPtr, this);
	}

	public String getLname() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetLname(swigCPtr, this);
	}

	public String getFileName() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetFileName(swigCPtr, this);
	}

	public String getFullPath() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetFullPath(swigCPtr, this);
	}

	public int getRecNo() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetRecNo(swigCPtr, this);
	}

	public long getSize() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetSize(swigCPtr, this);
	}

	public int getTime() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetTime(swigCPtr, this);
	}

	public int getCreationDate() {
		return EchosInterfaceJNI.XtParadigmFileRec_getCreationDate(swigCPtr, this);
	}

	public int getLineID() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetLineID(swigCPtr, this);
	}

	public int getRecordSize() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetRecordSize(swigCPtr, this);
	}

	public String getSurveyName() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetSurveyName(swigCPtr, this);
	}

	/**
	 * FileType.swigToEnum turns the native int code into a FileType constant.
	 */
	public FileType getFileType() {
		return FileType.swigToEnum(EchosInterfaceJNI.XtParadigmFileRec_GetFileType(swigCPtr, this));
	}

	public int getRecType() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetRecType(swigCPtr, this);
	}

	public String getRecClass() {
		return EchosInterfaceJNI.XtParadigmFileRec_getRecClass(swigCPtr, this);
	}

	/**
	 * Compares against a plain file name; compareRec below compares against another record through
	 * a separate native overload.
	 */
	public int compareRecByName(String fileName) {
		return EchosInterfaceJNI.XtParadigmFileRec_CompareRec__SWIG_0(swigCPtr, this, fileName);
	}

	public int compareRec(XtParadigmFileRec rec) {
		// A null rec is sent as address 0, and the Java object is passed alongside its address.
		return EchosInterfaceJNI.XtParadigmFileRec_CompareRec__SWIG_1(swigCPtr, this, XtParadigmFileRec.getCPtr(rec), rec);
	}

	/**
	 * isPrefixed and isEncoded return the native int as is, unlike isInMemory and isVirtual, which
	 * return boolean.
	 */
	public int isPrefixed() {
		return EchosInterfaceJNI.XtParadigmFileRec_IsPrefixed(swigCPtr, this);
	}

	public int isEncoded() {
		return EchosInterfaceJNI.XtParadigmFileRec_IsEncoded(swigCPtr, this);
	}

	public boolean isInMemory() {
		return EchosInterfaceJNI.XtParadigmFileRec_isInMemory(swigCPtr, this);
	}

	public boolean isVirtual() {
		return EchosInterfaceJNI.XtParadigmFileRec_isVirtual(swigCPtr, this);
	}

	public long getSourceFileID() {
		return EchosInterfaceJNI.XtParadigmFileRec_GetSourceFileID(swigCPtr, this);
	}

	public long getInputFileID() {
		return EchosInterfaceJNI.XtParadigmFileRec_getInputFileID(swigCPtr, this);
	}

	public String getCreateUser() {
		return EchosInterfaceJNI.XtParadigmFileRec_getCreateUser(swigCPtr, this);
	}

	public String getEposUser() {
		return EchosInterfaceJNI.XtParadigmFileRec_getEposUser(swigCPtr, this);
	}

	public String getComment() {
		return EchosInterfaceJNI.XtParadigmFileRec_getComment(swigCPtr, this);
	}

	public long getFormatVersion() {
		return EchosInterfaceJNI.XtParadigmFileRec_getFormatVersion(swigCPtr, this);
	}

	public int getNumOfAxis() {
		return EchosInterfaceJNI.XtParadigmFileRec_getNumOfAxis(swigCPtr, this);
	}

	public boolean isOptimizedForDisplay() {
		return EchosInterfaceJNI.XtParadigmFileRec_isOptimizedForDisplay(swigCPtr, this);
	}

}
