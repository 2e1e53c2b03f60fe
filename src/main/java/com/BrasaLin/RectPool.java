package com.BrasaLin;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import com.SoldeBex.Shared.ExceptionMonitor;

/**General info
Holds a pool of reusable areas so that we can test for intersections
very quickly without needing to allocate more objects.
*/
public class RectPool 
  {
  protected ArrayList<Rectangle2D.Float> rects;//for storing padded rectangles
  protected int count;//counts how many rectangles in pool are in use
  protected Rectangle2D.Float probe;//reused to test if a value would be valid
  public float padding;//we add a little padding in every direction
  
  ////// Constructors //////
  
  public RectPool()
    {
    rects = new ArrayList<Rectangle2D.Float>();
    count = 0;
    probe = new Rectangle2D.Float();
    padding = 6;
    }
  
  ////// Methods //////
  
  //Will add a rectangle if valid.
  //Returns true if okay to add.
  //Returns false if overlaps any rectangle already in rect set.
  public boolean reserve(float x, float y, float width, float height)
    {  
    try
      {
      //encapsulate potential spot for test
      probe.x = x;
      probe.y = y;
      probe.width = width;
      probe.height = height;
      
      //test for intersections
      for(int i = 0; i < count; i++)
        {
        Rectangle2D.Float test = rects.get(i);
        if(test.intersects(probe)) return false;
        }
      
      //Create a new Rectangle2D if necessary, or use existing one
      Rectangle2D.Float r = null;
      if(count < rects.size())
        {
        r = rects.get(count);
        count++;
        }
      else
        {
        r = new Rectangle2D.Float();
        rects.add(r);
        count = rects.size();
        }
        
      //set values on rectangle, counting for padding
      r.x = x - padding;
      r.y = y - padding;
      r.width = width + 2*padding;
      r.height = height + 2*padding;
      return true;
      }
    catch(Exception e)
      {
      ExceptionMonitor.add(e);
      return false; 
      }
    }
      
  //Resets the pool so that we can reuse all of the objects, without
  //needing to allocate new ones
  public void reset()
    {
    try {count = 0;}
    catch(Exception e){ExceptionMonitor.add(e);}
    }
  }
