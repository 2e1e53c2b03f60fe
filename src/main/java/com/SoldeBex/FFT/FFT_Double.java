package com.SoldeBex.FFT;

import com.SoldeBex.Shared.ExceptionMonitor;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Complex 1D FFT over a power-of-two count of samples (the smallest power of two not below the
 * count asked for). forward() leaves the spectrum in real()/imag(); inverse() transforms what is
 * in real()/imag() back, scaled by 1/count, into the given arrays.
 */
public class FFT_Double
{
	protected int				m_powerOfTwo;
	protected double[]			m_real;
	protected double[]			m_imag;
	protected double[]			m_work;
	protected DoubleFFT_1D		m_fft;

	public FFT_Double(int count)
	{
		m_powerOfTwo = 1;
		while (m_powerOfTwo < count)
			m_powerOfTwo *= 2;
		m_real = new double[m_powerOfTwo];
		m_imag = new double[m_powerOfTwo];
		m_work = new double[2 * m_powerOfTwo];
		m_fft = new DoubleFFT_1D(m_powerOfTwo);
	}

	public int getPowerOfTwo() { return(m_powerOfTwo); }
	public double[] real() { return(m_real); }
	public double[] imag() { return(m_imag); }

	/**
	 * Forward transform of the samples (zero-padded when shorter than the power of two)
	 */
	public void forward(double[] real, double[] imag) throws Exception
	{
		try
		{
			for (int i = 0; i < m_powerOfTwo; i++)
			{
				m_work[2 * i] = i < real.length ? real[i] : 0;
				m_work[2 * i + 1] = i < imag.length ? imag[i] : 0;
			}
			m_fft.complexForward(m_work);
			for (int i = 0; i < m_powerOfTwo; i++)
			{
				m_real[i] = m_work[2 * i];
				m_imag[i] = m_work[2 * i + 1];
			}
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); throw(ex); }
	}

	/**
	 * Inverse transform of real()/imag() into the given arrays (as many values as they hold)
	 */
	public void inverse(double[] real, double[] imag) throws Exception
	{
		try
		{
			for (int i = 0; i < m_powerOfTwo; i++)
			{
				m_work[2 * i] = m_real[i];
				m_work[2 * i + 1] = m_imag[i];
			}
			m_fft.complexInverse(m_work, true);
			for (int i = 0; i < Math.min(m_powerOfTwo, real.length); i++)
				real[i] = m_work[2 * i];
			for (int i = 0; i < Math.min(m_powerOfTwo, imag.length); i++)
				imag[i] = m_work[2 * i + 1];
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); throw(ex); }
	}
}
