package com.BrasaLin;

import com.Curve;

/**
 * Cubic curve valid between a lower and an upper bound.
 */
public class CubicCurve {
	
	public double				initialStep;
	/** Upper bound for X. */
	public double				upperBound;
	/** Lower bound for X. */
	public double				lowerBound;
	public double				startValue;	
	
	/** Owning object. */
	final Curve        owner;
	
   /**
    * Constructor for Cubic curve.
    * @param owner owning object
    */
   public CubicCurve( Curve owner){
      super();
      this.owner = owner;
   }

   /**
    * Checks whether x lies within the bounds, both included.
    *
    * @param x X value
    * @return true if lowerBound &lt;= x &lt;= upperBound
    */
   public boolean isInBounds(double x){
      if(x >= this.lowerBound) {
         if(x <= this.upperBound) {
            return true;
         }
      }

      return false;
   }
   /**
    * Evaluates the cubic curve at x.
    * @param x input
    * @return y value
    */
   public double evaluate(double x){
      return this.constant + this.linear *x + this.quadratic *x*x +this.cubic *x*x*x;
   }


   /*
    * y = constant + linear*x + quadratic*x^2 + cubic*x^3
    */
   public double constant;

   /**
    * Linear coefficient for the cubic.
    */
   public double linear;

   /**
    * Quadratic coefficient for the cubic.
    */
   public double quadratic;

   /**
    * Cubic coefficient for the cubic.
    */
   public double cubic;
}
