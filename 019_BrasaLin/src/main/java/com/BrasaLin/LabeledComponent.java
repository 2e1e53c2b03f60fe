package com.BrasaLin;

import javax.swing.JComponent;

/**
 * Stores one UI component together with its label and tooltip text.
 *
 */
public class LabeledComponent
{
    public  JComponent component;
    public String label;
    public String tooltip;

    /**
     * Creates a labeled component tuple for form-building.
     *
     * @param inputComponent component instance.
     * @param inputLabel label text for paired label widget.
     * @param inputTooltip tooltip text for component and label.
     */
    public LabeledComponent( JComponent inputComponent, String inputLabel, String inputTooltip )
    {
	    component = inputComponent;
        label = inputLabel;
        tooltip = inputTooltip;
    }
}
