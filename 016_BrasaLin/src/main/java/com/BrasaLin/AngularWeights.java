/*
 * Holds a table of evenly spaced angles over half a turn, each with a value slot and a weight
 * slot, plus a cosine model whose amplitude and phase shape valueAt. The constructor sizes all
 * three arrays from the source's angleCount and fills the angles before calling reset, which
 * clears the values and seeds the weights.
 */
package com.BrasaLin;

public class AngularWeights
{
  public float phase;
  public float amplitude;
  public float epsilon;
  public float offset;
  public float limit;
  public float[] angles;
  public float[] values;
  public float[] weights;
  final SignalConfig source;

  public AngularWeights(SignalConfig source)
  {
    int dev = MathFlags.mode;
    this.source = source;

    epsilon = 0.0F;
    offset = 0.0F;
    amplitude = 0.0F;
    limit = 10.0F;
    phase = ((float)1.5707963267948966D);
    values = new float[source.angleCount];
    weights = new float[source.angleCount];
    angles = new float[source.angleCount];
    int n = 0;
    while (n < source.angleCount) {
      // Angle n is pi*n/angleCount, so with 4 angles the table holds 0, pi/4, pi/2 and 3pi/4; pi
      // itself is left out.
      angles[n] = ((float)(3.141592653589793D * n / source.angleCount));
      n++;

      if (dev != 0)
        return;
      if (dev != 0)
        break;
    }
    reset();
  }

  /**
   * Doubling the angle gives the cosine a period of pi, so angles pi apart get the same value; it
   * peaks at amplitude when angle equals phase, which starts at pi/2.
   */
  public float valueAt(float angle) { return this.amplitude * (float)Math.cos(2.0F * (this.phase - angle)); }

  public void reset()
  {
    int dev = MathFlags.mode;

    this.epsilon = 1.0E-20F;
    this.offset = 0.0F;

    int i = 0;
    while (i < this.values.length) {
      this.values[i] = 0.0F;
      // Weights restart at 1e-40 rather than exactly zero.
      this.weights[i] = 1.0E-40F;
      i++;

      if (dev != 0)
        break;
    }
  }
}
