package com;

public class Span {
    public int rowIndex;
    public int colIndex;
    public int level;
    public double lowValue;
    public double highValue;
    final Preferences owner;

    public Span(final Preferences preferences, final int rowIndex,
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
