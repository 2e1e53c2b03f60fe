/*
 * Represents a rectangle in the plane by its minimum and maximum x and y. Every constructor goes
 * through setBounds or reset, so the bounds of a non-empty box are ordered. union builds a new box
 * rather than changing either operand.
 */
package com.BrasaLin;

/**
 * Axis-aligned bounding box in 2D. Provides union (merge two boxes),
 * contains (test whether another box is entirely inside this one),
 * and dimension queries.
 *
 * A box is empty when maxX < minX; reset() leaves the box in that state,
 * and isEmpty returns true then.
 */
public class BoundingBox {
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    public BoundingBox() {
        reset();
    }

    /**
     * An empty source is reset rather than copied, because setBounds would swap its sentinel
     * bounds into a valid box of width 1.
     */
    public BoundingBox(BoundingBox boundingBox) {
        if (boundingBox.isEmpty()) {
            reset();
            return;
        }

        setBounds(boundingBox.minX, boundingBox.maxX, boundingBox.minY, boundingBox.maxY);
    }

    public BoundingBox(double minX, double maxX, double minY, double maxY) {
        setBounds(minX, maxX, minY, maxY);
    }

    /**
     * The corners can be any two opposite corners; for example, (5,1) and (2,4) give x 2..5 and y
     * 1..4.
     */
    public BoundingBox(PlanePoint corner1, PlanePoint corner2) {
        setBounds(corner1.xCoord, corner2.xCoord, corner1.yCoord, corner2.yCoord);
    }

    /**
     * Equal values are kept as a zero-width extent, which isEmpty does not treat as empty.
     */
    private void setBounds(double minX, double maxX, double minY, double maxY) {
        if (minX < maxX) {
            this.minX = minX;
            this.maxX = maxX;
        } else {
            this.minX = maxX;
            this.maxX = minX;
        }

        if (minY < maxY) {
            this.minY = minY;
            this.maxY = maxY;
            return;
        }

        this.minY = maxY;
        this.maxY = minY;
    }

    /**
     * The values 0 and -1 mark no position; they only make maxX < minX true.
     */
    private void reset() {
        minX = 0.0;
        maxX = -1.0;
        minY = 0.0;
        maxY = -1.0;
    }

    public boolean isEmpty() {
        return maxX < minX;
    }

    /**
     * Borders count as inside, so a non-empty box contains itself.
     */
    public boolean contains(BoundingBox other) {
        if (isEmpty() || other.isEmpty()) {
            return false;
        }

        return other.minX >= minX && other.maxX <= maxX && other.minY >= minY && other.maxY <= maxY;
    }

    public BoundingBox union(BoundingBox other) {
        if (other.isEmpty()) {
            return new BoundingBox(this);
        }

        if (isEmpty()) {
            return new BoundingBox(other);
        }

        return new BoundingBox(Math.min(minX, other.minX), Math.max(maxX, other.maxX), Math.min(minY, other.minY), Math.max(maxY, other.maxY));
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    /**
     * For an empty box, width and height both come out as -1.
     */
    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public PlanePoint getMinPoint() {
        return new PlanePoint(minX, minY);
    }

    public PlanePoint getMaxPoint() {
        return new PlanePoint(maxX, maxY);
    }
}
