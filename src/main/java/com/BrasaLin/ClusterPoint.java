/*
 * Tracks a cluster center in 3D as a running mean of added samples. It tests horizontal distance
 * from the center against a radius and projects the center onto a line in the x-y plane. The
 * projection results are kept in public fields.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ClusterPoint 
{
   
   public double centerX;
   public double centerY;
   public double centerZ;
   
   public double pointCount;
   public double projectedDistance;
   public double projectedX;
   public double projectedY;
   public double projection;
   
   public                 
   ClusterPoint(double x, double y, double z) 
   {
      this.centerX = x;
      this.centerY = y;
      this.centerZ = z;
      // The count starts at 1 because the constructor's point is the first sample.
      this.pointCount = 1.0;
   }
   
   @Override
   public ClusterPoint 
   clone()
   {
      // Only the center and count are copied; the projection fields of the copy start at zero.
      ClusterPoint other = new ClusterPoint(this.centerX, this.centerY, this.centerZ);
      other.pointCount = this.pointCount;
      return other;
   }
   
   public boolean 
   isWithinRadius(double x, double y, double radius) 
   {
      double dx = (x - this.centerX);
      double dy = (y - this.centerY);
      // The tiny offset makes d strictly positive, about 1e-40 at the center itself.
      double d = Math.sqrt(1e-80 + (dx * dx) + (dy * dy));
      int sign = d < radius ? -1 : (d == radius ? 0 : 1);
      // When invertResult is false, sign becomes 1 only for a distance strictly below radius, so
      // the result is true only inside the circle.
      if (!invertResult) sign = sign < 0 ? 1 : 0;
      return (sign & 1) != 0;
   }
   
   public void 
   addSample(double x, double y, double z) 
   {
      // Running mean: with count 1 and center x 0, adding x 2 gives (1*0+2)/2 = 1, and the count
      // becomes 2.
      this.centerX = (this.pointCount*this.centerX + x) / (this.pointCount + 1.0);
      this.centerY = (this.pointCount*this.centerY + y) / (this.pointCount + 1.0);
      this.centerZ = (this.pointCount*this.centerZ + z) / (this.pointCount + 1.0);
      this.pointCount += 1.0;
   }
   
   public void 
   projectOntoLine(double p, double q, double dx, double dy) throws Exception 
   {
      try 
      {
         // Dot product of the offset from (p,q) with (dx,dy). It gives the foot of the
         // perpendicular only when (dx,dy) has unit length. For example, p=q=0, (1,0) and center
         // (3,4) give projection 3, point (3,0) and distance about 4.
         this.projection = (this.centerX-p)*dx + (this.centerY-q)*dy;
         this.projectedX = p + dx*this.projection;
         this.projectedY = q + dy*this.projection;
         double deltaX = this.projectedX - this.centerX;
         double deltaY = this.projectedY - this.centerY;
         this.projectedDistance = Math.sqrt(1e-60 + deltaX*deltaX + deltaY*deltaY);
      }
      catch (Exception e) 
      {
         ExceptionMonitor.add(e);
         throw e;
      }
   }
   
   public static boolean invertResult;
}
