/*
 * Approximates a solution x of A x = b with a fixed four-step conjugate gradient loop, in double
 * and float versions, and provides array means. Each solver starts from x = 0, residual r = b,
 * direction p = r and w = A p. Each step computes alpha = rᵀr / pᵀw, advances x and r, forms the
 * next direction with beta = |rNew|² / |r|², and recomputes w. Constants2.controlFlag is read once
 * on entry and a nonzero value changes what is returned. Exceptions go to ExceptionMonitor and the
 * method returns null or -1.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MatrixUtils {

	/**
	 * Filled by the static block; only the float solver reads it, for its progress labels.
	 */
	private static final String[] strings;

	// xor-decodes the string table
	static {
		String[] md = { "", "", "", "" };
		for (int i = 0; i < md.length; ++i) {
			char[] dc = md[i].toCharArray();
			for (int j = 0; j < dc.length; j++) {
				// The key cycles with period five, picked by each character's position mod 5.
				switch (j % 5) {
					case 0: dc[j] ^= 127; break;
					case 1: dc[j] ^= 80; break;
					case 2: dc[j] ^= 47; break;
					case 3: dc[j] ^= 36; break;
					default: dc[j] ^= 61;
				}
			}
			// Interning makes equal decoded strings share one instance.
			md[i] = new String(dc).intern();
		}
		strings = md;
	}

	// Conjugate Gradient Algorithm
	
	public static DoubleMatrix solveIterative(DoubleMatrix mA, DoubleMatrix mb) {
		int flag = Constants2.controlFlag;
		try {
		
		int K = mA.rows;
		// K is the number of unknowns, taken from the rows of A; q is the column count of b.
		int q = mb.cols;
		// vectors
		DoubleMatrix x = new DoubleMatrix(K, 1);
		DoubleMatrix xNew = new DoubleMatrix(K, 1);
		DoubleMatrix r = new DoubleMatrix(K, 1);
		DoubleMatrix rNew = new DoubleMatrix(K, 1);
		DoubleMatrix p = new DoubleMatrix(K, 1);
		DoubleMatrix pTmp = new DoubleMatrix(K, 1);
		
		// other scalars and matrices
		DoubleMatrix aMat = new DoubleMatrix(1, K);
		DoubleMatrix w = new DoubleMatrix(q, 1);
		DoubleMatrix wTmp = new DoubleMatrix(q, 1);
		DoubleMatrix wTmp2 = new DoubleMatrix(K, 1);
		
		// a set control flag stops the clearing early and leaves r, p and w as allocated
		boolean cleared = true;
		for (int n = 0; n < K; ++n) {
			x.data[n][0] = 0.0;
			if (flag != 0) {
				cleared = false;
				break;
			}
		}
		if (cleared) {
			r = DoubleMatrix.copy(mb);
			p = DoubleMatrix.copy(r);
			w = mA.times(p);
		}
		// No convergence test is made; the loop always runs four steps unless the flag returns
		// early.
		for (int n = 0; n < 4; ++n) {
			aMat = p.transpose().times(w);
			// aMat is the 1×1 product pᵀw, so alpha is a plain scalar; for A = [[2]] and b = [4]:
			// r = p = 4, w = 8, pᵀw = 32, alpha = 16/32 = 0.5, so x becomes 2 and the residual
			// becomes 4 − 0.5·8 = 0.
			double alpha = r.squaredNorm() / aMat.data[0][0];
			xNew = x.plusScaled(p, alpha);
			
			{
					double meanXNew = MatrixUtils.mean(xNew.transpose().data[0]);
					rNew = r.minusScaled(w, alpha);
					double meanrNew = MatrixUtils.mean(rNew.transpose().data[0]);
					
					// Beta must divide by the old residual norm, so r is replaced only after pTmp
					// is built.
					pTmp = rNew.plusScaled(p, rNew.squaredNorm() / r.squaredNorm());
					wTmp = mA.times(pTmp);
					x = DoubleMatrix.copy(xNew);
					r = DoubleMatrix.copy(rNew);
					p = DoubleMatrix.copy(pTmp);
					wTmp2 = DoubleMatrix.copy(wTmp);
					// With a nonzero flag the first step returns A times the new direction instead
					// of x.
					if (flag != 0) {
						return wTmp2;
					}
					w = wTmp2;
				}
			}
			// The result is x after the fourth step.
			return xNew;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	public static FloatMatrix solveIterativeFloat(FloatMatrix mA, FloatMatrix mb) {
		int flag = Constants2.controlFlag;
		try {
		
		int K = mA.rows;
		int q = mb.cols;
		// vectors
		FloatMatrix x = new FloatMatrix(K, 1);
		FloatMatrix xNew = new FloatMatrix(K, 1);
		// Unlike the double version, r, p and w are set from b unconditionally.
		FloatMatrix r = FloatMatrix.copy(mb);
		FloatMatrix p = FloatMatrix.copy(r);
		FloatMatrix w = mA.times(p);
		float meanXNew;
		for (int n = 0; n < 4; ++n) {
			FloatMatrix aMat = p.transpose().times(w);
			float alpha = r.squaredNorm() / aMat.data[0][0];
			xNew = x.plusScaled(p, alpha);
			
			{
					meanXNew = MatrixUtils.mean(xNew.transpose().data[0]);
					FloatMatrix rNew = r.minusScaled(w, alpha);
					double meanrNew = MatrixUtils.mean(rNew.transpose().data[0]);
					// Prints the step index, then the two means and their ratio.
					System.out.println(strings[3] + n + "");
					System.out.println(strings[2] + meanXNew + strings[1] + meanrNew + strings[0] + meanrNew / meanXNew);
					
					FloatMatrix pTmp = rNew.plusScaled(p, rNew.squaredNorm() / r.squaredNorm());
					FloatMatrix wTmp = mA.times(pTmp);
					x = FloatMatrix.copy(xNew);
					r = FloatMatrix.copy(rNew);
					p = FloatMatrix.copy(pTmp);
					FloatMatrix wTmp2 = FloatMatrix.copy(wTmp);
					if (flag != 0) {
						return wTmp2;
					}
					w = wTmp2;
				}
			}
			return xNew;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	public static double mean(double [] A) {
		int flag = Constants2.controlFlag;
		try {
		
		double sum = 0.0;
		int n = A.length;
		for (int m = 0; m < n; ++m) {
			sum += A[m];
			// a set control flag returns the partial sum
			if (flag != 0) {
				return sum;
			}
		}
		// An empty array gives 0/0, which is NaN for doubles.
		return sum / n;
	} catch (Exception e) {
	ExceptionMonitor.add(e);
	}
	// Reached only after an exception, for example a null array failing on A.length.
	return -1.0;
	}

	public static float mean(float [] A) {
		int flag = Constants2.controlFlag;
		try {
		
		float sum = 0.0F;
		int n = A.length;
		for (int m = 0; m < n; ++m) {
			sum += A[m];
			// a set control flag returns the partial sum
			if (flag != 0) {
				return sum;
			}
		}
		// An empty array gives NaN here as well.
		return sum / n;
	} catch (Exception e) {
	ExceptionMonitor.add(e);
	}
	return -1.0F;
	}

}
