/*
 * A Swing panel that stacks three check boxes vertically inside a layout widget, which sits in the
 * panel's border layout. The first box's text and the widget's placement constraint come from a
 * label table that is built once when the class loads. The other two boxes get empty text.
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
	LinearLayoutWidget widget;
	JCheckBox firstCheckBox;
	JCheckBox secondCheckBox;
	JCheckBox thirdCheckBox;
	
	private static final String[]labels;
	/**
	 * This block runs before any constructor, so the constructor can read labels 0 and 1.
	 */
	static
	{
		String[]temp=new String[2];
		temp[0]=decode("");
		temp[1]=decode("");
		labels=temp;
	}
	
	// XOR-masked literal
	private static String decode(String s)
	{
		char[]chars=s.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5)
			{
				case 0: key=122; break;
				case 1: key=88; break;
				case 2: key=74; break;
				case 3: key=70; break;
				default: key=75; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	public CheckBoxPanel()
	{
		// A failure is passed to ExceptionMonitor instead of being thrown, so the panel can be
		// left with only some of the widget and boxes created.
		try
		{
			this.setLayout(new BorderLayout());
			
			widget=new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			this.add(widget, labels[1]);
			
			firstCheckBox=widget.createCheckBox(labels[0], 5, null);
			secondCheckBox=widget.createCheckBox("", 5, null);
			thirdCheckBox=widget.createCheckBox("", 5, null);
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
}
