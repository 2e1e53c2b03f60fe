/*
 * Collects Bounds built from four non-negative indices into regionItems and keeps only those that
 * report themselves valid. The index, extent and center fields start at fixed defaults.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class RegionCandidates
{
  public int startIndex;
  public int endIndex;
  public int sampleIndex;
  public double minX;
  public double minY;
  public double maxX;
  public double maxY;
  public double centerX;
  public double centerY;
  public ArrayList<Bounds> regionItems;
  final GeometryProject owner;
  
  public RegionCandidates(GeometryProject paramGeometryProject)
  {
    owner = paramGeometryProject;
    // -9999 marks an index that has not been set yet.
    startIndex = -9999;
    endIndex = -9999;
    sampleIndex = -9999;
    minX = 0.0D;
    minY = 0.0D;
    maxX = 0.0D;
    maxY = 0.0D;
    centerX = 0.0D;
    centerY = 0.0D;
    regionItems = new ArrayList<>();
  }
  
  public boolean tryAdd(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int state = ControlFlags.state;
    // When ControlFlags.state is nonzero, nothing is added and the result is only whether the
    // first argument is odd: 3 gives true, 4 gives false.
    if (state != 0) {
      return (paramInt1 & 1) != 0;
    }
    if ((paramInt1 >= 0) && (paramInt2 >= 0) && (paramInt3 >= 0) && (paramInt4 >= 0))
    {
      Bounds localBounds = new Bounds(owner, paramInt1, paramInt2, paramInt3, paramInt4);
      if (localBounds.valid)
      {
        regionItems.add(localBounds);
        return true;
      }
    }
    return false;
  }
}
