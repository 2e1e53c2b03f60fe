/*
 * Holds a name, path and description for a RecordStore, each starting as an empty string.
 */
package com.BrasaLin;

public class ProjectInfo
{
	final RecordStore owner;
	
	public String name;
	public String path;
	public String description;
	
	protected ProjectInfo(RecordStore o)
	{
		owner = o;
		
		name = "";
		path = "";
		description = "";
	}
}
