/*
 * Lets an object expose an integer index that callers can read and replace.
 */
package com.BrasaLin;

public interface IndexHolder
{
    public int getIndex();
    public void setIndex(int index);
}
