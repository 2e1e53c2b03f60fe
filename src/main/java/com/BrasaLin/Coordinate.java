/*
 * Stores a mutable x, y, z position together with the owner fixed at construction.
 */
package com.BrasaLin;

public class Coordinate {
    public double x;
    public double y;
    public double z;
    final Owner owner;

    public Coordinate(Owner owner, double x, double y, double z) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
