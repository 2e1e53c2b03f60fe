package com.BrasaLin;

/**
 * The super-gather bins that part 022's WrapperTask fills while it scans the trace table: 012's
 * TraceBinIndex (the bins around the points of a grid, filled by 012's DelegatingCommand) under the
 * names WrapperTask calls: processColumn hands one trace's midpoint, shot, receiver, value and offset
 * on to the bins, begin closes the filling after the last trace.
 */
public class ColumnProcessor extends TraceBinIndex
{
	public ColumnProcessor(String filePath)
	{
		super(filePath);
	}

	/** After the last trace: the bins' tables are copied into the bins. */
	public void begin()
	{
		releaseMemory();
	}

	/** One trace: its midpoint, shot and receiver numbers, value and offset. */
	public void processColumn(double x, double y, int shot, int receiver, float value, float offset)
	{
		insertSample(x, y, shot, receiver, value, offset);
	}
}
