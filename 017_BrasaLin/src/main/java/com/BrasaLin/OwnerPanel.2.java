package com.BrasaLin;

import javax.swing.JPanel;

/**
 * Panel belonging to a trace filter panel.
 */
public class OwnerPanel extends JPanel
{
    /** Owner of class. */
    final TraceFilterPanel owner;

    /**
     * Constructor.
     */
    protected OwnerPanel(TraceFilterPanel owner)
    {
        super();

        this.owner = owner;
    }
}
