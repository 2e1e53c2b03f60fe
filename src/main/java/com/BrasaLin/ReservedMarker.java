/*
 * Declares an empty public class with no fields or methods.
 */
package com.BrasaLin;

public class ReservedMarker
{
}
