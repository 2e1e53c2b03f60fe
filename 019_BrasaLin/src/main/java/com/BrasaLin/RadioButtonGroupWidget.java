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
 * Robust vector of adjacent JRadioButton objects that support generic listeners.
 */

public class RadioButtonGroupWidget extends LinearLayoutWidget implements ActionListener
{
	public RadioButtonGroupWidget(LinearLayoutWidget.Direction direction, String label, String... buttonStrings)
	{
		super(direction, 0, label);
		
		int flowFlag = WidgetFlags.flowFlag;
		
		try
		{
			for (String buttonString : buttonStrings)
			{
				JRadioButton button = new JRadioButton(buttonString);
				
				this.addComponent(button, 0);
				
				button.addActionListener(this);
				
				group.add(button);
				
				buttons.add(button);
				
				if (flowFlag != 0) return;
			}
			
			buttons.get(0).setSelected(true);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	public GenericObjectListener getListeners() {
		return listeners;
	}

	/**
	 * Selects a particular button.
	 */
	
	public void selectButton(int index)
	{
		try
		{
			buttons.get(index).setSelected(true);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
	
	/**
	 * Finds index of selected radio button.
	 */
	
	public int getSelectedIndex()
	{
		int flowFlag = WidgetFlags.flowFlag;
		
		try
		{
			for (int i=0; i<buttons.size(); i++)
			{
				boolean selected = buttons.get(i).isSelected();
				
				if (flowFlag != 0)
				{
					return selected ? 1 : 0;
				}
				
				if (selected)
				{
					return i;
				}
			}
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
		
		return 0;
	}

	protected GenericObjectListener listeners = new GenericObjectListener();
	
	/**< Nominal listener for radio button activity. */

	protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();

	/**< Component radio buttons. */
	
	protected ButtonGroup group = new ButtonGroup();
	
	/**< Button group used to keep radio buttons together as a whole. */

	/**
	 * Forwards radio button activity to listeners.
	 */
	
	public void actionPerformed(ActionEvent actionEvent)
	{
		try
		{
			listeners.broadcast(this, null);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
