/*
 * Holds a group of Pick objects for a GeometryProject, together with public location fields
 * (indices and x, y, z coordinates) and min, max and average values. The constructor sets the
 * indices to -9999 and everything else to zero. addPick builds a Pick and keeps it only when it
 * passes both its own argument check and the Pick's valid flag.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class PickSet
{
	final GeometryProject owner;
	
	public int inlineIndex;
	public int crosslineIndex;
	public int sampleIndex;
	
	public double xCoord;
	public double yCoord;
	public double zCoord;
	
	public double minValue;
	public double maxValue;
	public double averageValue;
	
	public ArrayList<Pick> picks;
	
	public PickSet(GeometryProject o)
	{
		owner = o;
		inlineIndex = -9999;
		crosslineIndex = -9999;
		sampleIndex = -9999;
		xCoord = 0;
		yCoord = 0;
		zCoord = 0;
		minValue = 0;
		maxValue = 0;
		averageValue = 0;

		picks = new ArrayList<Pick>();
	}
	
	/**
	 * Returns true only when the pick was appended. For example, il = -1 returns false before any
	 * Pick is built, and a Pick whose valid flag is false is dropped.
	 */
	public boolean addPick(int il, int xl, int envelopeIndex, int id)
	{
		if ((il >= 0) && (xl >= 0) && (envelopeIndex >= 0) && (id >= 0))
		{
			Pick pick = new Pick(owner, il, xl, envelopeIndex, id);
			
			if (pick.valid)
			{
				picks.add(pick);
				return true;
			}
		}
		
		return false;
	}
}
