/*
 * Builds a vertical panel with a button row and two StatisticsPanel rows, and keeps each row's
 * histogram in step with its selections. Each row's string list, combo box and radio pick a key, a
 * distance and an offset flag; applySelection() looks these up in the StatisticsSource held by
 * AppContext and repaints the row's model. A click on a model makes every row show statistics for
 * that model's index. The default button and each row's run button submit a FilterRequest to
 * AppContext. Exceptions are passed to ExceptionMonitor instead of being thrown.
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

public class ParentPanel extends LinearLayoutWidget implements ActionListener, Messenger.Listener, ComponentInfo, GenericObjectListener.Listener, ItemListener, Describable2 {
	//Members
	protected JButton defaultButton;
	protected JButton refreshButton;
	
	/**
	 * Filled once in the constructor; every handler below iterates it, so it must be complete
	 * before reloadItems() runs.
	 */
	protected ArrayList<StatisticsPanel> rows = new ArrayList<StatisticsPanel>();
	
	@Override
	public String getLabel() {
		return strings[0];
	}

	@Override
	public String getHelpText() {
		return strings[1];
	}

	@Override
	public String getDescription() {
		return strings[2];
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	public ParentPanel() {
		super(Direction.Vertical, 0, null);

		try {
			//Buttons to apply selection
			{
				LinearLayoutWidget widget = createHorizontal(3, null, 0);
				
				defaultButton = widget.createButton(strings[6], this, 0);
				refreshButton = widget.createButton(strings[3], this, 0);
				
				widget.addStretch(10);
			}
			//Main content: Selection rows
			{
				LinearLayoutWidget layoutWidget = createVertical(3, null, 10);
				
				// Two rows with alternating tints: i = 0 gets (245, 255, 255) and i = 1 keeps
				// (255, 255, 245).
				for(int i = 0; i < 2; i++) {
					Color backgroundColor = new Color(255, 255, 245);
					if((i % 2) == 0) {
						backgroundColor = new Color(245, 255, 255);
					}
						
					StatisticsPanel row = new StatisticsPanel(this, backgroundColor, this);
					
					
					layoutWidget.addComponent(row, 10);
					
					//Preferred selection
					row.stringList.setPreferredSelected(strings[5]);
					
					//Fill combo box with numbered items
					for(int j = 1; j < 10; j++) {
						// Adds nine entries with suffixes 1 to 9, so combo index k later means
						// distance k + 1.
						row.comboBox.addItem(strings[4] + Integer.toString(j));
					}
					// The first entry is selected before this panel registers as item listener, so
					// building the rows does not trigger applySelection().
					row.comboBox.setSelectedIndex(0);
					
					//Save
					rows.add(row);
					
					//Listen to selection changes
					row.comboBox.addItemListener(this);
					row.stringList.listener().addListener(this);
					
					//Listen to events from maps
					row.model.listenerSource.addListener(this);
				}
			}
			
			//Shrink fonts
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			
			//Fill list
			Messenger.singleton().addListener(this);
			// Runs last, once every row exists, so each row gets the list and an initial
			// histogram.
			reloadItems();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		
		
		
	}
	
	protected void reloadItems() {
		try {
			//Header Dictionary
			ArrayList<String> headerDictionary = AppContext.instance().getStatisticsSource().getList();
			
			//Reload lists: Table values
			for(StatisticsPanel row : rows) {
				// Every row receives the same header list, so both rows choose from identical
				// keys.
				row.stringList.setStringArray(headerDictionary);
			}
			
			//Redraw selected items
			applySelection();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		
	}
	
	protected void applySelection() {
		try {
			StatisticsSource dataSource = AppContext.instance().getStatisticsSource();
			
			for(StatisticsPanel row : rows) {
				String key = row.stringList.getSelectedString();
				int distance = row.comboBox.getSelectedIndex() + 1;
				boolean trueOffset = row.firstRadio.isSelected();
				
				//Find table and apply
				row.model.histogram = dataSource.lookup(key, distance, trueOffset);
				row.model.repaint();
				
				// Labels are cleared after each redraw, so text from an earlier model click does
				// not outlive a new selection.
				row.clearLabels();
			}
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		
		
	}
	
	public void handleGenericObjectListener(Object sender, Object value) {
		try {
			//Has a map been clicked
			int selectedIndex = -9999;
			for(StatisticsPanel row : rows) {
				if(sender == row.model) {
					selectedIndex = row.model.index;
				}
			}
			
			if(selectedIndex < 0) {
				//Standard selection
				applySelection();
				return;
			}
			
			//Update all maps to indicate click
			for(StatisticsPanel row : rows ) {
				//Apply
				row.showStatistics(selectedIndex);
			}
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		
		
		
	}
	
	//Events from The messengers
	public void handleMessenger(Messenger.Message message, Object sender, Object value) {
	}

	@Override
	public void handleStatus(TaskStatus event, String message) {
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			StatisticsSource dataSource = AppContext.instance().getStatisticsSource();
			
			if(e.getSource() == defaultButton) {
				// The default button submits a request with no fields set.
				FilterRequest selection = new FilterRequest();
				
				//Send message to Appcontext
				AppContext.instance().submitRequest(selection);
				return;
			}
			
			if(e.getSource() == refreshButton) {
				reloadItems();
				return;
			}
			
			for(StatisticsPanel row : rows) {
				if(e.getSource() == row.runButton) {
					// Uses the same index-to-distance mapping as applySelection(), e.g. selected
					// index 2 gives distance 3.
					int distanceIndex = row.comboBox.getSelectedIndex() + 1;
					String key = row.stringList.getSelectedString();
					boolean trueOffset = row.firstRadio.isSelected();
					
					// Nothing is submitted unless a table exists for this key, distance and offset
					// combination.
					if(dataSource.lookup(key, distanceIndex, trueOffset) == null) {
						return;
					}
					
					// The parsed value is narrowed to float because the request's scale field
					// takes that type.
					float maxMisfit = (float)Tools_Widget.extractDouble(row.inputField, 20.0, 5.0, 1000.0);
					
					//Send message to Appcontext
					FilterRequest selection = new FilterRequest();
					
					selection.selected = trueOffset;
					selection.index = distanceIndex;
					selection.name = key;
					selection.scale = maxMisfit;

					
					//Send message to Appcontext
					AppContext.instance().submitRequest(selection);
					return;
				}
			}
			// Any other action source falls through here and redraws all rows from their current
			// selections.
			applySelection();
		}
		catch(Exception ex) {
			ExceptionMonitor.add(ex);
		}
		
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
		try {
			applySelection();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		
	}
	
	/**
	 * Filled by the static block below, which runs before any constructor, so the constructor and
	 * the label getters can index it safely.
	 */
	private static final String[] strings;
	 //Decode string table
	 static
	 {
		 String[] strs = new String[7];
		 String cur = "";
		 int i = -1;
		 decode:
		 while(true)
		 {
			 char[] chars = cur.toCharArray();
			 // Each character is XORed with a repeating five-value key, position j using key entry
			 // j mod 5.
			 for(int j = 0, mod = 5, data[] = { 71, 64, 71, 125, 39 }; j < chars.length; j++)
				 chars[j] ^= data[j % mod];
			 String s = new String(chars).intern();
			 // The counter starts at -1, so the default branch fills slot 0 first; cases 0 to 5
			 // then fill slots 1 to 6, and case 5 ends the loop.
			 switch(i)
			 {
			case 0:
				strs[1] = s;
				cur = "";
				i++;
				continue;
			case 1:
				strs[2] = s;
				cur = "";
				i++;
				continue;
			case 2:
				strs[3] = s;
				cur = "";
				i++;
				continue;
			case 3:
				strs[4] = s;
				cur = "";
				i++;
				continue;
			case 4:
				strs[5] = s;
				cur = "";
				i++;
				continue;
			case 5:
				strs[6] = s;
				break decode;
			default:
				strs[0] = s;
				cur = "";
				i++;
				continue;
			 } 
		 }
		 strings = strs;
	 }
}
