package com.SoldeBex.Seismic;

/**
 * Kind of a seismic file (ISeismicFile.getFileType()); no file class of the build reports one yet
 */
public enum SeismicFileType
{
}
