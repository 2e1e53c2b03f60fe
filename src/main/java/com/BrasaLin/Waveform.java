package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Class Waveform - curve values sampled at a fixed step
 *
 */
public class Waveform 
{
  public double resolution;
  public double limit;
 
  protected float   step;
  protected float   start;

  protected float[] samples;

  /**
   * Time step between adjacent samples
   */
  public  float getStep()
  {
    return this.step;
  }

  /**
   * Offset distance to first sample or
   * time value to first sample
   */
  public  float getStart()
  {
    return this.start;
  }
  
  /**
   * Array of samples
   */
  public  float[] getSamples()
  {
    return this.samples;
  }
  /**
   * Create a waveform with sample blocks
   * @param sampleCount number of samples (at least 10)
   * @param start start position
   * @param step time slice (at least 0.1)
   */
  public void  allocate(int sampleCount, float start, float step) throws Exception
  {
    try
    {
      this.samples = new float[Math.max(10, sampleCount)];
      this.start   = start;
      this.step    = Math.max(0.1f, step);
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
      throw error;
    }
  }

  /**
   * Compute one complete waveform 
   * @param   bendRadius divisor of the resolution and offset terms
   * @param   snake  tangent step values (points)
   * @param   startDistance distance of the first snake value.
   * @param   increment increment distance of tangent step values.
   * @param   offsetDistance offset distance used for the resolution and limit
   * @param   dampening dampening in percent used for the resolution
   */
  public void computeCurve(float bendRadius, float[] snake, float startDistance, float increment, float offsetDistance, float dampening) throws Exception
  {
    try
    {
      double dampVal = 1.0 + (dampening*0.01);

      // Determine curve parameters
      this.resolution = 1000.0 * offsetDistance / (bendRadius * Math.sqrt(dampVal*dampVal - 1.0));
      double offsetTerm = 1e6 * (offsetDistance*offsetDistance) / (bendRadius*bendRadius);
      this.limit      = Math.sqrt(this.resolution*this.resolution + offsetTerm);

      int    lastIndex = snake.length - 2;
      double origin = 1.0 / increment;
      float  x3  = this.start;
      
      for (int i = 0; i < this.samples.length; ++i)
      {
        this.samples[i] = 0;
        double time = Math.sqrt(x3 * x3 + offsetTerm);
        
        // only times at or beyond the limit are sampled
        if (time >= this.limit)
        {
          double location = (time - startDistance) * origin;
          int    card     = (int) location;

          if (card >= 0 && card <= lastIndex)
          {
            // interpolate the two values on either side of the time point.
            double fraction = (location - card);

            this.samples[i] = (float)
                ((1.0 - fraction) * snake[card] +
                fraction * snake[card+1]);
          }
        }

        x3 += this.step;
      }
      if (RuntimeFlags.enabled)
      {
        AppContext2.counter++;
      }
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
      throw error;
    }
  }  
}
