package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

/**
 * Plain record of a seismic file's name, paths, trace count and handle.
 */
public class SeismicFileEntry 
{
	public String name;
	public String path; 
	public String headerPath; 
	public int traceCount;
	public ISeismicFile file;
}
