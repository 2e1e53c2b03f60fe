/*
 * Holds a label and three combo wrappers for a Project owner, starting disabled. All fields except
 * owner are public and set directly by callers.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JLabel;

public class ComboPanel
{
	// instance data //
	public JLabel label;
	public ComboStringListWrapper primaryCombo;
	public ComboStringListWrapper secondaryCombo;
	public ComboStringListWrapper tertiaryCombo;
	public boolean enabled;
	final Project owner;

	
	// constructor //
	public ComboPanel(Project owner)
	{
		boolean strict = StateFlags.strict;
		this.owner = owner;
		label = new JLabel();
		primaryCombo = new ComboStringListWrapper();
		secondaryCombo = new ComboStringListWrapper();
		tertiaryCombo = new ComboStringListWrapper();
		enabled = false;
		// When StateFlags.strict is set, each construction increments the shared
		// AppContext.counter.
		if (strict)
			AppContext.counter++;
	}
}
