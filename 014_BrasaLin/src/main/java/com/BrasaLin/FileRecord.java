/*
 * Plain public fields group a file's type, path, label, seismic file object and index.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.ISeismicFile;

//simple file record
public class FileRecord {

    public String type;

    public String path;

    public String label;

    public ISeismicFile file;

    public int index;
    
}
