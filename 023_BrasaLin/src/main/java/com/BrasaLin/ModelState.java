/*
 * Holds protected state for subclasses or same-package code: two log totals, a scale, counters,
 * two integer-keyed PageData maps, a ten-slot weight array, a Record list and an Ensemble.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.ArrayList;

public class ModelState
{
protected int seed=2770071;
protected double logTotal;
protected double log10Total;
protected double scale;
protected int count;
protected int size;
protected HashMap_Integers<PageData> primaryMap=new HashMap_Integers<>();
protected HashMap_Integers<PageData> secondaryMap=new HashMap_Integers<>();
protected float[] weights=new float[10];
protected ArrayList<Record> entries=new ArrayList<>();
protected Ensemble ensemble=new Ensemble();
}
