package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SmoothingFilter
{
  public void smooth(float[] src, int len)
  {
    try
    {
      if (src == null)
      {
        return;
      }
      
      len = Math.min(len, src.length);
      if (len < SAMPLES)
      {
        return;
      }
      
      if (len > m_buffer.length)
      {
        m_buffer = new float[len + RESERVE];
      }
      
      // apply the smoothing algorithm
      // y[i] = (0.25 * x[i-1]) + (0.5 * x[i]) + (0.25 * x[i+1])
      for (int i = 0; i < len; i++)
      {
        // handle the left edge
        float y = 0.5f * src[i];
        if (i - 1 >= 0)
        {
          y += 0.25f * src[i - 1];
        }
        
        // handle the right edge
        if (i + 1 < len)
        {
          y += 0.25f * src[i + 1];
        }
        
        // store the result
        m_buffer[i] = y;
      }
      
      // copy the result back
      for (int i = 0; i < len; i++)
      {
        src[i] = m_buffer[i];
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  public void convolve(float[] samples, int len)
  {
    try
    {
      // make sure everything is in place
      if (m_model == null)
      {
        return;
      }
      
      if (samples == null)
      {
        return;
      }
      
      len = Math.min(len, samples.length);
      if (len < SAMPLES)
      {
        return;
      }
      
      // if needed, recompute the coefficients
      if ((m_model.isChanged() == true) || ((m_dirty == true) || (m_valid == false)))
      {
        recompute();
        if (m_valid == false)
        {
          return;
        }
      }
      
      if (len > m_buffer.length)
      {
        m_buffer = new float[len + RESERVE];
      }
      
      // apply the smoothing algorithm
      // y[i] = c[0].x[i] + c[1].(x[i - 1] + x[i + 1]) + ... + c[n].(x[i - n] + x[i + n])
      for (int i = 0; i < len; i++)
      {
        float y = m_coeffs[0] * samples[i];
        
        for (int q = 1; q < m_coeffs.length; q++)
        {
          // handle the left edge
          if (i - q >= 0)
          {
            y += m_coeffs[q] * samples[i - q];
          }
          
          // handle the right edge
          if (i + q < len)
          {
            y += m_coeffs[q] * samples[i + q];
          }
        }
        
        // store the result
        m_buffer[i] = y;
      }
      
      // copy the result back
      for (int i = 0; i < len; i++)
      {
        samples[i] = m_buffer[i];
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  protected void recompute()
  {
    try
    {
      m_valid = false;
      m_dirty = true;
      
      if (m_model == null)
      {
        return;
      }
      
      // center point
      int lc = m_taps / 2;
      float Fs = 1000.0f;
      float delI = (Fs / (float) (m_rate * m_taps));
      
      // get the coefficients
      for (int i = 0; i < m_coeffs.length; i++)
      {
        float w = (2.0f * (float) Math.PI * i) / m_taps;
        
        // start with the central weight (DC level)
        float y = m_model.evaluate(0.0f);
        
        // add the cosine series weighted by the model response
        for (int n = 1; n <= lc; n++)
        {
          float arg = (float) Math.cos(w * n);
          y += 2.0f * m_model.evaluate(n * delI) * arg;
        }
        
        m_coeffs[i] = y / m_taps;
      }
      
      // the model's changes are now applied
      m_model.clearChanged();
      
      // show state
      m_valid = true;
      m_dirty = false;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  public void setModel(CurveBase model)
  {
    try
    {
      m_model = model;
      m_dirty = true;
      m_valid = false;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  public void setRate(float rate)
  {
    try
    {
      float delta = Math.abs(rate - m_rate);
      if (delta < 0.001f)
      {
        return;
      }
      
      m_rate = rate;
      m_dirty = true;
      m_valid = false;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  public void setTaps(int taps)
  {
    try
    {
      if (m_taps == taps)
      {
        return;
      }
      
      m_dirty = true;
      m_valid = false;
      
      // taps cannot be more than 121 nor fewer than 11 
      m_taps = Math.max(11, taps);
      m_taps = Math.min(121, m_taps);
      
      // taps must be odd
      if (m_taps % 2 == 0)
      {
        m_taps += 1;
      }
      
      // we only need to return one half plus the central value
      m_coeffs = new float[1 + (m_taps / 2)];
      m_coeffs[0] = 1.0f;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  protected boolean m_valid = false;
  protected CurveBase m_model = null;
  protected boolean m_dirty = true;
  protected float m_rate = 4.0f;
  protected int m_taps = 1;
  protected float[] m_coeffs = new float[1];
  protected float[] m_buffer = new float[300];
  
  protected static final int RESERVE = 100;
  protected static final int SAMPLES = 10;
}
