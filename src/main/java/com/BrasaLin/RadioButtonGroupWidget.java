package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/** 
 * Description:  This class creates a set of radio buttons.
 * Its methods allow one to get the index of the selected option.
 * Users of this class must register a change listener in order to make use of the widget.
 */
public class RadioButtonGroupWidget extends LinearLayoutWidget implements ActionListener
{
	///////////////////////////////////////////////////////////////////////////////////////////
	// Member data
	///////////////////////////////////////////////////////////////////////////////////////////
	
	protected GenericObjectListener changeListener = new GenericObjectListener();
	public GenericObjectListener getChangeListener() { return this.changeListener; }
	
	protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
	protected ButtonGroup buttonGroup = new ButtonGroup();
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public RadioButtonGroupWidget(LinearLayoutWidget.Direction direction, String title, String... labels)
	{
		super(direction, 0, title);
		
		try
		{
			JRadioButton button;
			for(String oneLabel : labels)
			{
				button = new JRadioButton(oneLabel);
				
				this.addComponent(button, 0);
				button.addActionListener(this);
				
				this.buttonGroup.add(button);
				buttons.add(button);
			}
			
			this.buttons.get(0).setSelected(true); // do this so one of the radio buttons is selected by default
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Get and set
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public void selectIndex(int index)
	{
		try { this.buttons.get(index).setSelected(true); }
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	public int getSelectedIndex()
	{
		try
		{
			int i, index = 0;
			for(i=0; i<this.buttons.size(); i=i+1)
			{
				if(this.buttons.get(i).isSelected())
				{
					index = i;
					break;
				}
			}
			return index;
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
		return 0;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Action Listener methods
	///////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			this.changeListener.broadcast(this, null);
		}
		catch(Exception ee) { ExceptionMonitor.add(ee); }
	}
}
