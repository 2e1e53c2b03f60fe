/*
 * Abstract base for a listener-style control. It holds an enable flag (initially false) and a
 * range, step and offset (all initially zero); subclasses supply step, config and reset handling.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public abstract class AbstractControl extends GenericObjectListener
{
	public boolean enabled = false;

	public double minValue = 0;
	public double maxValue = 0;
	public double step = 0;
	public double offset = 0;

	public static boolean active;

	public abstract void applyStep(InputState window);

	public abstract void applyConfig(PaintContext config);

	public abstract void reset();
};
