/*
 * Base for a float-to-float function with an enabled flag that starts true and is cleared by
 * disable.
 */
package com.BrasaLin;

public abstract class ToggleableFunction {
    protected boolean enabled=true;
    public static boolean debugMode=false;

    public abstract float evaluate(float x);

    public boolean isEnabled() {
        return enabled;
    }
    public void disable() {enabled=false;}
}
