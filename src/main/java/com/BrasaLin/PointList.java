/*
 * Stores up to 120 integer pairs. isDominated records a new pair only when no stored pair
 * dominates it, and adds are dropped silently once the arrays are full.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PointList {

	protected int[] xs, ys;
	protected int count;

	final FooterPanel owner;

	protected PointList(FooterPanel owner) {
		this.owner = owner;

		xs = new int[120];
		ys = new int[120];
		count = 0;
	}

	public void clear() {
		count = 0;
	}

	public void add(int x, int y) {
		if (count >= xs.length) {
			return;
		}

		xs[count] = x;
		ys[count] = y;
		count++;
	}

	public boolean isDominated(int x, int y) {
		try {
			for (int i = 0; i < count; i++) {
				// A stored pair dominates when the new x is at most its second value and the new y
				// is at least its first.
				if (x <= ys[i] && y >= xs[i]) {
					return true;
				}
			}

			add(x, y);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return true;
		}
		return false;
	}

}
