package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JPanel;

/** A panel owned by an {@link EnsembleTraceWidget} (or 014's EnsembleSettingsWidget, its twin). */
public class ProjectPanel extends JPanel
{
	/**
	 * Constructor.
	 *
	 * @param inParent the parent
	 */
	protected ProjectPanel(final LinearLayoutWidget inParent)
	{
		super();

		parent = inParent;
	}

	/** The parent widget. */
	final LinearLayoutWidget parent;
}
