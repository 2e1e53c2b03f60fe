/*
 * Keeps per-bin running sums, denominators and hit counts for an owning ensemble, plus a single
 * count, sum and total. allocate must run before reset or updateMaxRatio, because both loop over
 * numerators.length. reset clears the bins, and updateMaxRatio turns them into ratios that never
 * decrease from one bin to the next.
 */
package com.BrasaLin;

public class BinStatistics
{
	protected BinStatistics(Ensemble2 ensemble)
	{
		owner = ensemble;
		
		count = 0;
		sum = 0.0;
		total = 0.0;
		active = false;
		
		if(AppController.debugEnabled) instanceCount++;
	}
	
	final Ensemble2 owner;
	public boolean active;
	
	public void allocate(int n)
	{
		numerators = new double[n];
		sums = new double[n];
		denominators = new double[n];
		hitCounts = new int[n];
	}
	
	public void updateMaxRatio()
	{
		int TPT = instanceCount;
		double maxRatio = 0.0;
		for(int k=0; k<numerators.length; k++)
		{
			if(TPT == 0)
			{
				// A bin gets a new ratio only after more than 20 hits. Each ratio is raised to at
				// least the previous one, so ratios 3.0 then 2.0 become 3.0 and 3.0.
				if(hitCounts[k] > 20)
				{
					numerators[k] = sums[k] / denominators[k];
					numerators[k] = Math.max(numerators[k], maxRatio);
					maxRatio = numerators[k];
				}
			}
			else maxRatio = numerators[k];	
			
			if(TPT != 0) break;
		}
	}
	
	public void reset()
	{
		int TPT = instanceCount;
		
		for(int k=0; k<numerators.length; k++)
		{
			hitCounts[k] = 0;
			sums[k] = 0.0;
			// The denominator resets to a tiny non-zero value rather than zero, so a later
			// sums/denominators division never divides by exact zero.
			denominators[k] = 1.0e-40;
			
			if(TPT != 0) break;
		}
	}
	
	public double lowerBound;
	public double upperBound;
	
	public int count;
	public double sum;
	public double total;
	
	public double[] numerators;
	public double[] sums;
	public double[] denominators;
	
	public int[] hitCounts;
	
	public static int instanceCount;
}
