/*
 * Records a begin, end and step triple with a growing list of integer values, seeded with one
 * first value and extended by addValue.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IndexRange
  {
  public int begin;
  public int end;
  public int step;
  public ArrayList <Integer> list;
  final ColumnSet2 owner;

  public IndexRange(ColumnSet2 columnSet, int begin, int end, int step, int first)
  {
    owner = columnSet;
    list = new ArrayList <Integer> ();
    this.begin = begin;
    this.end = end;
    this.step = step;
    list.add( first );
  }

  public void addValue(int value)
    {
    list.add( value );
    }
  }

// END OF FILE
