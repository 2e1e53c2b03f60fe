/*
 * Runs four rounds of a conjugate-gradient style iteration toward an x with bm·x = b, in float and
 * double forms, and supplies the averages those loops use. Each round takes alpha as the
 * residual's squared norm over the direction dotted with step (bm times the direction), moves x,
 * shrinks the residual and builds the next direction from the old one scaled by the ratio of new
 * to old squared residual norms. Constants2.state is read once per call, and a nonzero value cuts
 * the loops short. Failures go to ExceptionMonitor and become a null or -1 return.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MatrixMath
{
    private static final String[] strings;
    
    /**
     * Starts from x = 0, so the first residual equals b and the first direction equals that
     * residual. bm needs as many columns as b has rows for bm.times to fit. Returns the estimate
     * after the last completed round.
     */
    public static FloatMatrix matrixSqrtFloat(final FloatMatrix bm, final FloatMatrix b) {
        final int state = Constants2.state;
        try {
            final int n = bm.cols;
            final int m = b.rows;
            FloatMatrix x = new FloatMatrix(n, 1);
            FloatMatrix bestAttempt = new FloatMatrix(n, 1);
            FloatMatrix residual = FloatMatrix.copy(b);
            FloatMatrix searchDirection = FloatMatrix.copy(residual);
            FloatMatrix step = bm.times(searchDirection);
            float lastGoodTransposeResidualResidual = 0.0f;
            float lastGoodTransposeTaxTimesStepStep = 0.0f;
            for (int iter = 0; iter < 4; ++iter) {
                final FloatMatrix taxTimesb = searchDirection.transpose().times(step);
                // alpha = (r·r) / (pᵀ·step); for example, r·r = 4 and pᵀ·step = 2 give alpha = 2.
                // A zero denominator throws nothing in float arithmetic and yields Infinity or
                // NaN, which then carries into every later round.
                final float alpha = residual.normSquared() / taxTimesb.data[0][0];
                bestAttempt = x.plusScaled(searchDirection, alpha);
                final float residualMean = meanFloat(bestAttempt.transpose().data[0]);
                final FloatMatrix nextResidual = residual.minusScaled(step, alpha);
                final double rSigma = meanFloat(nextResidual.transpose().data[0]);
                System.out.println(MatrixMath.strings[0] + iter + "");
                // Prints the round number, the mean of the new estimate, the mean of the new
                // residual and their ratio to standard output, preceded by strings 2, 3 and 1 in
                // that order.
                System.out.println(MatrixMath.strings[2] + residualMean + MatrixMath.strings[3] + rSigma + MatrixMath.strings[1] + rSigma / residualMean);
                // The old residual must still be in place here, before it is replaced below.
                // Otherwise the ratio |r_new|² / |r_old|² would collapse to 1.
                final FloatMatrix searchDirection2 = nextResidual.plusScaled(searchDirection, nextResidual.normSquared() / residual.normSquared());
                final FloatMatrix taxTimesSearchDir = bm.times(searchDirection2);
                x = FloatMatrix.copy(bestAttempt);
                residual = FloatMatrix.copy(nextResidual);
                searchDirection = FloatMatrix.copy(searchDirection2);
                final FloatMatrix taxTimesStep = FloatMatrix.copy(taxTimesSearchDir);
                // With a nonzero Constants2.state, the first round returns bm times the new
                // direction instead of the estimate.
                if (state != 0) {
                    return taxTimesStep;
                }
                step = taxTimesStep;
                if (state != 0) {
                    break;
                }
            }
            return bestAttempt;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }
    
    /**
     * Double-precision form of matrixSqrtFloat without the console output. It keeps each new
     * residual's mean in lastGoodTransposeResidualResidual but returns only bhat.
     */
    public static Matrix matrixSqrt(final Matrix bm, final Matrix b) {
        final int state = Constants2.state;
        try {
            final int n = bm.cols;
            final int m = b.rows;
            Matrix x = new Matrix(n, 1);
            Matrix bhat = new Matrix(n, 1);
            Matrix residual = new Matrix(n, 1);
            new Matrix(n, 1);
            Matrix searchDirection = new Matrix(n, 1);
            new Matrix(n, 1);
            new Matrix(1, n);
            Matrix step = new Matrix(m, 1);
            new Matrix(m, 1);
            new Matrix(n, 1);
            // The labeled block lets a nonzero Constants2.state leave after the first zeroing step
            // and skip the copies. The loop then runs on a zero residual and a zero direction.
            init: {
                for (int i = 0; i < n; ++i) {
                    x.data[i][0] = 0.0;
                    if (state != 0) {
                        break init;
                    }
                }
                residual = Matrix.copy(b);
                searchDirection = Matrix.copy(residual);
                step = bm.times(searchDirection);
            }
            double lastGoodTransposeTaxTimesStepStep = 0.0;
            double lastGoodTransposeResidualResidual = 0.0;
            for (int iter = 0; iter < 4; ++iter) {
                final Matrix taxTimesb = searchDirection.transpose().times(step);
                final double alpha = residual.normSquared() / taxTimesb.data[0][0];
                bhat = x.plusScaled(searchDirection, alpha);
                final double residualMean = mean(bhat.transpose().data[0]);
                final Matrix nextResidual = residual.minusScaled(step, alpha);
                lastGoodTransposeResidualResidual = mean(nextResidual.transpose().data[0]);
                final Matrix searchDirection2 = nextResidual.plusScaled(searchDirection, nextResidual.normSquared() / residual.normSquared());
                final Matrix taxTimesSearchDir = bm.times(searchDirection2);
                x = Matrix.copy(bhat);
                residual = Matrix.copy(nextResidual);
                searchDirection = Matrix.copy(searchDirection2);
                final Matrix taxTimesStep = Matrix.copy(taxTimesSearchDir);
                if (state != 0) {
                    return taxTimesStep;
                }
                step = taxTimesStep;
                if (state != 0) {
                    break;
                }
            }
            return bhat;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            final Matrix bhatx = null;
            return bhatx;
        }
    }
    
    /**
     * Sums the array and divides by its length; for example, {2, 4, 6} gives 12 / 3 = 4.0. An
     * empty array gives 0.0 / 0 = NaN. A nonzero Constants2.state returns the first element
     * undivided.
     */
    public static double mean(final double[] values) {
        final int state = Constants2.state;
        double dValue;
        try {
            final int lenValues = values.length;
            double sumValue = 0.0;
            int i = 0;
            while (true) {
                if (i >= lenValues) {
                    dValue = sumValue / lenValues;
                    break;
                }
                dValue = sumValue + values[i];
                if (state != 0) {
                    break;
                }
                sumValue = dValue;
                ++i;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            // A null array lands here, and -1.0 then cannot be told apart from a real mean of -1.
            return -1.0;
        }
        return dValue;
    }
    
    /**
     * Float form of mean, with the same NaN, first-element and -1 outcomes.
     */
    public static float meanFloat(final float[] values) {
        final int state = Constants2.state;
        float ffValue;
        try {
            final int lenValues = values.length;
            float sumValue = 0.0f;
            int i = 0;
            while (true) {
                if (i >= lenValues) {
                    ffValue = sumValue / lenValues;
                    break;
                }
                ffValue = sumValue + values[i];
                if (state != 0) {
                    break;
                }
                sumValue = ffValue;
                ++i;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return -1.0f;
        }
        return ffValue;
    }
    
    static {
        // Decodes the XOR-obfuscated string table.
        final String[] encoded = { "", "", "", "" };
        final String[] out = new String[encoded.length];
        for (int r = 0; r < encoded.length; r++) {
            final char[] chars = encoded[r].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // Fills strings once at class load by XORing each character with a key picked by
                // its position mod 5.
                switch (i % 5) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 51;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            out[r] = new String(chars).intern();
        }
        strings = out;
    }
}
