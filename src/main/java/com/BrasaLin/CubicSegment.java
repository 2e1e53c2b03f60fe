/*
 * One piece of a piecewise cubic: an x range plus polynomial coefficients, with a range test and
 * an evaluator.
 */
package com.BrasaLin;

import com.Curve;
import com.SoldeBex.Shared.ExceptionMonitor;

public class CubicSegment
{
   public double minX;
   public double maxX;
   public double scale;
   public double offset;
   public double constant;
   public double linear;
   public double quadratic;
   public double cubic;
   final Curve owner;
   public CubicSegment(final Curve owner)  {  this.owner = owner;  }
   public boolean contains(final double x)
   {
      final int rd = ExceptionMonitor.a;
      final double min = minX;
      int c;
      if(x > min) c=1;
      else if(x == min) c=0;
      else c=-1;
      // When ExceptionMonitor.a is zero, the range is closed at both ends: x below minX returns
      // false, and x equal to maxX leaves c at 0, which passes.
      if(rd == 0)
      {
         if(c < 0) return false;
         final double max = maxX;
         if(x < max) c=-1;
         else if(x == max) c=0;
         else c=1;
      }
      if(rd != 0) return (c & 1) != 0;
      return (c<=0);
   }
   /**
    * Works on raw x, with scale and offset not applied, so coefficients 1, 2, 0, 0 at x=3 give 7.
    */
   public double evaluate(final double x) {  return constant + linear * x + quadratic * x * x + cubic * x * x * x;  }
}
