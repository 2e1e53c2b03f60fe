/*
 * Holds a point with x, y and z plus weight, group and row order, and supplies planar geometry on
 * it. The geometry covers x-then-y comparison, squared and true distances, orientation against a
 * directed segment, a left-of test and the circumcenter of three points. The comparison and
 * classification methods read the static mode field, which is global. With mode 0 they give the
 * geometric answers; with any other value they return results taken from sign values alone. Texts
 * for toString and diagnostics come from a static table built at class load. Comparators are
 * OrderComparator instances.
 */
package com.BrasaLin;

import java.util.Comparator;

public class Point3D {
	/**
	 * orientation returns the raw numbers 0 to 5, which line up in order with these constants.
	 */
	public static final int CLASS_NONE = 0;
	public static final int CLASS_LEFT = 1;
	public static final int CLASS_RIGHT = 2;
	public static final int CLASS_ON_LINE = 3;
	public static final int CLASS_BEHIND = 4;
	public static final int CLASS_UNKNOWN = 5;
	/**
	 * Read by isLess, isGreater, isEqualTo, orientation, isLeftOf and circumcenter. Changing it
	 * affects every Point3D at once.
	 */
	public static int mode = 0;
	private static final String[] STRINGS;

	static {
		// The texts are stored XOR-encoded and decoded once when the class loads.
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		// Each char is XORed with one of five keys chosen by its position modulo 5, and the
		// results are interned.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 94;
						break;
					case 1:
						key = 56;
						break;
					case 2:
						key = 61;
						break;
					case 3:
						key = 25;
						break;
					default:
						key = 100;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}
	
	double x;
	double y;
	double z;
	/**
	 * Only the six-argument constructor sets weight and order. Only it and the four-argument
	 * constructor set group. All others, including the copy constructor, leave these at 0.
	 */
	double weight;
	int group;


	int order;

	
	public int getGroup() { return group; }

	public int getOrder() { return order; }

	public double getWeight() { return weight; }


	/**
	 * Origin in the plane, with z set to 0.
	 */
	public Point3D() { this(0D, 0D); }
	public Point3D(double x, double y, double z, double h, int row, int group) { 
		this.x = x; 
		this.y = y;
		this.z = z;
		this.weight = h;
		this.group = group;
		this.order = row;
	}
	
	public Point3D(double x, double y, double z, int group) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.group = group;
	}


	public Point3D(double x2, double y2, double z2) {
		x = x2;
		y = y2;
		z = z2;
	}


	public Point3D(double x, double y) { 
		this(x, y, 0D);
	}
	
	/**
	 * Copies x, y and z only; weight, group and order start at 0.
	 */
	public Point3D(final Point3D point) {
		x = point.x;
		y = point.y;
		z = point.z;
	}

	public double getX() { return x; }

	public void setX(double x) {
		this.x = x;
	}


	public double getY() { return y; }

	public void setY(double y)
	{
		this.y = y;
	}

	
	public double getZ() { return z; }

	public void setZ(double z)
	{
		this.z = z;
	}
	

	/**
	 * z is ignored and no square root is taken; e.g. (0,0) to (3,4) gives 25.
	 */
	double distanceSquared(Point3D p) {
		return (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
	}

	double distanceSquaredXY(double xPoint, double yPoint) {
		return (xPoint - x) * (xPoint - x) + (yPoint - y) * (yPoint - y);
	}

	/**
	 * In mode 0, true when x is smaller, or when x ties and y is smaller. For example, (1,5) vs
	 * (1,7) is true and (2,0) vs (1,9) is false. In another mode it is true exactly when the x
	 * values differ, because both -1 and 1 have the low bit set.
	 */
	boolean isLess(Point3D p) {
		int mode = Point3D.mode;
		int c = (x < p.x) ? -1 : ((x == p.x) ? 0 : 1);
		if (mode != 0) {
			return (c & 1) != 0;
		}
		if (c < 0) {
			return true;
		}
		c = (x > p.x) ? 1 : ((x == p.x) ? 0 : -1);
		if (mode == 0) {
			if (c != 0) {
				return false;
			}
			c = (y < p.y) ? -1 : ((y == p.y) ? 0 : 1);
		}
		if (mode != 0) {
			return (c & 1) != 0;
		}

		return c < 0;
	}


	/**
	 * Mirrors isLess in mode 0: true when x is larger, or when x is equal and y is larger.
	 */
	boolean isGreater(Point3D p) {
		int mode = Point3D.mode;
		int c = (x > p.x) ? 1 : ((x == p.x) ? 0 : -1);
		if (mode != 0) {
			return (c & 1) != 0;
		}
		if (c > 0) {
			return true;
		}
		c = (x > p.x) ? 1 : ((x == p.x) ? 0 : -1);
		if (mode == 0) {
			if (c != 0) {
				return false;
			}
			c = (y > p.y) ? 1 : ((y == p.y) ? 0 : -1);
		}
		if (mode != 0) {
			return (c & 1) != 0;
		}

		return c > 0;
	}


	/**
	 * Mode 0 requires exact equality of x and y, with no tolerance; z is not compared.
	 */
	public boolean isEqualTo(Point3D p) {
		int mode = Point3D.mode;
		int c = (x > p.x) ? 1 : ((x == p.x) ? 0 : -1);
		if (mode != 0) {
			return (c & 1) != 0;
		}
		if (c != 0) {
			return false;
		}
		c = (y > p.y) ? 1 : ((y == p.y) ? 0 : -1);
		if (mode != 0) {
			return (c & 1) != 0;
		}
		return c == 0;
	}
	

	@Override
	public String toString() { return new String(STRINGS[1] + x + "" + y + "" + z + ""); }

	/**
	 * Euclidean distance in the plane; z plays no part.
	 */
	public double distance2D(Point3D p2) {
		return Math.sqrt(Math.pow(p2.getX() - x,2) + Math.pow(p2.getY() - y,2));
	}
	
	public double distance3D(Point3D p2) {
		return Math.sqrt(Math.pow(p2.getX() - x,2) + Math.pow(p2.getY() - y,2) + Math.pow(p2.getZ() - z,2));
	}


	/**
	 * Space-separated coordinates, e.g. "1.0 2.0 3.0" for (1, 2, 3).
	 */
	public String formatCoords() {
		return "" + x + " " + y + " " + z;}


	String formatCoords2D() {
		return "" + x + " " + y;
	}


	// Classifies this point against the directed segment p1 -> p2.
	public int orientation(Point3D p1, Point3D p2)
	{
		// In mode 0, a negative cross product returns 1 and a positive one returns 2; e.g. p1
		// (0,0), p2 (1,0), point (0,1) gives cross -1, so 1. Collinear points are classified along
		// the segment's dominant direction: 3 before p1, 4 past p2, and 0 between or on an
		// endpoint. For example, (3,0) against (0,0)->(2,0) gives 4. When p1 equals p2, a message
		// is printed and 5 is returned. In a non-zero mode the raw sign -1, 0 or 1 is returned.
		int mode = Point3D.mode;
		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;
		double cross = dy * (this.x - p1.x) - dx * (this.y - p1.y);
		int c = (cross < 0.0D) ? -1 : ((cross == 0.0D) ? 0 : 1);
		if (mode != 0) {
			return c;
		}
		if (c < 0) {
			return 1;
		}
		if (cross > 0.0D) {
			return 2;
		}
		if (dx > 0.0D) {
			if (x < p1.x) {
				return 3;
			}
			if (p2.x < x) {
				return 4;
			}
			return 0;
		}
		if (dx < 0.0D) {
			if (x > p1.x) {
				return 3;
			}
			if (p2.x > x) {
				return 4;
			}
			return 0;
		}
		if (dy > 0.0D) {
			if (y < p1.y) {
				return 3;
			}
			if (p2.y < y) {
				return 4;
			}
			return 0;
		}
		if (dy < 0.0D) {
			if (y > p1.y) {
				return 3;
			}
			if (p2.y > y) {
				return 4;
			}
			return 0;
		}
		System.out.println(STRINGS[2]);
		return 5;
	}


	/**
	 * With mode 0 this returns true only when the cross product is exactly 0 (collinear). With
	 * another mode it returns true when the cross product is non-zero.
	 */
	boolean isLeftOf(Point3D p, Point3D q) {
		double dx = q.x - p.x;
		double cross = (q.y - p.y) * (x - p.x) - dx * (y - p.y);

		int c = (cross > 0.0D) ? 1 : ((cross == 0.0D) ? 0 : -1);
		if (mode == 0) {
			c = (c == 0) ? 1 : 0;
		}
		return (c & 1) != 0;
	}


	/**
	 * Solves the two perpendicular-bisector equations by Cramer's rule; e.g. (0,0), (2,0), (0,2)
	 * gives det 4 and center (1,1). Collinear points make det 0: a message is printed and the
	 * double division yields infinite or NaN coordinates. In a non-zero mode each call also flips
	 * the global AppContext.toggled.
	 */
	Point3D circumcenter(Point3D b, Point3D c) {
		int mode = Point3D.mode;
		double b2o2 = ((b.x - c.x) * (b.x + c.x) + (b.y - c.y) * (b.y + c.y)) / 2;
		double a2o2 = ((c.x - x) * (c.x + x) + (c.y - y) * (c.y + y)) / 2;
		double det = (b.x - c.x) * (c.y - y) - (c.x - x) * (b.y - c.y);
		if (det == 0) {
			System.out.println(STRINGS[0]);
		}
		Point3D circumcenter = new Point3D(
				(b2o2 * (c.y - y) - a2o2 * (b.y - c.y)) / det,
				(a2o2 * (b.x - c.x) - b2o2 * (c.x - x)) / det
				);
		if (mode != 0) {
			AppContext.toggled = !AppContext.toggled;
		}
		return circumcenter;
	}

	
	/**
	 * Wraps the dimension index in a new OrderComparator; comparatorByX is the same call with 0.
	 */
	public static Comparator<Point3D> comparatorFor(int dimension)
	{

		return new OrderComparator(dimension);
	}

	public static Comparator<Point3D> comparatorByX()
	{
		return new OrderComparator(0);
	}

	

}
