/*
 * Holds three public strings, each starting as an empty string rather than null.
 */
package com.BrasaLin;

public class ValueTriple
{
    public String first;
    public String second;
    public String third;

    public ValueTriple()
    {
        first = "";
        second = "";
        third = "";
    }

}
