/*
 * Holds a value with a start and length as plain public fields.
 */
package com;

public class Measure {

    public double value;
    public int start;
    public int length;

    public Measure() {

    }


}
