/*
 * Sums float sample arrays element by element into a fixed-length values array, counting each add
 * call and totalling its amount; copyFrom takes over another accumulator's state and reset zeroes
 * it. When the static flag is set, each loop stops after one element and returns before count and
 * total change.
 */
package com.BrasaLin;

public class Accumulator {
    public int count;
    public float total;
    public float[] values;
    final Owner owner;
    public static boolean flag;
    
    public Accumulator(final Owner owner, final int size) {
        final boolean flag = Accumulator.flag;
        this.owner = owner;
        this.count = 0;
        this.total = 0.0f;
        this.values = new float[size];
        // The new array is already zero, so reset here only restores count and total.
        this.reset();
        if (AppContext.flag) {
            Accumulator.flag = !flag;
        }
    }
    
    /**
     * samples must be at least as long as values. Example: values {1, 2} with add({3, 4}, 0.5)
     * become {4, 6}, with count 1 and total 0.5.
     */
    public void add(final float[] samples, final float amount) {
        final boolean flag = Accumulator.flag;
        int index = 0;
        while (index < this.values.length) {
            this.values[index] += samples[index];
            index++;
            if (flag) {
                return;
            }
        }
        ++this.count;
        this.total += amount;
    }
    
    public void copyFrom(final Accumulator accumulator) {
        final boolean flag = Accumulator.flag;
        int index = 0;
        while (index < this.values.length) {
            // Element values are copied, not the array reference, and the source must hold at
            // least as many values as this accumulator.
            this.values[index] = accumulator.values[index];
            index++;
            if (flag) {
                return;
            }
        }
        this.count = accumulator.count;
        this.total = accumulator.total;
    }
    
    public void reset() {
        final boolean flag = Accumulator.flag;
        int index = 0;
        while (index < this.values.length) {
            this.values[index] = 0.0f;
            index++;
            if (flag) {
                return;
            }
        }
        this.count = 0;
        this.total = 0.0f;
    }
}
