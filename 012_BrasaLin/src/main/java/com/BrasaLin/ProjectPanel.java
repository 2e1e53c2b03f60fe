package com.BrasaLin;

import javax.swing.JPanel;

/** A panel owned by an {@link EnsembleTraceWidget}. */
public class ProjectPanel extends JPanel
{
	/**
	 * Constructor.
	 *
	 * @param inParent the parent
	 */
	protected ProjectPanel(final EnsembleTraceWidget inParent)
	{
		super();

		parent = inParent;
	}

	/** The parent widget. */
	final EnsembleTraceWidget parent;
}
