package com.BrasaLin;

/**
 * Set of state flags.
 *
 */
public class FlagSet
    {
    public boolean enabled=true;
    public boolean flagged=false;
    public boolean locked=false;
    } // end class FlagSet
