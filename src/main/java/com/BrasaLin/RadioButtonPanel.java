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
 * Creates a set of RadioButtons as a panel that extends LinearLayoutWidget.
 */
public class RadioButtonPanel extends LinearLayoutWidget implements ActionListener
{

	protected GenericObjectListener changeListener;
	
	public GenericObjectListener getChangeListener()
	{
		return changeListener;
	}
	
	protected ArrayList<JRadioButton> buttons;

	protected ButtonGroup buttonGroup;
	
	/**
	 * @param direction The layout direction of the buttons
	 * @param title The title for the panel that contains all of the buttons.
	 * @param buttonTextArray The labels for each of the buttons
	 */
	public RadioButtonPanel(LinearLayoutWidget.Direction direction, String title, String...buttonTextArray)
	{
		super(direction, 0, title);
		
		changeListener = new GenericObjectListener();
		
		buttons = new ArrayList<JRadioButton>();

		buttonGroup = new ButtonGroup();
		
		try
		{
			for (String text:buttonTextArray)
			{
				JRadioButton b = new JRadioButton(text);
				this.addComponent(b, 0);
				b.addActionListener(this);
				buttonGroup.add(b);
				buttons.add(b);
			}

			buttons.get(0).setSelected(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Set the selected radio button using an integer index.
	 */
	public void setSelectedIndex(int i)
	{
		try
		{
			buttons.get(i).setSelected(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Returns the integer index of the currently selected button.
	 */
	public int getSelectedIndex()
	{
		try
		{
			for (int i=0;i<buttons.size();i++)
			{
				if (buttons.get(i).isSelected())
					return i;
			}
			
			return 0;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return 0;
		}
	}

	/** The name 010's SelectorPanel gives getSelectedIndex. */
	public int getState() { return getSelectedIndex(); }

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			changeListener.broadcast(this, null);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	
}
