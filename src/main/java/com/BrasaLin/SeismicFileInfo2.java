/*
 * Groups a seismic file's title, path, description and position with its ISeismicFile.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

public class SeismicFileInfo2
{
    public String title;
    public String filePath;
    public String description;
    public int position;
    public ISeismicFile seismicFile;
}
