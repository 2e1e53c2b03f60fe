/*
 * Computes a Butterworth magnitude response, 1/sqrt(1 + (f/cutoff)^(2·order)), and sets the
 * inherited changed flag only when a setter really alters the cutoff or the order.
 */
package com.BrasaLin;

public class ButterworthFilter extends Filter2 {

    protected float cutoff = 35;
    protected int order = 4;

    public void setCutoff(float cutoff) {
        if (Math.abs(cutoff - this.cutoff) < .01f)
            return;
        this.cutoff = cutoff;
        this.cutoff = Math.max(.00001f, this.cutoff);
        changed = true;
    }

    public void setOrder(int order) {
        if (order == this.order)
            return;
        this.order = order;
        this.order = Math.max(1, this.order);
        changed = true;
    }

    @Override
    public float response(float frequency) {
        // At a frequency equal to the cutoff the result is 1/sqrt(2), about 0.707, whatever the
        // order.
        return (float) Math.sqrt(1.0 / (1.0 + (float) Math.pow(frequency / cutoff, 2.0 * order)));
    }

}
