/*
 * Holds a first, last and stride triple plus an index list that starts with the constructor's
 * index; each addIndex call appends one more, duplicates included.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IndexGroup {
  public int first;
  public int last;
  public int stride;
  public ArrayList<Integer> indices;
  final ChartTab owner;
  public IndexGroup(ChartTab owner, int start, int end, int step, int index) {
    this.owner = owner;
    indices = new ArrayList<Integer>();
    first = start;
    last = end;
    stride = step;
    indices.add(index);
  }

  public void addIndex(int index) {
    indices.add(index);
  }
}
