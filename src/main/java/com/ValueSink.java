/*
 * Contract for receivers of one value, given either as a number or as text.
 */
package com;

public interface ValueSink {
   void setNumber(double value);

   void setText(String text);
}
