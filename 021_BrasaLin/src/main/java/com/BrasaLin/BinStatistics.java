package com.BrasaLin;

/**
 * Statistics values for a SeriesContext.
 */
public class BinStatistics {
    final SeriesContext owner;

    public double minimum;
    public double maximum;
    public double total;
    public double[] values;

    /**
     * Constructs the statistics holder.
     *
     * @param seriesContext Series context the statistics belong to.
     */
    public BinStatistics(SeriesContext seriesContext) {
        this.owner = seriesContext;
    }
}
