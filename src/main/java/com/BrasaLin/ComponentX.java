/*
 * Statistics view with a two-button toolbar and two PageStatsPanel rows. Each row offers fields
 * from the app's statistics source, a page selector numbered 1 to 9 and a radio choice.
 * applySelections turns those choices into a histogram lookup and repaints the row. The first
 * toolbar button submits a default FilterRequest and the second reloads the field list. A row's
 * own action button submits a FilterRequest built from that row's choices and input field. A
 * notification from one row's model makes every row show that model's index; other notifications,
 * page selector changes and unmatched actions re-apply the selections.
 */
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
	Describable2, GenericObjectListener.Listener, ItemListener, ComponentInfo
//==============================================================================
{
/**
 * Clicking it submits a FilterRequest with no fields set.
 */
protected JButton firstButton;
/**
 * Clicking it calls reloadChoices, which refetches the field list.
 */
protected JButton secondButton;
/**
 * Rows are kept in creation order, and every handler scans this list to match an event's source to
 * a row.
 */
protected ArrayList<PageStatsPanel> rows = new ArrayList<>();
/**
 * Created the first time a row action finds source data, then reused, so its checkbox states carry
 * over to later requests.
 */
protected FilterOptions optionsPanel;
	
//------------------------------------------------------------------------------
//
//------------------------------------------------------------------------------
@Override
public String getLabel ()
//------------------------------------------------------------------------------
	{
	return(strings[4]);
	}		// end of getTitle method

@Override
public String getHelpText () { return(strings[6]); }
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
			// Example: row 0 gets (245,255,255) and row 1 keeps (255,255,245), so the two rows
			// alternate colours.
			Color bgColor = new Color (255, 255, 245);
			if (panelIndex%2 == 0) bgColor = new Color (245, 255, 255);	// light cyan
			PageStatsPanel p1 = new PageStatsPanel (this, bgColor, this);
					
			vPanel1.addComponent (p1, 10);
			p1.chart.setCaption(strings[0]);
							
			// Items are numbered 1 to 9, so selector index 0 is page 1; applySelections and
			// actionPerformed add 1 to the index to get the page number.
			for (int i=1; i<10; i++)
				p1.pageSelector.addItem (strings[2] + Integer.toString(i));
			p1.pageSelector.setSelectedIndex(0);
				
			rows.add(p1);

			// Page selector changes go to itemStateChanged. Chart and model notifications go to
			// handleGenericObjectListener, which tells them apart by comparing the source with
			// each row's model.
			p1.pageSelector.addItemListener(this);
			p1.chart.getNotifier().addListener(this);
			p1.model.listenerSource.addListener(this);
			}
		
		Tools_FontChanger.changeSizeOfFont (this, -2, null, true);
		// Registers with the shared Messenger; handleMessenger here does nothing with the
		// messages.
		Messenger.singleton().addListener(this);
		// Runs after both rows exist, so each row gets the field list and its first histogram
		// right away.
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
		StatisticsSource dataSource = AppContext.getInstance().getStatisticsSource();
		
		// Every row gets the same list, and the selections are then re-applied against it.
		ArrayList<String> choiceList = dataSource.getList();
		for (PageStatsPanel row : rows)
			row.chart.setFields(choiceList);
		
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
		StatisticsSource dataSource = AppContext.getInstance().getStatisticsSource();
		
		for (PageStatsPanel row : rows)
			{
			String currentPair = row.chart.getSelectedField();
			// Example: selector index 2 gives page 3.
			int pageNum = row.pageSelector.getSelectedIndex() + 1;
			boolean mainStats = row.firstRadio.isSelected();
			
			// The lookup result is stored as is, including null; actionPerformed treats a null
			// lookup as nothing to submit.
			row.model.histogram = dataSource.lookup(currentPair, pageNum, mainStats);
			row.model.repaint();
			row.clearLabels();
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
		// Starts as a negative marker and takes the model's index when the source is one of the
		// rows' models; with several matches the last one wins. A matched model whose index is
		// negative takes the same path as no match.
		int minRadius = -9999;
		for (PageStatsPanel row : rows)
			if (source == row.model) minRadius = row.model.index;

		if (minRadius < 0)
			{
			applySelections();
			return;
			}
		else
			{
			// Every row, including the one that sent the notification, switches to the same page.
			for (PageStatsPanel row : rows)
				row.showPage(minRadius);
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
public void handleStatus (TaskStatus status, String message)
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
		StatisticsSource dataSource = AppContext.getInstance().getStatisticsSource();
		
		// Sources are matched by identity: the toolbar buttons first, then each row's action
		// button. Anything else falls through to applySelections.
		if (evt.getSource() == firstButton)
			{
			FilterRequest message = new FilterRequest ();
			AppContext.getInstance().submitRequest(message);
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
				String currentPair = row.chart.getSelectedField();
				int pageNum = row.pageSelector.getSelectedIndex() + 1;
				boolean mainStats = row.firstRadio.isSelected();
				// Nothing is submitted when the row's current choices find no data.
				if (dataSource.lookup(currentPair, pageNum, mainStats) == null) return;

				// The value read from the row's input field becomes the request's scale, converted
				// to float.
				float mixRadius =  (float)Tools_Widget.extractDouble (row.inputField, 20, 5, 1000);
				
				FilterRequest message = new FilterRequest();
				message.selected = mainStats;
				message.index = pageNum;
				message.name = currentPair;
				message.scale = mixRadius;
				// Source data and the option flags are attached only when the context has source
				// data. If setting up the options fails, the error is logged and the request is
				// still submitted without those flags.
				if (AppContext.getInstance().getSourceData() != null)
					{
					message.sourceData = AppContext.getInstance().getSourceData();
					
					try
						{
						if (optionsPanel == null) optionsPanel = new FilterOptions (true);
						optionsPanel.prepare();
						message.optionE = optionsPanel.checkE.isSelected();
						message.optionB = optionsPanel.checkB.isSelected();
						message.optionC = optionsPanel.checkC.isSelected();
						message.optionD = optionsPanel.checkD.isSelected();
						}
					catch (Exception e)
						{
						ExceptionMonitor.add(e);
						}
					}
					
				AppContext.getInstance().submitRequest(message);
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
		// A combo box fires one event for the item deselected and one for the item selected, so
		// one page change runs applySelections twice.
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
	// Same five-position XOR cycle as the other text tables, with this class's own keys; for
	// example, position 0 uses key 127.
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
