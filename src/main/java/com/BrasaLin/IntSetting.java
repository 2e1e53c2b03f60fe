/*
 * Contract for one integer value that callers read and replace.
 */
package com.BrasaLin;

public interface IntSetting
{
    int getValue();
    void setValue(int y);
}
