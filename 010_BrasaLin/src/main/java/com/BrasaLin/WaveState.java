/*
 * Holds wave state fields: a position, sample and frame counts, two CellGrid collections of
 * DataRecord2, a ten-entry weight array, a Source list and an Ensemble.
 */
package com.BrasaLin;

import com.CellGrid;
import com.SoldeBex.Ensemble.Ensemble;
import java.util.ArrayList;

public class WaveState {
	protected int signature = 2770071;

	protected double positionX;
	protected double positionY;
	protected double positionZ;
	protected int sampleCount;
	protected int frameCount;
	
	protected CellGrid<DataRecord2> particles = new CellGrid<DataRecord2>();
	protected CellGrid <DataRecord2> forces = new CellGrid<DataRecord2>();
	protected float weights[] = new float[10];
	
	protected ArrayList<Source> sources = new ArrayList<Source>();
	protected Ensemble settings = new Ensemble();
}
