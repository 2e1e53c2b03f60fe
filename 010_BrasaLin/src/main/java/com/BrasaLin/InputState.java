/*
 * Mutable holder for the details of one mouse, wheel or key event: the Swing event objects, the
 * component and Bounds it came from, x/y coordinates, two scale factors and press, drag and
 * release flags.
 */
package com.BrasaLin;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

// Contains state information for mouse, scroll wheel, and keyboard events plus
// references to source components.
public class InputState
{
   public EventType status;
   
   public MouseEvent mouseEvent;
   public MouseWheelEvent wheelEvent;
   public KeyEvent keyEvent;
   public JComponent component;
   public Bounds source;
   
   public int x;
   public int y;
   
   public double scaleX;
   public double scaleY;
   public boolean pressed;
   public boolean dragged;
   public boolean released;
   
   public InputState()
   {
      // A new instance reports NotValid, with every event reference and source null and all three
      // flags false; x, y and both scales start at zero by Java default.
      status = EventType.NotValid;
      pressed = false;
      dragged = false;
      released = false;
      mouseEvent = null;
      wheelEvent = null;
      keyEvent = null;
      source = null;
   }
}
