/*
 * Pairs a name with a Handler target; the constructor overwrites both default values.
 */
package com.BrasaLin;

public class NamedTarget 
{
    public String name = "";
    Handler target = null;

    public NamedTarget(String aName, Handler aTarget) {
        name = aName;
        target = aTarget;
    }
};
