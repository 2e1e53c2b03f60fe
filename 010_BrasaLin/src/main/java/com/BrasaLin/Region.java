package com.BrasaLin;

/** Record that describes a region of data values.
 *
 */
public class Region {
	
	public double startTime;
	public double endTime;
	
	public int startIndex;
	public int endIndex;
	
	final Port owner;
	
	protected Region(Port owner) {
		this.owner = owner;
	}

}
