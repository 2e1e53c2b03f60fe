package com.SoldeBex.Data.TraceTable;

import com.SoldeBex.Windows.Shared.IProgressMonitor;

// Told of the progress of a scan over the rows of a trace table.
public interface ITraceTableScannerMonitor extends IProgressMonitor
{
}
