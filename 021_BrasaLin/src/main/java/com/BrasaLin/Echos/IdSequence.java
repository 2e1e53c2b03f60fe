/*
 * Shared static id counter: next returns the current value, then increments it, so after
 * setCounter(5) it returns 5, then 6.
 */
package com.BrasaLin.Echos;

class IdSequence {

    private static int counter = 0;

    private IdSequence() {
    }

    static int setCounter(final int n) {
        counter = n;
        return n;
    }

    static int next() {
        return counter++;
    }

}
