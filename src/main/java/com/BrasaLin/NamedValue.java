/*
 * Pairs a public name with a package-visible TaskListener value.
 */
package com.BrasaLin;

public class NamedValue
{

    public NamedValue(String n, TaskListener v)
    {
        name = n;
        value = v;
    }

    public String name = "";
    TaskListener value = null;
}
