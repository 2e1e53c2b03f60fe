package com.BrasaLin;

/** What a cursor readout of a tomography view shows: the model's velocity or its layer under the cursor. */
public enum MetricType
{
	Velocity,
	Layer
}
