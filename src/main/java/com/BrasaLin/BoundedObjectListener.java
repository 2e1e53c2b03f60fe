/*
 * Abstract listener holding an enable flag and a left, top, right, bottom rectangle, all zero and
 * disabled at creation; subclasses supply selection, move and reset handling.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public abstract class BoundedObjectListener extends GenericObjectListener 
{
	public boolean enabled = false;
	public double left = 0;
	public double top = 0;
	public double right = 0;
	public double bottom = 0;
	
	public abstract void handleSelection(InputState mouseEvent);

	public abstract void handleMove(PaintContext layer);

	public abstract void reset();
	
	public static int instanceCount;

}
