package com.BrasaLin;

public class Bounds2D
{
  // Instance data members for the Bounds2D class.
  private double  minX;
  private double  minY;
  private double  maxX;
  private double  maxY;

  /**
   * Default constructor for the Bounds2D class.
   */
  public Bounds2D()
  {
    this.clear();
  }

  /**
   * Constructor for the Bounds2D class, which takes other the initial values.
   * @param  bounds  the initial bounds of the box.
   */
  public Bounds2D( Bounds2D bounds )
  {
    if ( bounds.isEmpty() )
    {
        this.clear();
    }
    else
    {
      this.setBounds( bounds.minX, bounds.maxX, bounds.minY, bounds.maxY );
    }
  }

  /**
   * Constructor for the Bounds2D class, which takes other the initial values.
   * @param  minX  the minimal x value of the box.
   * @param  maxX  the maximal x value of the box.
   * @param  minY  the minimal y value of the box.
   * @param  maxY  the maximal y value of the box.
   */
  public Bounds2D( double minX, double maxX, double minY, double maxY )
  {
    this.setBounds( minX, maxX, minY, maxY );
  }

  /**
   * Constructor for the Bounds2D class, which takes other the initial values.
   * @param  minPt  the min point of the box.
   * @param  maxPt  the max point of the box.
   */
  public Bounds2D( Point minPt, Point maxPt )
  {
    this.setBounds( minPt.x , maxPt.x , minPt.y , maxPt.y );
  }

  /**
   * Set the minimum and maximum values for each coordinate
   * @param minX
   * @param maxX
   * @param minY
   * @param maxY
   */
  private void setBounds( double minX, double maxX, double minY, double maxY )
  {
    if (minX < maxX)
    {
      this.minX = minX;
      this.maxX = maxX;
    }
    else
    {
      this.minX = maxX;
      this.maxX = minX;
    }

    if (minY < maxY)
    {
      this.minY = minY;
      this.maxY = maxY;
    }
    else
    {
      this.minY = maxY;
      this.maxY = minY;
    }
  }

  /**
   * Initializes the bounds to an empty boundary.
   */
  private void clear()
  {
    this.minX = 0.0;
    this.maxX = -1.0;

    this.minY = 0.0;
    this.maxY = -1.0;
  }

  /**
   * Returns true if the current instance is empty,
   * i.e, (this.maxX - this.minX) is negative.
   *
   * @return if the bounds are empty.
   */
  public boolean isEmpty()
  {
    return this.maxX < this.minX;
  }

  /**
   * Returns true if the specified bounds is fully contained in the bounds of the instance.
   * If either bounds is empty, the result is always false.
   *
   * @param   bounds  the bounds to test.
   * @return  true if the bounds is fully contained in the bounds.
   */
  public boolean contains( Bounds2D bounds )
  {
    return ( !isEmpty() && !bounds.isEmpty() &&
             bounds.minX >= this.minX && bounds.maxX <= this.maxX &&
             bounds.minY >= this.minY && bounds.maxY <= this.maxY );
  }

  /**
   * Get the component wise union of two bounds boxes and compute the Bounds2D instance representing it.
   *
   * @param  bounds  the other original bounds.
   * @return     the union Bounds2D.
   */
  public Bounds2D union( Bounds2D bounds )
  {
    Bounds2D aBounds;

    if ( bounds.isEmpty() )
    {
      aBounds = new Bounds2D( this );
    }
    else if ( this.isEmpty() )
    {
      aBounds = new Bounds2D( bounds );
    }
    else
    {
      aBounds =  new Bounds2D( Math.min( this.minX, bounds.minX ),
                              Math.max( this.maxX, bounds.maxX ),
                              Math.min( this.minY, bounds.minY ),
                              Math.max( this.maxY, bounds.maxY ) );
    }

    return aBounds;
  }

  /**
   * Get the minimum value along the X axis.
   * @return  minimum value along the X axis.
   */
  public double getMinX()
  {
    return this.minX;
  }

  /**
   * Get the minimum value along the Y axis.
   * @return  minimum value along the Y axis.
   */
  public double getMinY()
  {
    return this.minY;
  }

  /**
   * Get the maximum value along the X axis.
   * @return  maximum value along the X axis.
   */
  public double getMaxX()
  {
    return this.maxX;
  }

  /**
   * Get the maximum value along the Y axis.
   * @return  maximum value along the Y axis.
   */
  public double getMaxY()
  {
    return this.maxY;
  }

  /**
   * Get the width of this bounds.
   * @return  the width of this bounds.
   */
  public double getWidth()
  {
    return this.maxX - this.minX;
  }

  /**
   * Get the height of this bounds.
   * @return  the height of this bounds.
   */
  public double getHeight()
  {
    return this.maxY - this.minY;
  }

  /**
   * Get the minimum corner of this bounds.
   * @return  the miniumum point of this bounds.
   */
  public Point getMinCorner()
  {
    return new Point(this.minX, this.minY);
  }

  /**
   * Get the maximum corner of this bounds.
   * @return  the maximum point of this bounds.
   */
  public Point getMaxCorner()
  {
    return new Point(this.maxX, this.maxY);
  }
}
