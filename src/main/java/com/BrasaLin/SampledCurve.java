/*
 * Holds a float sample array on a fixed start-and-step grid and fills it by resampling another
 * data array through a square-root distance mapping. allocate must run first to create the array
 * and set startValue and step. fillSamples then computes nearRange and farRange and writes every
 * sample. Exceptions in either method are passed to ExceptionMonitor.add and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SampledCurve
    {
    
    // <editor-fold desc="variables">
    public float getStep()
      {
      return step;
      }
    
    public float getStartValue()
      {
      return startValue;
      }
    
    public float[] getSamples()
      {
      return samples;
      }
    
    protected float step, startValue;
    
    protected float[] samples;
    
    public double nearRange, farRange;
    
    
    // </editor-fold>

    // <editor-fold desc="globalMembers">
    //**************************************************************************
    // Allocates the sample array (at least 10 entries) and sets the start and step values.
    public void allocate(int numSamples, float theStartValue, float theStepSize) throws Exception
      {
      try
        {
        // Both values are clamped: allocate(4, 0f, 0.05f) gives 10 samples with a step of 0.1.
        samples = new float[Math.max(10, numSamples)];
        this.startValue = theStartValue;
        this.step = Math.max(0.1f, theStepSize);
        }
      catch (Exception e)
        {
        ExceptionMonitor.add(e);
        throw e;
        }
      }// allocate

    //**************************************************************************
    // Fills the samples by linear interpolation in data, starting at startValue and advancing by step.
    public void fillSamples(float facingAngle, final float[] data, float theStartValue,
                            float theStepSize, float theCenterSpacing, float tolerance) throws Exception
      {
      try
        {
        double y, d21, x21;
        float dkick;

        x21 = 1.0 + 0.01 * tolerance;
        // With positive spacing and angle, a tolerance of 0 makes x21 exactly 1 and nearRange
        // infinite, so every sample stays 0.
        this.nearRange = (1000.0 * theCenterSpacing) / (facingAngle * Math.sqrt((x21 * x21) - 1.0));

        d21 = 1E06 * (theCenterSpacing * theCenterSpacing) / (facingAngle * facingAngle);
        farRange = Math.sqrt(nearRange * nearRange + d21);

        y = 1.0 / theStepSize;
        {
        // The sample grid uses startValue and step from allocate, while the data lookup uses this
        // call's theStartValue and theStepSize.
        dkick = startValue;
        int lastSample, idx, ii;
        double x;

        // Last index whose right neighbour exists, so data[ii + 1] stays in range. Data shorter
        // than two entries leaves all samples at 0.
        lastSample = data.length - 2;
        for (idx = 0; idx < samples.length; ++idx)
          {
          // Zeroed first so that samples below farRange, or mapping outside data, stay 0.
          samples[idx] = 0f;

          x = Math.sqrt((dkick * dkick) + d21);

          if (x >= farRange)
            {
            //  Position within data, in units of the data step.
            x = (x  - theStartValue) * y;
            ii = (int) x;
            if ((ii >= 0) && (ii <= lastSample))
              {
              //  Interpolate between two values.
              x = x - ii;
              // For example, x = 3.25 gives ii = 3 and 0.75 * data[3] + 0.25 * data[4].
              samples[idx] = (float) ((1.0 - x) * data[ii] + x * data[ii + 1]);
              }
            }
          dkick += step;
          }
        }
      }
      catch (Exception ex)
      {
      ExceptionMonitor.add(ex);
      throw ex;
      }
      } // fillSamples
  };
