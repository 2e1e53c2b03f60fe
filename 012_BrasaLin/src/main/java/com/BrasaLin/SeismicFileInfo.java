/*
 * Plain holder pairing a seismic file handle with its name, path, format code and comment.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

public class SeismicFileInfo {
    public ISeismicFile seismicFile;
    public String fileName;
    public String filePath;
    public int fileFormat;
    public String comment;
}
