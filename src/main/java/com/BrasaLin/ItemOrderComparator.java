package com.BrasaLin;

import java.util.Comparator;

class ItemOrderComparator implements Comparator
{
  private int order;

  public ItemOrderComparator(int order)
  {
    this.order = order;
  }

  /**
   * Compares two items. 
   * 
   * @param a An object to be compared.
   * @param b An object to compare to a.
   * @return An integer representing the result of the comparison of a and b.
   */
  @Override
  public int compare(Object a, Object b)
  {
    // if both items are null then they are equal; a null a sorts after b
    if ( a == null )
      return ( b == null ? 0 : 1 );

    // if b is null and a is not, then a is less than b
    if ( b == null )
      return ( a == null ? 0 : -1 );

    // if the objects are not p3ds treat them as equal
    if ( !( a instanceof Point3D ) || !( b instanceof Point3D ) )
    {
      return 0;
    }

    // cast the objects as p3ds
    Point3D cd1 = (Point3D)a;
    Point3D cd2 = (Point3D)b;

    // now return the result of comparing the coordinates
    switch(this.order)
    {
      case 0: // XY ascending
      {
        if(cd1.x > cd2.x) return 1;
        else if(cd1.x < cd2.x) return -1;
        else if(cd1.y > cd2.y) return 1;
        else if(cd1.y < cd2.y) return -1;
        else return 0;
      }
      case 1: // XY descending
      {
        if(cd1.x > cd2.x) return -1;
        else if(cd1.x < cd2.x) return 1;
        else if(cd1.y > cd2.y) return -1;
        else if(cd1.y < cd2.y) return 1;
        else return 0;
      }
      case 2: // YX ascending
      {
        if(cd1.y > cd2.y) return 1;
        else if(cd1.y < cd2.y) return -1;
        else if(cd1.x > cd2.x) return 1;
        else if(cd1.x < cd2.x) return -1;
        else return 0;
      }
      case 3: // YX descending
      {
        if(cd1.y > cd2.y) return -1;
        else if(cd1.y < cd2.y) return 1;
        else if(cd1.x > cd2.x) return -1;
        else if(cd1.x < cd2.x) return 1;
        else return 0;
      }
      default:
      {
        return 0;
      }
    }
  }

  /**
   * Checks for equality.
   *
   * @param other An Object to checked for equality with this object.
   * @return Always false.
   */
  @Override
  public boolean equals(Object other)
  {
	  return false;
  }
}
