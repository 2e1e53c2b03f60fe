package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TargetWrapperTask
	extends AsyncTaskBase
	{
	// members
	protected TraceBinner target;
	
	// constructor

	/**
	 * Constructor TargetWrapperTask
	 * @param target_in 
	 */
	public TargetWrapperTask(TraceBinner target_in)
		{
		try
			{
			target= target_in;
			} // try
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}
	
	// task methods

	/**
	 * method  execute
	 * @throws Exception 
	 */
	@Override
	public void scanFinished() throws Exception
		{
		try
			{
			target.execute();
			} // try
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			throw e;
			}
		}

	/**
	 * method render
	 * @throws Exception 
	 */
	@Override
	public void scanStep() throws Exception
		{
		try
			{
			// a negative weight means nothing to accumulate
			if (weight < 0.f)
				return;
			
			target.accumulate(binX, binY, binValues, binOptions, weight, (float)scale);
			} // try
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			throw e;
			}
		}
	}
