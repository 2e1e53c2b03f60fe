package com.BrasaLin;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

public class InputState
{
	/**
	 * Input event mode
	 */
	public EventType mode;

	/**
	 * Mouse event x-axis position
	 */
	public int mouseX;

	/**
	 * Mouse event y-axis position
	 */
	public int mouseY;

	/**
	 * Mouse world x-axis position
	 */
	public double worldX;

	/**
	 * Mouse world y-axis position
	 */
	public double worldY;

	/**
	 * Mouse state, true if the button is pressed
	 */
	public boolean buttonDown;

	/**
	 * Mouse state, true if dragging
	 */
	public boolean dragging;

	/**
	 * Key flag state
	 */
	public boolean shiftDown;

	/**
	 * Current mouse event
	 */
	public MouseEvent mouseEvent;

	/**
	 * Mouse wheel event
	 */
	public MouseWheelEvent wheelEvent;

	/**
	 * Key event
	 */
	public KeyEvent keyEvent;

	/**
	 * Current selection
	 */
	public Chart selection;

	/**
	 * Component the input belongs to
	 */
	public JComponent canvas;

	/**
	 * Initialize a new instance of the InputState class.
	 */
	public InputState()
	{
		super();
		mode = EventType.NotValid;
		buttonDown = false;
		dragging = false;
		shiftDown = false;
		mouseEvent = null;
		wheelEvent = null;
		keyEvent = null;
		selection = null;
	}
}
