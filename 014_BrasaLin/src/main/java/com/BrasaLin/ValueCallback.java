/*
 * Declares a callback with one method that receives a single value as an Object.
 */
package com.BrasaLin;

public interface ValueCallback {
    void onValue(Object value);
}
