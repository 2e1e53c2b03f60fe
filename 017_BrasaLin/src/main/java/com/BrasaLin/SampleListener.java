/*
 * Callback taking a sample's source, index, time and value.
 */
package com.BrasaLin;

public interface SampleListener {

   void onSample(SampleSource source, int index, double time, double value);
}
