package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

// Manages an allocation of rectangles to minimize collisions between them.

public class RectangleAllocator
{
    // Allocate a rectangle;
    // returns true if successful, false if there's a rectangle conflict.

    public boolean reserve(float x, float y, float width, float height)
    {
        try {
            probe.x = x;
            probe.y = y;
            probe.width = width;
            probe.height = height;

            for (int i = 0; i < count; i++)
            {
                Rectangle2D.Float rect = rects.get(i);
                if (rect.intersects(probe))
                {
                    return false;
                }
            }

            Rectangle2D.Float rect;

            if (count < rects.size())
            {
                rect = rects.get(count);
                count++;
            }
            else
            {
                rect = new Rectangle2D.Float();
                rects.add(rect);
                count = rects.size();
            }

            rect.x = x - padding;
            rect.y = y - padding;
            rect.width = width + 2*padding;
            rect.height = height + 2*padding;

            return true;
            }

        catch (Exception e)
            {
            ExceptionMonitor.add(e);
            return false;
            }
    }

    public void reset()
    {
        try {
            count = 0;
            }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    // Padding defines a buffer around allocated rectangles.
    public float padding;

    protected ArrayList<Rectangle2D.Float> rects;

    protected int count;

    // Reused to avoid allocating on every call:
    protected Rectangle2D.Float probe;

    public RectangleAllocator()
    {
        rects = new ArrayList<>();
        count = 0;
        probe = new Rectangle2D.Float();
        padding = 6f;
    }
}
// end of file
