package com.BrasaLin;

/**
 * Holds three sample arrays of six values each.
 */
public class SampleBuffers {
    /**
     * Parent context
     */
    final DebugFlags2 context;

    /**
     * Sample storage
     */
    public double[] xCoords;
    public double[] yCoords;
    public double[] zCoords;

    /**
     * Initialization
     */
    protected SampleBuffers(DebugFlags2 context) {
        //Cache context
        this.context = context;

        //Create arrays
        this.xCoords = new double[6];
        this.yCoords = new double[6];
        this.zCoords = new double[6];
    }
}
