/*
 * Trapezoid membership filter: apply returns 0 outside the feet, 1 between the shoulders and a
 * linear ramp on each slope.
 */
package com.BrasaLin;

public class TrapezoidMembership extends ActivatableFilter
{
  protected float footLeft;
  protected float shoulderLeft;
  protected float shoulderRight;
  protected float footRight;
  public TrapezoidMembership()
  {
    super();
    footLeft = 10.0f;
    shoulderLeft = 15.0f;
    shoulderRight = 35.0f;
    footRight = 45.0f;
  }
  /**
   * Inputs within 0.001 of every current corner are ignored; otherwise footLeft is kept positive,
   * each later corner is pushed at least 0.0001 above the one before, and the filter is enabled.
   */
  public void setCorners(float fl, float sl, float sr, float fr)
  {
    if ((Math.abs(fl - footLeft) < 0.001f) && (Math.abs(sl - shoulderLeft) < 0.001f) &&
      (Math.abs(sr - shoulderRight) < 0.001f) && (Math.abs(fr - footRight) < 0.001f))
    {
      return;
    }
    footLeft = fl;
    footLeft = Math.max(0.00001f, footLeft);
    shoulderLeft = sl;
    shoulderLeft = Math.max(footLeft + 0.0001f, shoulderLeft);
    shoulderRight = sr;
    shoulderRight = Math.max(shoulderLeft + 0.0001f, shoulderRight);
    footRight = fr;
    footRight = Math.max(shoulderRight + 0.0001f, footRight);
    enabled = true;
  }
  @Override
  public float apply(float f)
  {
    if (f <= footLeft)
    {
      return 0.0f;
    }
    if (f <= shoulderLeft)
    {
      // With the defaults, f=12.5 gives (12.5-10)/(15-10)=0.5.
      return ((f - footLeft) / (shoulderLeft - footLeft));
    }
    if (f <= shoulderRight)
    {
      return 1.0f;
    }
    if (f <= footRight)
    {
      return ((footRight - f) / (footRight - shoulderRight));
    }
    return 0.0f;
  }
}
