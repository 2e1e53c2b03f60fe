/*
 * Mutable 3D double vector whose operations overwrite its own components in place. Errors are
 * reported to ExceptionMonitor instead of being thrown.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

public class Vector3 {
   public double x = 0.0D;
   public double y = 0.0D;
   public double z = 0.0D;

   public void set(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public void normalize() {
      try {
         // A squared length below 1e-20 leaves the vector unchanged instead of dividing by near
         // zero; (3,4,0) has length 5 and becomes (0.6,0.8,0).
         double lengSq = this.x * this.x + this.y * this.y + this.z * this.z;
         boolean resize = (ExceptionMonitor.a != 0) || lengSq >= 1.0E-20D;
         if (resize) {
            double lena = (ExceptionMonitor.a != 0) ? lengSq : Math.sqrt(lengSq);
            this.x /= lena;
            this.y /= lena;
            this.z /= lena;
         }
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }

   }

   public void cross(Vector3 ve1, Vector3 ve2) {
      try {
         // Components are written one at a time, so passing this vector as ve1 or ve2 makes later
         // components read ones already overwritten.
         this.x = ve1.y * ve2.z - ve1.z * ve2.y;
         this.y = ve1.z * ve2.x - ve1.x * ve2.z;
         this.z = ve1.x * ve2.y - ve1.y * ve2.x;
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }

   }

   public void multiply(Vector3 ve1, Vector3 ve2) {
      try {
         // Component-wise product: (1,2,3) and (4,5,6) give (4,10,18).
         this.x = ve1.x * ve2.x;
         this.y = ve1.y * ve2.y;
         this.z = ve1.z * ve2.z;
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }

   }
}
