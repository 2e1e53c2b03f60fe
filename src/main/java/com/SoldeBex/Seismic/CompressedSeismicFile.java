package com.SoldeBex.Seismic;

/**
 * A seismic file whose traces are stored compressed (com.SoldeBex.Data.Seismic.CompressedTrace
 * records). Callers only test for this kind of file and cast to it; no reader of the build
 * creates one yet.
 */
public abstract class CompressedSeismicFile implements ISeismicFile
{
}
