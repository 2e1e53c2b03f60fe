/*
 * Wraps a native trace header created from a trace file and reads single header fields, chosen by
 * an int index, as int, float, double, long, name, type code or enum type. Each read passes the
 * stored native pointer and this object to a native call, so reads belong before releaseNative
 * zeroes the pointer. An object made by the public constructor owns its native header, which is
 * deleted once by releaseNative or by finalize.
 */
package com.BrasaLin.Echos;

public class XtTraceHeader {
   private transient long nativePointer;
   protected transient boolean memoryOwned;

   protected XtTraceHeader(long ptr, boolean ownMemory) {
      this.memoryOwned = ownMemory;
      this.nativePointer = ptr;
   }

   protected static long getCPointer(XtTraceHeader obj) {
      // With checks on, a null object maps to 0L; otherwise the stored address is returned.
      return obj == null && !EchosInterfaceJNI.skipChecks?0L:obj.nativePointer;
   }

   @Override
   protected void finalize() {
      this.releaseNative();
   }

   // Deletes the native object when it is owned, then clears the pointer.
   public synchronized void releaseNative() {
      boolean skip = EchosInterfaceJNI.skipChecks;
      long pointerValue = this.nativePointer;
      // State is -1, 0 or 1 for a negative, zero or positive address; with checks skipped, it
      // alone decides, so a negative address counts as live.
      int state = pointerValue < 0L?-1:(pointerValue == 0L?0:1);
      XtTraceHeader self;
      if(!skip) {
         // A zero pointer ends the call, so a second release, or a finalize after an explicit
         // release, does nothing.
         if(state == 0) {
            return;
         }

         self = this;
         if(skip) {
            self.nativePointer = 0L;
            return;
         }

         state = self.memoryOwned?1:0;
      }

      if(state != 0 && this.memoryOwned) {
         // Clearing the flag before the native delete stops a repeated call from deleting the same
         // address twice.
         this.memoryOwned = false;
         EchosInterfaceJNI.delete_XtTraceHeader(this.nativePointer);
      }

      self = this;
      self.nativePointer = 0L;
   }

   public XtTraceHeader(XtParadigmTraceFile trcFile) {
      this(EchosInterfaceJNI.new_XtTraceHeader(XtParadigmTraceFile.getCPtr(trcFile), trcFile), true);
   }

   public int getIntValue(int segyHeader) {
      return EchosInterfaceJNI.XtTraceHeader_getIntValue(this.nativePointer, this, segyHeader);
   }

   public float getFloatValue(int segyHeader) {
      return EchosInterfaceJNI.XtTraceHeader_getFloatValue(this.nativePointer, this, segyHeader);
   }

   public double getDoubleValue(int segyHeader) {
      return EchosInterfaceJNI.XtTraceHeader_getDoubleValue(this.nativePointer, this, segyHeader);
   }

   public long getLongValue(int segyHeader) {
      return EchosInterfaceJNI.XtTraceHeader_getLongValue(this.nativePointer, this, segyHeader);
   }

   public String getHeaderName(int segyHeader) {
      return EchosInterfaceJNI.XtTraceHeader_getHeaderName(this.nativePointer, this, segyHeader);
   }

   public int getHeaderType(int segyHeader) {
      return EchosInterfaceJNI.XtTraceHeader_getHeaderType(this.nativePointer, this, segyHeader);
   }

   public XtHeaderType getXtHeaderType(int segyHeader) {
      return XtHeaderType.swigToEnum(EchosInterfaceJNI.XtTraceHeader_getXtHeaderType(this.nativePointer, this, segyHeader));
   }

   public HeaderData getHeaderData() {
      long cPtr = EchosInterfaceJNI.XtTraceHeader_getHeaderData(this.nativePointer, this);
      // A 0 result becomes null; any other result is wrapped unowned, so releasing this header
      // does not free it.
      return cPtr == 0L?null:new HeaderData(cPtr, false);
   }

   public int getNumHeaderWords() {
      return EchosInterfaceJNI.XtTraceHeader_getNumHeaderWords(this.nativePointer, this);
   }

   public int getNumHeaders() {
      return EchosInterfaceJNI.XtTraceHeader_getNumHeaders(this.nativePointer, this);
   }
}
