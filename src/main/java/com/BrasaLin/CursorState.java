/*
 * Holds start and end indices and x/y points for one Chart, zeroed at construction; static
 * dragging is shared across instances.
 */
package com.BrasaLin;

public class CursorState
{
  public int startIndex;
  public int endIndex;
  public double startX;
  public double startY;
  public double endX;
  public double endY;
  final Chart owner;
  public static boolean dragging;
  
  public CursorState(Chart owner)
  {
    this.owner = owner;
    startIndex= 0;
    endIndex= 0;
    startX= 0 ;
    startY= 0 ;
    endX= 0 ;
    endY= 0 ;
  }
}
