/*
 * Links a Drawable header with a source index that defaults to -9999.
 */
package com.BrasaLin;

public class TraceRecord
{
    public Drawable header = null;


    public int sourceIndex = -9999;
}
