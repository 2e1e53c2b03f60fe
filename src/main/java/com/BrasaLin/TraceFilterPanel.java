package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;

import javax.swing.JLabel;

//panel with a mode selector and two trace choosers
public class TraceFilterPanel extends LinearLayoutWidget
{	
	//texts are stored xor-masked and unmasked when the class is loaded
	private static final String[] texts = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; ++i)
		{
			int mask;
			switch(i % 5)
			{
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 22;
					break;
				default:
					mask = 63;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	//panel for listing traces from which to pick primary trace
	protected OwnerPanel primaryTraceChooser = new OwnerPanel(this);
	
	//panel for listing traces from which to pick a secondary trace
	protected OwnerPanel secondaryTraceChooser = new OwnerPanel(this);
	
	//choose the mode
	protected RadioButtonGroupWidget modeSelector;
	
	//trace currently editing
	protected EnsembleTrace trace;
	
	//true if the mode at index 1 is selected
	public boolean isModeOne()
	{
		int useFirstValue = modeSelector.getSelectedIndex();
		return useFirstValue == 1;
	}
	
	//true if the mode at index 2 is selected
	public boolean isModeTwo()
	{
		int useSecondValue = modeSelector.getSelectedIndex();
		return useSecondValue == 2;
	}
	
	//set the current trace
	public void setTrace(EnsembleTrace trace)
	{
		try
		{
			this.trace = trace;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public TraceFilterPanel()
	{
		//choose orientation and padding
		super(Direction.Vertical, 0, null);
		
		try
		{
			//set labels
			JLabel label;
			
			//set up mode selector
			this.modeSelector = new RadioButtonGroupWidget(Direction.Vertical, texts[0], texts[3], texts[2], texts[4]);
			addComponent(this.modeSelector, 0);
			
			//add sub label in front of primary trace chooser
			label = new JLabel(texts[1]);
			Tools_FontChanger.changeSizeOfFont(label, 3);
			label.setForeground(Color.blue);
			this.addComponent(label, 0);
			
			//small padding around trace chooser panel
			addComponent(this.primaryTraceChooser, 10);
			
			//add sub label in front of secondary trace chooser
			label = new JLabel(texts[5]);
			Tools_FontChanger.changeSizeOfFont(label, 3);
			label.setForeground(Color.blue);
			this.addComponent(label, 0);
			
			//small padding around trace chooser panel
			addComponent(this.secondaryTraceChooser, 10);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}	
	}
}
