/*
 * Runs a fixed four-pass conjugate-gradient solve of A x = b in double or float precision, with
 * mean helpers that the float solver uses to report each pass. Both solvers start from x = 0, so
 * the first residual and the first search direction are copies of b. Each pass updates the
 * iterate, residual and direction together. Any exception goes to ExceptionMonitor, and the method
 * then returns null (solvers) or -1 (means).
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MatrixMath
{
	/**
	 * Texts used only by solveFloat's progress printout, filled once by the static block below.
	 */
	private static final String[] STRINGS;
	
	static
	{
		// XOR-decode the encoded texts
		String[] encoded = { "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] cs = encoded[n].toCharArray();
			for (int k = 0; k < cs.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 61; break;
					case 1: key = 107; break;
					case 2: key = 109; break;
					case 3: key = 92; break;
					default: key = 7; break;
				}
				// Each character is XORed with a key picked by its position modulo 5, so the five
				// keys repeat along the text; position 7 uses the case 2 key.
				cs[k] = (char) (cs[k] ^ key);
			}
			STRINGS[n] = new String(cs).intern();
		}
	}
	
	public MatrixMath() { }
	
	public static DoubleMatrix solve(DoubleMatrix A, DoubleMatrix b)
	{
		try
		{
			// A is the matrix to be solved.
			// b is the vector residual.

			int    xrows = A.cols;
			int    brows = b.rows;
			// The unknown has one entry per column of A; the products and subtractions below line
			// up only when A's columns and rows both match b's rows.
			DoubleMatrix  x = new DoubleMatrix(xrows,1);
			DoubleMatrix x0 = new DoubleMatrix(xrows,1);
			DoubleMatrix  d = new DoubleMatrix(xrows,1);
			int max_iters = 4;
			for (int ii=0; ii < xrows; ii++) { x.values[ii][0] = 0.0; }

			DoubleMatrix  r = DoubleMatrix.copy(b);
			DoubleMatrix r0 = DoubleMatrix.copy(r);
			// g0 holds A times the current search direction r0 and feeds both the step length and
			// the residual update.
			DoubleMatrix g0 = A.multiply(r0);

			double dTA;
			// Exactly four passes run with no convergence test; tau is r·r over r0·A·r0, so with A
			// = [4] and b = [2] the first pass gives tau = 4/16 = 0.25 and x0 = 0.5.
			for (int ii=0; ii<max_iters; ii++)
			{
				// Iterate to solve conjugate gradients

				// dTA = r0'*g0
				dTA = r0.transpose().multiply(g0).values[0][0];

				// tau = rTr/dTA
				double tau = ((r.squaredNorm() / dTA));

				// x0 = x + tau*r0
				x0 = x.addScaled(r0,tau);
				
				double x0mean = mean(x0.transpose().values[0]);;
				
				// update the residual with g0
				DoubleMatrix g = r.subtractScaled(g0,tau);

				double gmean = mean(g.transpose().values[0]);;
				
				// The new direction is the new residual plus the old direction scaled by the ratio
				// of new to old squared residual norms.
				DoubleMatrix r1 = g.addScaled(r0,g.squaredNorm()/r.squaredNorm());
				DoubleMatrix g1 = A.multiply(r1);

				// Copies move this pass's results into the current slots for the next pass.
				x = DoubleMatrix.copy(x0);
				r = DoubleMatrix.copy(g);
				r0 = DoubleMatrix.copy(r1);
				g0 = DoubleMatrix.copy(g1);
			}

			d = null;
			r = null;
			r0 = null;
			g0 = null;

			// Returns the last iterate, which equals x after the final copy.
			return x0;
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		return null;
	}

	/**
	 * Same iteration in float precision, also printing the pass number, the means of the iterate
	 * and residual, and their ratio on each pass.
	 */
	public static FloatMatrix solveFloat(FloatMatrix A, FloatMatrix b)
	{
		try
		{
			// A is the matrix to be solved.
			// b is the vector residual.

			int    xrows = A.cols;
			int    brows = b.rows;
			FloatMatrix  x = new FloatMatrix(xrows,1);
			FloatMatrix x0 = new FloatMatrix(xrows,1);

			FloatMatrix  r = FloatMatrix.copy(b);
			FloatMatrix r0 = FloatMatrix.copy(r);
			FloatMatrix g0 = A.multiply(r0);

			float dTA;

			int    max_iters = 4;
			for (int ii=0; ii<max_iters; ii++)
			{
				// Iterate to solve conjugate gradients

				// dTA = r0'*g0
				dTA = (float)r0.transpose().multiply(g0).values[0][0];

				// tau = rTr/dTA
				float tau = ((r.squaredNorm() / dTA));

				// x0 = x + tau*r0
				x0 = x.addScaled(r0,tau);
				
				float x0mean = meanFloat(x0.transpose().values[0]);
				double gmean;

				// update the residual with g0
				FloatMatrix g = r.subtractScaled(g0,tau);

				float gmean_f = meanFloat(g.transpose().values[0]);
				gmean = (1.0f*gmean_f);
				
				System.out.println(STRINGS[1] + ii + "");
				// A zero x0 mean makes the printed ratio infinite or NaN rather than throwing,
				// since this is floating-point division.
				System.out.println(STRINGS[2] + x0mean + STRINGS[0] + gmean + STRINGS[3] + (gmean / x0mean));

				FloatMatrix r1 = g.addScaled(r0,g.squaredNorm()/r.squaredNorm());
				FloatMatrix g1 = A.multiply(r1);

				x = FloatMatrix.copy(x0);
				r = FloatMatrix.copy(g);
				r0 = FloatMatrix.copy(r1);
				g0 = FloatMatrix.copy(g1);
			}

			r = null;
			r0 = null;
			g0 = null;

			return x0;
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		return null;
	}

	/**
	 * Sums, then divides by the count; an empty array gives 0/0 = NaN, while a null array throws
	 * and the catch returns -1.
	 */
	public static double mean(double[] samp0)
	{
		try
		{
			double samp0Mean = 0.0;

			int length0 = samp0.length;
			for (int ii=0; ii < length0; ii++) { samp0Mean += samp0[ii]; }
			samp0Mean /= (1.0*length0);

			return samp0Mean;
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		return -1;
	}
	/**
	 * Float version of mean with the same empty and null behavior; the sum accumulates in float.
	 */
	public static float meanFloat(float[] samp0)
	{
		try
		{
			float samp0Mean = 0.0f;

			int length0 = samp0.length;
			for (int ii=0; ii < length0; ii++) { samp0Mean += samp0[ii]; }
			samp0Mean /= (1.0f*length0);

			return samp0Mean;
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		return -1;
	}
}
