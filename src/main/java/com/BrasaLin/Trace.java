/*
 * Holds one trace's index, sample count, channel, time span and amplitude range, plus a list of
 * IntPair children that starts empty.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class Trace
  {
  public int index;
  public int sampleCount;
  public int channel;
  public double startTime;
  public double endTime;
  public double minAmplitude;
  public double maxAmplitude;
  public ArrayList <IntPair> children;

  public Trace(){
    children = new ArrayList <IntPair> ();
    }

  }

// END OF FILE
