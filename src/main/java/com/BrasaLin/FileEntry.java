/*
 * A record of a seismic file's label, description, path, format and file object, with a class-wide
 * count.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

public class FileEntry {
	public String label;
	public String description;
	public String path;
	public int format;
	public ISeismicFile file;
	static public int count;
}
