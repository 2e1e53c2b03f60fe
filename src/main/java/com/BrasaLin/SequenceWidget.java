package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence.SequenceType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * The sequence worker's panel: it makes the ensemble worker sequence of the given type, which the
 * sequence views edit, and shows its name.
 */
public class SequenceWidget extends LinearLayoutWidget
{
	protected EnsembleWorker_Sequence sequence;

	public SequenceWidget(String name, SequenceType type)
	{
		super(Direction.Vertical, 3, null);
		try
		{
			sequence = new EnsembleWorker_Sequence(type);
			createLabel(name, 0, 0);
		}
		catch(final Exception e){ExceptionMonitor.add(e);}
	}

	/** The sequence this panel runs. */
	public EnsembleWorker_Sequence getSequence() { return sequence; }
}
