/*
 * Holds a rectangle's four integer edges plus x and y scale and offset values, tied to the
 * FirstWindow passed in.
 */
package com.BrasaLin;

public class Viewport
  {
  protected int left;
  protected int top;
  protected int right;
  protected int bottom;
  protected double scaleX;
  protected double scaleY;
  protected double offsetX;
  protected double offsetY;
  final FirstWindow owner;

  public Viewport(FirstWindow window) {
    owner = window;
    }



  }

// END OF FILE
