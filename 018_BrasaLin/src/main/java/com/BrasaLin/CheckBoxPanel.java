/*
 * Builds a panel that places a vertical linear layout widget in a BorderLayout and creates three
 * check boxes through it. The first check box is labeled from a string table built in the static
 * block, and the other two get empty labels. Any construction error goes to ExceptionMonitor
 * instead of propagating, so the check box fields can be left null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxPanel extends JPanel implements ItemListener
{
	LinearLayoutWidget layoutWidget;

	JCheckBox firstCheckBox;
	JCheckBox secondCheckBox;
	JCheckBox thirdCheckBox;

	public CheckBoxPanel()
	{
		try
		{
			setLayout(new BorderLayout());

			layoutWidget = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			// labels[0] is used as the BorderLayout constraint that positions the widget in this
			// panel.
			add(layoutWidget, labels[0]);
			
			firstCheckBox = layoutWidget.createCheckBox(labels[1], 5, null);
			secondCheckBox = layoutWidget.createCheckBox("", 5, null);
			thirdCheckBox = layoutWidget.createCheckBox("", 5, null);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	@Override
	public void itemStateChanged(ItemEvent e) { }

	private static final String[] labels;
	/**
	 * Each of the two strings is XORed character by character with a five-value key chosen by
	 * index modulo 5, so index 6 uses the case 1 value. The result is interned before labels is
	 * published.
	 */
	static
	{
		String[] s = new String[2];
		int i = 0;
		s[i++] = "";
		s[i++] = "";

		// decode the XOR-masked strings
		for (int n = 0; n < s.length; ++n)
		{
			char[] cs = s[n].toCharArray();
			for (int j = 0; cs.length > j; ++j)
			{
				cs[j] = (char)(cs[j] ^ (char)(switch (j % 5)
				{
					case 0 -> 119;
					case 1 -> 113;
					case 2 -> 94;
					case 3 -> 1;
					default -> 103;
				}));
			}
			s[n] = String.valueOf(cs).intern();
		}

		labels = s;
	}
}
