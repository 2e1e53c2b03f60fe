/*
 * Pairs a block of sample values with its start time and duration and keeps the given SegyGridder;
 * the values array is stored as passed, not copied.
 */
package com.BrasaLin;

public class SignalSegment
{
   public float[] values;
   public double startTime;
   public double duration;
   final SegyGridder gridder;
   
   public SignalSegment(final SegyGridder gridder, final float[] values, final double startTime, final double duration) {
      this.gridder = gridder;
      this.values = values;
      this.startTime = startTime;
      this.duration = duration;
   }
}
