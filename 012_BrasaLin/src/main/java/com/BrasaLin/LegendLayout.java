package com.BrasaLin;

import java.util.ArrayList;

public class LegendLayout {
	final LegendManager manager;
	public ArrayList<LegendEntry> entries;
	
	public boolean enabled;
	public boolean dirty;
	
	public int width;
	public int height;
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;
	
	/**
	 * Starts with no entries, disabled and not dirty. If ProjectSession.flag is set,
	 * FlagHolder.flag becomes the negation of the value read on entry.
	 */
	protected LegendLayout(LegendManager m) {
		boolean flag = FlagHolder.flag;
		this.manager = m;
		
		this.entries = new ArrayList<LegendEntry>();
		
		this.enabled = false;
		this.dirty = false;
		
		if(ProjectSession.flag)
			FlagHolder.flag = !flag;
	}
}
