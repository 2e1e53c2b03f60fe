/*
 * Builds a panel with three check boxes stacked in a vertical linear layout, and that layout fills
 * one region of a BorderLayout. Any exception while building is passed to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxPanel extends JPanel implements ItemListener
{
	public CheckBoxPanel()
	{
		try
		{
			setLayout(new BorderLayout());
			layout = new LinearLayoutWidget(Direction.Vertical, 3, null);
			// With BorderLayout, labels[1] is the constraint that names the region the layout
			// fills.
			add(layout,labels[1]);
			firstBox = layout.createCheckBox(labels[0], 5, null);
			// The second and third boxes are created without visible text, unlike the first one.
			secondBox = layout.createCheckBox("", 5, null);
			thirdBox = layout.createCheckBox("", 5, null);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		
	}
	
	LinearLayoutWidget layout;
	JCheckBox firstBox, secondBox, thirdBox;
	private static final String[] labels;
	/**
	 * Builds the labels at class load by XOR-ing each character with a key that repeats every five
	 * positions.
	 */
	static
	{
		String encoded[] = { "", "" };
		labels = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char chars[] = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
				chars[i] ^= i % 5 == 0 ? 34 : i % 5 == 1 ? 48 : i % 5 == 2 ? 97 : i % 5 == 3 ? 73 : 63;
			labels[n] = new String(chars).intern();
		}
	}
}
