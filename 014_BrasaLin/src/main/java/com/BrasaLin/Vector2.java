/*
 * A 2D point tied to its Axes, starting at the origin.
 */
package com.BrasaLin;

public class Vector2 {
    public double x = 0.0;
    public double y = 0.0;
    final Axes owner;

    public Vector2(Axes axes) {
        owner = axes;
        this.x = 0.0;
        this.y = 0.0;
    }

}
