/*
 * Computes a trapezoid-shaped membership degree in [0,1]: zero up to riseStart, a linear ramp to
 * one at riseEnd, one through fallStart, a linear fall to zero at fallEnd, and zero beyond.
 * setPoints replaces the four breakpoints that membership reads; the defaults are 10, 15, 35 and
 * 45.
 */
package com.BrasaLin;

public class TrapezoidMembership extends FilterBase {
   protected float riseStart;
   protected float riseEnd;
   protected float fallEnd;
   protected float fallStart;

   public TrapezoidMembership() {
      super();
      this.riseStart = 10.0F;
      this.riseEnd = 15.0F;
      this.fallStart = 35.0F;
      this.fallEnd = 45.0F;
   }

   public void setPoints(float rsf, float lltf, float hltf, float hsf) {
      int guard = FilterBase.guard;
      if (guard == 0) {
         // Points that barely differ from the current ones leave the filter unchanged.
         if (Math.abs(rsf - this.riseStart) < 0.001F
            && Math.abs(lltf - this.riseEnd) < 0.001F
            && Math.abs(hltf - this.fallStart) < 0.001F
            && Math.abs(hsf - this.fallEnd) < 0.001F) {
            return;
         }

         // Each breakpoint is clamped to sit above the previous one: riseStart is at least
         // 0.00001, and each later point is at least 0.0001 above the one before. This keeps both
         // ramp denominators in membership nonzero. Example: setPoints(0, 5, 3, 50) stores
         // 0.00001, 5, 5.0001 and 50.
         this.riseStart = rsf;
         this.riseStart = Math.max(0.00001F, this.riseStart);
         this.riseEnd = lltf;
         this.riseEnd = Math.max(this.riseStart + 0.0001F, this.riseEnd);
         this.fallStart = hltf;
         this.fallStart = Math.max(this.riseEnd + 0.0001F, this.fallStart);
         this.fallEnd = hsf;
         this.fallEnd = Math.max(this.fallStart + 0.0001F, this.fallEnd);
         // Set only when the points actually move.
         changed = true;
      }

      if (AppContext.guardActive) {
         FilterBase.guard = guard + 1;
      }
   }

   @Override
   public float membership(float memberValue) {
      int guard = FilterBase.guard;
      if (guard != 0) {
         // While FilterBase.guard is nonzero, input below riseStart maps to 0 and any other input
         // passes through unchanged.
         return memberValue < this.riseStart ? 0.0F : memberValue;
      }

      if (memberValue <= this.riseStart) {
         return 0.0F;
      }

      if (memberValue <= this.riseEnd) {
         // Example with the defaults: 12 gives (12-10)/(15-10) = 0.4.
         return (memberValue - this.riseStart) / (this.riseEnd - this.riseStart);
      }

      if (memberValue <= this.fallStart) {
         return 1.0F;
      }

      if (memberValue <= this.fallEnd) {
         // Example with the defaults: 40 gives (45-40)/(45-35) = 0.5.
         return (this.fallEnd - memberValue) / (this.fallEnd - this.fallStart);
      }

      return 0.0F;
   }
}
