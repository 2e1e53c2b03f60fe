/*
 * Holds one entry of a PageIndex, with its source Ensemble, display label and start row; the
 * owning index is fixed at construction.
 */
package com;

import com.SoldeBex.Ensemble.Ensemble;

public class PageItem {

    final PageIndex owner;

    public Ensemble source;
    public String label;
    public int startIndex;

    public PageItem(PageIndex owner) {
        this.owner = owner;
        this.source = null;
        this.label = "";
        // Stays -999 unless loadRange assigns a start row.
        this.startIndex = -999;
    }

}
