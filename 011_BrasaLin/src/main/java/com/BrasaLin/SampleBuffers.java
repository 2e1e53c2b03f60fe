package com.BrasaLin;

/**
 * Holds three sample arrays of six values each.
 */
public class SampleBuffers {
    /**
     * Parent context
     */
    final ChartContext context;

    /**
     * Sample storage
     */
    public double[] xCoords;
    public double[] yCoords;
    public double[] zCoords;

    /**
     * Initialization
     */
    protected SampleBuffers(ChartContext context) {
        //Cache context
        this.context = context;

        //Create arrays
        this.xCoords = new double[6];
        this.yCoords = new double[6];
        this.zCoords = new double[6];
    }
}
