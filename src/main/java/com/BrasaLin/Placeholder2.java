/*
 * Empty class with no fields or methods.
 */
package com.BrasaLin;

public class Placeholder2
{
}
