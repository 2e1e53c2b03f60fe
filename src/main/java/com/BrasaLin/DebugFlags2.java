package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the workers that carry a value of each trace of an ensemble into the shot and
 * receiver tables; each worker does its own step, the others do nothing.
 */
public abstract class DebugFlags2 extends JPanel
	{
	public static boolean enabled=false;
	public static boolean debugMode=false;
	public static boolean showStopper=false;
	public static boolean active=false;

	/** the ensemble worked on */
	public Ensemble ensemble;
	/** the limit of the values kept */
	protected final int limit;
	/** the share (percent, 5 to 100, default 50) of the old value a worker applies */
	protected JTextField percentField=new JTextField("50",4);

	/** told of each table cell a worker changes: writes the value into the column of that name of the project's trace table, at the trace's row */
	public interface CellListener
		{
		void cellChanged(String tableName,String columnName,int traceId,double value);
		}

	protected CellListener listener=new CellListener()
		{
		public void cellChanged(String tableName,String columnName,int traceId,double value)
			{
			try
				{
				ITraceTable traces=AppContext.getInstance().getTraceTable();
				int column=traces==null ? -1 : traces.column_indexOfColumn(columnName);
				if (column>=0) traces.putFloat(traceId,column,(float)value);
				}
			catch (Exception e) { ExceptionMonitor.add(e); }
			}
		};

	protected DebugFlags2(int limit)
		{
		this.limit=limit;
		add(percentField);
		}

	public CellListener cellListener() { return(listener); }

	public void applyShotStatics() { }
	public void applyReceiverStatics() { }
	public void storeShotValues() { }
	public void storeReceiverValues() { }
	public void writeShotValues() { }
	public void writeReceiverValues() { }
	public void applyFirstValues() { }
	public void applySecondValues() { }
	public void updateShotTraces() { }
	public void updateReceiverTraces() { }
	}
