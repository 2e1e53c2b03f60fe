/*
 * Approximates a solution of A x = b with exactly four conjugate gradient iterations, in double
 * and float versions that follow the same steps. The residual g starts as b and the search
 * direction p starts as g. Each pass takes a step length from g·g and p·Ap, moves the estimate and
 * the residual, then builds the next direction from the ratio of the new residual norm to the old.
 * The float version prints per-iteration means. Failures are passed to ExceptionMonitor, and the
 * solvers then return null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MatrixSolver {
	/**
	 * Filled once by the static block, which XORs each character with a key that repeats every
	 * five positions.
	 */
	private static final String[] messages;
	
	static
	{
		String[] encoded = new String[]{"", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 13; break;
					case 1: key = 6; break;
					case 2: key = 78; break;
					case 3: key = 53; break;
					default: key = 113; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		messages = decoded;
	}
	
	public static Matrix solveMatrix(Matrix mA, Matrix b)
	{
		// Read once per call, so a change to ExceptionMonitor.a during the solve does not affect
		// this call.
		boolean flag = ExceptionMonitor.a != 0;
		try
		{
			int width = mA.cols;
			int count = b.rows;
			int e;
			
			Matrix v = new Matrix(width,1);
			Matrix nv = new Matrix(width,1);
			Matrix g = new Matrix(width,1);
			Matrix d = new Matrix(width,1);
			Matrix p = new Matrix(width,1);
			Matrix w = new Matrix(width,1);
			Matrix w_times_d = new Matrix(1,width);
			Matrix br = new Matrix(count,1);
			Matrix br2 = new Matrix(count,1);
			Matrix bb = new Matrix(width,1);
			
			setup:
			{
				// The starting estimate is the zero vector, so the first residual b - A·0 is just
				// b.
				for (e=0; e<width; e++)
				{
					v.data[e][0] = 0.0;
					if (flag) break setup;
				}
				g = Matrix.copy(b);
				p = Matrix.copy(g);
				br = mA.multiply(p);
			}
			// Conjugate gradient iterations
			for (e=0; e<4; e++)
			{
				Matrix temp1 = p.transpose();
				Matrix temp2 = temp1.multiply(br);
				
				double norm0 = g.normSquared();
				double normAp = temp2.data[0][0];
				// Step length alpha = (g·g) / (pᵀAp), where temp2 is the 1x1 product pᵀAp. For A =
				// [4] and b = [8]: g = p = 8 and Ap = 32, so alpha = 64 / 256 = 0.25, the estimate
				// becomes 2 and the residual 8 - 0.25·32 = 0.
				double inner_product = (norm0)*(1.0)/(normAp);
				
				nv = v.addScaled(p, inner_product);
				mean(nv.transpose().data[0]);
				Matrix ng = g.subtractScaled(br, inner_product);
				mean(ng.transpose().data[0]);
				// Beta is the new residual norm divided by the old one, taken before g is
				// replaced; the next direction is ng + beta·p.
				double scalar = ng.normSquared() / g.normSquared();
				Matrix np1 = ng.addScaled(p, scalar);
				// A times the new direction becomes the next pass's br, so each pass needs only
				// one matrix-vector product.
				Matrix br22 = mA.multiply(np1);
				v = Matrix.copy(nv);
				g = Matrix.copy(ng);
				p = Matrix.copy(np1);
				Matrix nbr = Matrix.copy(br22);
				if (flag) return nbr;
				br = nbr;
			}
			// Returns the estimate after the fourth pass; there is no convergence test.
			return nv;
		} catch (Exception e) { ExceptionMonitor.add(e); return null; }
	}
	
	public static FloatMatrix solveFloatMatrix(FloatMatrix mA, FloatMatrix b)
	{
		boolean flag = ExceptionMonitor.a != 0;
		try
		{
			int width = mA.cols;
			int count = b.rows;
			int e;
			
			FloatMatrix v = new FloatMatrix(width,1);
			FloatMatrix nv = new FloatMatrix(width,1);
			
			FloatMatrix g = FloatMatrix.copy(b);
			FloatMatrix p = FloatMatrix.copy(g);
			FloatMatrix br = mA.multiply(p);
			// Conjugate gradient iterations
			for (e=0; e<4; e++)
			{
				FloatMatrix temp1 = p.transpose();
				FloatMatrix temp2 = temp1.multiply(br);
				
				float norm0 = g.normSquared();
				float normAp = temp2.data[0][0];
				float inner_product = (norm0)*(1.0f)/(normAp);
				
				nv = v.addScaled(p, inner_product);
				float mean1 = mean(nv.transpose().data[0]);
				FloatMatrix ng = g.subtractScaled(br, inner_product);
				double mean2 = mean(ng.transpose().data[0]);
				System.out.println(messages[0] + e + "");
				// mean2 / mean1 is floating division, so a zero estimate mean gives an infinite or
				// NaN ratio, not an exception.
				System.out.println(messages[2] + mean1 + messages[1] + mean2 + messages[3] + mean2/mean1);
				float scalar = ng.normSquared() / g.normSquared();
				FloatMatrix np1 = ng.addScaled(p, scalar);
				FloatMatrix br22 = mA.multiply(np1);
				v = FloatMatrix.copy(nv);
				g = FloatMatrix.copy(ng);
				p = FloatMatrix.copy(np1);
				FloatMatrix nbr = FloatMatrix.copy(br22);
				if (flag) return nbr;
				br = nbr;
			}
			return nv;
		} catch (Exception e) { ExceptionMonitor.add(e); return null; }
	}
	
	public static double mean(double[] numbers)
	{
		boolean flag = ExceptionMonitor.a != 0;
		try
		{
			int count = numbers.length;
			
			int e; double inner_product;
			
			double rval = 0.0;
			
			for (e=0; e<count; e++)
			{
				inner_product = rval;
				rval = inner_product + numbers[e];
				if (flag) return rval;
			}
			// Sums in order, then divides: {1, 2, 6} gives 9 / 3 = 3. An empty array gives 0.0 / 0
			// = NaN, and -1.0 is returned only after an exception, such as a null array.
			return rval / count;
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
		return -1.0;
	}
	
	public static float mean(float[] numbers)
	{
		boolean flag = ExceptionMonitor.a != 0;
		try
		{
			int count = numbers.length;
			
			int e; float inner_product;
			
			float rval = 0.0f;
			
			for (e=0; e<count; e++)
			{
				inner_product = rval;
				rval = inner_product + numbers[e];
				if (flag) return rval;
			}
			// Mirrors the double version in float arithmetic: NaN for an empty array, -1.0f after
			// an exception.
			return rval / count;
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
		return -1.0f;
	}
	
}
