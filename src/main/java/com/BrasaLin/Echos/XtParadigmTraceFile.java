/*
 * Gives Java code access to a natively allocated trace file object through JNI, where most methods
 * forward the stored native address to a matching EchosInterfaceJNI call together with this
 * wrapper. The public constructor builds the native object from a file record and owns it, so
 * delete or finalize frees it at most once. Objects handed back by getFileRec and getTraceFile are
 * wrapped with the ownership flag false. Opening, header lookups, trace reads and axis metadata
 * all act on that one native object. The only Java-side state is the address and the ownership
 * flag, so every getter crosses into native code on each call.
 */
package com.BrasaLin.Echos;

public class XtParadigmTraceFile {
	/**
	 * Native address of the wrapped object; it is zero once delete has run or when the wrapper was
	 * built from a zero address.
	 */
	private transient long cPtr;
	/**
	 * True only while this wrapper must free the native object; delete clears it before the native
	 * free, so that free happens at most once.
	 */
	protected transient boolean swigCMemOwn;

	/**
	 * Adopts an existing native address; with cMemoryOwn false, delete only clears the address and
	 * never calls the native destructor.
	 */
	protected XtParadigmTraceFile(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		this.cPtr = cPtr;
	}

	/**
	 * Static so that a null argument yields zero instead of throwing, which is how optional
	 * wrapper arguments reach native code.
	 */
	protected static long getCPtr(XtParadigmTraceFile obj) {
		return obj == null ? 0 : obj.cPtr;
	}

	/**
	 * Runs delete when the garbage collector finalizes the wrapper; after an explicit delete this
	 * does nothing, because the address is already zero.
	 */
	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized so that an explicit call and the finalizer cannot both reach the native free.
	 * The address is zeroed even for non-owning wrappers, so any method called afterwards passes
	 * zero to native code.
	 */
	public synchronized void delete() {
		if (cPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				EchosInterfaceJNI.delete_XtParadigmTraceFile(cPtr);
			}
			cPtr = 0;
		}
	}

	/**
	 * Creates a new native trace file for the record and marks it owned. Passing the record object
	 * as well as its address keeps the record reachable during the native call; a null record
	 * arrives as address zero.
	 */
	public XtParadigmTraceFile(XtParadigmFileRec hndl) {
		this(EchosInterfaceJNI.new_XtParadigmTraceFile(XtParadigmFileRec.getCPtr(hndl), hndl), true);
	}


	public XtParadigmFileRec getFileRec() {
		// The local variable shadows the field, so this.cPtr is needed to pass this trace file's
		// own address.
		long cPtr = EchosInterfaceJNI.XtParadigmTraceFile_getFileRec(this.cPtr, this);
		// A zero address from native code becomes null; otherwise the record wrapper is built with
		// the ownership flag false, unlike the one made by the public constructor.
		return (cPtr == 0) ? null : new XtParadigmFileRec(cPtr, false);
	}

	/**
	 * Follows the same rule as getFileRec: null on a zero address, otherwise a FileHandle built
	 * without ownership.
	 */
	public FileHandle getTraceFile() {
		long cPtr = EchosInterfaceJNI.XtParadigmTraceFile_getTraceFile(this.cPtr, this);
		return (cPtr == 0) ? null : new FileHandle(cPtr, false);
	}

	public String getLogicalName() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetLogicalName(cPtr, this);
	}

	public int getPkeyCount() {
		return EchosInterfaceJNI.XtParadigmTraceFile_getPkeyCount(cPtr, this);
	}

	/**
	 * Reads one primary-key entry by position i; getPkeyCount gives the number of entries, and i
	 * is not range-checked on the Java side.
	 */
	public int getPkey(int i) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getPkey(cPtr, this, i);
	}

	public int getPrimaryKeyType() {
		return EchosInterfaceJNI.XtParadigmTraceFile_getPrimaryKeyType(cPtr, this);
	}

	/**
	 * The native integer code is turned into the enum by PrimaryKeyOrder.swigToEnum.
	 */
	public PrimaryKeyOrder getPrimaryKeyOrder() {
		return PrimaryKeyOrder.swigToEnum(EchosInterfaceJNI.XtParadigmTraceFile_getPrimaryKeyOrder(cPtr, this));
	}

	/**
	 * Returns the native success flag; nothing on the Java side records the open state, so
	 * isOpened asks native code again.
	 */
	public boolean open() {
		return EchosInterfaceJNI.XtParadigmTraceFile_Open(cPtr, this);
	}

	/**
	 * Uses its own native entry point rather than the one behind open, and like open reports
	 * success as a boolean.
	 */
	public boolean openUpdateHeaders() {
		return EchosInterfaceJNI.XtParadigmTraceFile_OpenUpdateHeaders(cPtr, this);
	}

	/**
	 * Returns nothing, so a native close failure cannot be seen from here.
	 */
	public void close() {
		EchosInterfaceJNI.XtParadigmTraceFile_Close(cPtr, this);
	}

	/**
	 * hdr_type is converted with swigValue before the call, so a null type throws
	 * NullPointerException in Java before any native work starts. error is passed both as an
	 * address and as an object, keeping it reachable during the call.
	 */
	public boolean addUserDefHdrAttr(XtHeaderType hdr_type, String hdr_name, String label, Result error) {
		return EchosInterfaceJNI.XtParadigmTraceFile_AddUserDefHdrAttr(cPtr, this, hdr_type.swigValue(), hdr_name, label, Result.getCPtr(error), error);
	}

	public int getShotStaticHeaderWordIndex() {
		return EchosInterfaceJNI.XtParadigmTraceFile_getShotStaticHeaderWordIndex(cPtr, this);
	}

	public int getRecStaticHeaderWordIndex() {
		return EchosInterfaceJNI.XtParadigmTraceFile_getRecStaticHeaderWordIndex(cPtr, this);
	}

	/**
	 * trc_sel and hdrs go across as addresses, with null becoming zero, and hdrs also as an
	 * object. traceData is a raw long passed through unchanged with no Java-side check, and the
	 * int result is the native return value as is.
	 */
	public int readTrace(TraceSelector trc_sel, int start_sample_num, int number_of_samples, XtTraceHeader hdrs, long traceData) {
		return EchosInterfaceJNI.XtParadigmTraceFile_ReadTrace(cPtr, this, TraceSelector.getCPtr(trc_sel), start_sample_num, number_of_samples, XtTraceHeader.getCPtr(hdrs), hdrs, traceData);
	}

	/**
	 * Unlike readTrace, the header destination hdr is a raw long and no header wrapper is passed.
	 * Either selector may be null and then arrives as zero.
	 */
	public int readTraces(TraceSelector trc_sel, int start_trace_num, int number_of_traces, TraceSelector hdr_sel, int start_hdr_num, int number_of_headers, long hdr) {
		return EchosInterfaceJNI.XtParadigmTraceFile_ReadTraces(cPtr, this, TraceSelector.getCPtr(trc_sel), start_trace_num, number_of_traces, TraceSelector.getCPtr(hdr_sel), start_hdr_num, number_of_headers, hdr);
	}

	/**
	 * Maps an inline and crossline pair to a number entirely in native code.
	 */
	public int getCmpNo(int inl, int xln) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetCmpNo(cPtr, this, inl, xln);
	}

	/**
	 * Only the raw addresses of inl_hdr and xln_hdr are passed, not the objects, so the caller has
	 * to keep both reachable until this returns.
	 */
	public int getInlXlnNo(int CMPnum, HeaderData inl_hdr, HeaderData xln_hdr) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetInlXlnNo(cPtr, this, CMPnum, HeaderData.getCPtr(inl_hdr), HeaderData.getCPtr(xln_hdr));
	}

	public int getMaxFold() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetMaxFold(cPtr, this);
	}

	public int getTraceLen() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetTraceLen(cPtr, this);
	}

	public int getHdrSize() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrSize(cPtr, this);
	}

	public int getHdrFields() {
		return EchosInterfaceJNI.XtParadigmTraceFile_getHdrFields(cPtr, this);
	}

	/**
	 * Works on a plain current number, while getNextCMPnumber below takes a HeaderData.
	 */
	public int getNextCMPno(int curr_cmp_no) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetNextCMPno(cPtr, this, curr_cmp_no);
	}

	/**
	 * Only the address of curr_cmp_no is passed, so the same reachability rule as getInlXlnNo
	 * applies.
	 */
	public int getNextCMPnumber(HeaderData curr_cmp_no) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getNextCMPnumber(cPtr, this, HeaderData.getCPtr(curr_cmp_no));
	}

	/**
	 * Both HeaderData arguments go across as addresses only.
	 */
	public int getNextInlXlnNo(HeaderData curr_cmp_no, HeaderData curr_xln_no) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetNextInlXlnNo(cPtr, this, HeaderData.getCPtr(curr_cmp_no), HeaderData.getCPtr(curr_xln_no));
	}

	/**
	 * The int and String overloads map to two distinct native entry points, so lookup by number
	 * and lookup by name are resolved separately in native code.
	 */
	public int getHdrIndex(int hdr_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrIndex__SWIG_0(cPtr, this, hdr_num);
	}

	public int getHdrIndex(String hdr_name) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrIndex__SWIG_1(cPtr, this, hdr_name);
	}

	/**
	 * Looks up a field index by name, through a native call separate from getHdrIndex(String).
	 */
	public int getHdrFieldIndex(String hdrFieldName) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getHdrFieldIndex(cPtr, this, hdrFieldName);
	}

	/**
	 * These four axis lookups each take axis_num and have their own native call, split by value or
	 * number header and by header index or field index.
	 */
	public int getAxisValueHdrIndex(int axis_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisValueHdrIndex(cPtr, this, axis_num);
	}

	public int getAxisValueHdrFieldIndex(int axis_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisValueHdrFieldIndex(cPtr, this, axis_num);
	}

	public int getAxisNumHdrIndex(int axis_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisNumHdrIndex(cPtr, this, axis_num);
	}

	public int getAxisNumHdrFieldIndex(int axis_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisNumHdrFieldIndex(cPtr, this, axis_num);
	}

	public int getHdrType(int hdr_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrType__SWIG_0(cPtr, this, hdr_num);
	}

	/**
	 * Uses a different Java name but calls the second native overload of the function behind
	 * getHdrType.
	 */
	public int getHdrTypeByName(String hdr_name) {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetHdrType__SWIG_1(cPtr, this, hdr_name);
	}

	/**
	 * Returns the type as an XtHeaderType through swigToEnum, whereas getHdrTypeByName returns the
	 * raw integer for the same name.
	 */
	public XtHeaderType getXtType(String hdr_name) {
		return XtHeaderType.swigToEnum(EchosInterfaceJNI.XtParadigmTraceFile_GetXtType(cPtr, this, hdr_name));
	}

	public int getAxisValueHdrType(int axis_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisValueHdrType(cPtr, this, axis_num);
	}

	public int getAxisNumHdrType(int axis_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getAxisNumHdrType(cPtr, this, axis_num);
	}

	public String getHdrName(int hdr_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getHdrName(cPtr, this, hdr_num);
	}

	public int getHdrWords(int hdr_num) {
		return EchosInterfaceJNI.XtParadigmTraceFile_getHdrWords(cPtr, this, hdr_num);
	}

	/**
	 * The only count here returned as a long, so the Java side does not narrow large trace totals
	 * to int.
	 */
	public long getNumTraces() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetNumTraces(cPtr, this);
	}

	/**
	 * Yields the native integer directly, unlike open, which returns a boolean.
	 */
	public int isOpened() {
		return EchosInterfaceJNI.XtParadigmTraceFile_IsOpened(cPtr, this);
	}

	public int isMerge() {
		return EchosInterfaceJNI.XtParadigmTraceFile_IsMerge(cPtr, this);
	}

	/**
	 * Read by a native call separate from isMerge; the Java side does not tie the count to the
	 * merge flag.
	 */
	public int getMergeFileCount() {
		return EchosInterfaceJNI.XtParadigmTraceFile_mergeFileCount(cPtr, this);
	}

	public int getPreferredDataPathIdx() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetPreferredDataPathIdx(cPtr, this);
	}

	/**
	 * Returns the native integer as is.
	 */
	public int getBufferOn() {
		return EchosInterfaceJNI.XtParadigmTraceFile_getBufferOn(cPtr, this);
	}

	/**
	 * Each axis range is read as three separate native calls for its first, count and increment
	 * values, for the Y, X, Z, G, value, inline and crossline axes in turn. Nothing is cached, so
	 * a caller that needs a whole range makes three crossings.
	 */
	public int getAxisNumRangeYFirst() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeY_First(cPtr, this);
	}

	public int getAxisNumRangeYNum() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeY_Num(cPtr, this);
	}

	public int getAxisNumRangeYIncr() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeY_Incr(cPtr, this);
	}

	public int getAxisNumRangeXFirst() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeX_First(cPtr, this);
	}

	public int getAxisNumRangeXNum() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeX_Num(cPtr, this);
	}

	public int getAxisNumRangeXIncr() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeX_Incr(cPtr, this);
	}

	public int getAxisNumRangeZFirst() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeZ_First(cPtr, this);
	}

	public int getAxisNumRangeZNum() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeZ_Num(cPtr, this);
	}

	public int getAxisNumRangeZIncr() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeZ_Incr(cPtr, this);
	}

	public int getAxisNumRangeGFirst() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeG_First(cPtr, this);
	}

	public int getAxisNumRangeGNum() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeG_Num(cPtr, this);
	}

	public int getAxisNumRangeGIncr() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeG_Incr(cPtr, this);
	}

	public int getAxisNumRangeValueAxisFirst() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeValueAxis_First(cPtr, this);
	}

	public int getAxisNumRangeValueAxisNum() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeValueAxis_Num(cPtr, this);
	}

	public int getAxisNumRangeValueAxisIncr() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeValueAxis_Incr(cPtr, this);
	}

	public int getAxisNumRangeInlineFirst() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeInline_First(cPtr, this);
	}

	public int getAxisNumRangeInlineNum() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeInline_Num(cPtr, this);
	}

	public int getAxisNumRangeInlineIncr() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeInline_Incr(cPtr, this);
	}

	public int getAxisNumRangeCrosslineFirst() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeCrossline_First(cPtr, this);
	}

	public int getAxisNumRangeCrosslineNum() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeCrossline_Num(cPtr, this);
	}

	public int getAxisNumRangeCrosslineIncr() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNumRangeCrossline_Incr(cPtr, this);
	}

	/**
	 * Per-axis sample counts, with one native call for each axis.
	 */
	public int getAxisYNumOfSamples() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisY_NumOfSamples(cPtr, this);
	}

	public int getAxisXNumOfSamples() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisX_NumOfSamples(cPtr, this);
	}

	public int getAxisZNumOfSamples() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisZ_NumOfSamples(cPtr, this);
	}

	public int getAxisGNumOfSamples() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisG_NumOfSamples(cPtr, this);
	}

	public int getAxisValueAxisNumOfSamples() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisValueAxis_NumOfSamples(cPtr, this);
	}

	public int getAxisInlineNumOfSamples() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisInline_NumOfSamples(cPtr, this);
	}

	public int getAxisCrosslineNumOfSamples() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisCrossline_NumOfSamples(cPtr, this);
	}

	/**
	 * Axis units, like the names and axis order below, come back from native code as Java Strings.
	 */
	public String getAxisUnitX() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisUnitX(cPtr, this);
	}

	public String getAxisUnitY() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisUnitY(cPtr, this);
	}

	public String getAxisUnitZ() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisUnitZ(cPtr, this);
	}

	public String getAxisUnitG() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisUnitG(cPtr, this);
	}

	public String getAxisUnitValueAxis() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisUnitValueAxis(cPtr, this);
	}

	public String getAxisUnitInline() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisUnitInline(cPtr, this);
	}

	public String getAxisUnitCrossline() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisUnitCrossline(cPtr, this);
	}

	/**
	 * Axis steps are returned as float, while the sample interval at the end is a double.
	 */
	public float getAxisValueStepX() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisValueStepX(cPtr, this);
	}

	public float getAxisValueStepY() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisValueStepY(cPtr, this);
	}

	public float getAxisValueStepZ() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisValueStepZ(cPtr, this);
	}

	public float getAxisValueStepG() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisValueStepG(cPtr, this);
	}

	public float getAxisValueStepValueAxis() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisValueStepValueAxis(cPtr, this);
	}

	public float getAxisValueStepInline() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisValueStepInline(cPtr, this);
	}

	public float getAxisValueStepCrossline() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisValueStepCrossline(cPtr, this);
	}

	/**
	 * Returns the axis order as one string from native code.
	 */
	public String getAxisOrder() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisOrder(cPtr, this);
	}

	public String getAxisNameX() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNameX(cPtr, this);
	}

	public String getAxisNameY() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNameY(cPtr, this);
	}

	public String getAxisNameZ() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNameZ(cPtr, this);
	}

	public String getAxisNameG() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNameG(cPtr, this);
	}

	public String getAxisNameValueAxis() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNameValueAxis(cPtr, this);
	}

	public String getAxisNameInline() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNameInline(cPtr, this);
	}

	public String getAxisNameCrossline() {
		return EchosInterfaceJNI.XtParadigmTraceFile_GetAxisNameCrossline(cPtr, this);
	}

	/**
	 * The only getter in this class that returns a double.
	 */
	public double getSampleIntervalInMilliseconds() {
		return EchosInterfaceJNI.XtParadigmTraceFile_getSampleIntervalInMilliseconds(cPtr, this);
	}

}
