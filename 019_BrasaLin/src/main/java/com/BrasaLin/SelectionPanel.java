/*
 * Builds a collapsible panel with a toolbar and two rows of PageStatsPanel. In each row the user
 * picks an entry name, a numbered field and a match mode, and the row shows what AppContext's
 * EntryResolver resolves for that choice. Changes to a row's controls lead to applyRowSettings,
 * which re-resolves every row and clears its stats. A page change reported by one row's model is
 * copied to all rows. The buttons submit ShotRecMatchTask jobs to AppContext: the toolbar request
 * button sends a task with default settings, and a row's button sends one filled from that row
 * and, when a tolerance is set, from a DisplayOptions dialog.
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
import java.util.Iterator;

import javax.swing.JButton;

public class SelectionPanel 
extends 
LinearLayoutWidget 
implements 
ActionListener, Messenger.Listener,
TitledItem,
GenericObjectListener.Listener, ItemListener, NamedItem{

	@Override
	public String getTitleText() {
		return labels[0];
	}

	@Override
	public String getHelpText() {
		return labels[2];
	}

	@Override
	public String getFooterText() {
		return labels[1];
	}

	@Override
	public boolean isCollapsible() {
		return true;
	}
	
	protected JButton requestButton;
	protected JButton refreshButton;
	/**
	 * Rows in creation order. Every loop below walks this list, so a row takes part only once it
	 * has been added here.
	 */
	protected ArrayList<PageStatsPanel> rows = new ArrayList<PageStatsPanel>();
	/**
	 * Created on first use in actionPerformed and then reused, so the dialog keeps its checkbox
	 * states between requests.
	 */
	protected DisplayOptions displayOptions;

	private static final String[] labels;
	
	// decodes the XOR-masked label strings
	static{
		// Seven slots are filled in index order 0 to 6 by the same state machine as in
		// SegyHeaderPanel. The default branch stores slot 0, each numbered case moves on one slot,
		// and case 5 stores slot 6 and ends the loop.
		String[] strings = new String[7];
		int i = -1;
		int j = 0;
		String s = "";
		
		do{
			char[] chars = s.toCharArray();
			int k = chars.length;
			
			for(int l = 0; k > l; l++){
				int i1 = chars[l];
				int j1;
				
				switch(l % 5){
					case 0: j1 = 124; break;
					case 1: j1 = 66; break;
					case 2: j1 = 121; break;
					case 3: j1 = 90; break;
					default: j1 = 43; break;
				}
				
				chars[l] = (char)(i1 ^ j1); 
			}
						
			s = new String(chars);
			s = s.intern();
			
			switch(i){
				case 0: strings[j] = s; j = 2; i = 1; s = ""; break;
				case 1: strings[j] = s; j = 3; i = 2; s = ""; break;
				case 2: strings[j] = s; j = 4; i = 3; s = ""; break;
				case 3: strings[j] = s; j = 5; i = 4; s = ""; break;
				case 4: strings[j] = s; j = 6; i = 5; s = ""; break;
				case 5: strings[j] = s; i = -1; break; 
				default: strings[j] = s; j = 1; i = 0; s = ""; break;
			}
		}while(i != -1);
		
		labels = strings;
	}
		
	public SelectionPanel() {
		super(Direction.Vertical, 0, null);
		
		boolean debugFlag = BufferedTask.debugFlag;		
		
		try{
			LinearLayoutWidget toolBar = this.createHorizontal(3, null, 0);
			
			requestButton = toolBar.createButton(labels[4], this, 0);
			refreshButton = toolBar.createButton(labels[3], this, 0);
			toolBar.addStretch(10);
			
			LinearLayoutWidget pagesStats = this.createVertical(3, null, 10);
			
			int i = 0;
			
			do{				
				// Row backgrounds alternate: even indices get (245, 255, 255) and odd indices keep
				// (255, 255, 245).
				Color c = new Color(255, 255, 245);
				
				if(debugFlag){
					return;
				}
										
				if(i % 2  == 0 && !debugFlag){
					c = new Color(245, 255, 255);
				}
				
				PageStatsPanel row = new PageStatsPanel(this, c, this); 
			
				pagesStats.addComponent(row , 10);
				
				row.comboItems.setPreferredSelected(labels[5]);
				
				// Adds nine items with the suffixes 1 to 9. Later code reads getSelectedIndex() +
				// 1, so the item with suffix n gives value n; for example, index 0 gives 1.
				int j = 1;
				
				while(true){
					if(!(j < 10 && !debugFlag)){
						break;
					}
					
					row.combo.addItem(labels[6] + Integer.toString(j));
					j++;
					
					if(debugFlag){
						break;
					}
				}			
				
				// Done before addItemListener, so this first selection never reaches
				// itemStateChanged.
				row.combo.setSelectedIndex(0);
				rows.add(row);
			
				row.combo.addItemListener(this);
				row.comboItems.listener().addListener(this);
				row.model.changeListener.addListener(this);
				
				i++;
			}			
			while(i < 2 && !debugFlag);	
			
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			Messenger.singleton().addListener(this);
			// Loads the entry names into every row and then resolves them, so the rows show data
			// as soon as construction finishes.
			this.reloadOptions();
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}								
	}
	
	/**
	 * Re-reads the entry names from the resolver, replaces each row's name list, and then resolves
	 * again so every row matches its current selection.
	 */
	protected void reloadOptions(){
		boolean debugFlag = BufferedTask.debugFlag;	
		
		try{			
			ArrayList<String> options = AppContext.singleton().getEntryResolver().getEntryNames();
			
			for(PageStatsPanel row : rows){
				row.comboItems.setStringArray(options);
				
				if(debugFlag){
					return;
				}
			}
			
			this.applyRowSettings();
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * For each row, the selected name, the combo index plus one and the first radio's state go to
	 * resolve. The result replaces the row model's entries, the model repaints and the row's stats
	 * are cleared. With index 2 selected, the value passed is 3.
	 */
	protected void applyRowSettings(){
		boolean debugFlag = BufferedTask.debugFlag;
		
		try{
			EntryResolver model = AppContext.singleton().getEntryResolver();
			
			for(PageStatsPanel row : rows){
				String s = row.comboItems.getSelectedString();
				int value = row.combo.getSelectedIndex() + 1;
				boolean bool = row.firstRadio.isSelected();
				row.model.entries = model.resolve(s, value, bool);
				row.model.repaint();
				
				row.clearStats();
				
				if(debugFlag){
					return;
				}
			}
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}	
	}
	
	public void handleGenericObjectListener(Object o, Object e) {		
		
		boolean debugFlag = BufferedTask.debugFlag;		
		
		try{
			// Sentinel below any page number: if it stays negative, the sender was none of the
			// rows' models.
			int i = -9999;		
			Iterator<PageStatsPanel> j = rows.iterator();
			PageStatsPanel row = null;
			EntryResolverModel model;
				
			while(j.hasNext()){		
				row = j.next();
				
				if(debugFlag){
					((PageStatsPanel) o).updatePageStats(i);
					return;
				}
				
				model = row.model;
							
				if(o == model){
					i = model.currentPage;
				}		
			}
			
			// A sender that is not a row model re-resolves every row instead of syncing pages. A
			// model whose currentPage is negative takes the same path.
			if(i < 0){
				applyRowSettings();
				return;
			}
			
			j = rows.iterator();
				
			// Every row, the sender's own included, moves to the sender's page.
			while(j.hasNext()){
				row = j.next();
				row.updatePageStats(i);
			
				if(debugFlag){
					break;
				}				
			}
		}
		catch (Exception e2){
			ExceptionMonitor.add(e2);
		}			
	}

	@Override
	public void onValueChanged(Event event, String message) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {		
		
		boolean debugFlag = BufferedTask.debugFlag;		
		
		try{
			EntryResolver model = AppContext.singleton().getEntryResolver();
			JButton button = requestButton;
						
			if(!debugFlag){
				// The request button submits a task with its default field values and does nothing
				// else.
				if(e.getSource() == requestButton){
					ShotRecMatchTask task = new ShotRecMatchTask();
					
					AppContext.singleton().submit(task);
					return;
				}
				
				button = refreshButton;
			}
			
			// The refresh button reloads the entry names.
			if(e.getSource() == button){
				this.reloadOptions();
				return;
			}
			
			for(PageStatsPanel row : rows){		
				
				if(debugFlag){
					return;
				}
				
				if(e.getSource() == row.button){	
					String searchText = row.comboItems.getSelectedString();
					int fieldHeader = row.combo.getSelectedIndex() + 1;
					boolean invertMatch = row.firstRadio.isSelected();
					
					// A row whose choice resolves to null submits nothing.
					if(model.resolve(searchText, fieldHeader, invertMatch) == null){
						return;
					}
					
					float threshold = (float)Tools_Widget.extractDouble(row.input, 20.0, 5.0, 1000.0);					
					ShotRecMatchTask task = new ShotRecMatchTask();
					
					task.invertMatch = invertMatch;
					task.missingValue = fieldHeader;
					task.searchText = searchText;
					task.threshold = threshold;
					
					// Tolerance and dialog options are applied only when the app has a tolerance;
					// otherwise the task keeps its defaults for those fields.
					if(AppContext.singleton().getTolerance() != null){
						task.tolerance = AppContext.singleton().getTolerance();	
						
						// Dialog errors are caught here, so the task is still submitted with
						// whatever options were already set.
						try{
							if(displayOptions == null){
								displayOptions = new DisplayOptions(true);
							}
							
							displayOptions.showDialog();
							task.enforceTolerance = displayOptions.enforceToleranceBox.isSelected();
							task.reverseOrder = displayOptions.reverseOrderBox.isSelected();
							task.shotFilterOn = displayOptions.shotFilterBox.isSelected();
							task.recFilterOn = displayOptions.recFilterBox.isSelected();
						}
						catch (Exception e2){
							ExceptionMonitor.add(e2);
						}						
					}
										
					AppContext.singleton().submit(task);
					this.applyRowSettings();
					return;
				}
			}
			
			// Any other action source re-resolves all rows.
			this.applyRowSettings();
		}
		catch (Exception e2){
			ExceptionMonitor.add(e2);
		}						
	}
	
	@Override
	public void itemStateChanged(ItemEvent e){
		try{
			this.applyRowSettings();
		}
		catch (Exception e2){
			ExceptionMonitor.add(e2);
		}		
	}

	public void handleMessenger(Messenger.Message messageType,
			Object sender, Object source) {
		//do nothing
	}
}
