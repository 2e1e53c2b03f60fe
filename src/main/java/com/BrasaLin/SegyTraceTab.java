package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The trace tab of SegyTabbedPane (written from that pane, its one caller): the trace headers of
 * the pane's SEG-Y file, read with the pane's dictionary, a row a trace and a column an entry;
 * read anew each time the tab is shown.
 */
public class SegyTraceTab extends LinearLayoutWidget
{
	/** At most this many traces, from the first, are read */
	public static final int MaxTraces = 200;

	protected Segy segy;
	protected Segy_Dictionary dictionary;
	protected Ensemble ensemble = new Ensemble();
	protected JTable table = new JTable();

	public SegyTraceTab(Segy segy, Segy_Dictionary dictionary)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try
		{
			this.segy = segy;
			this.dictionary = dictionary;
			addComponent(new JScrollPane(table), 10);
			addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentShown(ComponentEvent e)
				{
					refresh();
				}
			});
			refresh();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	// ------------------------------------------------------------------------
	public void refresh()
	{
		try
		{
			ensemble.clearTraces(true);
			ensemble.dictionary().clear();
			if (segy.isFileOK())
			{
				segy.setSegyDictionary(dictionary);
				segy.populateEnsemble(ensemble, 0, (int) Math.min(segy.traceCount(), MaxTraces), true, false);
			}
			table.setModel(new HeaderModel());
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	// ------------------------------------------------------------------------
	protected class HeaderModel extends AbstractTableModel
	{
		@Override
		public int getRowCount()
		{
			return ensemble.traceCount();
		}

		@Override
		public int getColumnCount()
		{
			return ensemble.dictionary().size();
		}

		@Override
		public String getColumnName(int column)
		{
			return ensemble.dictionary().getEntry(column).Column;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			try
			{
				EnsembleHeaderDictionary.Entry entry = ensemble.dictionary().getEntry(column);
				if (entry.PreferredType == DataType.Float || entry.PreferredType == DataType.Double)
					return ensemble.trace(row).header().getDouble(entry.Index);
				return ensemble.trace(row).header().getLong(entry.Index);
			}
			catch (Exception e)
			{
				ExceptionMonitor.add(e);
				return null;
			}
		}
	}
}
