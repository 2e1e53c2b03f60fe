/*
 * Counts events for one map index: increment raises count, and secondaryCount is only zeroed here.
 */
package com.BrasaLin;

public class Tally
{
  public Tally(final TallyOwner owner, final int map)
  {
    super();
    this.owner = owner;
    this.count = 0;
    this.secondaryCount = 0;
    this.mapIndex = map;
  }
  
  public void increment()
  {
    ++this.count;
  }
  
  public int count;
  public int secondaryCount;
  public int mapIndex;
  final TallyOwner owner;
}
