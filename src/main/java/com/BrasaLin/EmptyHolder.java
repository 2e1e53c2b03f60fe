/*
 * A public class with no fields, methods or declared constructor.
 */
package com.BrasaLin;

public class EmptyHolder
{

}
