package com.SoldeBex.Data.TraceTable;

// Told of the progress of a scan over the rows of a trace table.
public interface ITraceTableScannerMonitor
{
}
