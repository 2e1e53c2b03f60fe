/*
 * Orders traces by two long header columns, ascending, with the first column taking priority. The
 * tie-break on the second column is written as less, equal, greater, but it yields the same signs
 * as the first test. For example, (5, 1) against (5, 4) returns -1. Header read failures are
 * reported to ExceptionMonitor and count as equal.
 */
package com;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

/**
 * Sorts by two long-precision columns, ascending, first column priority.
 */
public class LongPairComparator implements Comparator<EnsembleTrace>
{
    public int firstColumn = 0;
    public int secondColumn = 0;

    @Override
    public int compare(EnsembleTrace a, EnsembleTrace b) {
        try {
            long l_gt = a.header().getLong(this.firstColumn);
            long l_lt = b.header().getLong(this.firstColumn);
            if (l_gt > l_lt) return 1;
            if (l_gt < l_lt) return -1;

            l_gt = a.header().getLong(this.secondColumn);
            l_lt = b.header().getLong(this.secondColumn);
            if (l_gt < l_lt) return -1;
            if (l_gt == l_lt) return 0;
            return 1;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0;
        }
    }
}
