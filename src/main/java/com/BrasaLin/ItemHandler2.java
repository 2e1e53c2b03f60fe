/*
 * Declares two callbacks, accept and reject, each taking an untyped item.
 */
package com.BrasaLin;

public interface ItemHandler2 {

    void accept(Object item);
    void reject(Object item);
    
}
