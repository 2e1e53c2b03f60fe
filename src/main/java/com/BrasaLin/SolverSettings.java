package com.BrasaLin;

//instances of this class contain settings for a search on a floating point range
public class SolverSettings 
{
	//make this class only accessible by the parent class
	final ParentWindow owner;
	protected SolverSettings(ParentWindow owner)
	{
		this.owner = owner;
		
		//default values for a solution
		this.initialValue = 0.0;
		this.tolerance = 1.0 / 10000000.0;
		this.maxIterations = 3000.0;
	}
	
	//the initial value tested by the algorithm
	public double initialValue;
	
	//the tolerance
	public double tolerance;
	
	//the maximum number of iterations
	public double maxIterations;
}
