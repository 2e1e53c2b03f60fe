/*
 * Holds a seismic file handle with its name, directory, description and format code; autoLoad is
 * shared by every instance.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

public class SeismicFileInfo
{
	public ISeismicFile seismicFile;
	public String fileName;
	public String directory;
	public String description;
	public int formatCode;
	public static boolean autoLoad;
}
