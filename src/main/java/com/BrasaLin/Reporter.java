/*
 * Callback for progress reports: each overload takes a report object plus an optional percent done
 * and message, and may throw InterruptedException.
 */
package com.BrasaLin;

public interface Reporter {
   void report(Object report) throws InterruptedException;

   void report(Object report, double percentDone) throws InterruptedException;

   void report(Object report, String message) throws InterruptedException;

   void report(Object report, double percentDone, String message) throws InterruptedException;
}
