/*
 * A plain holder for a path, title and description, a count limit that defaults to -1 and four
 * weights that each start at 1.
 */
package com;

public class Options {
	
	public String path;
	public String title;
	public String description;
	public int maxCount = -1;
	public int weightA = 1, weightB = 1, weightC=1, weightD=1;

}
