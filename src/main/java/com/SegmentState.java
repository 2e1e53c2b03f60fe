/*
 * Mutable record of one line segment: endpoints, derived length and heading, ten-slot float sample
 * buffers, running sums and a bounding box, all public for callers to fill. computeHeading derives
 * length and heading from the endpoints and sets computed.
 */
package com;

import java.io.Serializable;

public class SegmentState implements Serializable
{
    public boolean valid;
    public boolean computed;
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    public double length;
    public double heading;
    public int count;
    public float sentinel;
    public float[] samplesX;
    public float[] samplesY;
    public double sumX;
    public double sumY;
    public double sumXX;
    public double sumXY;
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    public int startIndex;
    public int endIndex;

    public SegmentState()
    {
        valid = false;
        computed = false;
        startX = 0.0;
        startY = 0.0;
        endX = 0.0;
        endY = 0.0;
        length = 0.0;
        heading = 0.0;
        count = 0;
        sentinel = -9999.0f;
        samplesX = new float[10];
        samplesY = new float[10];
        sumX = 0.0;
        sumY = 0.0;
        sumXX = 0.0;
        sumXY = 0.0;
        minX = 0.0;
        minY = 0.0;
        maxX = 0.0;
        maxY = 0.0;
        startIndex = -9999;
        endIndex = -9999;
    }

    public void reset()
    {
        // Endpoints, bounds, count, computed and the sample buffers survive reset; only valid and
        // the four sums are cleared.
        valid = false;
        sumX = 0.0;
        sumY = 0.0;
        sumXX = 0.0;
        sumXY = 0.0;
    }

    public void computeHeading()
    {
        computed = true;
        double deltaX = endX - startX;
        double deltaY = endY - startY;
        // The 1e-40 term keeps length above zero. Example: start (0,0) and end (3,4) give length 5
        // and heading atan2(4,3), about 0.927 radians.
        length = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 1e-40);
        heading = 0.0;

        // Segments 0.01 long or shorter keep heading 0 rather than an angle taken from near-zero
        // deltas.
        if (length > 0.01)
        {
            heading = Math.atan2(deltaY, deltaX);
        }
    }
}
