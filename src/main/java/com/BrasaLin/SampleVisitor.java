package com.BrasaLin;

/**
 *	Interface which processes samples in a range.
 */

public interface SampleVisitor
{
	abstract public void onSample( RangeScrollBar source,
		int chan, double t, double z );
}

//----------------------------------------------------------------------------
