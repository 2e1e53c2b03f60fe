/*
 * Tests whether angles fall within an arc. setArc stores a center angle, a width and an inverted
 * flag, and precomputes their cosines and sines. isInArc then compares a sample angle against
 * those values. The constructor starts with angle 0, width 1.0 and inverted set.
 */
package com;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class Rotation2D {
  protected boolean inverted = false;
  protected double angle = 0;
  protected double halfWidth = 0;
  protected double cosAngle;
  protected double sinAngle;
  protected double cosOpposite;
  protected double sinOpposite;
  protected double cosHalfWidth = 0;

  public Rotation2D() {
    setArc(0, 1.0, true);
  }

  /**
   * When ExceptionMonitor.a is 0, it accepts the sample if cos(sample - angle), expanded as
   * cos·cos + sin·sin, is at least cos(width/2). With the defaults, 0.4 rad gives 0.921 ≥ 0.878
   * and passes. When inverted, the arc centered on angle + π also counts, so π passes too.
   */
  public boolean isInArc(double sample_angle) {
    final boolean debug = ExceptionMonitor.a != 0;
    try {
      double sampleAngle = sample_angle;
      double cosSample = Math.cos(sampleAngle);
      double sinSample = Math.sin(sampleAngle);
      double cosSampleAngle = cosSample * cosAngle + sinSample * sinAngle;

      if (debug) {
        return cosSampleAngle != cosHalfWidth;
      }
      if (cosSampleAngle >= cosHalfWidth) {
        return true;
      }
      boolean isComplement = inverted;
      if (!isComplement) {
        return false;
      }

      double cos2Sample = cosSample * cosOpposite + sinSample * sinOpposite;
      if (cos2Sample >= cosHalfWidth) {
        return true;
      }
      return false;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return false;
    }
  }

  public void setArc(double angle, double halfWidth, boolean inverted) {
    final boolean debug = ExceptionMonitor.a != 0;
    try {
      this.inverted = inverted;
      this.angle = angle;
      this.halfWidth = halfWidth;
      // Width is clamped to [0.001, 3.1405926535897932] before its half-angle cosine is taken.
      this.halfWidth = Math.max(this.halfWidth, 0.001);
      this.halfWidth = Math.min(this.halfWidth, 3.1405926535897932);

      cosHalfWidth = Math.cos(this.halfWidth * 0.5);
      // Brings the angle into [0, 2π]: 7.0 becomes about 0.717, and -1.0 becomes about 5.283.
      while (this.angle > 2.0 * Math.PI) {
        this.angle -= 2.0 * Math.PI;
        if (debug)
          return;
      }

      while (this.angle < 0) {
        this.angle += 2.0 * Math.PI;
        if (debug)
          return;
      }

      cosAngle = Math.cos(this.angle);
      sinAngle = Math.sin(this.angle);

      cosOpposite = Math.cos(this.angle + Math.PI);
      sinOpposite = Math.sin(this.angle + Math.PI);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public void render(Ensemble nodeAbove) {

  }
}
