package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import com.Callback;

import java.awt.Color;

import javax.swing.JLabel;

public class ChoicePanel extends LinearLayoutWidget
{
	protected RadioGroup group;
	protected Section firstSection;
	protected Section secondSection;
	protected Callback listener;
	private static final String[] strings = new String[6];

	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mod = j % 5;
				chars[j] = (char)(chars[j] ^ (mod == 0 ? 91 : mod == 1 ? 104 : mod == 2 ? 80 : mod == 3 ? 11 : 36));
			}
			strings[i] = new String(chars).intern();
		}
	}

	public boolean isOptionOne()
	{
		int i = this.group.getSelectedIndex();

		boolean flag = Canvas.inverted;
		if (!flag) {
			i = i == 1 ? 1 : 0;
		}
		return (i & 0x1) != 0 ? true : false;
	}

	public boolean isOptionTwo() {
		int i = this.group.getSelectedIndex();

		boolean flag = Canvas.inverted;
		if (!flag) {
			i = i == 2 ? 1 : 0;
		}
		return (i & 0x1) != 0 ? true : false;
	}

	public void setListener(Callback listener) {
		try {
			this.listener = listener;	
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public ChoicePanel() {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		this.firstSection = new Section(this);
		this.secondSection = new Section(this);
		try
		{
			this.group = new RadioGroup(LinearLayoutWidget.Direction.Vertical, strings[5], strings[0], strings[2], strings[1]);
			addComponent(this.group, 0);

			JLabel firstLabel = new JLabel(strings[4]);
			DialogUtil.setFontStyle(firstLabel, 3);
			firstLabel.setForeground(Color.blue);
			addComponent(firstLabel, 0);
			addComponent(this.firstSection, 10);

			JLabel secondLabel = new JLabel(strings[3]);
			DialogUtil.setFontStyle(secondLabel, 3);
			secondLabel.setForeground(Color.blue);
			addComponent(secondLabel, 0);
			addComponent(this.secondSection, 10);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
