/*
 * Base for float sample filters that start enabled until disable is called; no method here
 * re-enables them.
 */
package com.BrasaLin;

public abstract class ActivatableFilter {
    protected boolean enabled = true;
    public static int instanceCount = 0;

    public abstract float apply(float sample);

    public void disable() {
        this.enabled = false;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

}
