/*
 * Base for float transforms, carrying an enabled flag that starts true and can only be cleared
 * here.
 */
package com.BrasaLin;

public abstract class Toggleable {

	protected boolean enabled=true;
	
	public boolean isEnabled() {
		return enabled;
	}
	public void disable() {
		enabled=false;
	}
	abstract public float transform(float value);

	/**
	 * Static, so one value shared by every instance.
	 */
	public static boolean flag=false;
	
}
