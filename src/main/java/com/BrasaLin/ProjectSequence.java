package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

import java.util.ArrayList;

/** The project's interactive processing sequence, whose steps its panel (SequenceView) lists. */
public class ProjectSequence extends EnsembleWorker_Sequence
	{
	public ProjectSequence()
		{
		super(EnsembleWorker_Sequence.SequenceType.Interactive);
		}

	/** The steps, in the order they run. */
	public ArrayList<EnsembleWorker_Base> steps()
		{
		return m_workers;
		}

	/** The index of the selected step, -1 when none is. */
	public int selectedIndex()
		{
		return m_selectedIndex;
		}
	}
