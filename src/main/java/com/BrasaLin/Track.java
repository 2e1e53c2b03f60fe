package com.BrasaLin;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////
//                    - C L A S S   T R A C K -
///////////////////////////////////////////////////////////////////////////////
//
// A track holds a start index, an end index, a level and a list of
// integer values.

public class Track
{
  public  int  startIndex;
  public  int  endIndex;
  public  int  level;
  public  ArrayList<Integer> values;
  final SummaryTab owner;

  // The track is created with only one value

  public Track(SummaryTab owner, int start, int end, int level, int value)
  {
    this.owner = owner;
    this.values = new ArrayList<Integer> ();

    this.startIndex = start;
    this.endIndex   = end;
    this.level      = level;

    // add the first value
    this.values.add(value);
  }

  public void addValue(int value)
  {
    this.values.add(value);
  }
}
