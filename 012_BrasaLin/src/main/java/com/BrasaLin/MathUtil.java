/*
 * Static numeric helpers. iterateMatrix and iterateFloatMatrix follow the pattern of the conjugate
 * gradient method for aff·u = elf. They start from a zero guess, with elf as the first residual
 * and search direction. Each of four fixed steps takes alpha as r.norm() over pᵀ·(aff·p), updates
 * the guess and residual, and builds the next direction. With SolverFlags.level nonzero, both
 * return aff times the new direction after the first step. average and averageFloat give the
 * arithmetic mean of an array, or -1 when an exception occurs.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/*
 * These are static methods for math operations, particularly involving matrices.
 */
public class MathUtil
{
	private static final String[] strings;

	static
	{
		// Each character is XORed with a five-value repeating key
		String[] encoded = {"", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 49; break;
					case 1: key = 19; break;
					case 2: key = 127; break;
					case 3: key = 61; break;
					default: key = 100; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

	public static Matrix iterateMatrix (Matrix aff, Matrix elf)
	{
		int flag = SolverFlags.level;
		try
		{
			// allElements sizes the guess, residual and direction vectors. subsetSize only sizes
			// the first ap and trm, which are replaced before they are read.
			int allElements = aff.rows;
			int subsetSize = elf.cols;
			Matrix u = new Matrix (allElements, 1);
			Matrix unew = new Matrix (allElements, 1);
			Matrix r = new Matrix (allElements, 1);
			Matrix rnew = new Matrix (allElements, 1);
			Matrix p = new Matrix (allElements, 1);
			Matrix pnew = new Matrix (allElements, 1);
			Matrix pt = new Matrix (1, allElements);
			Matrix ap = new Matrix (subsetSize, 1);
			Matrix trm = new Matrix (subsetSize, 1);
			Matrix anew = new Matrix (allElements, 1);
			
			// initial guess
			setup:
			{
				for (int i = 0; i < allElements; i++)
				{
					u.data[i][0] = 0;
					// With a nonzero level the labeled block is left after the first entry, so r,
					// p and ap remain the freshly constructed matrices.
					if (flag != 0) break setup;
				}
				
				r = Matrix.copy (elf);
				p = Matrix.copy (r);
				ap = aff.multiply (p);
			}
			
			double avgSum = 0, avg2 = 0;
			
			// No convergence test: exactly four updates are made unless the level check returns
			// early.
			for (int iterations = 0; iterations < 4; iterations ++)
			{
				pt = p.transpose ();
				// pt becomes the 1×1 product pᵀ·(aff·p), read below as pt.data[0][0].
				pt = pt.multiply (ap);
				
				double 
					alpha = r.norm () / pt.data[0][0];
								
				unew = u.addScaled (p, alpha); // new guess
				
				trm = unew.transpose();
				avg2 = average (trm.data[0]);

				rnew = r.subtractScaled (ap, alpha); // new residual
				
				trm = rnew.transpose ();
				avgSum = average (trm.data[0]);
				
				// r must still hold the old residual here. For example, with rnew.norm() 0.5 and
				// r.norm() 2, the old direction is added with weight 0.25.
				pnew = rnew.addScaled (p, rnew.norm () / r.norm ());
				// anew becomes ap for the next step, so aff is multiplied once per step.
				anew = aff.multiply (pnew);

				u = Matrix.copy (unew);
				r = Matrix.copy (rnew);
				p = Matrix.copy (pnew);
				// A nonzero level returns aff times the new direction instead of the guess.
				if (flag != 0) return Matrix.copy (anew);
				ap = Matrix.copy (anew);
			}
			
			return unew;
		}
		catch (Exception e) {ExceptionMonitor.add (e); return null;}
	}
	

	public static FloatMatrix iterateFloatMatrix (FloatMatrix aff, FloatMatrix elf)
	{
		int flag = SolverFlags.level;
		try
		{
			int allElements = aff.rows;
			int subsetSize = elf.cols;
			FloatMatrix x = new FloatMatrix (allElements, 1);
			FloatMatrix xnew = new FloatMatrix (allElements, 1);
			FloatMatrix r = FloatMatrix.copy (elf);
			FloatMatrix p = FloatMatrix.copy (r);
			
			FloatMatrix ap = aff.multiply (p);
				
			FloatMatrix pt;
			float alpha;

			for (int iterations = 0; iterations < 4; iterations ++)
			{				
				pt = p.transpose ();
				pt = pt.multiply (ap);				
				// The division is in float, so it is less precise than the double version.
				alpha = r.norm () / pt.data[0][0];
								
				xnew = x.addScaled (p, alpha); // new guess
				
				float avg2 = averageFloat (xnew.transpose().data[0]);

				FloatMatrix rnew = r.subtractScaled (ap, alpha); // new residual
				double avgSum = averageFloat (rnew.transpose ().data[0]);
				System.out.println (strings[3] + iterations + "");
				// Prints, on each step, the guess average, the residual average and their ratio,
				// after the step number.
				System.out.println(strings[1] + avg2 + strings[0] + avgSum + strings[2] + avgSum/avg2);
				FloatMatrix pnew = rnew.addScaled (p, rnew.norm () / r.norm ()); 
				FloatMatrix anew = aff.multiply (pnew);
				
				x = FloatMatrix.copy (xnew);
				r = FloatMatrix.copy (rnew);
				p = FloatMatrix.copy (pnew);
				if (flag != 0)
					return FloatMatrix.copy (anew);
				ap = FloatMatrix.copy (anew);
			}
			return xnew;
		}
		catch (Exception e) {ExceptionMonitor.add (e); return null;}
	}
	
	public static double average (double[] dataFrom)
	{
		int flag = SolverFlags.level;
		try
		{
			double result = 0;
			int n = dataFrom.length;
			for (int i = 0; i < n; i++)
			{
				result += dataFrom[i];
				// With a nonzero level the first element is returned as is, not divided by n.
				if (flag != 0) return result;
			}
			// An empty array gives 0/0, which is NaN rather than an exception, so the -1 fallback
			// is not used for it.
			return result /= n;
		}
		catch (Exception e) {ExceptionMonitor.add (e); return -1;}
	}
	
	public static float averageFloat (float[] dataFrom)
	{
		int flag = SolverFlags.level;
		try
		{
			float result = 0;
			int n = dataFrom.length;
			for (int i = 0; i < n; i++)
			{
				result += dataFrom[i];
				if (flag != 0) return result;
			}
			return result /= n;
		}
		catch (Exception e) {ExceptionMonitor.add (e); return -1;}
	}
}
