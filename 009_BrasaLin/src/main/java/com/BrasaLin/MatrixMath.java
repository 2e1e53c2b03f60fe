/*
 * Approximately solves the linear system M * x = b with a fixed number of conjugate-gradient
 * steps, in double and float precision, plus helpers that average an array. Each solver starts
 * from x = 0, residual r = b and direction p = r; each step computes alpha = r·r / p·Ap, moves x
 * and r, then sets the next direction using beta = r_next·r_next / r·r. When BinGrid.flowFlag is
 * set, the loops stop early: the solvers return M times the new direction after one step, and the
 * mean helpers return the first element. Exceptions go to ExceptionMonitor.add, and a sentinel
 * (null or -1) is returned.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MatrixMath {

    // Runs four conjugate-gradient iterations for M * x = b and returns the last estimate of x.
    public static Matrix computeMatrixRoot(Matrix M, Matrix b) {
        // K is read once per call; if set, the zeroing loop stops after one element and the
        // iteration returns after its first step.
        boolean K = BinGrid.flowFlag;
        try {
            int n = M.columns;
            int p = b.rows;
            Matrix x = new Matrix(n, 1);
            Matrix rtild = new Matrix(n, 1);
            Matrix r = new Matrix(n, 1);
            Matrix pcg = new Matrix(n, 1);
            Matrix p_k = new Matrix(n, 1);
            Matrix p_k1 = new Matrix(n, 1);
            Matrix Ar = new Matrix(1, n);
            Matrix b0 = new Matrix(p, 1);
            Matrix Ap = new Matrix(p, 1);
            Matrix T = new Matrix(n, 1);
            int j = 0;
            while (j < n) {
                x.data[j][0] = 0;
                j++;
                if (K) break;
            }
            // an early break leaves the residual and search direction at their initial values
            if (!K || j == 0) {
                // Because x starts at zero, the starting residual b - M*x is just b.
                r = Matrix.copy(b);
                p_k = Matrix.copy(r);
                Ap = M.times(p_k);
            }
            int num = 4;
            double alpha = 0.0;
            for (int i = 0; i < num; i++) {
                // denom is the 1x1 product p^T * A p. For example, with M the 2x2 identity and b =
                // (1,2), r·r = 5 and denom = 5, so alpha = 1, x becomes (1,2) and the residual
                // becomes zero.
                double denom = (p_k.transpose().times(Ap)).data[0][0];
                alpha = r.squaredNorm() / denom;
                rtild = x.plusScaled(p_k, alpha);
                mean(rtild.transpose().data[0]);
                Matrix rNext = r.minusScaled(Ap, alpha);
                mean(rNext.transpose().data[0]);
                // beta is the ratio of the new to the old squared residual norm, and it must be
                // taken before r is overwritten below.
                T = rNext.plusScaled(p_k, rNext.squaredNorm() / r.squaredNorm());
                Matrix ApNext = M.times(T);
                // The copies replace the state only after every value of this step has been
                // computed from the old x, r and p.
                x = Matrix.copy(rtild);
                r = Matrix.copy(rNext);
                p_k = Matrix.copy(T);
                Matrix ApCopy = Matrix.copy(ApNext);
                // Under K the result is M times the next direction, not an estimate of x.
                if (K) return ApCopy;
                Ap = ApCopy;
            }
            // rtild holds the same values as x after the last step.
            return rtild;
        } catch (Exception e) {
            // Any failure, such as mismatched dimensions, is recorded and the caller receives
            // null.
            ExceptionMonitor.add(e);
        }
        return null;
    }
    /**
     * Float version of the solver; it sets r and p directly from b instead of running a zeroing
     * loop, and it prints progress for each step.
     */
    public static FloatMatrix computeFloatMatrixRoot(FloatMatrix M, FloatMatrix b) {
        boolean K = BinGrid.flowFlag;
        try {
            int n = M.columns;
            int p = b.rows;
            FloatMatrix x = new FloatMatrix(n, 1);
            FloatMatrix rtild = new FloatMatrix(n, 1);
            FloatMatrix r = FloatMatrix.copy(b);
            FloatMatrix p_k = FloatMatrix.copy(r);
            FloatMatrix Ap = M.times(p_k);

            float alpha = 0.0f;

            for (int i = 0; i < 4; i++) {
                float denom = (p_k.transpose().times(Ap)).data[0][0];
                alpha = r.squaredNorm() / denom;
                rtild = x.plusScaled(p_k, alpha);

                float meanStart = meanFloat(rtild.transpose().data[0]);
                FloatMatrix rNext = r.minusScaled(Ap, alpha);
                double meanEnd = meanFloat(rNext.transpose().data[0]);
                // Prints the step number, then the means of the estimate and of the residual and
                // their ratio; a zero meanStart gives an infinite or NaN ratio rather than an
                // exception.
                System.out.println(labels[1] + i + "");
                System.out.println(labels[0] + meanStart + labels[2] + meanEnd + labels[3]
                                       + meanEnd / meanStart);
                FloatMatrix T = rNext.plusScaled(p_k, rNext.squaredNorm() / r.squaredNorm());
                FloatMatrix ApNext = M.times(T);
                x = FloatMatrix.copy(rtild);
                r = FloatMatrix.copy(rNext);
                p_k = FloatMatrix.copy(T);
                FloatMatrix ApCopy = FloatMatrix.copy(ApNext);
                if (K) return ApCopy;
                Ap = ApCopy;
            }
            return rtild;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }
    /**
     * Returns the float average; an empty array gives 0/0, which is NaN rather than an exception,
     * so -1 is returned only when an exception is caught, for example on a null array.
     */
    public static float meanFloat(float[] numArray) {
        boolean K = BinGrid.flowFlag;


        try {
            int len = numArray.length;
            float sum = 0.0f;
            for (float num: numArray) {
                sum += num;
                if (K) return sum;
            }
            return sum / len;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return -1.0f;
    }

    /**
     * Double-precision twin of meanFloat, with the same empty-array and flag behaviour.
     */
    public static double mean(double[] numArray) {
        boolean K = BinGrid.flowFlag;

        try {
            int len = numArray.length;
            double sum = 0.00;
            for (double num : numArray) {
                sum += num;
                if (K) return sum;
            }
            return sum / len;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return -1;
    }
    /**
     * The solver's progress output uses indexes 0 to 3.
     */
    private static final String labels[];
    // Labels are stored XOR-encoded with a repeating five-value key.
    static {
        String[] decoded = new String[4];
        String[] encoded = {"", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends only on i % 5, so characters 0 and 5 share a key; applying XOR
                // with the same key again restores the input.
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 40;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes each decoded label the canonical instance of its text.
            decoded[index] = new String(chars).intern();
        }
        labels = decoded;
    }
}
