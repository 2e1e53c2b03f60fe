/*
 * Abstract float-to-float transform carrying an enabled flag that starts true and can only be
 * cleared.
 */
package com.BrasaLin;

// Base filter class
public abstract class Filter {
	
	public static boolean debugMode = false;
	
    public abstract float transform(float x);
    
    protected boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void disable() {
        enabled = false;
    }
}
