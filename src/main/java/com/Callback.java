/*
 * Single-method callback receiving one untyped Object argument.
 */
package com;

public interface Callback {
    void handle(Object param);
}
