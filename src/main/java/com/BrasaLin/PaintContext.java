package com.BrasaLin;

import java.awt.Graphics2D;

/** What a Plottable draws with: the chart, its data view and state, the graphics and the pass. */
public class PaintContext
	{
	public Chart chart;
	public DataView dataView;
	public GlobalFlags state;
	public Graphics2D graphics;
	public int layer=0;
	public int mode=0;
	public int pass=0;
	public int renderPass=0;
	public Viewport viewport;
	}
