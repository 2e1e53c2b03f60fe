package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class EnsembleSortPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {

	//-----------------------------------------
	//
	// EnsembleSortPanel
	//
	// Panel that shows the available sort options
	// and applies them to an ensemble.
	//
	//-----------------------------------------
	
	//-----------------------------------------
	// Private members
	//-----------------------------------------
	
	//Parameter table to store the panels's state
	protected ConfigSection parameters;
	
	//PickPlane to change the sort if needed
	protected PickPlaneEnum pickPlane;
	
	//Ensemble Group Manager
	protected EnsembleGroupManager groupManager;
	
	//Event Listener
	protected GenericObjectListener listener;

	//GUI Widgets
	protected JRadioButton sortRadio;
	protected JRadioButton customRadio;
	protected ButtonGroup radioGroup;

	protected ColumnFilter primarySort;
	protected ColumnFilter secondarySort;
	
	protected ColumnFilter headerSelector; //Selection of the header to sort
	
	
	//-----------------------------------------
	// Accessors
	//-----------------------------------------
	
	public GenericObjectListener getListener() {
		return listener;
	}

	public EnsembleGroupManager getGroupManager() {
		return groupManager;
	}
	
	//-----------------------------------------
	// Constructor
	//-----------------------------------------
	
	public EnsembleSortPanel() {
		super(LinearLayoutWidget.Direction.Vertical, 4, null);
		
		try {
			
			//Widget Event Listener
			listener = new GenericObjectListener();
			
			//Ensemble group manager
			groupManager = new EnsembleGroupManager();
			
			//Save the default pick plane
			pickPlane = PickPlaneEnum.Shot;
			
			//Parameter section
			parameters = new ConfigSection();
			
			//Create the radio buttons and button group
			sortRadio = new JRadioButton(strings[3]);
			customRadio = new JRadioButton(strings[11]);
			
			sortRadio.addActionListener(this);
			customRadio.addActionListener(this);
			
			radioGroup = new ButtonGroup();
			radioGroup.add(sortRadio);
			radioGroup.add(customRadio);
			sortRadio.setSelected(true);
			
			headerSelector = new ColumnFilter(3, strings[9]);
			
			primarySort = new ColumnFilter(3, strings[8]);
			primarySort.setPlaneSelection(PickPlaneEnum.Shot, strings[10], strings[1]);
			primarySort.setPlaneSelection(PickPlaneEnum.Receiver, strings[7], strings[1]);
			
			secondarySort = new ColumnFilter(3, strings[15]);
			secondarySort.setPlaneSelection(PickPlaneEnum.Shot, strings[10], strings[0]);
			secondarySort.setPlaneSelection(PickPlaneEnum.Receiver, strings[7], strings[0]);
			
			//Connect signals to slots
			primarySort.getListener().addListener(this);
			secondarySort.getListener().addListener(this);
			
			headerSelector.getListener().addListener(this);
			
			addComponent(sortRadio, 0);
			addComponent(primarySort, 0);
			addComponent(secondarySort, 0);
			
			createGapLabel(15);
			addComponent(customRadio, 0);
			addComponent(headerSelector, 0);
			
			createGapLabel(15);
			addStretch(12);
			
			//Change the font size on all dialog children
			Tools_FontChanger.changeSizeOfFont(this, (int)-2, null, true);
			
			parameters.addRadioGroup(strings[6], 0);
			parameters.addRadioButton(strings[6], sortRadio);
			parameters.addRadioButton(strings[6], customRadio);
			parameters.addFilter(strings[13], headerSelector, strings[5], strings[4]);
			parameters.addFilter(strings[12], primarySort, strings[10], strings[1]);
			parameters.addFilter(strings[14], secondarySort, strings[10], strings[0]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void selectCustomSort(String key, String text) {
		
		try {
			//Select the header key
			headerSelector.select(key, text);
			
			//Select the custom header sort as well
			customRadio.setSelected(true);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public String getSelectedKey() {

		return headerSelector.getSelectedKey();
	}
	
	public String getSelectedName() {

		return headerSelector.getSelectedName();
	}
	
	public boolean isSortRadioSelected() {	
		return sortRadio.isSelected();
	}
	
	public void sortEnsemble(Ensemble e) {
		
		try {

			//Nothing to sort without an ensemble
			if (e == null)
				return;

			//Check whether the primary header is one of the keys sorted as integers
			boolean isString = (primarySort.getSelectedName().equalsIgnoreCase(strings[1]) || primarySort.getSelectedName().equalsIgnoreCase(strings[0]) || primarySort.getSelectedName().equalsIgnoreCase(strings[2]));

			//Sort the ensemble with the desired sort
			if (isString)
				e.sortInt(0, primarySort.getSelectedKey(), primarySort.getSelectedName(), secondarySort.getSelectedKey(), secondarySort.getSelectedName());
			else
				e.sortDouble(0, primarySort.getSelectedKey(), primarySort.getSelectedName());
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void applyDictionary(EnsembleHeaderDictionary d) {
		
		try {
			primarySort.setDictionary(d);
			secondarySort.setDictionary(d);
			headerSelector.setDictionary(d);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	//-----------------------------------------
	// Parameter Tree I/O
	//-----------------------------------------

	public void loadParameters(ParameterTree tree) {
		try {
			//Get the node
			ParameterTree node = tree.ParameterTree_get(strings[16]);
			
			//Rebuild
			parameters.loadFrom(node);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void clearSettings() {
		try {
			//Clear the parameter config section
			parameters.clear();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	//-----------------------------------------
	// Support for different interpretation modes
	//-----------------------------------------
	
	public void setPickPlane(PickPlaneEnum plane) {
		
		try {
			//Update the filters
			pickPlane = plane;
			
			primarySort.setPickPlane(plane);
			secondarySort.setPickPlane(plane);
			headerSelector.setPickPlane(plane);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	//-----------------------------------------
	// Slots
	//-----------------------------------------

	//Catch when the user selects a different radio button
	@Override
	public void actionPerformed(ActionEvent e) {
		
		try {
			//Trigger the event listener to update the group
			listener.broadcast(this, null);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	//Catch when filter widgets send out event
	public void handleGenericObjectListener(Object caller, Object val) {
		
		try {
			//Trigger the event listener to update the group
			listener.broadcast(this, null);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	//Decoded string table
	private static final String[] strings;
	
	static
	{
		//Encoded strings
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		
		String[] s = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			
			//XOR each character with a repeating five value key
			for (int t = 0; t < chars.length; t++) {
				int key;
				switch (t % 5) {
					case 0: key = 49; break;
					case 1: key = 64; break;
					case 2: key = 116; break;
					case 3: key = 80; break;
					default: key = 94; break;
				}
				chars[t] = (char)(chars[t] ^ key);
			}
			s[n] = new String(chars).intern();
		}
		
		strings = s;
	}
}
