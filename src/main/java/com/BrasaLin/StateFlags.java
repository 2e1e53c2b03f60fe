/*
 * Holds active, locked and modified flags, which start as true, false and false.
 */
package com.BrasaLin;

public class StateFlags {
    public boolean active = true;
    public boolean locked = false;
    public boolean modified = false;
    public static boolean flag = false;

    public StateFlags() {
    }
}
