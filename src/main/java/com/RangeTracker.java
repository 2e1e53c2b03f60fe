/*
 * Tracks the smallest and largest integers fed to it. The first include sets both bounds to that
 * value, and later values only widen them. Before that, containsValue returns false and the
 * getters throw; reset returns the tracker to that state.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

public class RangeTracker {
  /**
   * Both bounds are inclusive: after including 2 and 5, values 2 through 5 return true.
   */
  public boolean containsValue(int value) {
    if (!initialized) return false;
    if (value < minValue) return false;
    if (value > maxValue) return false;
    return true;
  }

  public void reset() {
    // Old bounds stay in the fields but are replaced by the next include.
    initialized = false;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public int getSpan() throws Exception {
    if (initialized == false)
      throw new Exception(RangeTracker.strings);
    // With min 2 and max 5 the span is 3; a single value gives 0.
    return maxValue - minValue;
  }

  public int getMin() throws Exception {
    if (initialized == false)
      throw new Exception(RangeTracker.strings);
    return minValue;
  }

  public int getMax() throws Exception {
    if (initialized == false)
      throw new Exception(RangeTracker.strings);
    return maxValue;
  }

  @SuppressWarnings("boxing")
  public void merge(RangeTracker trackerB) {
    try {
      // Including the other tracker's max and min is enough to cover its whole range.
      if (trackerB == null) return;
      if (trackerB.isInitialized() == false) return;
      include(trackerB.getMax());
      include(trackerB.getMin());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @SuppressWarnings("boxing")
  public void includeAll(int[] values) {
    try {
      if (values == null) return;
      if (values.length < 1) return;
      // Including the first value initializes the bounds if needed, so the loop can compare
      // against them; revisiting index 0 changes nothing.
      include(values[0]);
      for (int i=0; i<values.length; i++) {
        minValue = Math.min(minValue, values[i]);
        maxValue = Math.max(maxValue, values[i]);
      }
    }
    catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public void include(int value) {
    if (initialized == false) {
      initialized = true;
      minValue = value;
      maxValue = value;
    }
    else {
      minValue = Math.min(minValue, value);
      maxValue = Math.max(maxValue, value);
    }
  }

  protected int minValue = 0;
  protected int maxValue = 0;
  protected boolean initialized = false;
  private static final String strings;
  static {
    // Decode the obfuscated string
    char[] charArray = "".toCharArray();
    for (int i = 0; i < charArray.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 117; break;
        case 1: key = 39; break;
        case 2: key = 108; break;
        case 3: key = 111; break;
        default: key = 1; break;
      }
      charArray[i] = (char)(charArray[i] ^ key);
    }
    strings = new String(charArray).intern();
  }
}
