/*
 * Holds a row index, a column index, a level and a low and high double, together with the
 * TableParser passed as preferences and stored as owner.
 */
package com;

import com.SoldeBex.Geometry.TableParser;

public class Span {
    public int rowIndex;
    public int colIndex;
    public int level;
    public double lowValue;
    public double highValue;
    final TableParser owner;

    public Span(final TableParser preferences, final int rowIndex,
                final int colIndex, final int level,
                final double lowValue, final double highValue) {
        this.owner = preferences;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
        this.level = level;
        this.lowValue = lowValue;
        this.highValue = highValue;
    }
}
