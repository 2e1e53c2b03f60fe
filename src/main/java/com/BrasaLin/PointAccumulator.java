package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Accumulates a running mean of points.
 */
public class PointAccumulator {
    /**
     * Mean of all samples currently accumulated.
     */
    public double meanX, meanY, meanZ;

    /**
     * Number of samples used to create the means.
     */
    public double sampleCount;

    /**
     * Projection of mean onto a specified line.
     */
    public double projectionLength, projectedX, projectedY, projectedDistance;

    /**
     * Constructor
     */
    public PointAccumulator(double x, double y, double z) {
        //Initialize sample and its count
        this.meanX = x;
        this.meanY = y;
        this.meanZ = z;
        this.sampleCount = 1;
    }

    /**
     * Returns a new instance at the same mean and sample count.
     */
    @Override public PointAccumulator clone() {
        PointAccumulator copy = new PointAccumulator(this.meanX, this.meanY, this.meanZ);
        copy.sampleCount = this.sampleCount;
        return copy;
    }

    /**
     * Compares the horizontal distance between the point and the mean with the given distance.
     * With strictMode 0, returns true when the point is closer than that distance.
     */
    public boolean isWithin(double x, double y, double adjacencyDistance) {
        //Get distance between sample and center
        double offsetX = x - this.meanX;
        double offsetY = y - this.meanY;
        double radialDistance = Math.sqrt(1e-80 + (offsetX * offsetX) + (offsetY * offsetY));

        //Compare to tolerance
        int distanceDiff = (radialDistance < adjacencyDistance) ? -1 :
                (radialDistance == adjacencyDistance) ? 0 : 1;
        if (0 == PointAccumulator.strictMode)
            distanceDiff = (distanceDiff < 0) ? 1 : 0;

        return (distanceDiff & 1) != 0;
    }

    /**
     * Adds a new sample to the accumulator.
     */
    public void addSample(double x, double y, double z) {
        //Get new mean and sample count
        this.meanX = ((this.sampleCount * this.meanX) + x) / (this.sampleCount + 1);
        this.meanY = ((this.sampleCount * this.meanY) + y) / (this.sampleCount + 1);
        this.meanZ = ((this.sampleCount * this.meanZ) + z) / (this.sampleCount + 1);
        ++sampleCount;
    }

    /**
     * Projects the mean onto the specified line.
     */
    public void projectOntoLine(double mainX, double mainY, double slope, double intercept) throws Exception {
        try {
            //Get projection of the mean onto line
            this.projectionLength = ((this.meanX - mainX) * slope) + ((this.meanY - mainY) * intercept);
            this.projectedX = mainX + (slope * this.projectionLength);
            this.projectedY = mainY + (intercept * this.projectionLength);

            //Get projected distance
            double offsetX = this.projectedX - this.meanX;
            double offsetY = this.projectedY - this.meanY;
            this.projectedDistance = Math.sqrt(1e-60 + (offsetX * offsetX) + (offsetY * offsetY));
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public static int strictMode;
}
