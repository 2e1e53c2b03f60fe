package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/** One request to export (print) the current view: the page settings and the options of the export. */
public class ExportRequest
	{
	public boolean autoStart = false;
	public boolean append = false;
	public double resolution = 300.0;
	public boolean showBorder = true;
	public boolean showTitle = true;
	public int scalePercent = 100;
	public boolean fitToPage = false;
	public boolean landscape = false;
	public ParameterTree options = new ParameterTree();
	}
