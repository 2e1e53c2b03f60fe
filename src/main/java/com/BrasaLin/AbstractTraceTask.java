package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * A tool of the program's side panel that goes through the survey's traces, ensembleSize traces at a time,
 * and lets the subclass write a value of each trace into the shot table or the receiver table.
 */
public abstract class AbstractTraceTask extends LinearLayoutWidget implements Describable, ActionListener
{
	protected final int ensembleSize;
	protected Ensemble ensemble = new Ensemble();
	protected ValueChangeLog log = new ValueChangeLog();
	protected JButton shotButton = new JButton();
	protected JButton receiverButton = new JButton();
	/** The percentage the tool applies (50 by default). */
	protected JTextField factorWidget = new JTextField("50");
	/** The layer whose delay-time column the tool writes. */
	protected int dtKey = 1;

	protected AbstractTraceTask(int ensembleSize)
	{
		super(LinearLayoutWidget.Direction.Vertical, 0, "");
		this.ensembleSize = ensembleSize;
		try
		{
			shotButton.addActionListener(this);
			receiverButton.addActionListener(this);
			addComponent(factorWidget, 0);
			addComponent(shotButton, 0);
			addComponent(receiverButton, 0);
			addStretch(1);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public abstract String getTableName();
	public abstract String getColumnName();
	public abstract String getUnitName();
	public abstract void recordShotValues();
	public abstract void recordReceiverValues();

	/** The log of the values written. */
	public ValueChangeLog changeLog() { return log; }

	@Override public String getLabel() { return getColumnName(); }
	@Override public String getUnits() { return getUnitName(); }
	@Override public String getValueText() { return getTableName(); }

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final boolean shots = e.getSource() == shotButton;
		AppContext.getInstance().runTask(() -> run(shots));
	}

	/** Goes through the survey's traces and records their values for the shots or the receivers. */
	public void run(boolean shots)
	{
		try
		{
			AppContext context = AppContext.getInstance();
			if (context.getSurvey() == null) return;
			long rows = context.getSurvey().traceTable().rowCount();
			for (long first = 0; first < rows; first += ensembleSize)
			{
				ensemble.clearTraces(false);
				context.loadEnsemble(ensemble, first, ensembleSize, false);
				if (shots) recordShotValues();
				else recordReceiverValues();
			}
			context.refreshViews();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
