package com.BrasaLin;

public class SeriesStyle
{
    
    final SeriesOwner owner;
    
    public int sourceIndex;
    public java.awt.Color color;
    
    //==========================================================================
    
    protected 
    SeriesStyle(SeriesOwner owner) 
    {
        this.owner = owner;
        this.sourceIndex = -9999;
        this.color = java.awt.Color.black;
    }
    
}
