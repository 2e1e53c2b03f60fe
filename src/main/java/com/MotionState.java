/*
 * Serializable bundle of motion fields, history arrays of ten points and running sums. speed,
 * minIndex and maxIndex start at -9999. computeHeading derives the distance and heading from the
 * start and target points.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;

public class MotionState
implements Serializable {
    public boolean active = false;
    public boolean tracking = false;
    public double startX = 0.0;
    public double startY = 0.0;
    public double targetX = 0.0;
    public double targetY = 0.0;
    public double distance = 0.0;
    public double heading = 0.0;
    public int stepCount = 0;
    public float speed = -9999.0f;
    public float[] historyX = new float[10];
    public float[] historyY = new float[10];
    public double sumX = 0.0;
    public double sumY = 0.0;
    public double sumXSq = 0.0;
    public double sumYSq = 0.0;
    public double anchorX = 0.0;
    public double anchorY = 0.0;
    public double cursorX = 0.0;
    public double cursorY = 0.0;
    public int minIndex = -9999;
    public int maxIndex = -9999;

    /**
     * Clears active and the four running sums only. Positions, history, counts, distance and
     * heading keep their values.
     */
    public void reset() {
        this.active = false;
        this.sumX = 0.0;
        MotionState motionState = this;
        motionState.sumY = 0.0;
        motionState.sumXSq = 0.0;
        motionState.sumYSq = 0.0;
    }

    public void computeHeading() {
        this.tracking = true;
        double dx = this.targetX - this.startX;
        double dy = this.targetY - this.startY;
        // The 1e-40 term keeps the root argument above zero. Heading stays 0 unless distance
        // exceeds 0.01, so very short moves report heading 0. For example, start (0,0) and target
        // (3,4) give distance 5 and a heading of atan2(4,3), about 0.927.
        this.distance = Math.sqrt(dx * dx + dy * dy + 1.0E-40);
        this.heading = 0.0;
        MotionState motionState = this;
        if (ExceptionMonitor.a != 0 || motionState.distance > 0.01) {
            this.heading = Math.atan2(dy, dx);
        }
    }
}
