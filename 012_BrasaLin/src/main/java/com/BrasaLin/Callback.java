/*
 * Single-method callback that receives an EventRegistry as its sender argument.
 */
package com.BrasaLin;

public interface Callback {
    void handle(EventRegistry sender);
}
