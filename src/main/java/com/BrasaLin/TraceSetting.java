/*
 * Plain holder for one setting owned by a Config: name, label, value bounds, precision and state
 * flags.
 */
package com.BrasaLin;

public class TraceSetting {
    public String name = null;
    public String label = null;
    public double minValue = 0.0;
    public double maxValue = 0.0;
    public boolean isLocked = false;
    public int precision = 0;
    public boolean isVisible = false;
    public boolean isEditable = false;
    public boolean isRequired = false;
    public boolean isDirty = false;
    final Config owner;

    /**
     * Protected, so only package code or subclasses create it; the flag assignments repeat the
     * false defaults.
     */
    protected TraceSetting(Config config) {
        owner = config;
        isLocked = false;
        isVisible = false;
        isEditable = false;
        isRequired = false;
        isDirty = false;
    }

}
