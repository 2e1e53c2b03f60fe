/*
 * Supplies a Comparator that a sort can use to order PlanePoint objects by their xCoord and yCoord
 * fields, with the key order and direction fixed by the mode given to the constructor.
 */
package com.BrasaLin;

import java.util.Comparator;

/*************************************************************************************
 *	PlanePointComparator
 *		Orders PlanePoint objects by x then y (modes 0 and 1) or by y then x
 *		(modes 2 and 3), ascending for even modes and descending for odd ones.
 *		Nulls sort last.
 *************************************************************************************/
 
class PlanePointComparator implements Comparator {
	private int sortMode;
	
	public PlanePointComparator(int aMode) {
		sortMode = aMode;
	}

	/**
	 * Each mode block returns at the first coordinate that differs, so (1,2) against (1,5) gives
	 * -1 in mode 0 and 1 in mode 1; equal coordinates, or a mode outside 0 to 3, fall through to
	 * 0.
	 */
	public int compare(Object o1, Object o2) {
		if(o1 == null || o2 == null) {
			if(o1 == null && o2 == null) return 0;
			if(o1 == null) return 1;
			if(o2 == null) return -1;
		}
		// A pair that is not two PlanePoint instances compares as equal.
		if(o1 instanceof PlanePoint && o2 instanceof PlanePoint) {
			PlanePoint wp1 = (PlanePoint) o1;
			PlanePoint wp2 = (PlanePoint) o2;

			if(sortMode == 0) {
				if(wp1.xCoord > wp2.xCoord) return 1;
				if(wp1.xCoord < wp2.xCoord) return -1;
				if(wp1.yCoord > wp2.yCoord) return 1;
				if(wp1.yCoord < wp2.yCoord) return -1;
			}
			if(sortMode == 1) {
				if(wp1.xCoord > wp2.xCoord) return -1;
				if(wp1.xCoord < wp2.xCoord) return 1;
				if(wp1.yCoord > wp2.yCoord) return -1;
				if(wp1.yCoord < wp2.yCoord) return 1;
			}
			if(sortMode == 2) {
				if(wp1.yCoord > wp2.yCoord) return 1;
				if(wp1.yCoord < wp2.yCoord) return -1;
				if(wp1.xCoord > wp2.xCoord) return 1;
				if(wp1.xCoord < wp2.xCoord) return -1;
			}
			if(sortMode == 3) {
				if(wp1.yCoord > wp2.yCoord) return -1;
				if(wp1.yCoord < wp2.yCoord) return 1;
				if(wp1.xCoord > wp2.xCoord) return -1;
				if(wp1.xCoord < wp2.xCoord) return 1;
			}
		}
		return 0;
	}
	
	public boolean equals(Object anObject){
		return false;
	}
}
