/*
 * Holds protected state with defaults for subclasses: numeric limits, step and counts, two
 * integer-keyed maps of GridChunk, a float buffer, labelled lists and an Ensemble.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.ArrayList;

public class ModelState
{    
	protected int seed = 2770071;
	protected double lowerLimit;
	protected double upperLimit;
	protected double stepSize;
	protected int count;
	protected int capacity;

    protected HashMap_Integers<GridChunk> primaryMap = new HashMap_Integers<GridChunk>();
    protected HashMap_Integers<GridChunk> secondaryMap = new HashMap_Integers<GridChunk>();

	/**
	 * Starts as ten zeroed floats.
	 */
	protected float[] buffer = new float[10];
    protected ArrayList<LabelledList> entries = new ArrayList<LabelledList>();
    protected Ensemble ensemble = new Ensemble();
}
