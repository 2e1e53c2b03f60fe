/*
 * Empty class with no fields or methods; its instances carry no state.
 */
package com.BrasaLin;

public class NullHolder
{
}
