/*
 * Callback contract for reporting progress as a fraction, a message, both at once, or a bare tick,
 * each tagged with its source object.
 */
package com.BrasaLin;

public interface ProgressListener
{
      void update(Object source, double completion, String msg) throws InterruptedException;
      void updateValue(Object source, double progress) throws InterruptedException;
      void updateMessage(Object source, String message) throws InterruptedException;
      void tick(Object source) throws InterruptedException;
}
