/*
 * Holds the shared fields of a model: grid size, an Ensemble, two integer-keyed Zone maps, ten
 * float weights, a list of Section tracks, and a scale with x and y offsets. The constructor sets
 * version to 2770071 and creates every container empty, leaving the sizes, scale and offsets at
 * zero.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.ArrayList;

public class ModelBase {
    protected int version;
    protected int columns;
    protected int rows;
    protected Ensemble ensemble;
    protected HashMap_Integers<Zone> zones;
    protected HashMap_Integers<Zone> zoneIndex;
    protected float[] weights;
    protected ArrayList<Section> tracks;
    protected double scale;
    protected double offsetX;
    protected double offsetY;
    
    public ModelBase() {
        super();
        this.version = 2770071;
        this.zones = new HashMap_Integers<>();
        this.zoneIndex = new HashMap_Integers<>();
        this.weights = new float[10];
        this.tracks = new ArrayList<>();
        this.ensemble = new Ensemble();
    }
}
