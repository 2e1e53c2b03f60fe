/*
 * Builds a vertical panel. It holds a radio button group first, then two blue captions, each
 * followed by its own ContentPanel section. isOptionOne and isOptionTwo turn the group's selected
 * index into yes/no answers by testing single bits. All caption text comes from a static table
 * that is decoded once when the class loads. Construction failures go to ExceptionMonitor instead
 * of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;


import java.awt.Color;

import javax.swing.JLabel;

public class ChoicePanel extends LinearLayoutWidget
{
	protected RadioButtonPanel group;
	protected ContentPanel firstSection;
	protected ContentPanel secondSection;
	protected EnsembleTrace listener;
	private static final String[] strings = new String[6];

	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mod = j % 5;
				// Character j uses key number j % 5, so the five keys repeat every five
				// characters.
				chars[j] = (char)(chars[j] ^ (mod == 0 ? 91 : mod == 1 ? 104 : mod == 2 ? 80 : mod == 3 ? 11 : 36));
			}
			strings[i] = new String(chars).intern();
		}
	}

	public boolean isOptionOne()
	{
		int i = this.group.getSelectedIndex();

		boolean flag = (ExceptionMonitor.a != 0);
		if (!flag) {
			// When ExceptionMonitor.a is zero, every index except 1 becomes 0, so only index 1
			// gives true and no selection (-1) gives false. When it is nonzero, the raw index's
			// low bit decides, so index 3 or -1 also gives true.
			i = i == 1 ? 1 : 0;
		}
		return (i & 0x1) != 0 ? true : false;
	}

	public boolean isOptionTwo() {
		int i = this.group.getSelectedIndex();

		boolean flag = (ExceptionMonitor.a != 0);
		if (!flag) {
			// The same idea tested on bit 1. With ExceptionMonitor.a zero, only index 2 passes.
			// Otherwise an index such as 3 or 6 also gives true.
			i = i == 2 ? 2 : 0;
		}
		return (i & 0x2) != 0 ? true : false;
	}

	public void setListener(EnsembleTrace listener) {
		try {
			this.listener = listener;	
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Both sections are created before the try block, so they exist even if building the group or
	 * the labels throws. A failure there leaves the later components unadded.
	 */
	public ChoicePanel() {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		this.firstSection = new ContentPanel(this);
		this.secondSection = new ContentPanel(this);
		try
		{
			this.group = new RadioButtonPanel(LinearLayoutWidget.Direction.Vertical, strings[5], strings[0], strings[2], strings[1]);
			addComponent(this.group, 0);

			JLabel firstLabel = new JLabel(strings[4]);
			Tools_FontChanger.changeSizeOfFont(firstLabel, 3);
			firstLabel.setForeground(Color.blue);
			addComponent(firstLabel, 0);
			addComponent(this.firstSection, 10);

			JLabel secondLabel = new JLabel(strings[3]);
			Tools_FontChanger.changeSizeOfFont(secondLabel, 3);
			secondLabel.setForeground(Color.blue);
			addComponent(secondLabel, 0);
			addComponent(this.secondSection, 10);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
