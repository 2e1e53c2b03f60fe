/*
 * Orders traces by two int header columns, ascending. The second column is read only when the
 * first ties. For example, (3, 9) against (3, 2) ties on the first column, then 9 > 2 returns 1. A
 * failed header read is reported to ExceptionMonitor and treated as a tie.
 */
package com;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

/**
 * Sorts by two int columns, ascending, first column priority.
 */
public class IntPairComparator implements Comparator<EnsembleTrace>
{
    public int firstColumn = 0;
    public int secondColumn = 0;

    @Override
    public int compare(EnsembleTrace a, EnsembleTrace b) {
        try {
            int a1 = a.header().getInt(this.firstColumn);
            int b1 = b.header().getInt(this.firstColumn);
            if (a1 > b1) return 1;
            if (a1 < b1) return -1;

            // Reached only on a tie, so the second column breaks it.
            a1 = a.header().getInt(this.secondColumn);
            b1 = b.header().getInt(this.secondColumn);
            if (a1 > b1) return 1;
            if (a1 < b1) return -1;

            return 0;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0;
        }
    }
}
