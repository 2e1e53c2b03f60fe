/*
 * Holds a chart series origin and a growing list of long values belonging to the owning chart.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ValueSeries
{
  public double originX;
  public double originY;

  public com.LongList values;
  public int size;

  final Chart2 owner;

  public ValueSeries(Chart2 ownerParam, double originXParam, double originYParam)
  {
    owner = ownerParam;

    size = 0;
    values = new com.LongList();

    originX = originXParam;
    originY = originYParam;
  }

  public void addValue(long value)
  {
    try
    {
      // size is incremented only after set succeeds, so a failed write leaves size equal to the
      // number of stored values.
      values.set(size, value);
      size++;
    }
    catch(Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  } // end of method addValue()

} // end of class ValueSeries
