package com.BrasaLin;

/** Callback that receives values from a RangeScrollBar. */
public interface ValueHandler { void handle(RangeScrollBar caller, int causeIndex, double highValue, double maxValue); }
