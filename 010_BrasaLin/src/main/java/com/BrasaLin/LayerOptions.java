/*
 * Holds per-layer settings, enabled with an empty label, bound to an owning MapHost.
 */
package com.BrasaLin;

public class LayerOptions
{
	protected LayerOptions(MapHost owner)
	{
		this.owner = owner;
		enabled = true;
		label = "";
	}

	public boolean enabled;
	public String label;

	final MapHost owner;
}
