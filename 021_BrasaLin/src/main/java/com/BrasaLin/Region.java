/*
 * Holds an integer rectangle plus a start and end pair in double precision, tied to the control
 * state that owns it.
 */
package com.BrasaLin;

public class Region
  {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected double startX, startY;
    protected double endX, endY;
    
    final ControlState owner;
    
    public Region(ControlState owner)
      {
        this.owner = owner;
      }
  }
