/*
 * Groups data-set state: an origin point, two chunk caches of DataBlock, ten float samples, a list
 * of DataEntry items, a DataStore and row and column counts. The constructor creates the
 * containers empty and leaves the origin and counts at zero.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.ChunkCache;
import com.DataStore;

public class DataSet
{
  public DataSet()
  {
    super();
		this.marker = 2770071;
    this.primary = new ChunkCache<DataBlock>();
    this.secondary = new ChunkCache<DataBlock>();
		this.samples = new float[10];
		this.items = new ArrayList<DataEntry>();
		this.store = new DataStore();
  }
  
  protected int marker;
  protected double originX;
  protected double originY;
  protected double originZ;
  protected com.ChunkCache<DataBlock> primary;
	protected com.ChunkCache<DataBlock> secondary;
	protected float samples[];
	protected ArrayList<DataEntry> items;
  protected DataStore store;
  protected int rows;
  protected int cols;
}
