/*
 * Builds per-trace profile curves for an Ensemble and records where each curve starts and where it
 * crosses a threshold. For each trace, fillProfile and fillScaledProfile combine the row's limit
 * value with a per-sample input, map the result through a reused ProfileEntry, write two crossing
 * coordinates into the row, and replace the trace's series. computeSmoothedValues runs fillProfile
 * first, then sums the traces whose value falls in a range, weighted by a windowed count.
 * loadItems fills reusable ProfileEntry objects from the selected traces, and getEntry grows that
 * list on demand. Failures go to ExceptionMonitor; some methods swallow them, some rethrow, and
 * computeSmoothedValues returns null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.DataRow;
import com.Options;
import com.Series;
import java.util.ArrayList;

public class ProfileBuilder {
    /**
     * Entries are created lazily by getEntry and kept between calls, so the list can hold more
     * entries than the last loadItems call filled.
     */
    protected ArrayList<ProfileEntry> items = new ArrayList<>();
    /**
     * Number of leading entries in items that the last loadItems call filled; clear does not reset
     * it.
     */
    protected int count = 0;
    /**
     * Element 0 is the first argument of every options lookup except two in loadItems, which use
     * elements 6 and 7; the other elements pick the column within that group.
     */
    private static final String[] lookupKeys;
    /**
     * Scratch array handed to each series; it is replaced only when a series has a different size,
     * so traces of equal length share one array.
     */
    protected float[] buffer = new float[10];
    
    // Lookup keys are stored XOR-encoded and decoded once when the class is loaded.
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "" };
        final String[] lookupKeys2 = new String[encoded.length];
        for (int i = 0; i < encoded.length; ++i) {
            lookupKeys2[i] = decode(encoded[i]);
        }
        lookupKeys = lookupKeys2;
    }
    
    /**
     * Returns a string of the same length, with each char XORed against a key chosen by its
     * position.
     */
    private static String decode(final String value) {
        final char[] toCharArray = value.toCharArray();
        for (int i = 0; i < toCharArray.length; ++i) {
            final int key;
            // The key repeats every five chars, so positions 0, 5, 10 and so on share the first
            // constant.
            switch (i % 5) {
                case 0: {
                    key = 29;
                    break;
                }
                case 1: {
                    key = 99;
                    break;
                }
                case 2: {
                    key = 27;
                    break;
                }
                case 3: {
                    key = 106;
                    break;
                }
                default: {
                    key = 62;
                    break;
                }
            }
            toCharArray[i] = (char)(toCharArray[i] ^ key);
        }
        // Interning returns the canonical instance, so equal keys share one String object.
        return new String(toCharArray).intern();
    }
    
    public int getCount() {
        return this.count;
    }
    
    /**
     * Returns one value per sample of array: the summed profile of the traces whose value lies in
     * [low, high], scaled by how many traces covered nearby samples. Returns zeros for an empty
     * ensemble and null on any exception.
     */
    public float[] computeSmoothedValues(final Ensemble renderContext, final float[] array, final float n, final float n2, final double n3, final double low, final double high) {
        try {
            // fillProfile replaces every trace's series before the summing below, so the loop
            // works on the rewritten series.
            this.fillProfile(renderContext, array, n, n2, n3);
            final float[] array2 = new float[array.length];
            final float[] array3 = new float[array.length];
            final float[] buffer = new float[array.length];
            for (int i = 0; i < array.length; ++i) {
                array2[i] = 0.0f;
                array3[i] = 9.999999E-41f;
            }
            // With no traces, fillProfile has already returned early and the all-zero array goes
            // back unchanged.
            if (renderContext.count() < 1) {
                return array2;
            }
            final Options options = renderContext.options();
            final int index = options.indexOf(lookupKeys[0], lookupKeys[3]);
            final int index2 = options.indexOf(lookupKeys[0], lookupKeys[2]);
            final int index3 = options.indexOf(lookupKeys[0], lookupKeys[1]);
            for (int j = 0; j < renderContext.count(); ++j) {
                final EnsembleTrace element = renderContext.get(j);
                final DataRow row = element.row();
                final double value = row.floatValue(index);
                final float value2 = row.floatValue(index2);
                final float value3 = row.floatValue(index3);
                // The range is inclusive at both ends; a NaN value fails both comparisons, so its
                // trace is skipped.
                if (!(value >= low && value <= high)) {
                    continue;
                }
                element.series().setBuffer(buffer);
                float n4 = n;
                // The sample coordinate starts at n and steps by n2, and only coordinates strictly
                // between value2 and value3 count. For example, with n=0, n2=10, value2=15 and
                // value3=45, samples k=2, 3 and 4 (20, 30, 40) are summed and their counts raised.
                for (int k = 0; k < array.length; ++k, n4 += n2) {
                    if (n4 > value2) {
                        if (n4 < value3) {
                            array2[k] += buffer[k];
                            final float[] array4 = array3;
                            ++array4[k];
                        }
                    }
                }
            }
            // buffer is reused for the window sums: each position gets the counts of up to 11
            // neighbours (l-5 to l+5), clipped at the ends, so l=0 sums positions 0 to 5.
            for (int l = 0; l < array.length; ++l) {
                buffer[l] = 0.0f;
                for (int n5 = l - 5; n5 <= l + 5; ++n5) {
                    if (n5 >= 0 && n5 < array3.length) {
                        buffer[l] += array3[n5];
                    }
                }
            }
            // Each summed value is multiplied by its window sum, not divided.
            for (int index4 = 0; index4 < array.length; ++index4) {
                array2[index4] *= buffer[index4];
            }
            return array2;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
    
    /**
     * Rebuilds every trace's series from the per-sample inputs in array, starting at n with step
     * n2, using n3 to set the cutoff factor. It also writes the first passing coordinate and the
     * first threshold crossing into two Double columns of the row.
     */
    public void fillProfile(final Ensemble renderContext, final float[] array, final float n, final float n2, final double n3) {
        try {
            if (renderContext.count() < 1) {
                return;
            }
            final Options options = renderContext.options();
            final int index = options.indexOf(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[3]);
            final int columnIndex = options.columnIndex(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[2], DataType.Double);
            final int columnIndex2 = options.columnIndex(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[1], DataType.Double);
            // One entry is reconfigured for each trace in turn, so its data and limit must be set
            // before map and threshold are read.
            final ProfileEntry entry = this.getEntry(0);
            // n3 is clamped to at least 1. For n3=1, v is 1.01, v*v-1 is 0.0201, and the factor is
            // about 0.1418.
            final double v = 1.0 + 0.01 * Math.max(n3, 1.0);
            final double sqrt = Math.sqrt(v * v - 1.0);
            final float[] array2 = new float[array.length];
            for (int n5 = 0; n5 < renderContext.count(); ++n5) {
                final EnsembleTrace element = renderContext.get(n5);
                final DataRow row = element.row();
                final double value = row.value(index);
                final Series series = element.series();
                if (this.buffer.length != series.size()) {
                    this.buffer = new float[series.size()];
                }
                series.setBuffer(this.buffer);
                entry.setData(this.buffer, series.xValues(), series.step());
                entry.setLimit(value);
                // If no sample passes, the start stays at -9999; if no sample reaches the
                // threshold, the crossing stays at the last sample's coordinate.
                float n4 = -9999.0f;
                int n8 = 0;
                int n6 = 0;
                float n7 = n + n2 * (array2.length - 1);
                for (int i = 0; i < array.length; ++i) {
                    final float n9 = n + n2 * i;
                    final float n10 = array[i];
                    // A zero input makes the divisor zero, and double division then gives Infinity
                    // or NaN rather than throwing, so the comparison fails and the sample becomes
                    // 0.
                    if (n9 > 1000.0 * value / (n10 * sqrt)) {
                        if (n8 == 0) {
                            n4 = n9;
                            n8 = 1;
                        }
                        final float n11 = 1000.0f * (float)value / n10;
                        // The mapped magnitude is the hypotenuse of the coordinate and
                        // 1000*value/input.
                        final float value2 = (float)Math.sqrt(n9 * n9 + n11 * n11);
                        // The flag keeps only the first coordinate whose magnitude reaches the
                        // threshold.
                        if (value2 >= entry.threshold && n6 == 0) {
                            n6 = 1;
                            n7 = n9;
                        }
                        array2[i] = entry.map(value2);
                    }
                    else {
                        array2[i] = 0.0f;
                    }
                }
                row.set(columnIndex, n4);
                row.set(columnIndex2, n7);
                series.setOffset(0.0f);
                series.setStep(n2);
                // The new series starts at 0 with step n2, matching the coordinates used above.
                series.setValues(array2, array2.length);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Does the same as fillProfile, but each trace's inputs come from progress.fill on two row
     * values, and the step and sizes are taken from the first trace's series.
     */
    public void fillScaledProfile(final Ensemble renderContext, final Progress progress, final float n, final double n2) {
        try {
            if (renderContext.count() < 1) {
                return;
            }
            final int size = renderContext.get(0).series().size();
            final float step = renderContext.get(0).series().step();
            // The first trace's size and step set up progress and the output array, and are used
            // for every trace.
            progress.set(0.0f, step, size);
            final Options options = renderContext.options();
            final int index = options.indexOf(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[4]);
            final int index2 = options.indexOf(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[4]);
            final int index3 = options.indexOf(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[3]);
            final int columnIndex = options.columnIndex(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[2], DataType.Double);
            final int columnIndex2 = options.columnIndex(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[1], DataType.Double);
            final ProfileEntry entry = this.getEntry(0);
            final double v = 1.0 + 0.01 * Math.max(n2, 1.0);
            final double sqrt = Math.sqrt(v * v - 1.0);
            final float[] fill = new float[size];
            for (int j = 0; j < renderContext.count(); ++j) {
                final EnsembleTrace element = renderContext.get(j);
                final DataRow row = element.row();
                final double value = row.value(index3);
                final float[] array = progress.fill(row.value(index), row.value(index2));
                final Series series = element.series();
                if (this.buffer.length != series.size()) {
                    this.buffer = new float[series.size()];
                }
                series.setBuffer(this.buffer);
                entry.setData(this.buffer, series.xValues(), series.step());
                entry.setLimit(value);
                float n3 = -9999.0f;
                int n5 = 0;
                int i = 0;
                // The default crossing is the coordinate of the last input sample, used when no
                // sample reaches the threshold.
                float n4 = n + step * (array.length - 1);
                for (int k = 0; k < array.length; ++k) {
                    final float n6 = n + step * k;
                    final float n7 = array[k];
                    if (n6 > 1000.0 * value / (n7 * sqrt)) {
                        if (n5 == 0) {
                            n3 = n6;
                            n5 = 1;
                        }
                        final float value2 = (float)Math.sqrt(n6 * n6 + (1000.0f * (float)value / n7) * (1000.0f * (float)value / n7));
                        if (value2 >= entry.threshold && i == 0) {
                            i = 1;
                            n4 = n6;
                        }
                        fill[k] = entry.map(value2);
                    }
                    else {
                        fill[k] = 0.0f;
                    }
                }
                row.set(columnIndex, n3);
                row.set(columnIndex2, n4);
                series.setOffset(0.0f);
                series.setStep(step);
                series.setValues(fill, fill.length);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Fills entries 0 to count-1 from the selected traces and returns how many were filled. When b
     * is false, traces with a null in any of three optional columns that exist are skipped.
     */
    public int loadItems(final Ensemble renderContext, final boolean b) throws Exception {
        try {
            final Options options = renderContext.options();
            // -999 marks a column that is not checked, so when b is true, or an optional column is
            // absent, no null test applies.
            int index = -999;
            int index2 = -999;
            int index3 = -999;
            final int optionalIndex = options.optionalIndex(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[3]);
            if (!b) {
                index = options.optionalIndex(ProfileBuilder.lookupKeys[6], ProfileBuilder.lookupKeys[5]);
                index2 = options.optionalIndex(ProfileBuilder.lookupKeys[7], ProfileBuilder.lookupKeys[5]);
                index3 = options.optionalIndex(ProfileBuilder.lookupKeys[0], ProfileBuilder.lookupKeys[5]);
            }
            // count restarts at zero while the old entries are kept and overwritten from the
            // front.
            this.count = 0;
            for (int n = 0; n < renderContext.count(); ++n) {
                final EnsembleTrace element = renderContext.get(n);
                final DataRow row = element.row();
                boolean b2 = true;
                if (index >= 0 && b2) {
                    b2 = !row.isNull(index);
                }
                boolean b3 = b2 && true;
                if (index2 >= 0 && b3) {
                    b3 = !row.isNull(index2);
                }
                boolean b4 = b3 && true;
                if (index3 >= 0 && b4) {
                    b4 = !row.isNull(index3);
                }
                // Traces must be selected as well as pass the null checks to get an entry.
                if (b4 && element.isSelected()) {
                    final Series series = element.series();
                    if (this.buffer.length != series.size()) {
                        this.buffer = new float[series.size()];
                    }
                    series.setBuffer(this.buffer);
                    final ProfileEntry entry = this.getEntry(this.count);
                    entry.setData(this.buffer, series.xValues(), series.step());
                    entry.setLimit(row.value(optionalIndex));
                    ++this.count;
                }
            }
            return this.count;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // Unlike the fill methods, this logs the failure and then rethrows it to the caller.
            throw ex;
        }
    }
    
    /**
     * Empties the entry list so later getEntry calls create fresh entries; failures are only
     * logged.
     */
    public void clear() {
        try {
            this.items.clear();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Appends new entries until index n exists, then returns it. A negative n makes get throw, and
     * that exception is logged and rethrown.
     */
    public ProfileEntry getEntry(final int n) throws Exception {
        try {
            while (this.items.size() <= n) {
                this.items.add(new ProfileEntry());
            }
            return this.items.get(n);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
}
