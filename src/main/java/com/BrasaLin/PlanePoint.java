/*
 * A point with x, y and z coordinates plus rank, group and weight values, used for planar
 * geometry. Distances, ordering and sameness use only x and y, apart from distanceTo3D. classify
 * tests a point against a directed edge with a cross product, and circumcenter solves for the
 * centre of the circle through three points. Comparators come from PlanePointComparator.
 */
package com.BrasaLin;

import java.util.Comparator;

public class PlanePoint {
	/**
	 * Zone codes. classify returns the plain numbers 0 to 5, which share these values.
	 */
	public static final int ZONE_NONE = 0;
	public static final int ZONE_BEHIND = 1;
	public static final int ZONE_AHEAD = 2;
	public static final int ZONE_LEFT_SIDE = 3;
	public static final int ZONE_RIGHT_SIDE = 4;
	public static final int ZONE_COLLINEAR = 5;
	double xCoord;
	double yCoord;
	double zCoord;
	int rank;
	int group;
	double weight;
	/**
	 * When nonzero, each circumcenter call increments AppContext.dc.
	 */
	public static int strictMode;

	//message strings, decoded when the class is loaded
	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int k;
			switch (n % 5) {
			case 0:
				k = 81;
				break;
			case 1:
				k = 118;
				break;
			case 2:
				k = 116;
				break;
			case 3:
				k = 36;
				break;
			default:
				k = 117;
				break;
			}
			chars[n] = (char) (chars[n] ^ k);
		}
		return new String(chars).intern();
	}
	
	public int getRank() {
		return rank;
	}
	public int getGroup() {
		return group;
	}
	public double getWeight() {
		return weight;
	}

	public PlanePoint() {
		this(0.0, 0.0);
	}
	public PlanePoint(double x, double y, double za, double w, int g, int r) {
		xCoord = x;
		yCoord = y;
		zCoord = za;
		weight = w;
		rank = r;
		group = g;
	}	
	/**
	 * Weight and group keep their default of zero here.
	 */
	public PlanePoint(double x, double y, double za, int x3) {
		xCoord = x;
		yCoord = y;
		zCoord= za;
		rank = x3;
	}
	public PlanePoint(double x, double y, double za) {
		xCoord= x;
		yCoord= y;
		zCoord= za;
	}	
	public PlanePoint(double x, double y) {
		this(x, y, 0.0);
	}
	/**
	 * Copies only the coordinates. Rank, group and weight start at zero.
	 */
	public PlanePoint(PlanePoint p) {
		xCoord = p.xCoord;
		yCoord = p.yCoord;
		zCoord = p.zCoord;
	}
	public double getXCoord() {
		return xCoord;
	}
	public void setXCoord(double x) {
		xCoord = x;
	}
	public double getYCoord() {
		return yCoord;
	}
	public void setYCoord(double x) {
		yCoord = x;
	}
	public double getZCoord() {
		return zCoord;
	}
	public void setZCoord(double x) {
		zCoord = x;
	}
	/**
	 * Planar squared distance with no square root. It ignores z, which makes it cheap for
	 * comparing distances.
	 */
	double distanceSquared(PlanePoint p) {
		return ((p.xCoord - xCoord) * (p.xCoord - xCoord)) + ((p.yCoord - yCoord) * (p.yCoord - yCoord));
	}
	double distanceSquared(double x, double y) {
		return ((x - xCoord) * (x - xCoord)) + ((y - yCoord) * (y - yCoord));
	}	

	/**
	 * Orders lexicographically: first by x, then by y when x is equal. Equal points give false
	 * here and in isAfter.
	 */
	boolean isBefore(PlanePoint p1) {
		if (xCoord < p1.xCoord) return true;
		if (xCoord == p1.xCoord) {
			if (yCoord < p1.yCoord) return true;
		}
		return false;
	}	
	boolean isAfter(PlanePoint p1) {
		if (xCoord > p1.xCoord) return true;
		if (xCoord == p1.xCoord) {
			if (yCoord > p1.yCoord) return true;
		}
		return false;
	}
	/**
	 * Compares only x and y, with exact double equality, so z is ignored.
	 */
	public boolean isSameAs(PlanePoint p2) {
		if (xCoord == p2.xCoord) {
			if (yCoord == p2.yCoord) return true;
		}
		return false;
	}
	@Override
	public String toString() {
		return new String(MESSAGES[1] + xCoord + "" + yCoord + "" + zCoord + "");
	}
	public double distanceTo(PlanePoint p) {
		return Math.sqrt(Math.pow(p.getXCoord() - xCoord, 2) + Math.pow(p.getYCoord() - yCoord, 2));
	}
	public double distanceTo3D(PlanePoint p) {
		return Math.sqrt((Math.pow(p.getXCoord() - xCoord, 2) + Math.pow(p.getYCoord() - yCoord, 2)) + Math.pow(p.getZCoord() - zCoord, 2));
	}
	public String toCoordString() {
		return ((xCoord + " ") + yCoord) + " " + zCoord;
	}
	String toCoordString2D() { return (xCoord + " ") + yCoord; }
	/**
	 * The sign of m is the cross product of the edge p to p1 with p to this point. For example,
	 * p=(0,0), p1=(1,0) and this=(0,1) give m=-1, so the result is 1. When m is zero the point is
	 * collinear: 3 means before p along the edge, 4 past p1, and 0 between them, ends included.
	 * For this=(2,0) on that edge the result is 4.
	 */
	public int classify(PlanePoint p, PlanePoint p1) {
		double kx = p1.xCoord - p.xCoord;
		double ly = p1.yCoord - p.yCoord;
		double m = (ly * (xCoord - p.xCoord)) - (kx * (yCoord - p.yCoord));
		if (m < 0.0) return 1;//left side
		if (m > 0.0) return 2;//right side
		//m == 0  ... Collinear
		if (kx > 0.0) {
			if (xCoord < p.xCoord) return 3;
			if (p1.xCoord < xCoord) return 4;
			return 0;
		} else if (kx < 0.0) {
			if (xCoord > p.xCoord) return 3;
			if (p1.xCoord > xCoord) return 4;
			return 0;
		}
		if (ly > 0.0) {
			if (yCoord < p.yCoord) return 3;
			if (p1.yCoord < yCoord) return 4;
			return 0;
		} else if (ly < 0.0) {
			if (yCoord > p.yCoord) return 3;
			if (p1.yCoord > yCoord) return 4;
			return 0;
		}			
		//both points of the edge coincide
		System.out.println(MESSAGES[2]);
		return 5;
	}

	/**
	 * Uses the same cross product as classify, but returns true only when m is exactly zero.
	 */
	boolean isLeftOf(PlanePoint p2, PlanePoint p1) {
		double m, kx, ly;
		kx = p1.xCoord - p2.xCoord;
		ly = p1.yCoord - p2.yCoord;
		m = (ly * (xCoord - p2.xCoord)) - (kx * (yCoord - p2.yCoord));
		if (m == 0.0) return true;//collinear with the edge
		return false;
	}
	/**
	 * Solves the two perpendicular-bisector equations with Cramer's rule. For this=(0,0), p1=(2,0)
	 * and p2=(0,2): numRight=0, b2right=2 and denom=4, giving (1,1). Collinear points make denom
	 * zero, so a message is printed and the divisions yield infinite or NaN coordinates.
	 */
	PlanePoint circumcenter(PlanePoint p1, PlanePoint p2) {
		double numRight = (((p1.xCoord - p2.xCoord) * (p1.xCoord + p2.xCoord)) + ((p1.yCoord - p2.yCoord) * (p1.yCoord + p2.yCoord))) / 2.0;
		double b2right = (((p2.xCoord - xCoord) * (p2.xCoord + xCoord)) + ((p2.yCoord - yCoord) * (p2.yCoord + yCoord))) / 2.0;
		double denom = ((p1.xCoord - p2.xCoord) * (p2.yCoord - yCoord)) - ((p2.xCoord - xCoord) * (p1.yCoord - p2.yCoord));
		if (denom == 0.0) System.out.println(MESSAGES[0]);
		PlanePoint g = new PlanePoint((numRight * (p2.yCoord - yCoord)) - (b2right * (p1.yCoord - p2.yCoord)), b2right * (p1.xCoord - p2.xCoord) - numRight * (p2.xCoord - xCoord));
		g.xCoord /= denom;
		g.yCoord /= denom;

		if (strictMode != 0) {
			AppContext.dc++;
		}
		return g;
	}

	public static Comparator<PlanePoint> comparatorFor(int type) {
		return new PlanePointComparator(type);
	}
	public static Comparator<PlanePoint> defaultComparator() {
		return new PlanePointComparator(0);
	}	
}
