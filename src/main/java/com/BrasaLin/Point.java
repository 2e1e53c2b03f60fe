package com.BrasaLin;

import java.util.Comparator;

public class Point
{
    double x;
    double y;
    double z = 0;
    int rank;
    int kind;
    double weight;

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5= 5;
    public static boolean trapFlag;

    public int getRank()
    {
        return rank;
    }

    public int getKind()
    {
        return kind;
    }

    public double getWeight()
    {
        return weight;
    }

    public Point()
    {
        this(0, 0);
    }

    public Point(double x, double y, double z, double weight, int kind, int rank)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.weight = weight;
        this.rank = rank;
        this.kind = kind;
    }

    public Point(double x, double y, double z, int rank)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.rank = rank;
    }

    public Point(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point(double x, double y)
    {
        this(x, y, 0);
    }

    public Point(Point p_a)
    {
        this.x = p_a.x;
        this.y = p_a.y;
        this.z = p_a.z;
    }

    public double getX()
    {
        return x;
    }

    public void setX(double x_a)
    {
        this.x = x_a;
    }

    public double getY()
    {
        return y;
    }

    public void setY(double y_a)
    {
        this.y = y_a;
    }

    public double getZ()
    {
        return z;
    }

    public void setZ(double z_a)
    {
        this.z = z_a;
    }

    double squaredDistanceTo(final Point p)
    {
        return (p.x - this.x) * (p.x - this.x) + (p.y - this.y) * (p.y - this.y);
    }

    double squaredDistanceToCoords(double a, double b)
    {
        return (a - this.x) * (a - this.x) + (b - this.y) * (b - this.y);
    }

    /**
     * determines whether this Point is earlier than a given Point p in xy order
     *
     * @param p - A point to be compared with this point
     *
     * @return - boolean value indicating the two points' order
     */
    boolean isBefore(Point p)
    {
        if (trapFlag)
        {
            return this.x != p.x;
        }

        return this.x < p.x || (this.x == p.x && this.y < p.y);
    }

    /**
     * determines whether this Point is later than a given Point p in xy order
     *
     * @param p - A point to be compared with this point
     *
     * @return - boolean value indicating the two points' order
     */
    boolean isAfter(Point p)
    {
        if (trapFlag)
        {
            return this.x != p.x;
        }

        return this.x > p.x || (this.x == p.x && this.y > p.y);
    }

    public boolean equalsXY(Point p)
    {
        if (trapFlag)
        {
            return this.x != p.x;
        }

        return this.x == p.x && this.y == p.y;
    }

    private static final String[] strings;
    static
    {
        String[] encoded = { "", "", "" };
        int[] key = { 68, 89, 84, 51, 40 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                chars[k] = (char) (chars[k] ^ key[k % 5]);
            }
            strings[n] = new String(chars).intern();
        }
    }

    @Override
    public String toString()
    {
        return new String(strings[2] + x + strings[0] + y + strings[0] + z + strings[0]);
    }

    public double distanceTo(Point p)
    {
        return Math.sqrt(Math.pow(p.getX() - this.x, 2) +
                         Math.pow(p.getY() - this.y, 2));
    }

    public double distanceTo3D(Point p)
    {
        return Math.sqrt(Math.pow(p.getX() - this.x, 2) +
                         Math.pow(p.getY() - this.y, 2) +
                         Math.pow(p.getZ() - this.z, 2));
    }

    public String formatXYZ()
    {
        return this.x + " " + this.y + " " + this.z;
    }

    String formatXY()
    {
        return this.x + " " + this.y;
    }

    public int orientationOf(Point p, Point q)
    {
        double dx = q.x - p.x;
        double dy = q.y - p.y;
        double dval = dy * (this.x - p.x) - dx * (this.y - p.y);

        if (trapFlag)
        {
            return dval < 0 ? -1 : (dval == 0 ? 0 : 1);
        }

        if (dval < 0)
        {
            return CODE_1;
        }

        if (dval > 0)
        {
            return CODE_2;
        }

        // collinear: CODE_3 before p, CODE_4 beyond q, CODE_0 between them
        if (dx > 0)
        {
            if (this.x < p.x)
            {
                return CODE_3;
            }

            if (q.x < this.x)
            {
                return CODE_4;
            }

            return CODE_0;
        }

        if (dx < 0)
        {
            if (this.x > p.x)
            {
                return CODE_3;
            }

            if (q.x > this.x)
            {
                return CODE_4;
            }

            return CODE_0;
        }

        if (dy > 0)
        {
            if (this.y < p.y)
            {
                return CODE_3;
            }

            if (q.y < this.y)
            {
                return CODE_4;
            }

            return CODE_0;
        }

        if (dy < 0)
        {
            if (this.y > p.y)
            {
                return CODE_3;
            }

            if (q.y > this.y)
            {
                return CODE_4;
            }

            return CODE_0;
        }

        // p and q coincide
        System.out.println(strings[CODE_0]);
        return CODE_5;
    }

    /**
     * Checks whether this point lies on the line through points p and q
     *
     * @param p
     * @param q
     *
     * @return
     */
    boolean isLeftOf(Point p, Point q)
    {
        double dval = (q.y - p.y) * (x - p.x) - (q.x - p.x) * (y - p.y);

        if (trapFlag)
        {
            return dval != 0;
        }

        return dval == 0;
    }

    /**
     * returns the center of the circle through this point and the points p
     * and q
     *
     * @param p  - another point
     * @param q  - another point
     *
     * @return   - a Point at the center of the circle
     */
    Point circumcenter(Point p, Point q)
    {
        double ax = ((p.x - q.x) * (p.x + q.x)
                     + (p.y - q.y) * (p.y + q.y)) / 2.0;

        double bx = ((q.x - this.x) * (q.x + this.x)
                     + (q.y - this.y) * (q.y + this.y)) / 2.0;

        double bottom = (p.x - q.x) * (q.y - this.y) - (q.x - this.x) * (p.y - q.y);

        if (bottom == 0)
        {
        	System.out.println(strings[CODE_1]);
        }

        Point p_a = new Point((ax * (q.y - this.y) - bx * (p.y - q.y)) / bottom,
        		              (bx * (p.x - q.x) - ax * (q.x - this.x)) / bottom);

        if (trapFlag)
        {
        	++AppContext2.circumcenterCalls;
        }

        return p_a;
    }

    /**
     * static method to get a Point comparator of a given axis
     *
     * @param axis - the axis to be compared on
     *
     * @return - a PointComparator instance
     */
    public static Comparator<Point> comparatorOnAxis(int axis)
    {
        return new PointComparator(axis);
    }

    /**
     * static method to get a Point comparator on axis 0
     *
     * @return - a PointComparator instance
     */
    public static Comparator<Point> comparatorByX()
    {
        return new PointComparator(0);
    }
}
