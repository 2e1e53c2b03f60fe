/*
 * Holds a raster's size, short samples, scale factor and a no-data marker, which defaults to
 * -9999.
 */
package com.BrasaLin;

public class RasterTile {

	public int width;
	public int height;
	public short[] samples;
	public float scale;
	public int noDataValue = -9999;

}
