/*
 * Declares the operations of a numeric series: copying, range comparison and setting, lookup by
 * display or sample index, averaging, activation, reset, naming and labelling.
 */
package com.BrasaLin;

public interface DataSeries
{
   DataSeries clone();

   int compare(double minimum_value, double maximum_value);

   double valueAt(int display_value);

   double sampleAt(int sample_value);

   double average();

   void setActive(boolean active);

   void reset();

   void setRange(double minimum_value, double maximum_value, double height);

   void setName(String name);

   void setLabel(String label);
}
