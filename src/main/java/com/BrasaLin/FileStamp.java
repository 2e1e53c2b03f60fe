/*
 * Pairs a file name with a last-modified time held as a long; the constructor sets both public
 * fields.
 */
package com.BrasaLin;

public class FileStamp
{
	public FileStamp(String fileName, long timeStamp)
	{
		name = fileName;
		lastModified = timeStamp;
	}
	
	public String name = "";
	public long lastModified = 0;
}
