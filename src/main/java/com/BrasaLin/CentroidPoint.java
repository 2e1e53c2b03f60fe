/*
 * Keeps a running point whose center and weight addSample updates as running means, with count
 * tracking how many samples went in. isWithin compares a point's distance from the center with a
 * radius. project drops the center onto a line, storing the parameter along the line, the foot
 * point and the distance to it. The static invertFlag is shared by every instance and changes what
 * isWithin reports.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class CentroidPoint
{
  public double centerX;
  public double centerY;
  public double weight;
  public double count;
  public double projection;
  public double projectedX;
  public double projectedY;
  public double distance;

  public CentroidPoint(double x, double y, double w)
  {
    this.centerX = x;
    this.centerY = y;
    this.weight = w;
    this.count = 1.0D; }

  @Override
  public CentroidPoint clone() {
    CentroidPoint copy = new CentroidPoint(this.centerX, this.centerY, this.weight);
    copy.count = this.count;
    return copy; }

  public boolean isWithin(double x, double y, double radius)
  {
    double dx = x - this.centerX;
    double dy = y - this.centerY;
    // The 1e-80 term keeps sqrt's argument above zero when the point coincides with the center.
    double dist = Math.sqrt(1.0E-80D + dx * dx + dy * dy);
    int cmp = dist < radius ? -1 : dist == radius ? 0 : 1;
    // With invertFlag 0 the result is true only for distances strictly below radius; with any
    // other value, cmp -1 or 1 has its low bit set, so the result is true everywhere except
    // exactly on the radius.
    if (invertFlag == 0)
      cmp = cmp < 0 ? 1 : 0;
    return (cmp & 1) != 0;
  }

  public void addSample(double x, double y, double w)
  {
    // Running mean: with count 1 and centerX 2, adding x = 5 gives (2*1+5)/2 = 3.5 and count
    // becomes 2, so count must grow only after all three averages.
    this.centerX = ((this.centerX * this.count + x) / (this.count + 1.0D));
    this.centerY = ((this.centerY * this.count + y) / (this.count + 1.0D));
    this.weight = ((this.weight * this.count + w) / (this.count + 1.0D));
    this.count += 1.0D;
  }

  public void project(double lineX, double lineY, double dirX, double dirY) throws Exception
  {
    try
    {
      // The foot point and distance are the perpendicular ones only when (dirX, dirY) has length
      // 1.
      this.projection = ((this.centerX - lineX) * dirX + (this.centerY - lineY) * dirY);
      this.projectedX = (lineX + dirX * this.projection);
      this.projectedY = (lineY + dirY * this.projection);
      double dx = this.projectedX - this.centerX;
      double dy = this.projectedY - this.centerY;
      this.distance = Math.sqrt(1.0E-60D + dx * dx + dy * dy);
    } catch (Exception e) {
      // The failure is recorded with ExceptionMonitor, then rethrown so the caller still sees it.
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  public static int invertFlag;
}
