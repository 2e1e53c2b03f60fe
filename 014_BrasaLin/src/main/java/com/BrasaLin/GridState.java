/*
 * Holds a grid's origin coordinates, width and height, two HashMap_Integers maps of Cell, ten
 * float weights, a list of GridItem and an Ensemble. The constructor leaves every field at its
 * default, and the class has no behavior of its own.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.ArrayList;

public class GridState
	{
	protected int tag = 2770071;
	
	protected double originX, originY, originZ;
	protected int width, height;
	protected HashMap_Integers<Cell> cellsByIndex = new HashMap_Integers<Cell>(); 
	protected HashMap_Integers<Cell> cellsByKey = new HashMap_Integers<Cell>();
	protected float[] weights = new float[10];
	protected ArrayList<GridItem> items = new ArrayList<GridItem>();
	protected Ensemble ensemble = new Ensemble();
				
	public GridState () {}	
	
	}
