/*
 * Callback receiving a string value together with its ValueSource.
 */
package com.BrasaLin;

public interface ValueListener {
    void onValue(final String p0, final ValueSource p1);
}
