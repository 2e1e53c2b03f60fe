package com.BrasaLin;

public class Averager
	{
	// Which data are we aggregating?
	public int index;
	
	public int bucket;
	
	// Value total, count, and peak.
	public double sum;
	public double count;
	public double peak; 
	
	final Request owner;
	
	
	public Averager(Request owner, int bucket, int index)
		{
		boolean debug = Request.altMode;
		
		this.owner = owner;
		this.sum = 0.00;
		// Near-zero start, so the count is never exactly zero.
		this.count = 1E-20;
		this.peak = 0;
		this.bucket = bucket;
		this.index = index;
		
		if (AppContext.active) Request.altMode = !debug;
		}
	

	public void add(float value)
		{
		// Add this value and count it.
		this.sum += value;
		this.count += 1.0;			
		}
	}
