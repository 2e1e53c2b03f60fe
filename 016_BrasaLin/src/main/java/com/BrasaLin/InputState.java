/*
 * Plain holder for one input event: its kind, pointer position, drag origin, press, drag and
 * release flags, the mouse, wheel or key event behind it, the element hit, and the source
 * component.
 */
package com.BrasaLin;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

/*
 * Stores state of a single input event
 */
public class InputState
{
	public EventType state = EventType.NotValid;
	public int pointerX;
	public int pointerY;
	public double dragOriginX;
	public double dragOriginY;
	public boolean pressed = false;
	public boolean dragged = false;
	public boolean released = false;
	public MouseEvent mouseEvent = null;
	public MouseWheelEvent wheelEvent = null;
	public KeyEvent keyEvent = null;
	public Transform2 hitElement = null;
	
	public JComponent component;
}
