/*
 * Keeps a running mean of 3D samples and tests it in the X-Y plane: whether a point lies within a
 * radius, and where the mean projects onto a line.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class CentroidTracker {

    public CentroidTracker(double meanX, double meanY, double meanZ) {
        this.meanX = meanX;
        this.meanY = meanY;
        this.meanZ = meanZ;
        // The constructor's point counts as the first sample.
        this.count = 1.;
    }

    @Override
    public CentroidTracker clone() {
        CentroidTracker copy = new CentroidTracker(this.meanX, this.meanY, this.meanZ);
        // Count is copied after construction because the constructor resets it to 1.
        copy.count = this.count;
        return copy;
    }

    public boolean isInsideRadius(double testX, double testY, double radius) {
        double dx = testX-this.meanX;
        double dy = testY-this.meanY;
        double testRadius = Math.sqrt(1.e-80+dx*dx+dy*dy);
        int cmp = testRadius < radius ? -1 : testRadius==radius ? 0 : 1;
        // With invertResult false, the result is true only when the distance is strictly below
        // radius. For example, distance 3 with radius 5 gives cmp -1, then 1.
        if (!invertResult) cmp = cmp<0 ? 1 : 0;
        return (cmp&1) != 0;
    }

    public void addSample(double sampleX, double sampleY, double sampleZ) {
        // Incremental mean: a mean of 2 with count 1 and sample 4 becomes (1*2+4)/2 = 3, and count
        // becomes 2.
        this.meanX = (this.count*this.meanX+sampleX)/(this.count+1.);
        this.meanY = (this.count*this.meanY+sampleY)/(this.count+1.);
        this.meanZ = (this.count*this.meanZ+sampleZ)/(this.count+1.);
        this.count++;
    }

    public void projectOntoLine(double point_X, double point_Y, double ray_X, double ray_Y) throws Exception {
        try {
            this.projection = (this.meanX-point_X)*ray_X+(this.meanY-point_Y)*ray_Y; // (centroid - point) dot ray
            // Point (0,0), ray (1,0) and mean (3,4) give projection 3, projected point (3,0) and
            // segmentLength 4. The projected point is the perpendicular foot only when the ray has
            // unit length.
            this.projectedX = point_X+ray_X*this.projection;
            this.projectedY = point_Y+ray_Y*this.projection;
            double dx = (this.projectedX-this.meanX);
            double dy = (this.projectedY-this.meanY);
            this.segmentLength = Math.sqrt(1.e-60+dx*dx+dy*dy);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public double count;
    public double meanX, meanY;
    public double meanZ;
    public double projection;
    public double projectedX;
    public double projectedY;
    public double segmentLength;
    public static boolean invertResult = false;
}
