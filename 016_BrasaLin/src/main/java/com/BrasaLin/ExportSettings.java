/*
 * Plain holder of one export's settings plus a shared static counter.
 */
package com.BrasaLin;

public class ExportSettings
{
	public String name;
	public String format;
	public String path;
	public int count;
	public com.Codec codec;
	public static int instanceCount = 0;
}
