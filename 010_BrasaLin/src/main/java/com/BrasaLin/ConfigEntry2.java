/*
 * Mutable data holder with public fields for title, settings, order, path and name.
 */
package com.BrasaLin;

public class ConfigEntry2 {
    public String title;
    public com.Chromatogram settings;
    public int order;
    public String path;
    public String name;
}
