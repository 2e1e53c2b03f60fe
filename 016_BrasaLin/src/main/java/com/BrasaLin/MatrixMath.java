/*
 * Runs four steps of conjugate-gradient form on a matrix and a start vector, in double and float
 * versions, plus mean helpers. Each step takes a step length from u's squared norm over w
 * transposed times covarianceW and moves x along w. It then updates the residual u and builds a
 * new direction using the ratio of the new to the old squared norm. Every method here reads
 * LoopControl.mode once and returns early when it is nonzero. Caught errors go to
 * ExceptionMonitor, and the methods then return null or -1.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MatrixMath
{

private static final String strings[] = {
    decode(""), decode(""), decode(""), decode("")
};

private static String decode(String s)
{
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 61;
                break;
            case 1:
                key = 2;
                break;
            case 2:
                key = 124;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 45;
                break;
        }
        chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
}

public static Matrix powerIterationDouble(Matrix covariance, Matrix v)
{
    int flag = LoopControl.mode;
    try {
        // k, the covariance column count, sizes x and the vectors; d, the row count of v, sizes
        // covarianceW.
        int k = covariance.cols;
        int d = v.rows;
        Matrix x = new Matrix(k, 1);
        Matrix product = new Matrix(k, 1);
        Matrix u = new Matrix(k, 1);
        new Matrix(k, 1);
        Matrix w200 = new Matrix(k, 1);
        new Matrix(k, 1);
        new Matrix(1, k);
        Matrix covarianceW = new Matrix(d, 1);
        new Matrix(d, 1);
        new Matrix(k, 1);

        // The starting vectors are only set up once every entry of x is cleared.
        for (int i = 0; ; i++) {
            if (i >= k) {
                u = Matrix.copy(v);
                w200 = Matrix.copy(u);
                covarianceW = covariance.times(w200);
                break;
            }
            x.data[i][0] = 0;
            // With a nonzero flag the loop stops after clearing only the first entry, so u, w200
            // and covarianceW keep the matrices allocated above.
            if (flag != 0) {
                break;
            }
        }
        // Exactly four steps run, with no convergence test.
        for (int i = 0; i < 4; i++) {
            Matrix idkMatrix = w200.transpose().times(covarianceW);
            double scale = u.normSquared() / idkMatrix.data[0][0];
            product = x.addScaled(w200, scale);
            mean(product.transpose().data[0]);
            Matrix wsH = u.subtractScaled(covarianceW, scale);
            mean(wsH.transpose().data[0]);
            Matrix pi = wsH.addScaled(w200, (wsH.normSquared() / u.normSquared()));
            Matrix covariancePi = covariance.times(pi);
            // Copies replace the previous x, u and w200 so the next step reads this step's values.
            x = Matrix.copy(product);
            u = Matrix.copy(wsH);
            w200 = Matrix.copy(pi);
            Matrix nextW = Matrix.copy(covariancePi);
            // With a nonzero flag the first step returns covariance times the new direction
            // instead of the x estimate.
            if (flag != 0) {
                return nextW;
            }
            covarianceW = nextW;
        }
        // product holds the x computed in the fourth step.
        return product;
    } catch (Exception ex) {
        ExceptionMonitor.add(ex);
    }
    // null is reached only after an exception was caught and logged.
    return null;
}

public static FloatMatrix powerIterationFloat(FloatMatrix covariance, FloatMatrix v) {

    int flag = LoopControl.mode;
    try {
        int k = covariance.cols;
        int d = v.rows;
        FloatMatrix x = new FloatMatrix(k, 1);
        FloatMatrix product = new FloatMatrix(k, 1);
        FloatMatrix u = FloatMatrix.copy(v);
        FloatMatrix w200 = FloatMatrix.copy(u);
        // Unlike the double version, the start vectors are copied from v straight away, with no
        // flag-dependent setup loop.
        FloatMatrix product0 = covariance.times(w200);
        for (int i = 0; i < 4; i++) {
            FloatMatrix idkMatrix = w200.transpose().times(product0);
            float scale = u.normSquared() / idkMatrix.data[0][0];
            product = x.addScaled(w200, scale);
            float c1 = meanFloat(product.transpose().data[0]);
            FloatMatrix wsh = u.subtractScaled(product0, scale);
            double g = meanFloat(wsh.transpose().data[0]);
            // Each step prints its index, then the means of the x update and the residual and
            // their ratio, to standard output.
            System.out.println(strings[0] + i + "");
            System.out.println(strings[3] + c1 + strings[1] + g + strings[2] + g / c1);
            FloatMatrix pi = wsh.addScaled(w200, (wsh.normSquared() / u.normSquared()));
            FloatMatrix covariancePi = covariance.times(pi);
            x = FloatMatrix.copy(product);
            u = FloatMatrix.copy(wsh);
            w200 = FloatMatrix.copy(pi);
            FloatMatrix nextW = FloatMatrix.copy(covariancePi);
            if (flag != 0) {
                return nextW;
            }
            product0 = nextW;
        }
        return product;
    }

    catch (Exception ex) {
        ExceptionMonitor.add(ex);
    }
    return null;
}

/**
 * Sums the array and divides by its length, so {1, 2, 3} gives 6 / 3 = 2. An empty array gives 0.0
 * / 0, which is NaN. A nonzero flag returns just the first element.
 */
public static double mean(double[] m)
{
    int flag = LoopControl.mode;
    try {
        double sum = 0;
        int length = m.length;
        for (int j = 0; j < length; j++) {
            sum += m[j];
            if (flag != 0) {
                return sum;
            }
        }
        return sum / length;
    } catch (Exception ex) {
        ExceptionMonitor.add(ex);
    }
    // A null array throws at m.length, which lands here.
    return -1;
}

/**
 * Same as mean, but the sum accumulates in float precision.
 */
public static float meanFloat(float[] m)
{

    int flag = LoopControl.mode;
    try {
        float sum = 0;
        int length = m.length;
        for (int j = 0; j < length; j++) {
            sum += m[j];
            if (flag != 0) {
                return sum;
            }
        }
        return sum / length;
    } catch (Exception ex) {
        ExceptionMonitor.add(ex);
    }
    return -1;
}

}
