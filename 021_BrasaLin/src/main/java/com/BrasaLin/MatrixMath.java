package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Conjugate-gradient refinement routines on matrices.
 */
public class MatrixMath {

    /**
     * Runs four conjugate-gradient steps starting from a zero estimate.
     * Matrix initial is the matrix applied to each search direction.
     * Matrix Grad is the starting gradient vector.
     * @return Matrix the last estimate, or null on error
     */
    public static Matrix refineMatrix(Matrix initial, Matrix Grad) {
        try {
        	int	k, np = initial.cols, ng = Grad.rows;
			Matrix order, p = new Matrix(np,1), temp = new Matrix(np,1), g1 = new Matrix(np,1), h = new Matrix(np,1),
                   dir = new Matrix(np,1), hOld = new Matrix(np,1), g2 = new Matrix(1,np),
                   dG = new Matrix(ng,1), dGOld = new Matrix(ng,1), dp = new Matrix(np,1);
			double beta, hLen = 0.0, lambda = 0.0, gLen;
			for(k = 0; k < np; k++) {
				p.values[k][0] = 0.0;
			}
            g1 = Matrix.copy(Grad);
			dir = Matrix.copy(g1);
            dG = initial.times(dir);
			for(k = 0; k < 4; k++) {

				g2 = dir.transpose();
				g2  = g2.times(dG);

				lambda = (g1.squaredNorm())/(g2.values[0][0]);
				temp = p.plusScaled(dir, lambda);
				order = temp.transpose();
				mean(order.values[0]);

				g2  = g1.minusScaled(dG, lambda);
				mean(g2.transpose().values[0]);

                gLen = g2.squaredNorm();
				beta = gLen/(g1.squaredNorm());
				dp = g2.plusScaled(dir, beta);
				dG = initial.times(dp);

				p = Matrix.copy(temp);
				g1 = Matrix.copy(g2);
				dir = Matrix.copy(dp);
				dG = Matrix.copy(dG);
			}
            return(temp);
        }
        catch(Exception e) {
            ExceptionMonitor.add(e);
            return(null);
        }
    }

	/**
	 * Runs four conjugate-gradient steps starting from a zero estimate, printing the mean of the
	 * estimate and of the gradient at each step.
	 * FloatMatrix initial is the matrix applied to each search direction.
	 * FloatMatrix Grad is the starting gradient vector.
	 * @return FloatMatrix the last estimate, or null on error
	 */
	public static FloatMatrix refineFloatMatrix(FloatMatrix initial, FloatMatrix Grad) {
		try {
			int	k, np = initial.cols, ng = Grad.rows;
			FloatMatrix p = new FloatMatrix(np,1), temp = new FloatMatrix(np,1), dir, g2,
					g1, dG, dp;
			float beta, hLen = 0.0f, lambda = 0.0f, gLen;


			g1 = FloatMatrix.copy(Grad);
			dir = FloatMatrix.copy(g1);
			dG = initial.times(dir);
			for(k = 0; k < 4; k++) {
				g2 = dir.transpose();
				g2  = g2.times(dG);

				lambda = (g1.squaredNorm())/(g2.values[0][0]);

				temp = p.plusScaled(dir, lambda);

				float r1 = mean(temp.transpose().values[0]);

				g2  = g1.minusScaled(dG, lambda);
				double r2 = mean(g2.transpose().values[0]);
				System.out.println(strings[3] + k+"");
				System.out.println(strings[2]+r1+strings[1]+r2+strings[0]+r2/r1);
				gLen = g2.squaredNorm();
				beta = gLen/(g1.squaredNorm());


				dp = g2.plusScaled(dir, beta);


				dG = initial.times(dp);
				p = FloatMatrix.copy(temp);
				g1 = FloatMatrix.copy(g2);
				dir = FloatMatrix.copy(dp);
				dG = FloatMatrix.copy(dG);
			}
			return(temp);
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
			return(null);
		}
	}

	public static double mean(double[] s) {
    	try {
			int i, length = s.length;
			double r2 = 0;
			for(i = 0; i < length; i++) {
				r2 += s[i];
			}
			r2 /= length;
			return r2;
		}
		catch(Exception e) {
    		ExceptionMonitor.add(e);
    		return - 1;
		}
	}

	public static float mean(float[] s) {
		try {
			int i, length = s.length;
			float r2 = 0;
			for(i = 0; i < length; i++) {
				r2 += s[i];
			}
			r2 /= length;
			return r2;
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
			return - 1;
		}
	}


	// begin string constants
	private static final String [] strings;
	static {
		String [] encoded = { "", "", "", "" };
		String [] S = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
					case 0:
						key = 126;
						break;
					case 1:
						key = 59;
						break;
					case 2:
						key = 52;
						break;
					case 3:
						key = 1;
						break;
					default:
						key = 62;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			S[n] = new String(chars).intern();
		}
		strings = S;
	}
}
