/*
 * Public holder for an opened seismic file with its trace count, label, comment and path;
 * openCount is one static int shared by every record.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

public class SeismicFileRecord
{
	public ISeismicFile seismicFile;
	public int traceCount;
	public String label;
	public String comment;
	public static int openCount = 0;
	public String path;
}
