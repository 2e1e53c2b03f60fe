package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

//==============================================================================
//
//==============================================================================
public class ComponentX extends LinearLayoutWidget implements ActionListener, Messenger.Listener,
	ResultListener, GenericObjectListener.Listener, ItemListener, NamedItem
//==============================================================================
{
protected JButton firstButton;
protected JButton secondButton;
protected ArrayList<PageStatsPanel> rows = new ArrayList<>();
protected OptionsPanel optionsPanel;
	
//------------------------------------------------------------------------------
//
//------------------------------------------------------------------------------
@Override
public String getTitle ()
//------------------------------------------------------------------------------
	{
	return(strings[4]);
	}		// end of getTitle method

@Override
public String getUnit () { return(strings[6]); }
@Override
public String getDescription () { return(strings[5]); }
@Override
public boolean isAvailable () { return(true); }

//------------------------------------------------------------------------------
// Constructor
//------------------------------------------------------------------------------
public ComponentX ()
//------------------------------------------------------------------------------
	{
	super (LinearLayoutWidget.Direction.Vertical, 0, null);

	try
		{
		LinearLayoutWidget hPanel1 = createHorizontal(3, null, 0);
		firstButton = hPanel1.createButton(strings[3], this, 0);
		secondButton = hPanel1.createButton(strings[1], this, 0);
		hPanel1.addStretch(10);
			
		LinearLayoutWidget vPanel1 = createVertical(3, null, 10);
		// create 2 panels
		for (int panelIndex=0; panelIndex<2; panelIndex++)
			{
			Color bgColor = new Color (255, 255, 245);
			if (panelIndex%2 == 0) bgColor = new Color (245, 255, 255);	// light cyan
			PageStatsPanel p1 = new PageStatsPanel (this, bgColor, this);
					
			vPanel1.addComponent (p1, 10);
			p1.comboList.setPreferredSelected(strings[0]);
							
			for (int i=1; i<10; i++)
				p1.combo.addItem (strings[2] + Integer.toString(i));
			p1.combo.setSelectedIndex(0);
				
			rows.add(p1);

			p1.combo.addItemListener(this);
			p1.comboList.listener().addListener(this);
			p1.model.changeListener.addListener(this);
			}
		
		Tools_FontChanger.changeSizeOfFont (this, -2, null, true);
		Messenger.singleton().addListener(this);
		reloadChoices();
		}
	catch (Exception e)
		{
		ExceptionMonitor.add(e);
		}
	}		// end of constructor

//------------------------------------------------------------------------------
// 
//------------------------------------------------------------------------------
protected void reloadChoices ()
//------------------------------------------------------------------------------
	{
	try
		{
		DataSource dataSource = AppContext.instance().getDataSource();
		
		ArrayList<String> choiceList = dataSource.getChoices();
		for (PageStatsPanel row : rows)
			row.comboList.setStringArray(choiceList);
		
		applySelections();
		}
	catch (Exception e)
		{
		ExceptionMonitor.add(e);
		}
	}		// end of reloadChoices method

//------------------------------------------------------------------------------
// 
//------------------------------------------------------------------------------
protected void applySelections ()
//------------------------------------------------------------------------------
	{
	try
		{
		DataSource dataSource = AppContext.instance().getDataSource();
		
		for (PageStatsPanel row : rows)
			{
			String currentPair = row.comboList.getSelectedString();
			int pageNum = row.combo.getSelectedIndex() + 1;
			boolean mainStats = row.firstRadio.isSelected();
			
			row.model.data = dataSource.getData(currentPair, pageNum, mainStats);
			row.model.repaint();
			row.clearStats();
			}
		}
	catch (Exception e)
		{
		ExceptionMonitor.add(e);
		}
	}		// end of applySelections method

public void handleGenericObjectListener (Object source, Object actionArg)
	{
	try
		{
		int minRadius = -9999;
		for (PageStatsPanel row : rows)
			if (source == row.model) minRadius = row.model.selectedRadius;

		if (minRadius < 0)
			{
			applySelections();
			return;
			}
		else
			{
			for (PageStatsPanel row : rows)
				row.updateStats(minRadius);
			}
		}
	catch (Exception e)
		{
		ExceptionMonitor.add(e);
		}
	}		// end of handleGenericObjectListener method

//------------------------------------------------------------------------------
// 
//------------------------------------------------------------------------------
public void handleMessenger (Messenger.Message message, Object data1, Object data2)
//------------------------------------------------------------------------------
	{
	} 			// end of handleMessenger method

@Override
public void onReport (Notice status, String message)
	{
	
	}			// end of onReport method
	
//------------------------------------------------------------------------------
// 
//------------------------------------------------------------------------------
@Override
public void actionPerformed (ActionEvent evt)
//------------------------------------------------------------------------------
	{
	try
		{
		DataSource dataSource = AppContext.instance().getDataSource();
		
		if (evt.getSource() == firstButton)
			{
			RequestMessage message = new RequestMessage ();
			AppContext.instance().submit(message);
			return;
			}
		else if (evt.getSource() == secondButton)
			{
			reloadChoices();
			return;
			}

		for (PageStatsPanel row : rows)
			{
			if (evt.getSource() == row.actionButton)
				{
				String currentPair = row.comboList.getSelectedString();
				int pageNum = row.combo.getSelectedIndex() + 1;
				boolean mainStats = row.firstRadio.isSelected();
				if (dataSource.getData(currentPair, pageNum, mainStats) == null) return;

				float mixRadius =  (float)Tools_Widget.extractDouble (row.pageField, 20, 5, 1000);
				
				RequestMessage message = new RequestMessage();
				message.mainStats = mainStats;
				message.pageNum = pageNum;
				message.pair = currentPair;
				message.mixRadius = mixRadius;
				if (AppContext.instance().getTarget() != null)
					{
					message.target = AppContext.instance().getTarget();
					
					try
						{
						if (optionsPanel == null) optionsPanel = new OptionsPanel (true);
						optionsPanel.refresh();
						message.fourthOption = optionsPanel.fourthCheckBox.isSelected();
						message.firstOption = optionsPanel.firstCheckBox.isSelected();
						message.secondOption = optionsPanel.secondCheckBox.isSelected();
						message.thirdOption = optionsPanel.thirdCheckBox.isSelected();
						}
					catch (Exception e)
						{
						ExceptionMonitor.add(e);
						}
					}
					
				AppContext.instance().submit(message);
				return;
				}
			}		// end of for-each-row loop
		
		// any other source: refresh the displayed data
		applySelections();
		}
	catch (Exception e)
		{
		ExceptionMonitor.add(e);
		}
	}		// end of actionPerformed method


//------------------------------------------------------------------------------
// 
//------------------------------------------------------------------------------
@Override
public void itemStateChanged (ItemEvent evt)
//------------------------------------------------------------------------------
	{
	try
		{
		applySelections();
		}
	catch (Exception e)
		{
		ExceptionMonitor.add(e);
		}
	}		// end of itemStateChanged method

//------------------------------------------------------------------------------
// Undoes the character masking of the text table
//------------------------------------------------------------------------------
private static String decode (String text)
//------------------------------------------------------------------------------
	{
	char[] chars = text.toCharArray();
	for (int i=0; i<chars.length; i++)
		{
		int key;
		switch (i % 5)
			{
			case 0: key = 127; break;
			case 1: key = 41; break;
			case 2: key = 52; break;
			case 3: key = 21; break;
			default: key = 43; break;
			}
		chars[i] = (char)(chars[i] ^ key);
		}
	return(new String(chars).intern());
	}		// end of decode method

//------------------------------------------------------------------------------
//
//------------------------------------------------------------------------------
private static final String[] strings =
	{
	decode(""),				//  0 
	decode(""),				//  1
	decode(""),				//  2
	decode(""),				//  3
	decode(""),				//  4
	decode(""),				//  5
	decode(""),				//  6
	};			// end of strings text array

}			// end of ComponentX class definition
