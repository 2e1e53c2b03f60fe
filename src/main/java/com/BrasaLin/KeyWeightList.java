package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Manages a list of keys for retrieving weights.
 */
public class KeyWeightList {
    /**
     * Storage
     */
    public int primaryId, secondaryId;
    public int capacity = 0;
    public int[] keys, values;
    public float[] weights;
    public int count = 0;
    public float lastWeight;

    /**
     * Constructor
     */
    public KeyWeightList(int primaryId, int secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    /**
     * Empties the list of keys.
     */
    public void clear() {
        count = 0;
        keys = new int[capacity];
        values = new int[capacity];
        weights = new float[capacity];
    }

    /**
     * Gets the weight corresponding to the specified pair, if it exists.
     */
    public boolean findWeight(int primaryId, int secondaryId) {
        boolean b1 = RuntimeFlags.halted;
        int i = 0;
        while (i < count) {
            if (b1)
                return (primaryId & 1) != 0;
            if (primaryId == keys[i]) {
                boolean b2 = secondaryId == values[i];
                if (b2) {
                    this.lastWeight = weights[i];
                    return true;
                }
            }
            ++i;
        }
        return false;
    }

    /**
     * Adds an entry to the list if there is room for it.
     */
    public void addEntry(int primaryId, int secondaryId, float weight) {
        try {
            if (!RuntimeFlags.halted) {
                if (this.count >= this.capacity)
                    return;
                keys[this.count] = primaryId;
                this.values[this.count] = secondaryId;
                this.weights[this.count] = weight;
            }
            count++;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }
}
