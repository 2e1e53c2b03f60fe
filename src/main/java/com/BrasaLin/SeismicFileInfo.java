package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

/**
 * 
 * General information about seismic file to open
 *
 **/

public class SeismicFileInfo {
	public String fileName;
	public String filePath;
	public String comment;
	public int traceCount;
	public ISeismicFile seismicFile;
	public int fileFormat;
	public static boolean debugMode;
}
