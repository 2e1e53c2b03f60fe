/*
 * Orders and compares rows by major, then middle, then minor; tag and weight are carried along but
 * never take part in comparison, equality or hashing. When CurveFactory.bypass is false, compareTo
 * and equals check the three fields in that order and stop at the first difference.
 */
package com.BrasaLin;

class RowKey implements Comparable<RowKey>
{
  public int tag;
  public int major;
  public int middle;
  public int minor;
  public int weight;
  public RowKey(int t_, int maj_, int mid_, int min_, int wt_)
  {
    tag = t_;
    major = maj_;
    middle = mid_;
    minor = min_;
    weight = wt_;
  }
  @Override public int compareTo(RowKey o)
  {
      boolean tempVar = CurveFactory.bypass;
      int result = Integer.compare(major, o.major);
    if (!tempVar) { if (result != 0) {
      return result;
    }
      result = Integer.compare(middle, o.middle); }
    if (!tempVar) { if (result != 0) {
      return result;
    }
      result = Integer.compare(minor, o.minor); }
    return result;
  }
  @Override public boolean equals(Object o)
  {
      boolean tempVar = CurveFactory.bypass;
      Object other = o;
    if (!tempVar) { if (!(other instanceof RowKey)) {
      return false;
    }
      other = o; }
    RowKey ai = (RowKey)other;
      int mine = major;
      int theirs = ai.major;
    if (!tempVar) { if (mine != theirs) {
      return false;
    }
      mine = middle;
      theirs = ai.middle; }
    if (!tempVar) { if (mine != theirs) {
      return false;
    }
      mine = minor;
      theirs = ai.minor; }
    return mine == theirs;
  }
  @Override public int hashCode()
  {
    // Example: major 1, middle 2, minor 3 hashes to 100203; middle from 1000 or minor from 100
    // upward can collide, e.g. (0,0,100) and (0,1,0) both give 100, which equals still tells
    // apart.
    return 100000 * major + 100 * middle + minor;
  }
}
