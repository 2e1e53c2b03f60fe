/*
 * Plain state holder with no methods: its protected fields are read and written directly by
 * subclasses or package classes, and the maps, list, ten-slot weight array and ensemble start
 * allocated, not null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.ArrayList;

public class EnsembleState {
	protected int seed = 2770071;
	protected double meanValue;
	protected double varianceValue;
	protected double scaleValue;
	protected int countA;
	protected int countB;
	protected HashMap_Integers<SeismicTraceIo> primaryMap = new HashMap_Integers<SeismicTraceIo>();
	protected HashMap_Integers<SeismicTraceIo> secondaryMap = new HashMap_Integers<SeismicTraceIo>();
	protected float[] weights = new float[10];
	protected ArrayList<Group> items = new ArrayList<Group>();
	protected Ensemble ensemble = new Ensemble();
}
