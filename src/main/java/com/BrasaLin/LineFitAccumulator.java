/*
 * Fits a weighted least-squares line of ltot against astart. accumulate adds one weighted sample
 * to running sums, and solve turns those sums into slope and intercept and sets valid. All
 * accumulate calls must come before solve, and the sums are never reset, so each instance serves
 * one fit.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LineFitAccumulator
	{
	public double baseA;
	public double baseb;
	public double sumWeight;
	public double sumX;
	public double sumXX;
	public double sumXY;
	public double sumY;
	public boolean valid;
	public double slope;
	public double intercept;
	final EmptyMarker owner;
	
	public LineFitAccumulator(EmptyMarker owner)
		{      
		this.owner = owner;
		baseA = 0;
		baseb = 0;
		sumWeight = 0;
		sumX = 0;
		sumXX = 0;
		sumXY = 0;
		sumY = 0;

		valid = false;
		   
		// Slope reported until a solve succeeds.
		slope = 1000.0;
		intercept = 0;
		}
	
    public void accumulate(double astart,double ltot,double w)
    	{       
    	// Weights below 0.001, including zero or negative ones, count as 0.001.
    	w = Math.max(w,0.001);
    	
        sumWeight += w;
        
        sumX += w * astart;
        
        sumXX += w * astart * astart;
        sumXY += w * astart * ltot;
        
        sumY += w * ltot;
    	}   
     
    public void solve()
    	{
    	try 
    		{
    		valid = false;

    		// Negated determinant of the normal equations; it is near zero when all astart values
    		// are equal, and then no line can be fitted.
    		double den = sumX * sumX - sumWeight * sumXX;

	        double tdard1 = Math.abs(den);
	        double tdard2 = 0.0001;
	        
	        if(ExceptionMonitor.a == 0)
		       	{
		       	// Leaves valid false and keeps the previous slope and intercept.
		       	if(tdard1 < tdard2) return;

		        tdard1 = (sumY * sumX - sumWeight * sumXY);
		        tdard2 = den;
		       	}
	       	
            // On the ExceptionMonitor.a == 0 path the ratio is the fitted slope, and the field
            // stores 1000 divided by it. Samples (0,0) and (1,2) at weight 1 give den -1, a
            // numerator of -2, a fitted slope of 2, slope 500 and intercept 0.
            slope = 1000.0 / (tdard1 / tdard2);

            intercept = (sumX * sumXY - sumY * sumXX) / (sumX * sumX - sumWeight * sumXX);
				
            valid = true;          
    		}
    	
    	catch (Exception ex) 
    		{
    		ExceptionMonitor.add(ex);
        	
            valid = false;          
    		}
    	}
	}
