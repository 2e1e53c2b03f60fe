/*
 * Builds a vertical settings panel that edits a group of entries in a Segy_Dictionary, each looked
 * up by this panel's name plus a string from the labels table. The constructor lays out three
 * grids: one header entry, two parameter rows, and three coordinate rows in y, x, z order. refresh
 * fetches each entry and hands it to its editor, and apply writes the editors back in the order
 * header, first, second, then the rows. Each label is both a caption and a dictionary key, so
 * changing an index changes which entry a widget edits.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ParameterPanel2 extends
	LinearLayoutWidget implements Editable, GenericObjectListener.Listener
{
	/**
	 * Gives access to the dictionary; refresh reads context.dictionary again on every call.
	 */
	protected DictionaryHolder context;
	/**
	 * Group key passed with a label to every dictionary lookup in refresh.
	 */
	protected String name;
	protected ParameterEditor firstEditor =
			new ParameterEditor(this);
	protected ParameterEditor secondEditor =
			new ParameterEditor(this);
	protected SegyEntryEditor headerEditor =
			new SegyEntryEditor(this);
	/**
	 * These initializers index labels, which works because Java runs the static block that fills
	 * labels before any instance field initializer.
	 */
	protected EntryRow xRow = new EntryRow(
			this,
			labels[7]);
	protected EntryRow yRow = new EntryRow(
			this,
			labels[3]);
	protected EntryRow zRow = new EntryRow(
			this,
			labels[15]);
	/**
	 * Filled by the constructor in y, x, z order; that order fixes both the grid rows and the
	 * order apply writes them.
	 */
	protected ArrayList<EntryRow>
	   rows = new ArrayList<EntryRow>();
	protected JLabel spacerLabel = new
	   		JLabel(" ");
	   
	/* Label strings, decoded once by XOR
	 * with a repeating five-value key.
	 */
	private static final String[]
			labels;
	/**
	 * Makes one pass per slot: each pass XORs every character of s with a key value picked by its
	 * position mod 5, interns the result and stores it at result[i].
	 */
	static
	{
		 String[]	result = new String[16];
		 int i = 0;
		 int state = -1;
		 String s = "";
		 decode:
		 while(true)
		 {
			String t = "";
			char[] chars = s.toCharArray();
			int max = chars.length;
			for(int j = 0; j < max; j++)
			{
			   char c = chars[j];
			   int m = 0;
			   // The key repeats every five characters, so character 7 uses the case 2 value
			   // because 7 mod 5 is 2.
			   switch(j % 5)
			   {
			   case 0:
			   	  m = 0x61;
			   	  break;
			   case 1:
			      m = 0x3E;
			      break;
			   case 2:
					 m = 0x7C;
					 break;
			   case 3:
					 m = 0x05;
					 break;
			   default:
					 m = 0x22;
					 break;
			   }
			   chars[j] = (char)(c ^ m);
			}
			t = new String(chars).intern();
			// state runs from -1 to 14, one case per slot, so sixteen passes fill indices 0 to 15;
			// case 14 publishes the array and leaves through the labeled break.
			switch(state)
			{
			case -1:
				result[i++] = t;
				s = "";
				state = 0;
				break;
			case 0:
				result[i++] = t;
				s = "";
				state = 1;
				break;
			case 1:
				result[i++] = t;
				s = "";
				state = 2;
				break;
			case 2:
				result[i++] = t;
				s = "";
				state = 3;
				break;
			case 3:
				result[i++] = t;
				s = "";
				state = 4;
				break;
			case 4:
				result[i++] = t;
				s = "";
				state = 5;
				break;
			case 5:
				result[i++] = t;
				s = "";
				state = 6;
				break;
			case 6:
				result[i++] = t;
				s = "";
				state = 7;
				break;
			case 7:
				result[i++] = t;
				s = "";
				state = 8;
				break;
			case 8:
				result[i++] = t;
				s = "";
				state = 9;
				break;
			case 9:
				result[i++] = t;
				s = "";
				state = 10;
				break;
			case 10:
				result[i++] = t;
				s = "";
				state = 11;
				break;
			case 11:
				result[i++] = t;
				s = "";
				state = 12;
				break;
			case 12:
				result[i++] = t;
				s = "";
				state = 13;
				break;
			case 13:
				result[i++] = t;
				s = "";
				state = 14;
				break;
			case 14:
				result[i++] = t;
				labels = result;
				break decode;
			}
		 }
	}
	
	public ParameterPanel2(
			String name,
			DictionaryHolder context)
	{
		super(
				LinearLayoutWidget.Direction.Vertical,
				3,
				null);
		// Any exception goes to ExceptionMonitor, and the components already added stay in place.
		try
		{
			this.context = context;
			this.name = name;
			
	 	   // BANNER
			Segy_Dictionary d = this.context.dictionary;
			JLabel panelLabel = new JLabel(labels[0]);
			panelLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			super.addComponent(
					panelLabel,
					0);

			// HEADER EDITOR
			GridLayoutWidget headerLayout = super.createGridLayoutWidget(
					0,
					labels[2],
					0);
			// Row 0 holds the column headings; the post-increment on the fourth heading moves the
			// editor widgets to row 1.
			int row = 0;
			headerLayout.addComponent(
					new JLabel(labels[13]),
					row,
					1,
					1.0,
					8.0);
			headerLayout.addComponent(
					new JLabel(labels[1]),
					row,
					2,
					1.0,
					8.0);
			headerLayout.addComponent(
					new JLabel(labels[10]),
					row,
					3,
					1.0,
					8.0);
			headerLayout.addComponent(
					new JLabel(labels[14]),
					row++,
					4,
					1.0,
					8.0);
			// Column 0 carries the row caption and columns 1 to 4 the start byte, type,
			// modification and factor widgets, in the same order as the headings.
			headerLayout.addComponent(
					new JLabel(labels[2]),
					row,
					0,
					1.0,
					1.0);
			headerLayout.addComponent(
					headerEditor.firstByteField,
					row,
					1,
					1.0,
					8.0);
			headerLayout.addComponent(
					headerEditor.headerTypeCombo,
					row,
					2,
					1.0,
					8.0);
			headerLayout.addComponent(
					headerEditor.modMethodCombo,
					row,
					3,
					1.0,
					8.0);
			headerLayout.addComponent(
					headerEditor.factorField,
					row,
					4,
					1.0,
					8.0);

			// FIRST EDITOR
			GridLayoutWidget Zeta5Layout = super.createGridLayoutWidget(
					0,
					labels[11],
					0);
			// row is reused: headings at 0, first editor at 1, and second editor at 2 after the
			// row++ below.
			row = 0;
			Zeta5Layout.addComponent(
					new JLabel(labels[13]),
					row,
					1,
					1.0,
					8.0);
			Zeta5Layout.addComponent(
					new JLabel(labels[1]),
					row,
					2,
					1.0,
					8.0);
			Zeta5Layout.addComponent(
					new JLabel(labels[10]),
					row,
					3,
					1.0,
					8.0);
			Zeta5Layout.addComponent(
					new JLabel(labels[14]),
					row++,
					4,
					1.0,
					8.0);
			Zeta5Layout.addComponent(
					new JLabel(labels[8]),
					row,
					0,
					1.0,
					1.0);
			Zeta5Layout.addComponent(
					firstEditor.valueField,
					row,
					1,
					1.0,
					8.0);
			Zeta5Layout.addComponent(
					firstEditor.typeBox,
					row,
					2,
					1.0,
					8.0);
			Zeta5Layout.addComponent(
					firstEditor.scalarBox,
					row,
					3,
					1.0,
					8.0);
			Zeta5Layout.addComponent(
					firstEditor.precisionField,
					row,
					4,
					1.0,
					8.0);

			// SECOND EDITOR
			row++;
			Zeta5Layout.addComponent(
					new JLabel(labels[5]),
					row,
					0,
					1.0,1.0);
		   Zeta5Layout.addComponent(
		   		secondEditor.valueField,
					row,
					1,
					1.0,
					8.0);
		   Zeta5Layout.addComponent(
		   		secondEditor.typeBox,
		   		row,
		   		2,
		   		1.0,
		   		8.0);
		   Zeta5Layout.addComponent(
		   		secondEditor.scalarBox,
		   		row,
		   		3,
		   		1.0,
		   		8.0);
		   Zeta5Layout.addComponent(
		   		secondEditor.precisionField,
		   		row,
		   		4,
		   		1.0,
		   		8.0);
         
		   // This order puts y above x above z in the grid and sets the order of apply.
		   rows.add(yRow);
		   rows.add(xRow);
		   rows.add(zRow);
		    
		   super.addSpacer(30);
		    
		   // ROWS
		   JLabel framesLabel = new JLabel(labels[9]);
			framesLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		   super.addComponent(
				   framesLabel,
				   0);
		   GridLayoutWidget SigmaLayout = super.createGridLayoutWidget(
				   	0,
				   	labels[6],
				   	0);
		   // Six headings, the last post-incremented, so the loop below puts its three rows at 1,
		   // 2 and 3.
		   row = 0;
		   SigmaLayout.addComponent(
		   		new JLabel(labels[13]),
		   		row,
		   		1,
		   		1.0,
		   		8.0);
		   SigmaLayout.addComponent(
		   		new JLabel(labels[1]),
		   		row,
		   		2,
		   		1.0,
		   		8.0);
		   SigmaLayout.addComponent(
		   		new JLabel(labels[10]),
		   		row,
		   		3,
		   		1.0,
		   		8.0);
		   SigmaLayout.addComponent(
		   		new JLabel(labels[14]),
		   		row,
		   		4,
		   		1.0,
		   		8.0);
		   SigmaLayout.addComponent(
		   		new JLabel(labels[4]),
		   		row,
		   		5,
		   		1.0,
		   		8.0);
		   SigmaLayout.addComponent(
		   		new JLabel(labels[12]),
		   		row++,
		   		6,
		   		1.0,
		   		8.0);
		   // Each row adds its title in column 0 and six widgets in columns 1 to 6.
		   for(EntryRow r : rows)
		   {
			   SigmaLayout.addComponent(
				   	new JLabel(r.title),
			   		row,
			   		0,
			   		1.0,
			   		8.0);
			   SigmaLayout.addComponent(
			   		r.firstByteField,
			   		row,
			   		1,
			   		1.0,
			   		8.0);
			   SigmaLayout.addComponent(
			   		r.headerTypeCombo,
			   		row,
			   		2,
			   		1.0,
			   		8.0);
			   SigmaLayout.addComponent(
			   		r.modMethodCombo,
			   		row,
			   		3,
			   		1.0,
			   		8.0);
			   SigmaLayout.addComponent(
			   		r.factorField,
			   		row,
			   		4,
			   		1.0,
			  		8.0);
			   SigmaLayout.addComponent(
			   		r.fifthField,
			   		row,
			   		5,
			   		1.0,
			   		8.0);
			   SigmaLayout.addComponent(
			   		r.sixthField,
			   		row++,
			   		6,
			   		1.0,
			  		8.0);
		   }
		   
		   super.addComponent(spacerLabel, 0);
		   super.addStretch(10);

		   // Runs after every child has been added, so the font change applies to all of them.
		   Tools_FontChanger.changeSizeOfFont(
				this,
				-2,
				null,
				true);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Only calls canApply and ignores the result; no state changes here.
	 */
	public void handleGenericObjectListener(Object sender, Object source)
	{
		try
		{
			canApply();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void updateModel()
	{
	}

	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}

	@Override
	public boolean canApply()
	{
		// There is no check: every edit is accepted.
		return true;
	}

	@Override
	public void apply()
	{
		// Writes back in fixed order: header entry, then the two parameter editors, then each row.
		try
		{
			// SettingsPanel: push edits to model
			headerEditor.applyEntry();
	
			// Push parameter edits
			firstEditor.commit();
			// commit writes into the entry that display stored, so refresh must have run before
			// apply.
			secondEditor.commit();
			
			// Push row edits
			for(EntryRow r : rows)
			{
				r.applyEntry();
				
	            // A nonzero ExceptionMonitor.a stops the loop after the current row, so later rows
	            // keep their old dictionary values.
	            if(ExceptionMonitor.a != 0)return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			canApply();
			
			// Read from model
			Segy_Dictionary d = context.dictionary;
			
	    	// y and x entries come through getEntry_Create under this panel's name and the row's
	    	// label.
	    	yRow.showEntry(
	    			d.getEntry_Create(
	    					name,
	    					labels[3]));
	    	xRow.showEntry(
	    			d.getEntry_Create(
	    					name,
	    					labels[7]));
	    	// The z entry is not fetched through getEntry_Create; when it is missing, an Int entry
	    	// with modification None and factor 1 is added instead.
	    	if(d.hasEntry(
	    			name,
	    			labels[15]))
	    		zRow.showEntry(
	    			d.getEntry(
	    					name,
	    					labels[15]));
	    	else
	    	{
	    		// Create a default entry
	    		Segy_Dictionary.Entry entry = d.addEntry(
	    				name,
	    				labels[15],
	    				DataType.Int,
	    				DataType.Int,
	    				1,
	    				Segy_Dictionary.Modification.None,
	    				1);
	    		// The new entry gets Valid false and DefaultValue 1.0 before zRow shows it, so
	    		// those are the values displayed.
	    		entry.Valid = false;
	    		entry.DefaultValue = 1.0;
	    		zRow.showEntry(entry);
	    	}
	    	headerEditor.showEntry(
	    			d.getEntry_Create(
	    					name,
	    					labels[2]));
	    	// Each display call replaces the entry the editor holds, and its next commit writes
	    	// into that entry.
	    	firstEditor.display(d.getEntry_Create(
	    			name,
	    			labels[8]));
	    	secondEditor.display(d.getEntry_Create(
	    			name,
	    			labels[5]));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
