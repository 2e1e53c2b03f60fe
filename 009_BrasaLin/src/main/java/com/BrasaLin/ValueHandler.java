/*
 * Callback that receives one key object for an implementer to act on.
 */
package com.BrasaLin;

public interface ValueHandler
{
    void handle(Object key);
}
