/*
 * Four report overloads take an object, optionally with a message string, a numeric value or both;
 * each may throw InterruptedException.
 */
package com.BrasaLin;

public interface ProgressListener2 {
    void report(final Object p0) throws InterruptedException;
    
    void report(final Object p0, final String p1) throws InterruptedException;
    
    void report(final Object p0, final double p1) throws InterruptedException;
    
    void report(final Object p0, final double p1, final String p2) throws InterruptedException;
}
