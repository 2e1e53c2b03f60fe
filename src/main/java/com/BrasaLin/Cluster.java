/*
 * Holds a weighted circle that absorbs samples as a running average, tests its center against a
 * point and radius, and projects its center onto a line.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class Cluster
{
  public double centerX;
  public double centerY;
  public double radius;
  public double weight;
  public double projection;
  public double projectedX;
  public double projectedY;
  public double segmentLength;
  /**
   * Shared by all instances; when 0, isInside is true only if the center lies strictly within r.
   */
  public static int orientation;

  public Cluster(double x, double y, double r)
  {
    this.centerX = x;
    this.centerY = y;
    this.radius = r;
    this.weight = 1.0D;
  }

  @Override
  public Cluster clone() {
    Cluster copy = new Cluster(this.centerX, this.centerY, this.radius);
    copy.weight = this.weight;
    return copy;
  }

  /**
   * Distance is measured from (x, y) to this center; r, not this cluster's radius, sets the bound.
   */
  public boolean isInside(double x, double y, double r) {
    double dx = x - this.centerX;
    double dy = y - this.centerY;
    double dist = Math.sqrt(1.0E-80D + dx * dx + dy * dy);
    int cmp = dist < r ? -1 : dist == r ? 0 : 1;
    if (orientation == 0)
      cmp = cmp < 0 ? 1 : 0;
    return (cmp & 0x1) != 0;
  }

  public void addSample(double x, double y, double r) {
    // Running mean: with weight 1 and centerX 0, adding x = 3 gives 1.5 and weight becomes 2.
    this.centerX = ((this.weight * this.centerX + x) / (this.weight + 1.0D));
    this.centerY = ((this.weight * this.centerY + y) / (this.weight + 1.0D));
    this.radius = ((this.weight * this.radius + r) / (this.weight + 1.0D));
    this.weight += 1.0D;
  }

  /**
   * For a unit direction, e.g. point (0,0), direction (1,0), center (3,4): projection 3, foot
   * (3,0), segmentLength about 4.
   */
  public void projectOnto(double x, double y, double dirX, double dirY) throws Exception {
    try {
      this.projection = ((this.centerX - x) * dirX + (this.centerY - y) * dirY);
      this.projectedX = (x + dirX * this.projection);
      this.projectedY = (y + dirY * this.projection);
      double dx = this.projectedX - this.centerX;
      double dy = this.projectedY - this.centerY;
      this.segmentLength = Math.sqrt(1.0E-60D + dx * dx + dy * dy);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
}
