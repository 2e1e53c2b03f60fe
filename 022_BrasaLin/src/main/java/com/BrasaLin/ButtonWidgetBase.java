/*
 * Bundles one button widget's parts as public fields: a button with empty text, a centered empty
 * label, an in-memory table and an action tracker, all created in the protected constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ButtonWidgetBase {
	
	public Table_Abstract table;
	public JLabel label;
	public JButton button;
	public ActionTracker tracker;
	public String text;
	public boolean enabled;
	final ParentContainer parent;
	private final static String buttonText =
			(new String("")).intern();
	
	/**
	 * Every instance starts disabled with empty text, and the owning container is fixed here for
	 * good.
	 */
	protected ButtonWidgetBase(ParentContainer parentContainer)
	{
		parent = parentContainer;
		enabled = false;
		text = "";
		tracker = new ActionTracker();
		button = new JButton(ButtonWidgetBase.buttonText);
		label = new JLabel("", SwingConstants.CENTER);
		table = new Table_Memory();
	}
}
