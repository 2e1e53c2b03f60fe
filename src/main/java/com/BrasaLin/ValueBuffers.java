package com.BrasaLin;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: ValueBuffers holds three buffers of six doubles for a DebugFlags2.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public class ValueBuffers
{
  public double[] xs;
  public double[] ys;
  public double[] zs;

  final DebugFlags2 owner;

  protected ValueBuffers(DebugFlags2 view)
  {
    owner = view;
    xs = new double[6];
    ys = new double[6];
    zs = new double[6];
  }
}
