/*
 * Mutable selection holder that starts at index -1 with enabled true; enabled is boxed, so it can
 * be null.
 */
package com.BrasaLin;

public class SelectionState
{
    public int      selectedIndex   = -1;
    public Boolean  enabled         = true;
}
