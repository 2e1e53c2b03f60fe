/*
 * Orders Coordinate objects by a mode fixed at construction. Mode 0 sorts by x then y ascending,
 * mode 1 by x then y descending, mode 2 by y then x ascending, and mode 3 by y then x descending.
 * Any other mode, or a pair with a non-Coordinate, compares as equal.
 */
package com.BrasaLin;

import java.util.Comparator;

/**
 * for custom sorting
 */
class OrderComparator implements Comparator
{
    private int mode = 0;

    public OrderComparator(int mode)
    {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        // Two nulls are equal, and a single null compares greater, so nulls gather at the end in
        // every mode.
        if (obj1 == null && obj2 == null) return 0;
        if (obj1 == null) return 1;
        if (obj2 == null) return -1;
        if (!(obj1 instanceof Coordinate)) return 0;

        if (obj2 instanceof Coordinate)
        {
            Coordinate c1 = (Coordinate) obj1;
            Coordinate c2 = (Coordinate) obj2;

            if (mode == 0)
            {
                // Example in mode 0: (1,5) against (1,3) has equal x, so y decides and the result
                // is 1, placing (1,3) first.
                if (c1.x > c2.x) return 1;
                if (c1.x < c2.x) return -1;
                if (c1.y > c2.y) return 1;
                if (c1.y < c2.y) return -1;
            }
            if (mode == 1)
            {
                if (c1.x > c2.x) return -1;
                if (c1.x < c2.x) return 1;
                if (c1.y > c2.y) return -1;
                if (c1.y < c2.y) return 1;
            }
            if (mode == 2)
            {
                if (c1.y > c2.y) return 1;
                if (c1.y < c2.y) return -1;
                if (c1.x > c2.x) return 1;
                if (c1.x < c2.x) return -1;
            }
            if (mode == 3)
            {
                if (c1.y > c2.y) return -1;
                if (c1.y < c2.y) return 1;
                if (c1.x > c2.x) return -1;
                if (c1.x < c2.x) return 1;
            }
        }

        // Reached on ties in both coordinates, on an unknown mode, or when the second argument is
        // not a Coordinate.
        return 0;
    }

    @Override
    public boolean equals(Object other)
    {
        return false;
    }
}
