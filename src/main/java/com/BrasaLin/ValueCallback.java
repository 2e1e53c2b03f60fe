package com.BrasaLin;

/**
 * Receives an arbitrary value.
 */
public interface ValueCallback
{
    void accept(Object value);
}
