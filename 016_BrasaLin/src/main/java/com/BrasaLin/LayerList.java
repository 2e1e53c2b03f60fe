/*
 * Holds its LayerManager owner, a viewer that starts null, and an initially empty list of layers.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class LayerList 
{
	final LayerManager owner;

	public com.MapViewer viewer;
	public ArrayList<Layer> layers;

	protected LayerList(LayerManager theOwner)
	{
		owner = theOwner;
		viewer = null;
		layers = new ArrayList<Layer>();

	}

}
