/*
 * Holds one seismic file's path, name, open handle, status and remarks; openCount is class-wide.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

public class SeismicFileInfo {
    public String path;
    public String name;
    public static int openCount = 0;
    public ISeismicFile file;
    public int status;
    public String remarks;
}
