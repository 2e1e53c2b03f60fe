/*
 * Editor for one named group of entries in the Segy_Dictionary held by a DictionaryHolder. The
 * constructor stacks two headed sections. The first section has two grids: rangeFields sits alone
 * in one, and startField and endField share the other. The second section is one grid of three
 * EntryRow rows that carry two extra columns. refresh copies the dictionary entries for this group
 * into every row, and apply writes each row back through applyEntry in a fixed order.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyEntryPanel extends LinearLayoutWidget implements Editable, GenericObjectListener.Listener
	{
	public SegyEntryPanel(String iName, DictionaryHolder iParent)
		{
		super(Direction.Vertical,3,null);
		
		int flag = RuntimeFlags.mode;		
		try
			{
			parent = iParent;
			name = iName;
			
			Segy_Dictionary dictionary = parent.dictionary;
			
			// First Heading			
			String heading = strings[0];
			JLabel  label = new JLabel(heading);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			
			this.addComponent(label,0);
			
			GridLayoutWidget g1 = this.createGridLayoutWidget(0, strings[2], 0);
			
			// Row 0 of each grid is a header row whose column labels start at column 1, leaving
			// column 0 for the row titles added below it.
			int gridY = 0;
			g1.addComponent(new JLabel(strings[7]), gridY,1,1.0,8.0);
			g1.addComponent(new JLabel(strings[1]), gridY,2,1.0,8.0);
			g1.addComponent(new JLabel(strings[5]),  gridY,3,1.0,8.0);
			g1.addComponent(new JLabel(strings[4]), gridY,4,1.0,8.0);
	
			gridY ++;
			// The row title is the same table entry passed as this grid's name, and refresh uses
			// it again as rangeFields' dictionary key.
			g1.addComponent(new JLabel(strings[2]),      gridY,0,1.0,1.0);
			g1.addComponent(rangeFields.firstByteField, gridY,1,1.0,8.0);
			g1.addComponent(rangeFields.headerTypeCombo, gridY,2,1.0,8.0);
			g1.addComponent(rangeFields.modMethodCombo,  gridY,3,1.0,8.0);
			g1.addComponent(rangeFields.factorField,     gridY,4,1.0,8.0);
			
			GridLayoutWidget g2 = this.createGridLayoutWidget(0, strings[3], 0);
			
			gridY = 0;
			g2.addComponent(new JLabel(strings[7]), gridY,1,1.0,8.0);
			g2.addComponent(new JLabel(strings[1]), gridY,2,1.0,8.0);
			g2.addComponent(new JLabel(strings[5]),  gridY,3,1.0,8.0);
			g2.addComponent(new JLabel(strings[4]), gridY,4,1.0,8.0);
			
			gridY ++;
			// Start and end share this grid on rows 1 and 2 under one header row; each row title
			// matches the key refresh uses for that editor.
			g2.addComponent(new JLabel(strings[10]),gridY,0,1.0,1.0);
			g2.addComponent(startField.firstByteField,  gridY,1,1.0,8.0);
			g2.addComponent(startField.headerTypeCombo, gridY,2,1.0,8.0);
			g2.addComponent(startField.modMethodCombo,  gridY,3,1.0,8.0);
			g2.addComponent(startField.factorField, gridY,4,1.0,8.0);
			
			gridY ++;
			g2.addComponent(new JLabel(strings[9]),  gridY,0,1.0,1.0);
			g2.addComponent(endField.firstByteField,    gridY,1,1.0,8.0);
			g2.addComponent(endField.headerTypeCombo,   gridY,2,1.0,8.0);
			g2.addComponent(endField.modMethodCombo,    gridY,3,1.0,8.0);
			g2.addComponent(endField.factorField,   gridY,4,1.0,8.0);
						
			//////////////////////////////////////////////////////////////////////////////////////
			fields.add(secondaryField);
			// The list order (secondary, primary, tertiary) sets both the display order of the
			// rows and the order apply writes them, and it differs from the order the fields are
			// declared.
			fields.add(primaryField);
			fields.add(tertiaryField);
			//////////////////////////////////////////////////////////////////////////////////////
			
			createGapLabel(30);
			
			String heading2 = strings[12];
			JLabel label2 = new JLabel(heading2);
			label2.setBorder(BorderFactory.createRaisedBevelBorder());
			
			this.addComponent(label2,0);
			
			GridLayoutWidget grid = this.createGridLayoutWidget(0,strings[11],0);
			
			gridY = 0;
			grid.addComponent(new JLabel(strings[7]), gridY,1,1.0,8.0);
			grid.addComponent(new JLabel(strings[1]), gridY,2,1.0,8.0);
			grid.addComponent(new JLabel(strings[5]),  gridY,3,1.0,8.0);
			grid.addComponent(new JLabel(strings[4]), gridY,4,1.0,8.0);
			// This grid gets two more header columns, 5 and 6, for column5Field and column6Field,
			// which only EntryRow rows carry.
			grid.addComponent(new JLabel(strings[15]), gridY,5,1.0,8.0);
			grid.addComponent(new JLabel(strings[6]), gridY,6,1.0,8.0);
			
			gridY ++;
			
			for (EntryRow f : fields)
				{
				// Each EntryRow fills one grid row, with its title in column 0 and six inputs in
				// columns 1 to 6; gridY advances once per row, so the three rows land on rows 1 to
				// 3.
				grid.addComponent(new JLabel(f.title),		gridY,0,1.0,8.0);
				grid.addComponent(f.firstByteField,				gridY,1,1.0,8.0);
				grid.addComponent(f.headerTypeCombo,				gridY,2,1.0,8.0);
				grid.addComponent(f.modMethodCombo,			gridY,3,1.0,8.0);
				grid.addComponent(f.factorField,				gridY,4,1.0,8.0);
				grid.addComponent(f.column5Field,					gridY,5,1.0,8.0);
				grid.addComponent(f.column6Field,					gridY,6,1.0,8.0);
				gridY ++ ;
				
				if (flag != 0)
					return;
				}
			
			// The status label and the stretch are added after all grids so they close the stack.
			// The font change runs last, once every component is in place.
			this.addComponent(statusLabel,0);
			this.addStretch(10);
			
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
		
			return;
				
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public void handleGenericObjectListener(Object iTarget, Object iEventInfo)
		{
		try
			{
			// A notification from any listened-to object triggers re-validation, and the result is
			// discarded here.
			checkValues();
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	/* Update Model */
	public void updateModel()
		{		
		}
	
	/* Get Listener */
	public GenericObjectListener getListener()
		{
		return null;
		}
	
	/* Check Values */
	public boolean checkValues()
		{
		return true;
		}
	
	public boolean canApply() { return checkValues(); }

	/* Apply */
	public void apply()
		{
		int flag = RuntimeFlags.mode;	
		try
			{
			// The SegyEntryEditor rows are written before the EntryRow list. One try block covers
			// every call, so an exception in any applyEntry skips all the rows after it.
			rangeFields.applyEntry();
			startField.applyEntry();
			endField.applyEntry();
			
			for (EntryRow f : fields)
				{				
				f.applyEntry();
				
				if (flag != 0)
					break;
				}
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		
		}

	/* Refresh */
	public void refresh()
		{
		int flag = RuntimeFlags.mode;
		try
			{
			// checkValues runs before the dictionary is read, and its result is not used.
			checkValues();
			
			Segy_Dictionary dictionary = parent.dictionary;
						
			// These rows are filled through getEntry_Create, with no prior hasEntry check as the
			// tertiary row has.
			secondaryField.showEntry(dictionary.getEntry_Create(name, strings[8]));
			primaryField.showEntry(dictionary.getEntry_Create(name, strings[13]));
			
			// The tertiary entry is fetched only when hasEntry reports it; otherwise a new entry
			// is added with Int types, Modification.None and the value 1 in both numeric
			// arguments.
			if (flag == 0 && dictionary.hasEntry(name, strings[14]))
				{
				tertiaryField.showEntry(dictionary.getEntry(name, strings[14]));
				}
			else
				{
				// Create a default entry when none exists
				Segy_Dictionary.Entry entry = dictionary.addEntry(name, strings[14],
						DataType.Int,DataType.Int,1,Segy_Dictionary.Modification.None,1);
				// The added entry is marked not valid and given a default value of 1.0 before the
				// row shows it.
				entry.Valid = false;
				entry.DefaultValue = 1.0;
				tertiaryField.showEntry(entry);
				}
			
			// The range, start and end editors are refreshed last, each keyed by the same table
			// entry that titles its grid row.
			rangeFields.showEntry(dictionary.getEntry_Create(name,strings[2]));
			startField.showEntry(dictionary.getEntry_Create(name, strings[10]));
			endField.showEntry(dictionary.getEntry_Create(name, strings[9]));
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

		protected DictionaryHolder parent;
		
		protected String name;

		/**
		 * Field initializers run after the superclass constructor and before the constructor body,
		 * so these editors exist when the grids place their fields; each one gets this panel as
		 * its owner.
		 */
		protected SegyEntryEditor startField = new SegyEntryEditor(this);
		protected SegyEntryEditor endField = new SegyEntryEditor(this);
		
		protected SegyEntryEditor rangeFields = new SegyEntryEditor(this);
		/**
		 * Each EntryRow title is the same table entry that refresh uses as its dictionary key, so
		 * a row's label and its entry stay in step.
		 */
		protected EntryRow primaryField = new EntryRow(this, strings[13]);
		protected EntryRow secondaryField = new EntryRow(this, strings[8]);
		protected EntryRow tertiaryField = new EntryRow(this, strings[14]);
		/**
		 * Filled in the constructor; both the layout loop and apply walk it in that order.
		 */
		protected ArrayList<EntryRow> fields = new ArrayList<EntryRow>();
		
		/**
		 * A single space gives the label text to size against before any status is shown.
		 */
		protected JLabel statusLabel = new JLabel(" ");
		
		static
			{
			// Sixteen entries, at indices 0 to 15, serve as headings, grid names, column labels,
			// row titles and dictionary keys.
			String[] strings = new String[16];
			int i = 0;

			strings[i++] = decode(""); 			// 0
			strings[i++] = decode("");	// 1
			strings[i++] = decode("");		// 2
			strings[i++] = decode("");			// 3
			strings[i++] = decode("");	// 4
			strings[i++] = decode("");			// 5
			strings[i++] = decode("");	// 6
			strings[i++] = decode("");			// 7
			strings[i++] = decode("");		// 8
			strings[i++] = decode("");		// 9
			strings[i++] = decode("");	// 10
			strings[i++] = decode("");		//11
			strings[i++] = decode("");//12
			strings[i++] = decode("");	//13
			strings[i++] = decode("");	// 14
			strings[i++] = decode("");	//15

			SegyEntryPanel.strings = strings;
			}
		private static String[] strings;
		
		/* XOR-decodes a string table entry */
		private static String decode(String iText)
			{
			// The key cycles by character position modulo 5, so characters 0, 5 and 10 share a
			// key. Interning makes equal entries share one String instance.
			char[] chars = iText.toCharArray();
			for (int i = 0; i < chars.length; i++)
				{
				int key;
				switch (i % 5)
					{
					case 0: key = 5; break;
					case 1: key = 107; break;
					case 2: key = 40; break;
					case 3: key = 15; break;
					default: key = 19; break;
					}
				chars[i] = (char) (chars[i] ^ key);
				}
			return new String(chars).intern();
			}
	}
