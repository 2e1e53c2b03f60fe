/*
 * Holds one seismic file's handle, path, name, type and title; isLoaded is static, so one flag is
 * shared by every instance.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

public class SeismicFileInfo 
{
	public ISeismicFile file;
    public String path;
    public String name;
    public int type;
    public String title;
    public static boolean isLoaded;
}
