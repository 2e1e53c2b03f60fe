package com.BrasaLin;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: TrapezoidFunction provides interpolation of a trapezoid function that
 * rises from 0 to 1 between rampStart and rampPeakStart, stays at 1 up to rampPeakEnd and
 * falls back to 0 at rampEnd.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public class TrapezoidFunction extends ActivatableFilter
{
  protected float rampStart = 10; // used with setRamp and evaluate in this class
  protected float rampPeakStart = 15; // used with setRamp and evaluate in this class
  protected float rampPeakEnd = 35; // used with setRamp and evaluate in this class
  protected float rampEnd = 45; // used with setRamp and evaluate in this class

  /**
   * TrapezoidFunction constructor.
   */
  public TrapezoidFunction()
  {
    super();
  }


  /**
   * setRamp is used for setting new level points. Nothing changes when all four are within
   * 0.001 of the current ones; otherwise each point is kept above the previous one.
   *
   * @param ramp1 float
   * @param ramp2 float
   * @param ramp3 float
   * @param ramp4 float
   */
  public void setRamp(float ramp1, float ramp2, float ramp3, float ramp4)
  {
    float oldRamp1 = rampStart;
    float oldRamp2 = rampPeakStart;
    float oldRamp3 = rampPeakEnd;
    float oldRamp4 = rampEnd;

    float oldValueRamp1 = Math.abs(ramp1 - oldRamp1);
    float oldValueRamp2 = Math.abs(ramp2 - oldRamp2);
    float oldValueRamp3 = Math.abs(ramp3 - oldRamp3);
    float oldValueRamp4 = Math.abs(ramp4 - oldRamp4);

    if ( oldValueRamp1 < 1e-3f && oldValueRamp2 < 1e-3f
      && oldValueRamp3 < 1e-3f && oldValueRamp4 < 1e-3f)
    {
    return;
    }

    rampStart = ramp1;
    rampStart = Math.max(1e-5f, rampStart);

    rampPeakStart = ramp2;
    rampPeakStart = Math.max(rampStart + 1e-4f, rampPeakStart);

    rampPeakEnd = ramp3;
    rampPeakEnd = Math.max(rampPeakStart + 1e-4f, rampPeakEnd);

    rampEnd = ramp4;
    rampEnd = Math.max(rampPeakEnd + 1e-4f, rampEnd);

    enabled = true;
  }


  /**
   * evaluate returns the value of the trapezoid at x; it is 0 at or below rampStart
   * and above rampEnd.
   *
   * @param x float
   *
   * @return float
   */
  @Override
  public float apply(float x)
  {
    if (x <= rampStart) return 0;

    if (x > this.rampStart)
    {
      if (x <= rampPeakStart) return (x - rampStart) / (rampPeakStart - rampStart);
      if (x > this.rampPeakStart)
      {
        if (x <= rampPeakEnd) return 1;
        if (x > this.rampPeakEnd && x <= rampEnd) return (rampEnd - x) / (rampEnd - rampPeakEnd);
      }
    }
    return 0;
  }

}
