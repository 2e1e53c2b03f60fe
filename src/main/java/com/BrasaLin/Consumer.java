package com.BrasaLin;

/**
 * Consumer of items.
 *
 */
public interface Consumer
{
    /**
     * Accepts an item. 
     *
     */
    void accept(Object arg);
}
