/*
 * A public class with no members; only its default constructor exists.
 */
package com.BrasaLin;

public class EmptyMarker {
}
