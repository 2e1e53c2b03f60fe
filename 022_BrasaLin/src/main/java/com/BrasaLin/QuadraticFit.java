package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Aux class used to incrementally build the normal equation system for the
 * least-squares quadratic fit of a data series.
 */
public class QuadraticFit {
    //Used to build the normal equations
    public double sumX = 0.0;
    public double sumX2 = 0.0;
    public double sumX3 = 0.0;
    public double sumX4 = 0.0;
    public double sumY = 0.0;
    public double sumXY = 0.0;
    public double sumX2Y = 0.0;
    public int count = 0;

    //Computed with solve()
    public double constantTerm;
    public double linearTerm;
    public double quadraticTerm;
    public boolean solved = false;

    public double evaluate(double x) {
        return (this.constantTerm + (this.linearTerm * x) + (this.quadraticTerm * x * x));
    }

    public void addSample(double x,double y){
        this.solved = false;
        this.count += 1;
        this.sumX += x;
        this.sumX2 += (x * x);
        this.sumX3 += (x * x * x);
        this.sumX4 += (x * x * x * x);
        this.sumY += y;
        this.sumXY += (x * y);
        this.sumX2Y += (x * x * y);
    }


    public void reset() {
        this.solved = false;
        this.sumX = 0.0;
        this.sumX2 = 0.0;
        this.sumX3 = 0.0;
        this.sumX4 = 0.0;
        this.sumY = 0.0;
        this.sumXY = 0.0;
        this.sumX2Y = 0.0;
        this.count = 0;
    }


    public void solve() {
        try {
            //Reset solution
            this.solved = false;
            this.constantTerm = 0.0;
            this.linearTerm = 0.0;
            this.quadraticTerm = 0.0;

            //Build coefficient matrix (A), and right-hand side (B)
            //in the least-squares normal form, the matrix is Sym
            NumericMatrix A = new NumericMatrix(3, 3);
            A.cells[0][0] = this.count;
            A.cells[0][1] = this.sumX;
            A.cells[0][2] = this.sumX2;
            A.cells[1][0] = this.sumX;
            A.cells[1][1] = this.sumX2;
            A.cells[1][2] = this.sumX3;
            A.cells[2][0] = this.sumX2;
            A.cells[2][1] = this.sumX3;
            A.cells[2][2] = this.sumX4;

            NumericMatrix B = new NumericMatrix(3, 1);
            B.cells[0][0] = this.sumY;
            B.cells[1][0] = this.sumXY;
            B.cells[2][0] = this.sumX2Y;

            //X = A^-1 * B
            NumericMatrix X = A.solve(B);
            //Extract solved quadratic terms
            this.constantTerm = X.cells[0][0];
            this.linearTerm = X.cells[1][0];
            this.quadraticTerm = X.cells[2][0];
            //Solved
            this.solved = true;
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    //Fits random samples of a known quadratic
    public static void selfTest(){
        try {
            //Known coefficients
            double ct = 0.5; double lt = -3.0; double qt = 5.0;

            //Add random points along f(x) for x in [-20, 20)
            QuadraticFit qf = new QuadraticFit();
            for (int i = 0; i < 100; ++i) {
                double x = -20.0 + (40.0 * Math.random());
                double y = ct + (lt * x) + (qt * x * x);
                qf.addSample(x, y);
            }

            qf.solve();
            //Differences
            double dct = qf.constantTerm - ct;
            double dlt = qf.linearTerm - lt;
            double dqt = qf.quadraticTerm - qt;

            qf.solved = true;
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
}
