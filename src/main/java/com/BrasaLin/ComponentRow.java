/*
 * Groups the label, button, layout widget and parameter model of one row in the ParameterPanel
 * fixed at construction.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ComponentRow {

	protected ComponentRow(ParameterPanel panel) {
		owner = panel;
	}

	public JLabel label;
	public JButton button;
	public LinearLayoutWidget layout;
	public ParameterSet model;
	final ParameterPanel owner;

}
