/*
 * Holds one seismic file handle with its path, name, numeric type and description; instanceCount
 * is a single static value shared by every instance.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

public class SeismicFileInfo{
	public static int instanceCount;
	
	public ISeismicFile seismicFile;
	public String path;
	public String name;
	public int fileType;
	public String description;
	
}
