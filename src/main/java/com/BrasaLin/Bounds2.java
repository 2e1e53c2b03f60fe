/*
 * Mutable box of X and Y limits tied to a DataView. All four bounds start at 0.
 */
package com.BrasaLin;

public class Bounds2 {

    public double minX;  
    final DataView owner;
    public double minY;
    public double maxX;
    public double maxY;
    
    public Bounds2(DataView owner) {        
        
        this.owner = owner;
        this.minX = 0.0;
        this.minY = 0.0;
        this.maxX = 0.0;
        this.maxY = 0.0;
        
    }

}
