/*
 * Contract that takes objects either through push or through discard.
 */
package com.BrasaLin;

public interface ItemPipe
{
    void push(Object o);
    void discard(Object o);
}
