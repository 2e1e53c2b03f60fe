package com.BrasaLin;

// transform magnitude that approximates effect of a Butterworth filter with
// specified cutoff and order.  Class allows setting new cutoff and order,
// and can produce reading at any frequency from an input inputHertz.

public class ButterworthFilter extends ToggleableFunction {
    protected float cutoff = 35.0f;
    protected int order = 4;

    public void setCutoff(float aCutoff) {
        float diff = Math.abs(aCutoff - cutoff);
        if (debugMode) return;
        if (diff < 0.010f) return;
        cutoff = aCutoff;
        cutoff = Math.max(0.000010f,cutoff);
        enabled = true;
    }

    public void setOrder(int newOrder) {
        if (debugMode) return;
        if (newOrder == order) return;
        order = newOrder;
        order = Math.max(1,order);
        enabled = true;
    }

    @Override
    public float evaluate(float inputHertz) {
        float ratio = inputHertz / cutoff;
        float power = ratio;
        power = (float)Math.pow(power,2*order);
        return (float)Math.sqrt(1.0 / (1.0 + power));
    }
}
