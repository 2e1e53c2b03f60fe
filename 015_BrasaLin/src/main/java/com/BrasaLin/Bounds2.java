package com.BrasaLin;

public class Bounds2 {

    public double minX;  
    final Canvas2 owner;
    public double minY;
    public double maxX;
    public double maxY;
    
    public Bounds2(Canvas2 owner) {        
        
        this.owner = owner;
        this.minX = 0.0;
        this.minY = 0.0;
        this.maxX = 0.0;
        this.maxY = 0.0;
        
    }

}
