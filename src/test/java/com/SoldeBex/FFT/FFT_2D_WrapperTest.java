/*
 * Checks FFT_2D_Wrapper on a 3 × 5 grid that is padded to powers of two. The forward transform
 * must give the sum of all samples as the zero-frequency term, with zero imaginary part and
 * matching amplitude. The inverse transform must restore each column.
 */
package com.SoldeBex.FFT;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FFT_2D_WrapperTest {

	@Test
	public void forwardThenInverseGivesTheGridBack() throws Exception {
		FFT_2D_Wrapper fft = new FFT_2D_Wrapper();
		// Three rows pad to 4 and five columns pad to 8, the next powers of two.
		fft.setExternalDimensions(3, 5);
		assertEquals(4, fft.powerOfTwo_Row());
		assertEquals(8, fft.powerOfTwo_Column());
		for (int c = 0; c < 5; c++)
			fft.insertColumn_Double(c, new double[] { c, 1 + c * c, -2 * c });
		fft.forward();

		// the DC term is the sum of all samples
		double sum = 0;
		for (int c = 0; c < 5; c++)
			sum += c + 1 + c * c - 2 * c;
		assertEquals(sum, fft.real()[0][0], 1e-9);
		assertEquals(0, fft.imag()[0][0], 1e-9);
		fft.computeAmplitude();
		assertEquals(Math.abs(sum), fft.amplitude()[0][0], 1e-9);

		fft.inverse();
		// Only the first 3 rows are read back, so the padded rows are not compared.
		double[] column = new double[3];
		for (int c = 0; c < 5; c++) {
			fft.getColumn_Double(c, column);
			assertEquals(c, column[0], 1e-9);
			assertEquals(1 + c * c, column[1], 1e-9);
			assertEquals(-2 * c, column[2], 1e-9);
		}
	}
}
