/*
 * Collects Candidate objects built from four indices and the shared GeometryLoader, and keeps only
 * those whose valid flag is set. The sums start at zero and the min, max and pivot indices at
 * -9999.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class CandidateList
{
	public ArrayList<Candidate> candidates;
	public double sumA, sumB, sumC, sumD, sumE, sumF;
	public int minIndex, maxIndex, pivotIndex;

	final GeometryLoader owner;

	public CandidateList(
	final GeometryLoader owner)
	{
		this.owner=owner;
		this.minIndex=-9999;
		this.maxIndex=-9999;
		this.pivotIndex=-9999;
		this.sumA=0;
		this.sumB=0;
		this.sumC=0;
		this.sumD=0;
		this.sumE=0;
		this.sumF=0;
		this.candidates=new ArrayList<>();
	}

	/**
	 * Returns true only when the candidate was stored. Any negative index is rejected before
	 * construction, and a constructed Candidate that reports itself invalid is dropped.
	 */
	public boolean addCandidate(
		final int p1,final int p2,final int p3,final int p4)
	{
		final boolean result;
		if(p1<0|p2<0|p3<0|p4<0)
		{
			result=false;
		}
		else
		{
			final Candidate cd=new Candidate(this.owner,p1,p2,p3,p4);
			if(cd.valid)
			{
				this.candidates.add(cd);
				result=true;
			}
			else
			{
				result=false;
			}
		}
		return result;
	}
}
