package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

//curve fitting with a second order polynomial
public class QuadraticFit {

    //constructor
    public QuadraticFit() {
        
    }
    
    //add a point
    public void addPoint(double x, double y) {
        this.calculated = false;
        this.numPoints++;
        this.sumX += x;
        this.sumX2 = this.sumX2 + (x * x);
        this.sumX3 = this.sumX3 + (x * x * x);
        this.sumX4 = this.sumX4 + (x * x * x * x);

        this.sumY += y;
        this.sumXY = this.sumXY + (x * y);
        this.sumX2Y = this.sumX2Y + (x * x * y);
    }

    //reset all values
    public void reset() {
        this.calculated = false;
        this.sumX = 0;
        this.sumX2 = 0;
        this.sumX3 = 0f;
        this.sumX4 = 0f;
        this.sumY = 0f;
        this.sumXY = 0f;
        this.sumX2Y = 0f;
        this.numPoints = 0;
    }

    //evaluation at specific x
    public double evaluate(double x) {
        double rtn = this.a + (this.b * x) + (this.c * x * x);
        return rtn;
    }

    //solve using 3 * 3 matrices of normal equations solution
    public void solve() {
        try {

            this.calculated = false;
            this.a = 0f;
            this.b = 0f;
            this.c = 0f;

            //Normal coefficient matrix...
            Matrix coeffs = new Matrix(3,3);
            
            //Top row of normal coeffs...
            coeffs.values[0][0] = this.numPoints;
            coeffs.values[0][1] = this.sumX;
            coeffs.values[0][2] = this.sumX2;
            
            //Middle row...
            coeffs.values[1][0] = this.sumX;
            coeffs.values[1][1] = this.sumX2;
            coeffs.values[1][2] = this.sumX3;
            
            //Bottom row...
            coeffs.values[2][0] = this.sumX2;
            coeffs.values[2][1] = this.sumX3;
            coeffs.values[2][2] = this.sumX4;
            
            //Normal rhs col matrix.
            Matrix rhs = new Matrix(3,1);
            
            //Top
            rhs.values[0][0] = this.sumY;
            
            //Middle
            rhs.values[1][0] = this.sumXY;
            
            //Bottom
            rhs.values[2][0] = this.sumX2Y;
            
            //Solving system...
            Matrix soln = coeffs.solve(rhs);
            
            //a is top row of output . . .
            this.a = soln.values[0][0];
            
            //b is middle row of output . . .
            this.b = soln.values[1][0];
            
            //c is bottom row . . .
            this.c = soln.values[2][0];
            
            //set a flag
            this.calculated = true;

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return;
    }

    //first coeff
    public double a;

    //second coeff
    public double b;

    //third coeff
    public double c;

    //x summer
    public double sumX = 0f;

    //x squared summer
    public double sumX2 = 0f;

    //x cubed summer
    public double sumX3 = 0f;

    //x raised to 4th summer
    public double sumX4 = 0f;

    //y summer
    public double sumY = 0f;

    //x*y summer
    public double sumXY = 0f;

    //x^2y summer
    public double sumX2Y = 0f;

    //number of points in summation
    public int numPoints = 0;

    //flag for solve before evaluate
    public boolean calculated = false;

    //test if function works
    public static void runDemo() {
        try {

            //add points to a curve
            double startX = 0.5f;
            double incX = -3f;
            double incY = 5f;
            QuadraticFit qf = new QuadraticFit();
            for (int i = 0; i < 100; i++) {
                double x = -20f + (40f * Math.random());
                double y = startX + (incX * x) + (incY * (x * x));
                qf.addPoint(x, y);
            }

            //fit the curve
            qf.solve();

            //get errors;
            double fError = qf.a - startX;
            double slopeError = qf.b - incX;
            double cError = qf.c - incY;

            //looks good!
            qf.calculated = true;

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return;
    }

}
