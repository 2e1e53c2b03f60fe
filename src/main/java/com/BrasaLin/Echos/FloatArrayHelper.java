/*
 * Static calls on a native float array: allocate gives null when native allocation returns 0, and
 * getItem and setItem pass index with no Java-side range check.
 */
package com.BrasaLin.Echos;

public class FloatArrayHelper {
   public static FloatArray allocate(int nelements) {
      long cPtr = EchosInterfaceJNI.new_floatArray(nelements);
      return cPtr == 0L?null:new FloatArray(cPtr, false);
   }

   public static void destroy(FloatArray ary) {
      EchosInterfaceJNI.delete_floatArray(FloatArray.getCPointer(ary));
   }

   public static float getItem(FloatArray ary, int index) {
      return EchosInterfaceJNI.floatArray_getitem(FloatArray.getCPointer(ary), index);
   }

   public static void setItem(FloatArray ary, int index, float value) {
      EchosInterfaceJNI.floatArray_setitem(FloatArray.getCPointer(ary), index, value);
   }
}
