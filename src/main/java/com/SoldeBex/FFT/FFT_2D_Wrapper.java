package com.SoldeBex.FFT;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Wraps two 1D FFT_Double transforms to run a 2D transform over a grid. Samples go into the
 * external buffers, which forward() copies into zero-padded internal buffers sized by the
 * transforms' power-of-two counts.
 */
public class FFT_2D_Wrapper
{
	protected FFT_Double		m_rowFFT;													//	A row fft
	protected FFT_Double		m_columnFFT;												//	A column fft
	protected int				m_powerOfTwo_Row;											//	Number of rows expressed as a power of two
	protected int				m_powerOfTwo_Column;										//	Number of columns expressed as a power of two
	protected double[][]		m_real;														//	Real internal samples
	protected double[][]		m_imag;														//	Imaginary internal samples
	protected double[]			m_tempRealRow;												//	Temp row
	protected double[]			m_tempImagRow;												//	Temp row
	protected double[]			m_tempRealCol;												//	Temp column
	protected double[]			m_tempImagCol;												//	Temp column

	protected double[][]		m_amplitude;												//	Amplitude = sqrt(real * real + imag * imag)
	protected double[][]		m_phase;													//	Phase = atan2(imag, real)

	protected int				m_externalRowCount;											//	Number of external samples (not nec.synchronized)
	protected int				m_externalColumnCount;										//	Number of external samples (not nec.synchronized)
	protected double[][]		m_realExternal;												//	Real external samples
	protected double[][]		m_imagExternal;												//	Imaginary external samples

	protected double			m_amplitudeMax				= 0;							//	Max in amplitude signal

	/**
	 * These getters return the live arrays, not copies, so a caller's writes change the wrapper's
	 * state. setExternalDimensions() replaces every array, so references held from before it point
	 * to old buffers.
	 */
	public int powerOfTwo_Row() { return(m_powerOfTwo_Row); }
	public int powerOfTwo_Column() { return(m_powerOfTwo_Column); }
	public double[][] real() { return(m_real); }
	public double[][] imag() { return(m_imag); }
	public double[][] amplitude() { return(m_amplitude); }
	public double[][] phase() { return(m_phase); }
	public int externalRowCount() { return(m_externalRowCount); }
	public int externalColumnCount() { return(m_externalColumnCount); }
	public double[][] realExternal() { return(m_realExternal); }
	public double[][] imagExternal() { return(m_imagExternal); }
	/**
	 * Sets the number of external elements for processing and allocates the internal buffers
	 * @param nRows Number of elements to allocate
	 * @param nCols Number of elements to allocate
	 * @return None
	 */
	public void setExternalDimensions(int nRows, int nCols)
	{
		// Any exception is logged and swallowed here, so a failed call can leave some arrays
		// reallocated and others not.
		try
		{
			// Zero or negative sizes are clamped to 1, so every buffer has at least one element.
			m_externalRowCount				= Math.max(1, nRows);
			m_externalColumnCount			= Math.max(1, nCols);
			m_realExternal					= new double[m_externalRowCount][m_externalColumnCount];
			m_imagExternal					= new double[m_externalRowCount][m_externalColumnCount];

			//	Compute row fft
			m_rowFFT						= new FFT_Double(m_externalRowCount);
			// The row transforms run along the rows (row count), the column transforms along the
			// columns (column count).
			m_powerOfTwo_Row				= m_rowFFT.getPowerOfTwo();
			//	Compute column fft
			m_columnFFT						= new FFT_Double(m_externalColumnCount);
			m_powerOfTwo_Column				= m_columnFFT.getPowerOfTwo();
			//	Compute internal arrays
			m_real							= new double[m_powerOfTwo_Row][m_powerOfTwo_Column];
			m_imag							= new double[m_powerOfTwo_Row][m_powerOfTwo_Column];
			m_amplitude						= new double[m_powerOfTwo_Row][m_powerOfTwo_Column];
			m_phase							= new double[m_powerOfTwo_Row][m_powerOfTwo_Column];
			//	Set up the temp arrays
			m_tempRealRow					= new double[m_powerOfTwo_Row];
			m_tempImagRow					= new double[m_powerOfTwo_Row];
			m_tempRealCol					= new double[m_powerOfTwo_Column];
			m_tempImagCol					= new double[m_powerOfTwo_Column];
			clearExternal(0, 0);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
	/**
	 * Fills only the external grid. The internal real/imag buffers are left as they are.
	 */
	public void clearExternal(double real, double imag) throws Exception
	{
		try
		{
			for(int r = 0; r < m_externalRowCount; r++)
			{
				for(int c = 0; c < m_externalColumnCount; c++)
				{
					try
					{
						m_realExternal[r][c] = real;
						m_imagExternal[r][c] = imag;
					}
					catch(Exception ex) { throw(ex); }
				}
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
	/**
	 * Clears the interal real/imag buffers associated with the FFT
	 * @param real Value to set real buffer to
	 * @param imag Value to set imag buffer to
	 * @return None
	 */
	public void clearInternal(double real, double imag) throws Exception
	{
		try
		{
			for(int r = 0; r < m_powerOfTwo_Row; r++)
			{
				for(int c = 0; c < m_powerOfTwo_Column; c++)
				{
					try
					{
						m_real[r][c] = real;
						m_imag[r][c] = imag;
					}
					catch(Exception ex) { throw(ex); }
				}
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
	/**
	 * Only valid after computeAmplitude(). It is 0 before the first call.
	 */
	public double amplitudeMax() { return(m_amplitudeMax); }
	/**
	 * Compute real/imag to amplitude/phase
	 * @param None
	 * @return None
	 */
	public void computeAmplitude()
	{
		try
		{
			// Reset so the max reflects only this pass. An all-zero spectrum leaves it at 0.
			m_amplitudeMax										= 0;
			for(int r = 0; r < m_powerOfTwo_Row; r++)
			{
				for(int c = 0; c < m_powerOfTwo_Column; c++)
				{
					double				re				= m_real[r][c];
					double				im				= m_imag[r][c];
					double				ar				= re * re + im * im;
					try
					{
						// When ar is zero or NaN, amplitude and phase are set to 0 and the cell
						// does not count toward the max.
						if(ar > 0)
						{
							m_amplitude[r][c]			= Math.sqrt(ar);
							m_phase[r][c]				= Math.atan2(im, re);
							m_amplitudeMax				= Math.max(m_amplitudeMax, m_amplitude[r][c]);
						}
						else
						{
							m_amplitude[r][c]			= 0;
							m_phase[r][c]				= 0;
						}
					}
					catch(Exception ex) { throw(ex); }
				}
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}


	/**
	 * Inserts samples from 'data' into a column of the external real buffer, zeroing the rest of the column. Imaginary component is set to zero
	 * @param c Column index to insert
	 * @param data Array of samples to insert into the column
	 * @return None
	 */
	public void insertColumn_Float(int c, float[] data) throws Exception
	{
		// Unlike forward() and inverse(), failures here are logged and rethrown. A null data or an
		// out-of-range c throws.
		try
		{
			// Short data is padded and long data is truncated. With 5 external rows and
			// data.length 3, rows 0-2 take data and rows 3-4 become 0.
			int						z				= Math.min(m_externalRowCount, data.length);
			for(int r = 0; r < z; r++)
			{
				try
				{
					m_realExternal[r][c]			= (double)data[r];
					m_imagExternal[r][c]			= 0;
				}
				catch(Exception ex) { throw(ex); }
			}
			for(int r = z; r < m_externalRowCount; r++)
			{
				try
				{
					m_realExternal[r][c]			= 0;
					m_imagExternal[r][c]			= 0;
				}
				catch(Exception ex) { throw(ex); }
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); throw(ex); }
	}
	/**
	 * Inserts samples from 'data' into a column of the external real buffer, zeroing the rest of the column. Imaginary component is set to zero
	 * @param c Column index to insert
	 * @param data Array of samples to insert into the column
	 * @return None
	 */
	public void insertColumn_Double(int c, double[] data) throws Exception
	{
		try
		{
			int						z				= Math.min(m_externalRowCount, data.length);
			for(int r = 0; r < z; r++)
			{
				try
				{
					m_realExternal[r][c]			= data[r];
					m_imagExternal[r][c]			= 0;
				}
				catch(Exception ex) { throw(ex); }
			}
			for(int r = z; r < m_externalRowCount; r++)
			{
				try
				{
					m_realExternal[r][c]			= 0;
					m_imagExternal[r][c]			= 0;
				}
				catch(Exception ex) { throw(ex); }
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); throw(ex); }
	}
	/**
	 * Extract the column of data from the real buffer
	 * @param c Column index to retrieve sample data from
	 * @param data Column of return samples from 'real' buffer
	 * @return None
	 */
	public void getColumn_Float(int c, float[] data) throws Exception
	{
		try
		{
			// Entries of data at index z and beyond are left unchanged.
			int						z				= Math.min(m_externalRowCount, data.length);
			for(int r = 0; r < z; r++)
			{
				try
				{
					// Narrowing to float drops precision held in the double buffer.
					data[r]							= (float)m_realExternal[r][c];
				}
				catch(Exception ex) { throw(ex); }
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); throw(ex); }
	}
	/**
	 * Extract the column of data from the real buffer
	 * @param c Column index to retrieve sample data from
	 * @param data Column of return samples from 'real' buffer
	 * @return None
	 */
	public void getColumn_Double(int c, double[] data) throws Exception
	{
		try
		{
			int						z				= Math.min(m_externalRowCount, data.length);
			for(int r = 0; r < z; r++)
			{
				try
				{
					data[r]							= m_realExternal[r][c];
				}
				catch(Exception ex) { throw(ex); }
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); throw(ex); }
	}
	/**
	 * Performs the forward 2D FFT of the external samples using the cached buffers
	 * @param None
	 * @return None
	 */
	public void forward() throws Exception
	{
		// Overwrites the whole internal grid, so any spectrum already there is lost. Exceptions
		// are logged but not rethrown, despite the throws clause.
		try
		{
			//	Copy external samples into the zero-padded internal buffers
			for(int r = 0; r < m_powerOfTwo_Row; r++)
			{
				for(int c = 0; c < m_powerOfTwo_Column; c++)
				{
					try
					{
						// Zero padding: cells outside the external grid are set to 0. With 3x5
						// external samples in a 4x8 grid, row 3 and columns 5-7 are zero.
						if(r < m_externalRowCount && c < m_externalColumnCount)
						{
							m_real[r][c]		= m_realExternal[r][c];
							m_imag[r][c]		= m_imagExternal[r][c];
						}
						else
						{
							m_real[r][c]		= 0;
							m_imag[r][c]		= 0;
						}
					}
					catch(Exception ex) { throw(ex); }
				}
			}
			//	Do row transforms
			for(int c = 0; c < m_powerOfTwo_Column; c++)
			{
				// Gathers one column of m_real/m_imag across all rows into the temp arrays.
				for(int r = 0; r < m_powerOfTwo_Row; r++)
				{
					try
					{
						m_tempRealRow[r]		= m_real[r][c];
						m_tempImagRow[r]		= m_imag[r][c];
					}
					catch(Exception ex) { throw(ex); }
				}
				// The result is read back from the transform's own real()/imag() buffers, not from
				// the temp arrays.
				m_rowFFT.forward(m_tempRealRow, m_tempImagRow);
				for(int r = 0; r < m_powerOfTwo_Row; r++)
				{
					try
					{
						m_real[r][c]			= m_rowFFT.real()[r];
						m_imag[r][c]			= m_rowFFT.imag()[r];
					}
					catch(Exception ex) { throw(ex); }
				}
			}
			//	Do column transforms
			for(int r = 0; r < m_powerOfTwo_Row; r++)
			{
				for(int c = 0; c < m_powerOfTwo_Column; c++)
				{
					try
					{
						m_tempRealCol[c]		= m_real[r][c];
						m_tempImagCol[c]		= m_imag[r][c];
					}
					catch(Exception ex) { throw(ex); }
				}
				m_columnFFT.forward(m_tempRealCol, m_tempImagCol);
				for(int c = 0; c < m_powerOfTwo_Column; c++)
				{
					try
					{
						m_real[r][c]			= m_columnFFT.real()[c];
						m_imag[r][c]			= m_columnFFT.imag()[c];
					}
					catch(Exception ex) { throw(ex); }
				}
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
	/**
	 * Performs the inverse 2D FFT of the internal buffers and copies the result to the external samples
	 * @param None
	 * @return None
	 */
	public void inverse() throws Exception
	{
		// Transforms m_real/m_imag in place, so the spectrum is replaced by the result. Run
		// forward() again to get it back.
		try
		{
			//	Do column transforms
			for(int r = 0; r < m_powerOfTwo_Row; r++)
			{
				for(int c = 0; c < m_powerOfTwo_Column; c++)
				{
					try
					{
						// Staging is the reverse of forward(). Input is written into the
						// transform's real()/imag() buffers, and the result is read from the temp
						// arrays.
						m_columnFFT.real()[c]	= m_real[r][c];
						m_columnFFT.imag()[c]	= m_imag[r][c];
					}
					catch(Exception ex) { throw(ex); }
				}
				m_columnFFT.inverse(m_tempRealCol, m_tempImagCol);
				for(int c = 0; c < m_powerOfTwo_Column; c++)
				{
					try
					{
						m_real[r][c]			= m_tempRealCol[c];
						m_imag[r][c]			= m_tempImagCol[c];
					}
					catch(Exception ex) { throw(ex); }
				}
			}
			//	Do row transforms
			for(int c = 0; c < m_powerOfTwo_Column; c++)
			{
				for(int r = 0; r < m_powerOfTwo_Row; r++)
				{
					try
					{
						m_rowFFT.real()[r]		= m_real[r][c];
						m_rowFFT.imag()[r]		= m_imag[r][c];
					}
					catch(Exception ex) { throw(ex); }
				}
				m_rowFFT.inverse(m_tempRealRow, m_tempImagRow);
				for(int r = 0; r < m_powerOfTwo_Row; r++)
				{
					try
					{
						m_real[r][c]			= m_tempRealRow[r];
						m_imag[r][c]			= m_tempImagRow[r];
					}
					catch(Exception ex) { throw(ex); }
				}
			}
			//	convert internal to external
			for(int r = 0; r < m_externalRowCount; r++)
			{
				// Only the external region is copied back. Values in the padded cells are dropped.
				for(int c = 0; c < m_externalColumnCount; c++)
				{
					try
					{
						m_realExternal[r][c]	= m_real[r][c];
						m_imagExternal[r][c]	= m_imag[r][c];
					}
					catch(Exception ex) { throw(ex); }
				}
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
}
