package com.BrasaLin;

import com.DataTable;

public class RecordData {
	public String name;
	public double minX;
	public double maxX;
	public boolean locked;
	public int count;
	public double weight;
	public String summary;
	public DataTable owner;

	public boolean enabled = false;

	public boolean selected = false;

}
