/*
 * Groups a JLabel, three ComboStringListWrapper instances, an enabled flag and the MenuOwner
 * passed in. The constructor creates each component fresh and sets enabled to false; every field
 * except owner is public and reassignable.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JLabel;

public class ComboPanel
{	public ComboPanel(final MenuOwner owner)
	{	super();

		this.owner = owner;

		this.label = new JLabel();
		this.primaryCombo = new ComboStringListWrapper();
		this.secondaryCombo = new ComboStringListWrapper();
		this.tertiaryCombo = new ComboStringListWrapper();

		this.enabled = false;
	}

	public JLabel label;
	public ComboStringListWrapper primaryCombo;
	public ComboStringListWrapper secondaryCombo;
	public ComboStringListWrapper tertiaryCombo;
	public boolean enabled;

	final MenuOwner owner;
}
