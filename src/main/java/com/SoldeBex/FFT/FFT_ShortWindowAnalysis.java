package com.SoldeBex.FFT;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Short-window spectral analysis of one trace: for each sample time, the amplitude spectrum of a
 * window of the trace centred on it (fftAmp()[sample][frequency bin], bins from 0 Hz to Nyquist
 * in steps of frequencyIncrement()).
 */
public class FFT_ShortWindowAnalysis
{
	protected float[]			m_input					= new float[0];		//	Samples as inserted
	protected float				m_inputFirstTime		= 0;				//	Time of the first sample (ms)
	protected float				m_inputSampleInterval	= 1;				//	Sample interval (ms)
	protected float[]			m_resampled				= new float[0];		//	Samples at 0, dt, 2dt, ...
	protected float[][]			m_fftAmp				= new float[0][0];	//	Amplitude per sample and bin
	protected float				m_frequencyIncrement	= 0;				//	Hz between bins
	protected float				m_maxAmplitude			= 0;
	protected boolean			m_computedValid			= false;

	public float[] inputTrace() { return(m_input); }
	public float inputSampleInterval() { return(m_inputSampleInterval); }
	public float[][] fftAmp() { return(m_fftAmp); }
	public float frequencyIncrement() { return(m_frequencyIncrement); }
	public float maxAmplitude() { return(m_maxAmplitude); }
	public boolean computedValid() { return(m_computedValid); }

	/**
	 * Takes a copy of the trace samples, the time of the first sample and the sample interval (ms)
	 */
	public void insertTraceData(float[] samples, float firstTime, float sampleInterval)
	{
		m_input				= samples.clone();
		m_inputFirstTime	= firstTime;
		m_inputSampleInterval = sampleInterval > 0 ? sampleInterval : 1;
		m_computedValid		= false;
	}

	/**
	 * Resamples the trace onto times 0, dt, 2dt, ... (the inserted first time may be shifted)
	 */
	public void computeResampledTrace()
	{
		try
		{
			CubicTraceInterpolator interpolator = new CubicTraceInterpolator();
			interpolator.prepareInput(m_input, m_inputFirstTime, m_inputSampleInterval);
			m_resampled = new float[m_input.length];
			interpolator.interpolate(m_resampled, 0.0f, m_inputSampleInterval);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	/**
	 * Computes the spectra of windows of windowLength ms around each sample of the resampled
	 * trace; bins above maxFrequency (Hz) are left 0. A smoothed analysis tapers each window
	 * (Hann), else the window is cut square.
	 */
	public void computeAllData(float maxFrequency, float windowLength, boolean smoothed)
	{
		try
		{
			m_computedValid		= false;
			int n				= m_resampled.length;
			int window			= Math.max(4, Math.round(windowLength / m_inputSampleInterval));
			FFT_Double fft		= new FFT_Double(window);
			int count			= fft.getPowerOfTwo();
			int bins			= count / 2 + 1;
			m_frequencyIncrement = 1000.0f / (count * m_inputSampleInterval);
			int maxBin			= Math.min(bins - 1, (int)(maxFrequency / m_frequencyIncrement));
			double[] real		= new double[count];
			double[] imag		= new double[count];
			m_fftAmp			= new float[n][bins];
			m_maxAmplitude		= 0;
			for(int t = 0; t < n; t++)
			{
				for(int i = 0; i < count; i++)
				{
					int s = t - window / 2 + i;
					double taper = smoothed ? 0.5 - 0.5 * Math.cos(2 * Math.PI * (i + 0.5) / window) : 1;
					real[i] = (i < window && s >= 0 && s < n) ? taper * m_resampled[s] : 0;
					imag[i] = 0;
				}
				fft.forward(real, imag);
				for(int k = 0; k <= maxBin; k++)
				{
					float a = (float)Math.hypot(fft.real()[k], fft.imag()[k]);
					m_fftAmp[t][k] = a;
					m_maxAmplitude = Math.max(m_maxAmplitude, a);
				}
			}
			m_computedValid = n > 0;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
}
