/*
 * Callback taking one untyped value; its single method makes it a lambda target.
 */
package com;

public interface ValueCallback
{
    void accept(Object value);
}
