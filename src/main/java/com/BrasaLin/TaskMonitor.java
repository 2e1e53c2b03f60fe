/*
 * Keeps the latest description, two message levels and percent done that a running task reports
 * through the progress and scanner monitor interfaces. Only getPercentDone reads a value back.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/** Follows the progress of the program's running task: its messages and percent done. */
public class TaskMonitor implements IProgressMonitor, ITraceTableScannerMonitor
{
	protected String description = "";
	protected String message1 = "";
	protected String message2 = "";
	protected double percentDone = 0;

	public void setDescription(String text) { description = text; }

	/**
	 * Level-1 messages are also printed to standard output.
	 */
	public void setMessage_Level1(String text) { message1 = text; System.out.println(text); }

	public void setMessage_Level2(String text) { message2 = text; }

	public void setPercentDone(double percent) { percentDone = percent; }

	public double getPercentDone() { return percentDone; }
}
