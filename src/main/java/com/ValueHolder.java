/*
 * Serializable pair of a float scale, starting at -9999, and an int offset, starting at 0.
 */
package com;

import java.io.Serializable;

public class ValueHolder
implements Serializable {
    public float scale = -9999.0f;
    public int offset = 0;
}
