/*
 * Wraps a native trace-file object behind the address in nativePtr. The public constructor creates
 * it from an XtParadigmFileRec and owns it. Almost every method passes nativePtr and this handle
 * to one EchosInterfaceJNI routine and returns its result unchanged. Object-valued results (file
 * record, file descriptor) come back as non-owning handles. A null handle comes back instead when
 * the native address is 0.
 */
package com.BrasaLin.Echos;

public class XtParadigmTraceFile
{
	private transient long nativePtr;
	protected transient boolean ownsNative;
	protected XtParadigmTraceFile(long l, boolean owned) 
	{
		ownsNative = owned;
		nativePtr = l;
	}
	protected static long getCPtr(XtParadigmTraceFile obj) {
		// With checks on, a null handle gives address 0. This lets native code receive a null
		// pointer instead of a Java exception being raised here.
		return (obj == null && !EchosInterfaceJNI.skipChecks) ? 0 : obj.nativePtr;
	}

	@Override
	protected void finalize()
	{
		delete();
	}

	public synchronized void delete() 
	{
		long addr = nativePtr;
		// Skipped only when checks are on and the address is already 0, meaning the object was
		// released earlier.
		if(EchosInterfaceJNI.skipChecks?false:(addr == 0? true: false))return;
		XtParadigmTraceFile  obj = this;
		// Clearing ownsNative before the native delete means neither finalize() nor a repeated
		// delete() frees the object again.
		if(obj.ownsNative) {
			ownsNative = false;
			EchosInterfaceJNI.delete_XtParadigmTraceFile(nativePtr);
		}
		// The address is zeroed even for non-owned handles, so the handle no longer refers to
		// native memory.
		obj.nativePtr = 0;

	}

	public XtParadigmTraceFile(XtParadigmFileRec tfRec) {
		// The record's address and the record handle both go to the native constructor. The new
		// handle owns the created object.
		this(EchosInterfaceJNI.new_XtParadigmTraceFile(XtParadigmFileRec.getCPtr(tfRec), tfRec), true);
	}

	public XtParadigmFileRec getFileRec() {
		long ptr = EchosInterfaceJNI.XtParadigmTraceFile_getFileRec(nativePtr, this);
		// A handle created with owned = false; its delete() only zeroes its own address and leaves
		// the native record alone.
		return ((ptr==0) ? null: new XtParadigmFileRec(ptr, false));
	}

	public FileDescr getTraceFile() 
	{
		long ptr = EchosInterfaceJNI.XtParadigmTraceFile_getTraceFile(nativePtr, this);
		return ((ptr==0) ? null: new FileDescr(ptr, false));
	}

	public String getLogicalName() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetLogicalName(nativePtr, this);
	}

	public int getPkeyCount() 
	{
		return EchosInterfaceJNI.XtParadigmTraceFile_getPkeyCount(nativePtr, this);
	}

	public int getPkey(int ix) 
	{
		return EchosInterfaceJNI.XtParadigmTraceFile_getPkey(nativePtr, this, ix);
	}

	public int getPrimaryKeyType() 
	{
		return EchosInterfaceJNI.XtParadigmTraceFile_getPrimaryKeyType(nativePtr, this);
	}

	public PrimaryKeyOrder getPrimaryKeyOrder() {
		// The native side returns an int code, which PrimaryKeyOrder.swigToEnum maps to the
		// matching enum constant.
		return PrimaryKeyOrder.swigToEnum(EchosInterfaceJNI.XtParadigmTraceFile_getPrimaryKeyOrder(nativePtr, this));
	}

	public boolean open() {
		// Returns the native routine's boolean result; this class keeps no open/closed state of
		// its own.
		return EchosInterfaceJNI.XtParadigmTraceFile_Open(nativePtr, this);
	}

	public void close() {
		EchosInterfaceJNI.XtParadigmTraceFile_Close(nativePtr, this);
	}

	public int readTrace(FloatArray data, int first, int last , XtTraceHeader tracehdr, long tnum) {
		// Array and header handles are turned into native addresses; the header handle is also
		// passed as an object. All other arguments go through as given.
		return EchosInterfaceJNI.XtParadigmTraceFile_ReadTrace(nativePtr, this, FloatArray.getCPointer(data), first, last, XtTraceHeader.getCPointer(tracehdr), tracehdr, tnum);
	}

	public int readTraces(FloatArray data, int firstTrc, int lastTrc, FloatArray traceHdr, int firstHdrWd, int lastHdrWd, long tnum) {
		// Here the header buffer is a plain FloatArray. Both the trace range and the header-word
		// range are passed through unchanged.
		return EchosInterfaceJNI.XtParadigmTraceFile_ReadTraces(nativePtr, this, FloatArray.getCPointer(data), firstTrc, lastTrc, FloatArray.getCPointer(traceHdr), firstHdrWd, lastHdrWd, tnum);
	}

	public int getCmpNo(int inline, int xline) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetCmpNo(nativePtr, this, inline, xline);
	}

	public int getInlXlnNo(int cmp_no, HeaderData inl_hdr, HeaderData xln_hdr) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetInlXlnNo(nativePtr, this, cmp_no, HeaderData.getCPointer(inl_hdr), HeaderData.getCPointer(xln_hdr));
	}

	public int getMaxFold() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetMaxFold(nativePtr, this);
	}

	public int getTraceLen() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetTraceLen(nativePtr, this);
	}

	public int getHdrSize() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrSize(nativePtr, this);
	}

	public int getHdrFields() {
		return EchosInterfaceJNI.XtParadigmTraceFile_getHdrFields(nativePtr, this);
	}

	public int getNextCMPno(int cmp_no) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetNextCMPno(nativePtr, this, cmp_no);
	}

	public int getNextCMPnumber(HeaderData cmpHdr) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getNextCMPnumber(nativePtr, this, HeaderData.getCPointer(cmpHdr));
	}

	public int getNextInlXlnNo(HeaderData inl_hdr, HeaderData xln_hdr) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetNextInlXlnNo(nativePtr, this, HeaderData.getCPointer(inl_hdr), HeaderData.getCPointer(xln_hdr));
	}

	public int getHdrIndex(int hdrIx) {
		// Shares one native overload with getHdrIndexByName: an int argument selects the _SWIG_0
		// entry and a String selects _SWIG_1.
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrIndex__SWIG_0(nativePtr, this, hdrIx);
	}

	public int getHdrIndexByName(String hdrName) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrIndex__SWIG_1(nativePtr, this, hdrName);
	}

	public int getHdrFieldIndex(String hdrWordName) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getHdrFieldIndex(nativePtr, this, hdrWordName);
	}

	public int getAxisValueHdrIndex(int axis) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisValueHdrIndex(nativePtr, this, axis);
	}

	public int getAxisValueHdrFieldIndex(int axis) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisValueHdrFieldIndex(nativePtr, this, axis);
	}

	public int getAxisNumHdrIndex(int axis) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisNumHdrIndex(nativePtr, this, axis);
	}

	public int getAxisNumHdrFieldIndex(int axis) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisNumHdrFieldIndex(nativePtr, this, axis);
	}

	public int getHdrType(int hdrIx) {
		// Paired the same way with getHdrTypeByName, through separate native entries for the int
		// and String forms.
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrType__SWIG_0(nativePtr, this, hdrIx);
	}

	public int getHdrTypeByName(String hdrName) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrType__SWIG_1(nativePtr, this, hdrName);
	}

	public int getAxisValueHdrType(int axis) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisValueHdrType(nativePtr, this, axis);
	}

	public int getAxisNumHdrType(int axis) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisNumHdrType(nativePtr, this, axis);
	}

	public String getHdrName(int hdrIx) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getHdrName(nativePtr, this, hdrIx);
	}

	public int getHdrWords(int hdrIx) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getHdrWords(nativePtr, this, hdrIx);
	}

	public long getNumTraces() {
		// Returned as long, unlike the gather's int trace count.
		return EchosInterfaceJNI.XtParadigmTraceFile_GetNumTraces(nativePtr, this);
	}

	public int isOpened() {
		// Reported as an int from native code, not a boolean.
		return EchosInterfaceJNI.XtParadigmTraceFile_IsOpened(nativePtr, this);
	}

	public int isMerge() {
		return EchosInterfaceJNI.XtParadigmTraceFile_IsMerge(nativePtr, this);
	}

	public int getMergeFileCount() {
		return EchosInterfaceJNI.XtParadigmTraceFile_mergeFileCount(nativePtr, this);
	}

	public int getPreferredDataPathIdx() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetPreferredDataPathIdx(nativePtr, this);
	}

	public int getBufferOn() {
		return EchosInterfaceJNI.XtParadigmTraceFile_getBufferOn(nativePtr, this);
	}

}
