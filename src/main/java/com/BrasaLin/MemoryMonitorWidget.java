package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class MemoryMonitorWidget extends LinearLayoutWidget implements ActionListener
	{
	protected Timer refreshTimer;
	protected ArrayList<JLabel> labels;
	public MemoryMonitorWidget(int num)
		{
		super(Direction.Horizontal, 0, null);
		refreshTimer = new Timer(5000,this);
		labels=new ArrayList<JLabel>();
		int flag = RuntimeFlags.guardFlag;
		try
			{
			for (int i = 0; i < num; i++)
				{
				JLabel tmp=new JLabel();
					{
					tmp.setBorder(BorderFactory.createRaisedBevelBorder());
					addComponent(tmp, 8);
					labels.add(tmp);
					if (flag != 0)
						{
						return;
						}
					}
				}
			refreshTimer.start();
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}
	@Override
	public void actionPerformed(ActionEvent ae)
		{
		int flag = RuntimeFlags.guardFlag;
		try
			{
			if (ae.getSource()==refreshTimer)
				{
				System.currentTimeMillis();
				System.gc();
				System.currentTimeMillis();

				long freeMB=Runtime.getRuntime().freeMemory()/(1000*1000);
				String text=String.format(lookupStrings, freeMB);
				JLabel label=labels.get(0);
				if (flag==0)
					{
					label.setText(text);
					if (freeMB<50)
						{
						labels.get(0).setForeground(Color.red);
						return;
						}
					label=labels.get(0);
					}
				label.setForeground(Color.blue);
				}
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}

	// XOR-decodes the embedded string
	private static final String lookupStrings;
	static
		{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 73; break;
				case 1: key = 110; break;
				case 2: key = 30; break;
				case 3: key = 32; break;
				default: key = 23; break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		lookupStrings = new String(chars).intern();
		}
}
