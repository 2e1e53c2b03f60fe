package com.BrasaLin;

/**
 * Layout and scaling parameters held for the owning view port.
 *
 */
public class LayoutParams
{
    final Session owner;
    
    // if IDE asks you to make these private, then click no.
    protected int left;
    protected int top;
    protected int width;
    protected int height;
    protected double scaleX;
    protected double scaleY;
    protected double offsetX;
    protected double offsetY;
    
    public LayoutParams(Session owner)
    {
        this.owner = owner;
    }
}
