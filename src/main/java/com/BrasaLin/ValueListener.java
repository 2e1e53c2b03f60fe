/*
 * Callback interface through which an ObjectRegistry value is handed to a listener.
 */
package com.BrasaLin;

public interface ValueListener
{
    public abstract void handleValue(ObjectRegistry value);
}
