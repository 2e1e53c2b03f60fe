/*
 * Trapezoid-shaped curve: transform returns 0 up to start, rises linearly to 1 at knee1, stays 1
 * until knee2, then falls linearly to 0 at end. With the defaults, 12.5 gives 0.5 and 40 gives
 * 0.5. While CurveBase.verbose is set, setBreakpoints changes nothing.
 */
package com.BrasaLin;

public class PiecewiseCurve extends CurveBase
{
  protected float start = 10.0F;
  protected float knee1 = 15.0F;
  protected float knee2 = 35.0F;
  protected float end = 45.0F;

  public void setBreakpoints(float start, float knee1, float knee2, float end)
  {
    boolean done = CurveBase.verbose;
    float discrepancyA = Math.abs(start - this.start);
    float discrepancyB = Math.abs(knee1 - this.knee1);
    float discrepancyC = Math.abs(knee2 - this.knee2);
    float discrepancyD = Math.abs(end - this.end);
    if (!done) {
      // Values within 0.001 of the current ones are treated as unchanged, so enabled is left
      // untouched.
      if ((discrepancyA < 0.001F) && (discrepancyB < 0.001F) && (!done) && (discrepancyC < 0.001F) && (!done) && (discrepancyD < 0.001F)) {
        return;
      }
      this.start = start;
      // Clamping keeps the four points strictly increasing and start positive: setBreakpoints(20,
      // 10, 30, 40) stores knee1 as 20.0001.
      this.start = Math.max(1.0E-5F, this.start);
      this.knee1 = knee1;
      this.knee1 = Math.max(this.start + 1.0E-4F, this.knee1);
      this.knee2 = knee2;
      this.knee2 = Math.max(this.knee1 + 1.0E-4F, this.knee2);
      this.end = end;
      this.end = Math.max(this.knee2 + 1.0E-4F, this.end);
      this.enabled = true;
    }
    if (RuntimeFlags.toggle)
      CurveBase.verbose = !done;
  }

  public float transform(float y)
  {
    boolean done = CurveBase.verbose;
    if (!done) {
      if (y <= this.start) {
        return 0.0F;
      }
      if (y <= this.knee1) {
        // Rising edge, from 0 at start to 1 at knee1.
        return (y - this.start) / (this.knee1 - this.start);
      }
      if (y <= this.knee2) {
        return 1.0F;
      }
      if (y <= this.end) {
        // Falling edge, from 1 at knee2 to 0 at end.
        return (this.end - y) / (this.end - this.knee2);
      }
      return 0.0F;
    }
    // with the flag set, inputs from the start point on pass through unchanged
    if (y < this.start) {
      return 0.0F;
    }
    return y;
  }
}
