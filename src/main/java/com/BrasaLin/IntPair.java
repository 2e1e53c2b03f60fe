package com.BrasaLin;

/**
 * Just a simple pair.
 */
public class IntPair {

    public int first, second;
}//IntPair
