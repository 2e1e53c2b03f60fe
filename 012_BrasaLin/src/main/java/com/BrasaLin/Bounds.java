package com.BrasaLin;

public class Bounds
{
    protected Bounds(GridSetup setup)
    {
        // Store reference to context that owns this object
        owner = setup;
    }
    
    final GridSetup owner;

    public double x1;
    public double y1;
    public double x2;
    public double y2;
    public int index;
}
