/*
 * Serializable holder of three boolean flags, all starting false.
 */
package com;

import java.io.Serializable;

public class FlagSet
implements Serializable {
    public boolean visible = false;
    public boolean locked = false;
    public boolean dirty = false;
}
