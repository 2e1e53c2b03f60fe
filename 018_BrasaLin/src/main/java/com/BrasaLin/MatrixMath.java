/*
 * Approximately solves the linear system pLeft * x = pRigh with a fixed four-step
 * conjugate-gradient loop, in a double and a float version. Each solver returns null if a step
 * throws, after passing the exception to ExceptionMonitor. Both solvers hold the estimate v, the
 * residual q, the search direction r and pLeft * r in Ar, and replace all four together at the end
 * of each step. The mean helpers average a vector. The float solver uses them to print per-step
 * values, with labels from strings, which the static initializer fills once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MatrixMath {

	// Runs four conjugate-gradient steps for pLeft * x = pRigh, starting from x = 0
	public static DoubleMatrix inverseIteration(DoubleMatrix pLeft, DoubleMatrix pRigh) {
		DoubleMatrix retVal = null;
		try {
			int N = pLeft.columns, M = pRigh.rows;

			DoubleMatrix v = new DoubleMatrix(N, 1);
			DoubleMatrix v_n = new DoubleMatrix(N, 1);
			DoubleMatrix q = new DoubleMatrix(N, 1);
			new DoubleMatrix(N, 1);
			DoubleMatrix r = new DoubleMatrix(N, 1);
			new DoubleMatrix(N, 1);
			new DoubleMatrix(1, N);
			DoubleMatrix Ar = new DoubleMatrix(M, 1);
			new DoubleMatrix(M, 1);
			new DoubleMatrix(N, 1);
			for (int i = 0; i < N; i++)
				v.values[i][0] = 0;

			q = DoubleMatrix.copy(pRigh);
			r = DoubleMatrix.copy(q);
			// pLeft applied to the search direction
			Ar = pLeft.times(r);

			double mu = 0;
			int t_max = 4;
			for (int t = 0; t < t_max; t++) {
				DoubleMatrix r_tilde = r.transpose().times(Ar);
				// The step length is the squared residual norm divided by r^T * pLeft * r; that
				// 1x1 product sits in values[0][0].
				mu = q.squaredNorm() / r_tilde.values[0][0];
				v_n = v.addScaled(r, mu);
				MatrixMath.mean(v_n.transpose().values[0]);
				DoubleMatrix w = q.subtractScaled(Ar, mu);
				MatrixMath.mean(w.transpose().values[0]);
				// mu_o, the new squared residual norm over the old one, sets how much of the old
				// direction r carries into the next direction u.
				double mu_o = w.squaredNorm() / q.squaredNorm();
				DoubleMatrix u = w.addScaled(r, mu_o);
				DoubleMatrix u_tilde = pLeft.times(u);
				// The state is replaced only after u_tilde is built, because w, u and u_tilde all
				// depend on the old q, r and Ar.
				v = DoubleMatrix.copy(v_n);
				q = DoubleMatrix.copy(w);
				r = DoubleMatrix.copy(u);
				Ar = DoubleMatrix.copy(u_tilde);
			}
			// The result is the estimate after the fourth step, with no convergence test.
			retVal = v_n;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return retVal;
	}

	// Float variant of inverseIteration that prints the residual means of each step
	public static FloatMatrix inverseIterationFloat(FloatMatrix pLeft, FloatMatrix pRigh) {
		FloatMatrix retVal = null;
		try {
			int N = pLeft.columns, M = pRigh.rows;

			FloatMatrix v = new FloatMatrix(N, 1);
			FloatMatrix v_n = new FloatMatrix(N, 1);

			FloatMatrix q = FloatMatrix.copy(pRigh);
			FloatMatrix r = FloatMatrix.copy(q);
			// pLeft applied to the search direction
			FloatMatrix Ar = pLeft.times(r);

			int t_max = 4;
			for (int t = 0; t < t_max; t++) {
				FloatMatrix r_tilde = r.transpose().times(Ar);
				float mu = q.squaredNorm() / r_tilde.values[0][0];
				v_n = v.addScaled(r, mu);

				float s1 = meanFloat(v_n.transpose().values[0]);

				FloatMatrix w = q.subtractScaled(Ar, mu);

				double s2 = meanFloat(w.transpose().values[0]);

				// Prints a label followed by the step index t.
				System.out.println(strings[3] + t + "");

				// Prints the estimate's mean, the new residual's mean and the residual mean
				// divided by the estimate mean.
				System.out.println(strings[0] + s1 + strings[1] + s2 + strings[2] + s2 / s1);

				float mu_o = w.squaredNorm() / q.squaredNorm();
				FloatMatrix u = w.addScaled(r, mu_o);
				FloatMatrix u_tilde = pLeft.times(u);

				v = FloatMatrix.copy(v_n);
				q = FloatMatrix.copy(w);
				r = FloatMatrix.copy(u);
				Ar = FloatMatrix.copy(u_tilde);
			}
			retVal = v_n;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return retVal;
	}

	public static double mean(double[] pV) {
		double retVal = -1.0D;
		try {
			int numElem = pV.length;
			double sum = 0.0D;
			for (int i = 0; i < numElem; i++) {
				sum += pV[i];
			}
			// An empty array gives 0/0, which is NaN in floating point rather than an exception.
			// So -1 is returned only through the catch path, for example when pV is null.
			sum /= numElem;
			retVal = sum;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return retVal;
	}

	public static float meanFloat(float[] pV) {
		float retVal = -1.0F;
		try {
			int numElem = pV.length;
			float sum = 0.0F;
			for (int i = 0; i < numElem; i++) {
				sum += pV[i];
			}
			// Same as mean: an empty array yields NaN, and -1 comes only from a caught exception.
			sum /= numElem;
			retVal = sum;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return retVal;
	}

	private static final String[] strings;

	static {
		String[] strs = new String[4];
		String[] target = strs;
		int slot = 0;
		String encoded = "";
		int index = -1;
		// Each pass decodes encoded into target[slot], then the switch on the previous index picks
		// the next slot. Starting from index -1, the passes fill slots 0, 1, 2 and 3 in order, and
		// the fourth pass publishes the array to strings and leaves the loop.
		do {
			int current = index;
			char[] chars = encoded.toCharArray();
			// XOR each character with a repeating five-value key
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 7;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			String decoded = new String(chars).intern();
			switch (current) {
			case 0:
				target[slot] = decoded;
				target = strs;
				slot = 2;
				encoded = "";
				index = 1;
				continue;
			case 1:
				target[slot] = decoded;
				target = strs;
				slot = 3;
				encoded = "";
				index = 2;
				continue;
			case 2:
				target[slot] = decoded;
				strings = strs;
				break;
			default:
				target[slot] = decoded;
				target = strs;
				slot = 1;
				encoded = "";
				index = 0;
				continue;
			}
			break;
		} while (true);
	}
}
