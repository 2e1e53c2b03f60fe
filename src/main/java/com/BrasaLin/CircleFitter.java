package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

// Circle model with center cx,cy, radius r and a sample count of one;
// further samples are averaged into it.

public class CircleFitter
{
    public CircleFitter(double cx, double cy, double r)
    {
        centerX = cx;
        centerY = cy;
        radius = r;
        count = 1;
    }

    @Override
    public CircleFitter clone()
    {
        CircleFitter copy = new CircleFitter(centerX, centerY, radius);
        copy.count = count;
        return copy;
    }

    //- returns true if given point is inside r from center of circle

    public boolean isInside(final double x, final double y, final double r)
    {
        double dx = x - centerX;
        double dy = y - centerY;
        double d = Math.sqrt(1e-80 + dx*dx + dy*dy);
        int comp;

        if (d < r)
        {
            comp = -1;
        }
        else
        {
            comp = d == r ? 0 : 1;
        }

        if (!invertResult)
        {
            comp = comp < 0 ? 1 : 0;
        }

        return (comp & 1) != 0;
    }

    //- averages the given sample into center and radius

    public void addSample(double x, double y, double r)
    {
        //running average:
        centerX = (this.count * centerX + x) / (this.count + 1.0);
        centerY = (this.count * centerY + y) / (this.count +1.0);
        radius = (this.count * radius + r) / (this.count +1.0);
        this.count = (this.count + 1);
    }

    // Projects the center onto the line through (Px, Py) with direction (Lx, Ly)
    // and stores the projected point and its distance from the center.

    public void projectPoint(double Px, double Py, double Lx, double Ly) throws Exception
    {
        try {
            double cx = Px;
            double cy = Py;
            double ux = Lx;
            double uy = Ly;

            dotProduct = (centerX - cx)*ux + (centerY - cy)*uy;
            projectedX = Px + Lx * dotProduct;  //x value of projected point
            projectedY = Py + Ly * dotProduct;  //y value of projected point
            double dx = projectedX - centerX;
            double dy = projectedY - centerY;

            distance = Math.sqrt(1e-60 + dx*dx + dy*dy);
            }
        catch (Exception e) { ExceptionMonitor.add(e); throw e; }
    }

    public double centerX, centerY;

    public double radius;

    public double count;

    public double dotProduct, distance;

    public double projectedX, projectedY;

    //- if true, isInside returns true for points strictly inside or strictly outside r.

    public static boolean invertResult;
}
// end of file
