/*
 * Keeps a running element-wise sum of float vectors together with how many vectors were added and
 * their total weight. The constructor allocates the vector at the given size and zeroes it through
 * reset, so count, weight and every element start at zero. The add, copyFrom and reset methods all
 * work on the same values array. When AppContext.countInstances is set, each construction raises
 * the shared static instanceCount by one.
 */
package com.BrasaLin;

public class Accumulator {
    public float[] values;
    public int count;
    public float weight;
    final DataSource source;
    public static int instanceCount;

    public Accumulator(DataSource source, int size) {
        int flag = instanceCount;
        this.source = source;
        this.count = 0;
        this.weight = 0.0F;
        this.values = new float[size];
        this.reset();
        if (AppContext.countInstances) {
            flag++;
            instanceCount = flag;
        }

    }

    /**
     * Adds the argument element by element into the running sum, then counts one more addition and
     * adds the weight. The argument must be at least as long as this.values, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void add(float[] values, float weight) {
        int flag = instanceCount;
        int index = 0;

        while (index < this.values.length) {
            this.values[index] = this.values[index] + values[index];
            ++index;
            if (flag != 0) {
                return;
            }
        }

        this.count++;
        this.weight += weight;
    }

    /**
     * Overwrites this sum, count and weight with the other accumulator's. The other accumulator's
     * values must be at least this long.
     */
    public void copyFrom(Accumulator source) {
        int flag = instanceCount;
        int index = 0;

        while (index < this.values.length) {
            this.values[index] = source.values[index];
            ++index;
            if (flag != 0) {
                return;
            }
        }

        this.count = source.count;
        this.weight = source.weight;
    }

    public void reset() {
        int flag = instanceCount;
        int index = 0;

        while (index < this.values.length) {
            this.values[index] = 0.0F;
            ++index;
            if (flag != 0) {
                return;
            }
        }

        this.count = 0;
        this.weight = 0.0F;
    }
}
