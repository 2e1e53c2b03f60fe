/*
 * Orders traces ascending by one double read from each trace's header at the chosen column index.
 * A header read that throws is handed to ExceptionMonitor and the pair counts as equal, so a sort
 * keeps going.
 */
package com;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

/**
 * Sorts by a single double-precision column.
 */
public class DoubleColumnComparator implements Comparator<EnsembleTrace>
{
    /**
     * Header column index to compare, 0 unless the caller sets it before sorting.
     */
    public int column = 0;

    @Override
    public int compare(EnsembleTrace a, EnsembleTrace b) {
        try {
            double d_gt = a.header().getDouble(this.column);
            double d_lt = b.header().getDouble(this.column);
            if (d_gt > d_lt) return 1;
            if (d_gt < d_lt) return -1;
            return 0;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0;
        }
    }
}
