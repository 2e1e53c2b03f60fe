/*
 * Scores how far an input lies outside a dead band of half a unit either side of a target. Inputs
 * inside the band score zero; outside it the score rises smoothly toward 1. setTarget and setScale
 * clamp their arguments to at least 0.5 and ignore changes smaller than 0.01. In the constructor,
 * setTarget(60) is skipped because the target already starts at 60, while setScale(3) lowers the
 * scale from 4.
 */
package com.BrasaLin;

public class SmoothingFilter extends FilterBase {
    protected float targetValue = 60.f;
    protected float scale = 4.f;
    /**
     * The bounds come from the field initialiser, giving 59.5 and 60.5 before any setter runs.
     */
    protected float lowerBound = targetValue - 0.5f;
    protected float upperBound = targetValue + 0.5f;

    public SmoothingFilter() {
        super();

        setTarget(60.f);
        setScale(3.f);
    }

    public void setTarget(float target) {
        float diff = Math.abs(target - targetValue);
        if (diff < 0.01f) {
            return;
        }

        targetValue = target;
        // The floor of 0.5 keeps lowerBound at zero or above.
        targetValue = Math.max(0.5f, targetValue);
        lowerBound = targetValue - 0.5f;
        upperBound = targetValue + 0.5f;
        ok = true;
    }

    public void setScale(float _scale) {
        float diff = Math.abs(_scale - scale);
        if (diff < 0.01f) {
            return;
        }

        scale = _scale;
        scale = Math.max(0.5f, scale);
        ok = true;
    }

    /**
     * With scale 3 and target 60, x = 62 gives distance 1.5 above 60.5, b = 2·1.5/3 = 1, and a
     * result of 1/(1+1) = 0.5. The two branches cannot both run because lowerBound is always below
     * upperBound.
     */
    @Override
    public float evaluate(float xVal) {
        float b = 0.f;
        if (xVal >= upperBound) {
            b = xVal-upperBound;
            b *= 2.f;
            b /= scale;

            b = b * b / (1.f + b * b);
        }

        float mag = xVal;

        if (xVal <= lowerBound) {
            b = lowerBound - mag;
            b *= 2.f;
            b /= scale;

            b = b * b / (1.f + b * b);
        }

        return b;
    }
}
