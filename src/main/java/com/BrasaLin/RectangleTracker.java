/*
 * Keeps a reusable pool of reserved rectangles and accepts a new area only when it overlaps none
 * of them. count marks how many pool entries are live, and tryReserve tests and fills only slots
 * below it. clear drops every reservation by resetting count, so later calls overwrite the same
 * Rectangle2D.Float objects instead of allocating new ones.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class RectangleTracker {

    protected ArrayList<Rectangle2D.Float>  rectangles;
    protected int                           count;
    protected Rectangle2D.Float             probe;
    public float                            padding;

    public RectangleTracker() {
        rectangles      = new ArrayList<Rectangle2D.Float>();
        count           = 0;
        probe           = new Rectangle2D.Float();
        padding         = 6.0f;
    }

    // Reserves a padded rectangle unless the given area overlaps one already reserved.
    public boolean tryReserve(final float x, final float y, final float width, final float height) {
        try {
            probe.x         = x;
            probe.y         = y;
            probe.width     = width;
            probe.height    = height;
            // Only the first count entries are tested, so stale rectangles left behind by clear
            // are ignored.
            for (int i = 0; i < count; ++i) {
                Rectangle2D.Float rectangle = rectangles.get(i);
                if (rectangle.intersects(probe)) {
                    return false;
                }
            }
            Rectangle2D.Float rectangle = null;
            if ((count < rectangles.size())) {
                rectangle = rectangles.get(count);
            } else {
                rectangle = new Rectangle2D.Float();
                rectangles.add(rectangle);
                // count is set to size minus one so that the shared increment below brings it to
                // size.
                count = rectangles.size();
                count -= 1;
            }
            // Stored bounds grow by padding on every side. With padding 6, reserving (10,10,20,20)
            // stores (4,4,32,32). A later probe (35,10,5,5) then overlaps it and is refused, while
            // (36,10,5,5) only touches it and fits.
            rectangle.x         = x - padding;
            rectangle.y         = y - padding;
            rectangle.width     = width + padding * 2.0f;
            rectangle.height    = height + padding * 2.0f;
            count += 1;
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        // Reached only after an exception, which is reported and treated as a refused reservation.
        return false;
    }

    public void clear() {
        try {
            count = 0;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
