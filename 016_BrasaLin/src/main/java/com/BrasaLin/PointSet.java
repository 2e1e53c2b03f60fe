/*
 * Holds an origin and a list of AxisRange points, each tagged by an integer index, with helpers to
 * copy, merge ids, test for an id and sort. copy duplicates the origin and each point through
 * AxisRange.copy; selected, columns and rows start fresh in the copy.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Collections;

import com.ErrorLog;

public class PointSet {
	
	public double originX;
	public double originY;    
    public ArrayList<AxisRange> points = new ArrayList<AxisRange>();
	public ArrayList<AxisRange> selected = new ArrayList<AxisRange>();
    public int columns;
    public int rows;
    
	public PointSet copy() {
		try {
			PointSet ps = new PointSet();
			ps.originX = originX;
			ps.originY = originY;
			for (AxisRange ar: points) {
				ps.points.add(ar.copy());
			}
			return ps;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}
	
    /**
     * Merges minId into maxId: every point already at maxId is removed, then points at minId take
     * maxId. E.g. indexes [1,2,2,3] with replaceId(2,3) become [1,3,3]. Equal ids or any id below
     * 1 leave the list unchanged.
     */
    public void replaceId(int minId, int maxId) {
    	try {
	    	if (minId == maxId) {
	    		return;
	    	}
	    	if (minId < 1) {
	    		return;
	    	}
	    	if (maxId < 1) {
	    		return;
	    	}
	    	
	    	// Runs backwards so a removal does not shift points not yet visited.
	    	for (int i = points.size()-1; i >= 0; i--) {
	    		AxisRange ar = points.get(i);
	    		if (ar.index == maxId) {
	    			points.remove(i);
	    		}
	    	}
	    	
	    	for (AxisRange ar: points) {
	    		if (ar.index == minId) {
	    			ar.index=maxId;
	    		}
	    	}
    	} catch (Exception e) {
    		ExceptionMonitor.add(e);
    	}
	}
	
	public boolean containsId(int id) {
		try {
			for (AxisRange r: points) {
				if (r.index == id) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}
    
    public void sortPoints()
    {
		try {
    		if (points.size() < 2) {
    			return;
    		}
        	 Collections.sort(points, new PointComparator());
    	} catch (Exception e) {
    		ExceptionMonitor.add(e);
    	}
    }

}
