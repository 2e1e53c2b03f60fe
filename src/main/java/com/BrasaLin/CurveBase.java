/*
 * Abstract float-to-float transform with a flag that starts enabled, and whose public methods can
 * only turn it off.
 */
package com.BrasaLin;

public abstract class CurveBase 
{
    protected boolean enabled = true;
    public static boolean verbose = false;
    
    public boolean isEnabled() { return enabled; }
    public void disable() { enabled = false; }
    
    public abstract float transform(float x);
}
