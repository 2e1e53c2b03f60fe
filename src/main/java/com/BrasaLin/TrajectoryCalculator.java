package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/// <summary>
/// Samples a table at regular offsets, interpolating linearly between its entries.
/// </summary>
public class TrajectoryCalculator {
  protected float[] values; // The sampled values
  protected float offset; // The offset of the first sample
  protected float step; // The distance between samples
  public double drop;
  public double range;

  public float getStep() {
    return step;
  }
  public float getOffset() {
    return offset;
  }
  public float[] getValues() {
    return values;
  }

  /// <summary>
  /// Allocates the value buffer and sets the offset of the first sample and the step between samples.
  /// n = number of samples (at least 10).
  /// distance = offset of the first sample.
  /// id = step between samples (at least 0.1).
  /// </summary>
  public void allocate(int n, float distance, float id)  throws Exception  {try  {
    n = Math.max(10, n);
    this.values = new float[n];
    this.offset = distance;
    this.step = Math.max(0.1f, id);
  } catch (Exception e){ ExceptionMonitor.add(e); throw e; } }

  /// <summary>
  /// Computes drop and range from the given parameters, then fills the values by linear
  /// interpolation in dI at each sampled offset whose distance reaches the range.
  /// Samples that fall short of the range or outside dI are set to zero.
  /// </summary>
  public void computeProfile(float velocity, float[] dI, float depth0, float velDepth, float distance, float dipAngle)  throws Exception  {try  {
    double dipFactor = 1 + 0.01d * dipAngle;

    drop = 1000.0 * distance / (velocity * Math.sqrt(dipFactor * dipFactor - 1));
    double constant = 1E6 * (distance * distance) / (velocity * velocity);
    range = Math.sqrt(drop * drop + constant);

    int ndxLast = dI.length - 2; // Computes array index limit
    float distFromHole = offset;
    double invDZ = 1.0 / velDepth;
    float timeValue;

    for (int ndx = 0; ndx < values.length; ndx++) {
      values[ndx] = 0;

      double delX = Math.sqrt(distFromHole * distFromHole + constant);
      // Only samples whose distance reaches the range get a value
      if (delX >= range) {
        double fDepth = (delX - depth0) * invDZ;
        int iDepth = (int)fDepth;
        if (iDepth >= 0 && iDepth <= ndxLast) {
          double weightB = fDepth - iDepth;
          double weightA = 1 - weightB;
          timeValue = (float)(weightA * dI[iDepth] + weightB * dI[iDepth + 1]);
          values[ndx] = timeValue;
        }
      }
      distFromHole += step;
    }
  } catch (Exception e){ ExceptionMonitor.add(e); throw e; } }


}
