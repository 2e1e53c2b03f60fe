/*
 * Protected state shared by subclasses. It covers cell sizes and row and column counts, a range
 * limit, and two integer-keyed FeatureNode maps. It also holds value and element storage and an
 * Ensemble, with every collection allocated at construction.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.ArrayList;

public class ModelBase {
    protected int formatVersion = 2770071;
    protected double cellWidth;
    protected double cellHeight;
    protected double maxRange;
    protected int rowCount;
    protected int columnCount;
    protected HashMap_Integers<FeatureNode> primaryNodes = new HashMap_Integers<>();
    protected HashMap_Integers<FeatureNode> secondaryNodes = new HashMap_Integers<>();
    protected float[] values = new float[10];
    protected ArrayList<FeatureElement> elements = new ArrayList<>();
    protected Ensemble ensemble = new Ensemble();
}
