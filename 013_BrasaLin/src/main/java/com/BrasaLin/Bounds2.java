/*
 * Holds a rectangle as public minimum and maximum coordinates for a Grid3 owner. The constructor
 * stores the four values as given and never reorders them.
 */
package com.BrasaLin;

public class Bounds2
{
        public double minX;
        public double minY;
        public double maxX;
        public double maxY;
        final Grid3 owner;
        public Bounds2(Grid3 ownerArg, double x1, double y1, double x2, double y2) {
                super();
                owner = ownerArg;
                minX = x1;
                minY = y1;
                maxX = x2;
                maxY = y2;
        }
}
