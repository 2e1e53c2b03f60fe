/*
 * A callback that receives a string value together with the object that sent it.
 */
package com.BrasaLin;

public interface ValueListener
{
        void onValue(Object sender, String value);
}
