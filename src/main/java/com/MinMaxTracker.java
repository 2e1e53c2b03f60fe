/*
 * Tracks the smallest and largest of a stream of int values. The first add seeds both bounds and
 * later adds widen them. The getters and getRange throw until a value has arrived, and reset only
 * clears the flag, so the next add reseeds the bounds. merge and addAll feed other trackers and
 * arrays through the same state.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MinMaxTracker {
    protected boolean initialized = false;
    protected int min = 0;
    protected int max = 0;
    private static final String message;

    /**
     * Bounds are inclusive, so after adding 2 and 9 both 2 and 9 return true and 10 returns false.
     * An empty tracker always returns false.
     */
    public boolean isWithin(int i_val) {
        if (initialized && min <= i_val) {
            return i_val <= max;
        }
        return false;
    }

    public void reset() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * With min 2 and max 9 this returns 7. The int subtraction wraps when the span exceeds
     * Integer.MAX_VALUE.
     */
    public int getRange()
        throws Exception {
        try {
            if (!initialized) {
                throw new Exception(message);
            } else {
                return max - min;
            }
        } catch (Exception exception) {
            throw exception;
        }
    }

    public int getMin()
        throws Exception {
        try {
            if (!initialized) {
                throw new Exception(message);
            } else {
                return min;
            }
        } catch (Exception exception) {
            throw exception;
        }
    }

    public int getMax()
        throws Exception {
        try {
            if (!initialized) {
                throw new Exception(message);
            } else {
                return max;
            }
        } catch (Exception exception) {
            throw exception;
        }
    }

    /**
     * Adding the other tracker's two bounds is enough to cover every value it saw. A null or empty
     * tracker is ignored.
     */
    public void merge(MinMaxTracker mmt_other) {
        try {
            if (mmt_other == null) {
                return;
            }
            if (!mmt_other.isInitialized()) {
                return;
            }
            add(mmt_other.getMax());
            add(mmt_other.getMin());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void addAll(int ai_vals[]) {
        try {
            if (ai_vals == null) {
                return;
            }
            int j = ai_vals.length;
            if (j < 1) {
                return;
            }
            // Seeding with the first element makes min and max valid before the loop, which then
            // revisits that element with no effect.
            add(ai_vals[0]);
            for (int k = 0; k < ai_vals.length; k++) {
                min = Math.min(min, ai_vals[k]);
                max = Math.max(max, ai_vals[k]);
            }
            return;
        } catch (Exception exception) {
            // Failures here go to ExceptionMonitor, whereas merge prints them.
            ExceptionMonitor.add(exception);
        }
    }

    public void add(int ai_add) {
        if (initialized) {
            min = Math.min(min, ai_add);
            max = Math.max(max, ai_add);
        } else {
            min = ai_add;
            max = ai_add;
        }
        initialized = true;
    }

    public MinMaxTracker() {
    }

    static {
        // Builds the not-initialized message by XORing each character with a key that repeats
        // every five positions.
        char chars[] = "".toCharArray();
        for (int k = 0; k < chars.length; k++) {
            char key;
            switch (k % 5) {
            default:
                key = 'M';
                break;

            case 0:
                key = '\037';
                break;

            case 1:
                key = 'g';
                break;

            case 2:
                key = 'P';
                break;

            case 3:
                key = '_';
                break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }

        message = (new String(chars)).intern();
    }
}
