/*
 * Callback contract: implementers receive each Event passed to handle.
 */
package com.BrasaLin;

public interface Handler
{
    void handle( Event e );
}
