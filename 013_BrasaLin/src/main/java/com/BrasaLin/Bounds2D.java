/*
 * Axis-aligned rectangle stored as an ordered min and max per axis, with an empty state marked by
 * maxX below minX. Every constructor that takes coordinates or two Vec2 corners goes through set,
 * which sorts each pair, so those boxes are never empty. Only the no-argument constructor and
 * copying an empty box give the empty state. union and the containment test treat empty boxes
 * specially, and union returns a new object instead of changing either operand.
 */
package com.BrasaLin;

public class Bounds2D {
    private double minX, maxX;
    private double minY, maxY;

    public Bounds2D() {
        reset();
    }

    public Bounds2D(Bounds2D box) {
        if (box.isEmpty()) {
            reset();
            return;
        }
        set(box.minX, box.maxX, box.minY, box.maxY);
    }

    public Bounds2D(double x1, double x2, double y1, double y2) {
        set(x1, x2, y1, y2);
    }

    public Bounds2D(Vec2 v1, Vec2 v2) {
        set(v1.x, v2.x, v1.y, v2.y);
    }

    private void set(double x1, double x2, double y1, double y2) {
        if (x1 < x2) {
            minX = x1;
            maxX = x2;
        } else {
            minX = x2;
            maxX = x1;
        }
        if (y1 < y2) {
            minY = y1;
            maxY = y2;
        } else {
            minY = y2;
            maxY = y1;
        }
    }

    /**
     * Marker for the empty box: maxX of -1 below minX of 0 is what isEmpty checks, and getWidth
     * and getHeight then report -1.
     */
    private void reset() {
        minX = 0;
        maxX = -1;
        minY = 0;
        maxY = -1;
    }

    public boolean isEmpty() {
        return (this.maxX < this.minX);
    }

    // True when box lies completely inside this one; false if either is empty.
    public boolean overlaps(Bounds2D box) {
        return !isEmpty() && !box.isEmpty()
            && box.minX >= minX
            && box.maxX <= maxX
            && box.minY >= minY
            && box.maxY <= maxY;
    }

    /**
     * An empty operand is ignored and the other is copied. For example, (0..2, 0..1) with (1..5,
     * -1..0) gives x 0..5 and y -1..1.
     */
    public Bounds2D union(Bounds2D box) {
        if (box.isEmpty()) return new Bounds2D(this);
        if (isEmpty()) return new Bounds2D(box);
        return new Bounds2D(Math.min(minX, box.minX), Math.max(maxX, box.maxX), Math.min(minY, box.minY), Math.max(maxY, box.maxY));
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

    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public Vec2 getMin() {
        return new Vec2(minX, minY);
    }

    public Vec2 getMax() {
        return new Vec2(maxX, maxY);
    }
}
