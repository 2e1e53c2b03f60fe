/*
 * Tracks occupied rectangular areas so callers can place boxes without overlap. tryReserve
 * succeeds only if the requested box intersects no held area, then stores it grown by margin on
 * every side. clear frees all areas but keeps the rectangle objects for reuse.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class RectanglePool {
	protected ArrayList<Rectangle2D.Float> rectangles;
	protected int count;
	protected Rectangle2D.Float probe;
	public float margin;

	public RectanglePool() {
		this.rectangles = new ArrayList<Rectangle2D.Float>();
		this.count = 0;
		this.probe = new Rectangle2D.Float();
		this.margin = 6.0f;
	}

	public boolean tryReserve(final float x, final float y, final float w, final float h) {
		try {
			// Check if the area is available
			this.probe.x = x;
			this.probe.y = y;
			this.probe.width = w;
			this.probe.height = h;
			// Only the first count entries are live; entries past count are leftovers from before
			// the last clear.
			for (int i = 0; i < this.count; ++i) {
				final Rectangle2D.Float rect = this.rectangles.get(i);
				if (rect.intersects(this.probe)) {
					return false; // Area not available
				}
			}
			// Area is available, occupy it, caching rectangles, not re-creating them
			Rectangle2D.Float occupied = null;
			if (this.count < this.rectangles.size()) {
				occupied = this.rectangles.get(this.count);
				this.count++;
			} else {
				occupied = new Rectangle2D.Float();
				this.rectangles.add(occupied);
				this.count = this.rectangles.size();
			}
			// With margin 6, reserving (10, 10, 20, 5) stores (4, 4, 32, 17); the probe has no
			// margin, so later boxes must stay at least 6 units from the original.
			occupied.x = x - this.margin;
			occupied.y = y - this.margin;
			occupied.width = w + 2.0f * this.margin;
			occupied.height = h + 2.0f * this.margin;
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	public void clear() {
		try {
			// Only the live count is reset; the cached rectangles are overwritten by later
			// reservations.
			this.count = 0;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
