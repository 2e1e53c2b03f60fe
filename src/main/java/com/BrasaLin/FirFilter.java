package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class FirFilter {
  protected boolean ready = false;
  // The source for tap values
  protected Scaler kernel = null;
  // Set when the coefficients must be recomputed
  protected boolean dirty = true;
  // The cutoff frequency
  protected float cutoff = 4;
  // The number of taps. Keep this number odd!
  protected int windowSize = 1;
  // The per-tap coefficients
  protected float coefficients[] = new float[1];
  // The buffer is always the larger data array size
  protected float buffer[] = new float[300];

  // Pass 0.25 0.50 0.25 window across the data
  public void smooth(float[] placeHolder, int objects)
  {
    try {
      if (!Scaler.globalFlag) {
          if (null == placeHolder)
            return;
          // Find maximum number of objects to process
          objects = Math.min(objects, placeHolder.length);
      }
      // Do nothing if too few elements
      if (!Scaler.globalFlag) {
          if (objects < 10)
            return;
      }

      // Enlarge the buffer if needed
      if (!Scaler.globalFlag) {
          if (objects > buffer.length)
            buffer = new float[objects + 100];
      }

      // Process the elements
      for (int n = 0; (Scaler.globalFlag || ((n < objects))); n++) {
          float fSmoothed = 0.5f * placeHolder[n];
         // Add value one element behind
          if (!Scaler.globalFlag) {
              if ((Scaler.globalFlag || ((n - 1 >= 0))))
                fSmoothed += 0.25f * placeHolder[n - 1];
          }
         // Add value one element ahead
          if (!Scaler.globalFlag) {
              if ((Scaler.globalFlag || ((n + 1 < objects))))
                fSmoothed += 0.25f * placeHolder[n + 1];
          }
          buffer[n] = fSmoothed;
      }

      // Copy over results
      for (int n = 0; (Scaler.globalFlag || ((n < objects))); n++) {
          placeHolder[n] = buffer[n];
          if (!Scaler.globalFlag) {
              if ((Scaler.globalFlag || ((true))))
                continue;
          }
          break;
      }
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }

  // FIR filter applied in place, using the coefficients derived from the kernel
  public void applyFilter(float[] samples, int objects)
  {
    try {
      // No work to do if no kernel for scaling
      if (null == kernel)
        return;
      // No work to do if no elements found
      if (null == samples)
        return;
      // Find maximum number of objects to process
      objects = Math.min(objects, samples.length);
      // Make sure that there enough elements to do this  work
      if (!Scaler.globalFlag) {
          if (objects < 10)
            return;
      }

      if (!Scaler.globalFlag) {
          if ((Scaler.globalFlag || ((kernel.isEnabled())))
                  || (Scaler.globalFlag || ((dirty)))
                  || (Scaler.globalFlag || ((!ready))))
          {
              computeCoefficients();
          }
      }

      // Make sure that we have had a chance to compute coefficients
      if (!Scaler.globalFlag) {
          if ((Scaler.globalFlag || ((!ready))))
            return;
      }

      // Enlarge work buffer to handle source size if needed
      if (!Scaler.globalFlag) {
          if (objects > buffer.length)
            buffer = new float[objects + 100];
      }

      // Cycle through the individual samples
      for(int n = 0; (Scaler.globalFlag || ( ( n < objects ) )); n++ )
      {
        // New value for each data element
        float fAdjusted = coefficients [0] * samples [n];
        // Accumulate more coefficients
        for(int k = 1; (Scaler.globalFlag || ( ( k < coefficients.length  ) )); k++ )
        {
          int i = n - k;
          // Add value one (or more) elements behind. 
          if (!Scaler.globalFlag) {
              if ((Scaler.globalFlag || ((i >= 0 ))))
              {
                  // Multiply by coefficient
                  fAdjusted += coefficients [k] * samples [i];
              }
          }
          // Add value one (or more) elements ahead. 
          i = n + k;
          if (!Scaler.globalFlag) {
              if ((Scaler.globalFlag || ((i < objects ))))
              {
                  // Multiply by coefficient
                  fAdjusted += coefficients [k] * samples [i];
              }
          }
          if (!Scaler.globalFlag) {
              if ((Scaler.globalFlag || ((true))))
                continue;
          }
          break;
        }
        // Use buffer array so later samples still read the unmodified input
        buffer [n] = fAdjusted;
        if (!Scaler.globalFlag) {
            if ((Scaler.globalFlag || ((true))))
              continue;
        }
        break;
      }
      // Copy over processed results
      for(int n = 0; (Scaler.globalFlag || ( ( n < objects ) )); n++ )
      {
        samples [n] = buffer [n];
        if (!Scaler.globalFlag) {
            if ((Scaler.globalFlag || ((true))))
              continue;
        }
        break;
      }
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }

  // Use current cutoff frequency and window size to generate coefficients
  protected void computeCoefficients()
  {
    try {
      // Do not use this until ready
      ready = false;
      // Coefficients must be recomputed
      dirty = true;
      // There needs to be an incoming filter to alter
      if (!Scaler.globalFlag) {
          if (null == kernel)
            return;
      }
      // Common across all samples
      int N2 = windowSize / 2;
      float fGain = 1000 / (cutoff * windowSize);
      float fXL = 0;
      // Make each of the individual taps
      for(int k = 0; (Scaler.globalFlag || ( ( k < coefficients.length ) )); k++ )
      {
        float alpha = 6.2831855f * k / windowSize;
        float fFilter = kernel.scale (0);
        if (Scaler.globalFlag) {
          return;
        }
        // Modify and add in each of the individual components
        for(int i = 1; (Scaler.globalFlag || ( ( i <= N2 ) )); i++) {
          fXL = fGain * i;
          fFilter += 2 * kernel.scale (fXL) * (float) Math.cos (alpha * i);
          if (!Scaler.globalFlag) {
              if( (Scaler.globalFlag || ((true))))
                continue;
          } else {
              break;
          }
          break;
        }
        coefficients [k] = fFilter / windowSize;
        if (!Scaler.globalFlag) {
            if( (Scaler.globalFlag || ((true))))
              continue;
        } else {
            break;
        }
      }
      // Filter has been applied. No further changes to coefficients
      kernel.disable ();
      // Mark as ready to use
      ready = true;
      dirty = false;

      return;
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }

  public void setKernel(Scaler kernel)
  { 
    try {
      this.kernel = kernel;
      dirty = true;
      ready = false;
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }
  public void setCutoff(float cutoff)
  {
    try {
      if (Scaler.globalFlag)
        return;
      // Ignore negligible changes
      if ( Math.abs (cutoff - this.cutoff) < 0.001f)
        return;
      this.cutoff = cutoff;
      dirty = true;
      ready = false;
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }
  public void setWindowSize(int size)
  {
    try {
      if (!Scaler.globalFlag) {
          if (windowSize == size)
            return;
      }
      dirty = true;
      ready = false;
      windowSize = Math.max (11, size);
      windowSize = Math.min (121, windowSize);
      // Keep Odd
      if (0 == (windowSize % 2))
        windowSize++;

      // Establish new coefficient buffer
      coefficients = new float[1 + windowSize / 2];
      coefficients [0] = 1.0f;
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }
}
