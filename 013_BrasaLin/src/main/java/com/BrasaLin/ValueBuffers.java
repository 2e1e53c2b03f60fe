package com.BrasaLin;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: ValueBuffers holds three buffers of six doubles for a ChartModel.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public class ValueBuffers
{
  public double[] xs;
  public double[] ys;
  public double[] zs;

  final ChartModel owner;

  protected ValueBuffers(ChartModel view)
  {
    owner = view;
    xs = new double[6];
    ys = new double[6];
    zs = new double[6];
  }
}
