package com.BrasaLin;

import javax.swing.JPanel;

/** A slot of the ensemble mode widget (EnsembleModeWidget): a panel that belongs to it, as 011's OwnedPanel belongs to
EnsembleTraceWidget. */
public class SlotWidget extends JPanel
	{
	final EnsembleModeWidget owner;

	protected SlotWidget(EnsembleModeWidget owner)
		{
		super();
		this.owner = owner;
		}
	}
