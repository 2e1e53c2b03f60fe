package com.BrasaLin;

/**
 * A scaling operation.
 */
public abstract class Scaler
{
	/**
	 * Indicates if the scale is enabled.
	 * 
	 * @return true if scaling is enabled
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}

	/** Indicates if the scale is enabled. */
	protected boolean enabled = true;

	/**
	 * Disables the scale.
	 */
	public void disable()
	{
		this.enabled = false;
	}

	/**
	 * Scale a value.
	 * 
	 * @param y
	 *            the value to scale
	 * @return the scaled value
	 */
	public abstract float scale(float y);

	public static boolean globalFlag;
}
