/*
 * Groups a start, end and step with a growing list of integer indices tied to an owning
 * ChannelModel. The constructor's last argument becomes the first index, and addIndex appends
 * further ones.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class IndexGroup
{
  public int start;
  public int end;
  public ArrayList<Integer> indices;
  public int step;
  final ChannelModel owner;
  
  public IndexGroup(ChannelModel paramChannelModel, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.owner = paramChannelModel;
    this.indices = new ArrayList();
    this.start = paramInt1;
    this.end = paramInt2;
    this.step = paramInt3;
    this.indices.add(Integer.valueOf(paramInt4));
  }
  
  public void addIndex(int paramInt)
  {
    this.indices.add(Integer.valueOf(paramInt));
  }
}
