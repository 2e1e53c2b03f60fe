package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

import javax.swing.JLabel;

/**
 * The footer line under an ensemble plot's sections (PlotPanel.footer): shows how many traces
 * the attached ensemble holds.
 */
public class FooterPanel extends JLabel
{
	protected Ensemble ensemble;

	public FooterPanel()
	{
		super("", JLabel.CENTER);
	}

	public void attachEnsemble(Ensemble ensemble)
	{
		this.ensemble = ensemble;
		setText(ensemble == null ? "" : String.valueOf(ensemble.traceCount()));
	}
}
