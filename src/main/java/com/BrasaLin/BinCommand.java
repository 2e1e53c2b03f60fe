package com.BrasaLin;

/**
 * Base of part 012's bin-filling step (DelegatingCommand, which hands each trace to its
 * TraceBinIndex): the scan of TraceTableScan, whose row state it hands on under the names the step
 * reads; the step does its work in process() (each row) and finish() (after the last row).
 */
public abstract class BinCommand extends TraceTableScan
{
	/** The trace's midpoint. */
	protected double binIndex, traceA;
	/** The trace's shot number and receiver number. */
	protected int traceB, sample;
	/** The trace's value. */
	protected float weight;
	/** The trace's offset. */
	protected double channel;

	/** The step of each row. */
	public abstract void process() throws Exception;

	/** The step after the last row. */
	public abstract void finish() throws Exception;

	@Override
	protected void bindRow()
	{
		binIndex = midX;
		traceA = midY;
		traceB = shotNumber;
		sample = receiverNumber;
		weight = traceValue;
		channel = traceOffset;
	}

	@Override
	protected void scanStep() throws Exception { process(); }

	@Override
	protected void scanFinished() throws Exception { finish(); }
}
