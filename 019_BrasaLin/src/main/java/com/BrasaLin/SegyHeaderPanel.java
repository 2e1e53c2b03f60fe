/*
 * Builds a panel that shows three dictionary entries, each edited through an EntryEditor whose two
 * columns fill one grid row, under a title and two column headings. The constructor only lays out
 * widgets. loadEntries then fetches the three entries from the project's Segy_Dictionary and hands
 * one to each editor, and refreshEditors asks all three editors to refresh. Every method that does
 * work catches its own exceptions and passes them to ExceptionMonitor, so a failure leaves the
 * panel as far as it got instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyHeaderPanel 
extends 
LinearLayoutWidget 
implements 
Refreshable, GenericObjectListener.Listener{

	protected ProjectContext model;
	protected JLabel statusLabel = new JLabel(" ");
	protected EntryEditor primaryEditor;
	protected EntryEditor secondaryEditor;
	protected EntryEditor tertiaryEditor;
	
	/**
	 * Filled once by the static initializer below, in index order 0 to 9. Indices 9, 8, 4, 5, 7
	 * and 6 label the title, headings and rows, and indices 1, 3, 2 and 0 are the keys used in
	 * loadEntries.
	 */
	private static final String[] labels;
	
	// decodes the XOR-masked label strings
	static{
		String[] strings = new String[10];
		int i = -1;
		int j = 0;
		String s = "";
		
		// A small state machine drives the loop. The first pass takes the default branch and
		// stores slot 0, and each numbered case stores slot j and moves j and i on by one. Case 8
		// stores slot 9 and sets i to -1, so ten passes fill all ten slots.
		do{
			char[] chars = s.toCharArray();
			int k = chars.length;
			
			for(int l = 0; k > l; l++){
				int i1 = chars[l];
				int j1;
				
				// The key is picked by character position and repeats every five characters.
				switch(l % 5){
					case 0: j1 = 6; break;
					case 1: j1 = 45; break;
					case 2: j1 = 96; break;
					case 3: j1 = 121; break;
					default: j1 = 114; break;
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
				case 5: strings[j] = s; j = 7; i = 6; s = ""; break;
				case 6: strings[j] = s; j = 8; i = 7; s = ""; break;
				case 7: strings[j] = s; j = 9; i = 8; s = ""; break;
				case 8: strings[j] = s; i = -1; break; 
				default: strings[j] = s; j = 1; i = 0; s = ""; break;
			}
		}while(i != -1);
		
		labels = strings;
	}
	
	public SegyHeaderPanel(ProjectContext model){
		// Vertical layout with a spacing of 3 between children.
		super(Direction.Vertical, 3, null);
		
		try{
			this.model = model;			
			Segy_Dictionary dictionary = this.model.dictionary;	
			JLabel title = new JLabel(labels[9]);
			title.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(title, 0); 
			this.createGapLabel(30);
			// The editors must exist before the grid rows below place their firstColumn and
			// secondColumn components.
			primaryEditor = new EntryEditor(this); 
			secondaryEditor = new EntryEditor(this);
			tertiaryEditor = new EntryEditor(this);			
			// Row 0 holds only the two column headings, in columns 1 and 2, and leaves column 0
			// empty above the row labels.
			GridLayoutWidget grid = this.createGridLayoutWidget(0, 0);
			int row = 0;
			grid.addComponent(new JLabel(labels[8]), row, 1, 1.0, 8.0);
			grid.addComponent(new JLabel(labels[4]), row, 2, 1.0, 8.0);
		
			row++;			
			// Each entry row puts its label in column 0 with weight 1.0 and the editor's two
			// columns with weight 8.0, so the editor columns take most of the width.
			grid.addComponent(new JLabel(labels[5]), row, 0, 1.0, 1.0);
			grid.addComponent(primaryEditor.firstColumn, row, 1, 1.0, 8.0);
			grid.addComponent(primaryEditor.secondColumn, row, 2, 1.0, 8.0);
			
			row++;			
			grid.addComponent(new JLabel(labels[7]), row, 0, 1.0, 1.0);
			grid.addComponent(secondaryEditor.firstColumn, row, 1, 1.0, 8.0);
			grid.addComponent(secondaryEditor.secondColumn, row, 2, 1.0, 8.0);
			
			row++;
			grid.addComponent(new JLabel(labels[6]), row, 0, 1.0, 1.0);
			grid.addComponent(tertiaryEditor.firstColumn, row, 1, 1.0, 8.0);
			grid.addComponent(tertiaryEditor.secondColumn, row, 2, 1.0, 8.0);								
			// The status label sits below the grid, and the stretch after it keeps the content
			// packed at the top.
			this.addComponent(statusLabel, 0);	
			this.addStretch(10);
		}		
		catch (Exception e){
			ExceptionMonitor.add(e);
		}		
	}
	
	/**
	 * Reacts to notifications only by calling isReady, which returns true and does nothing else
	 * here.
	 */
	public void handleGenericObjectListener(Object sender, Object source) {
		try{		
			this.isReady();
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}				
	}
	
	@Override
	public GenericObjectListener getListener() {
		return null;
	}
		
	/********************************************************************************
	 * Refreshable implementation
	 ********************************************************************************/
	@Override
	public boolean isReady(){
		return true;
	}
	
	@Override
	public void refreshEditors() {			
		try{
			// All three calls share one try block, so an exception in one editor skips the editors
			// after it.
			primaryEditor.refresh();
			secondaryEditor.refresh();
			tertiaryEditor.refresh();
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}					
	}

	@Override
	public void onCleared() {
	}

	@Override
	public void loadEntries() {
		try{
			this.isReady();
			Segy_Dictionary dictionary = model.dictionary;
			
			// All three entries share the first key labels[1] and differ only by the second key.
			primaryEditor.setEntry(dictionary.getEntry_Create(labels[1], labels[3]));
			secondaryEditor.setEntry(dictionary.getEntry_Create(labels[1], labels[2]));
			tertiaryEditor.setEntry(dictionary.getEntry_Create(labels[1], labels[0]));
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}				
	}
}
