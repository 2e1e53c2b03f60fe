/*
 * Builds a vertical Swing panel that edits six dictionary entries of one group and copies values
 * between the panel and the context's Segy_Dictionary. The stats, shot and receiver rows are
 * SegyEntryEditor rows in two four-column grids, and the gain, delay and limit rows are EntryRow
 * rows in one six-column grid. stop() binds every editor to its entry under groupName and builds
 * the limit entry itself when it is missing. start() calls apply() on every editor in a fixed
 * order. All labels and entry names are read from the static strings table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JLabel;

public class DelayParamWidget extends LinearLayoutWidget implements Listenable, GenericObjectListener.Listener 
{
	/**
	 * Supplies the Segy_Dictionary that stop() reads and writes; groupName is the group under
	 * which all six entries are looked up or created.
	 */
	protected DictionaryHolder	context;
	protected String				groupName;

	protected SegyEntryEditor shotFields = new SegyEntryEditor(this);
	protected SegyEntryEditor receiverFields = new SegyEntryEditor(this);
	protected SegyEntryEditor statsFields = new SegyEntryEditor(this);

	/**
	 * These initializers index strings, which is already filled when they run, because class
	 * initialization finishes before any instance is built.
	 */
	protected EntryRow delayEntry = new EntryRow(this, strings[11]);
	protected EntryRow gainEntry = new EntryRow(this, strings[10]);
	protected EntryRow limitEntry = new EntryRow(this, strings[1]);

	/**
	 * Sets the order of the gain, delay and limit rows, both in the six-column grid and in
	 * start(); a row not added here is neither laid out nor applied.
	 */
	protected ArrayList<EntryRow>	entries	= new ArrayList<EntryRow>();

	/**
	 * Starts as a single space so the label keeps one line of height before any status text is
	 * set.
	 */
	protected JLabel statusLabel = new JLabel(" ");

	public DelayParamWidget(String common, DictionaryHolder context) 
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		// Any exception during layout goes to ExceptionMonitor, so the constructor never throws
		// and may leave a partly built panel.
		try 
		{	
			// Variables
			this.context = context;
			this.groupName = common;
			
			// Variables - Local
			Segy_Dictionary dictionary = this.context.dictionary;
			
			// GUI
			{
				String text = strings[9];
				JLabel label = new JLabel(text);
				label.setBorder( javax.swing.BorderFactory.createRaisedBevelBorder() );
				this.addComponent(label, 0);

				// In each grid, row 0 holds column headers in columns 1 to 4, and column 0 holds
				// each data row's title; i is advanced before each data row, so the stats row
				// lands in row 1.
				GridLayoutWidget gridWidget = createGridLayoutWidget(0, strings[8], 0);

				int i = 0;
				gridWidget.addComponent( new JLabel(strings[14]), i, 1, 1.0, 8.0 );
				gridWidget.addComponent( new JLabel(strings[12]), i, 2, 1.0, 8.0);
				gridWidget.addComponent( new JLabel(strings[2]), i, 3, 1.0, 8.0);
				gridWidget.addComponent( new JLabel(strings[6]), i, 4, 1.0, 8.0);
				i++;
				gridWidget.addComponent( new JLabel(strings[8]), i, 0, 1.0, 1.0);
				gridWidget.addComponent( statsFields.firstField, i, 1, 1.0, 8.0);
				gridWidget.addComponent( statsFields.secondField, i, 2, 1.0, 8.0);
				gridWidget.addComponent( statsFields.thirdField, i, 3, 1.0, 8.0);
				gridWidget.addComponent( statsFields.fourthField, i, 4, 1.0, 8.0);
				
				// The second grid reuses the same headers; the shot row lands in row 1 and the
				// receiver row in row 2.
				gridWidget = createGridLayoutWidget(0, strings[15], 0);

				i = 0;
				gridWidget.addComponent( new JLabel(strings[14]), i, 1, 1.0, 8.0 );
				gridWidget.addComponent( new JLabel(strings[12]), i, 2, 1.0, 8.0);
				gridWidget.addComponent( new JLabel(strings[2]), i, 3, 1.0, 8.0);
				gridWidget.addComponent( new JLabel(strings[6]), i, 4, 1.0, 8.0);
				i++;
				gridWidget.addComponent( new JLabel(strings[3]), i, 0, 1.0, 1.0);
				gridWidget.addComponent( shotFields.firstField, i, 1, 1.0, 8.0);
				gridWidget.addComponent( shotFields.secondField, i, 2, 1.0, 8.0);
				gridWidget.addComponent( shotFields.thirdField, i, 3, 1.0, 8.0);
				gridWidget.addComponent( shotFields.fourthField, i, 4, 1.0, 8.0);
				i++;
				gridWidget.addComponent( new JLabel(strings[5]), i, 0, 1.0, 1.0);
				gridWidget.addComponent( receiverFields.firstField, i, 1, 1.0, 8.0);
				gridWidget.addComponent( receiverFields.secondField, i, 2, 1.0, 8.0);
				gridWidget.addComponent( receiverFields.thirdField, i, 3, 1.0, 8.0);
				gridWidget.addComponent( receiverFields.fourthField, i, 4, 1.0, 8.0);
				
				// The add order gain, delay, limit places these rows in grid rows 1, 2 and 3 and
				// fixes the order of their apply() calls.
				entries.add(gainEntry);
				entries.add(delayEntry);
				entries.add(limitEntry);

				this.createGapLabel(30);
	
				text = strings[0];
				label = new JLabel(text);
				label.setBorder( javax.swing.BorderFactory.createRaisedBevelBorder() );
				this.addComponent(label, 0);

				// Six header columns match the six fields of each EntryRow, one more pair than the
				// SegyEntryEditor grids.
				gridWidget = createGridLayoutWidget(0, strings[7], 0);
	
				i = 0;
				gridWidget.addComponent( new JLabel(strings[14]), i, 1, 1.0, 8.0 );
				gridWidget.addComponent( new JLabel(strings[12]), i, 2, 1.0, 8.0);
				gridWidget.addComponent( new JLabel(strings[2]), i, 3, 1.0, 8.0);
				gridWidget.addComponent( new JLabel(strings[6]), i, 4, 1.0, 8.0);
				gridWidget.addComponent( new JLabel(strings[4]), i, 5, 1.0, 8.0);
				gridWidget.addComponent( new JLabel(strings[13]), i, 6, 1.0, 8.0);

				i++;
				// Writes one grid row per entry, starting at row 1; with three entries, it fills
				// rows 1 to 3.
				for (EntryRow ef : entries) 
				{
					gridWidget.addComponent( new JLabel(ef.title), i, 0, 1.0, 8.0);
					gridWidget.addComponent( ef.firstField, i, 1, 1.0, 8.0);
					gridWidget.addComponent( ef.secondField, i, 2, 1.0, 8.0);
					gridWidget.addComponent( ef.thirdField, i, 3, 1.0, 8.0);
					gridWidget.addComponent( ef.fourthField, i, 4, 1.0, 8.0);
					gridWidget.addComponent( ef.fifthField, i, 5, 1.0, 8.0);
					gridWidget.addComponent( ef.sixthField, i, 6, 1.0, 8.0);
					i++;
				}
				
				this.addComponent(statusLabel, 0);
				this.addStretch(10);
				// Runs after every component has been added, with this panel passed as the root.
				Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			}
		}
		catch (Exception e) 
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void handleGenericObjectListener(Object sender, Object info) 
	{
		try 
		{
			isRunning();
		} 
		catch (Exception e) 
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override public GenericObjectListener	getListener() 	{ return null; }
	@Override public void					refresh() 		{}
	@Override public boolean				isRunning() 	{ return true; }

	/**
	 * Writes the editors back in the order stats, shot, receiver, then the entries list; an
	 * exception skips the remaining applies and is reported to ExceptionMonitor.
	 */
	@Override
	public void	start() 
	{
		try 
		{
			statsFields.apply();
			shotFields.apply();
			receiverFields.apply();
		
			for (EntryRow ef : entries)
				ef.apply();
		}
		catch (Exception e) 
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void	stop() 
	{
		try 
		{
			this.isRunning();
	
			// Local vars
			Segy_Dictionary dictionary = this.context.dictionary;

			{
				// Gain and delay go through getEntry_Create, but limit is handled separately below
				// so that a missing entry gets explicit settings.
				this.gainEntry.showEntry( dictionary.getEntry_Create(this.groupName, strings[10]) );
				this.delayEntry.showEntry( dictionary.getEntry_Create(this.groupName, strings[11]) );
				
				// With a fresh group, the else branch adds limit as an Int entry with step 1 and
				// Modification.None. It then marks the entry invalid with a DefaultValue of 1
				// before showing it, so the row starts out unset with 1 as its fallback.
				if ( dictionary.hasEntry(this.groupName, strings[1]) )
					this.limitEntry.showEntry( dictionary.getEntry(this.groupName, strings[1]) );
				else
				{
					int step = 1;
					Segy_Dictionary.Entry entry = dictionary.addEntry(this.groupName, strings[1], DataType.Int, DataType.Int, step, Segy_Dictionary.Modification.None, 1);
					entry.Valid = false;
					entry.DefaultValue	= 1;
					this.limitEntry.showEntry( entry );
				}

				this.statsFields.showEntry( dictionary.getEntry_Create(this.groupName, strings[8]) );
				this.shotFields.showEntry( dictionary.getEntry_Create(this.groupName, strings[3]) );
				this.receiverFields.showEntry( dictionary.getEntry_Create(this.groupName, strings[5]) );
			}
		}
		catch (Exception e) 
		{
			ExceptionMonitor.add(e);
		}
   	}

	/**
	 * Holds the labels and dictionary entry names used by the fields, the constructor and stop();
	 * it is filled once, by the static block below.
	 */
	private static final String[] strings;
	static 
	{  
		// Each pass through the loop transforms literal, stores the result at index and moves to
		// the next slot. The initial state -1 writes slot 0, each state k writes slot k+1, and
		// state 14 writes slot 15 and leaves the loop, so all 16 slots are written once, in order.
		final String[] decoded = new String[16];
		int index=0;
		int state=-1;
		String literal="";
		char[] chars;
		String value;

		decode:
		while(true)
		{
			chars=literal.toCharArray();

			// XOR each character with a repeating five-value key
			for(int i=0;i<chars.length;i++)
			{
				int key;
				switch(i%5)
				{
					case 0:
						key=59;
						break;
					case 1:
						key=74;
						break;
					case 2:
						key=117;
						break;
					case 3:
						key=68;
						break;
					default:
						key=78;
						break;
				}
				chars[i]=(char)(chars[i]^key);
			}

			// Set string
			value=(new String(chars)).intern();

			// The case order in this switch doesn't matter: only the state value selects the next
			// slot and the next state.
			switch(state)
			{
				case 3:
					decoded[index]=value;
					index=5;
					literal="";
					state=4;
					break;

				case 2:
					decoded[index]=value;
					index=4;
					literal="";
					state=3;
					break;
				
				case 5:
					decoded[index]=value;
					index=7;
					literal="";
					state=6;
					break;

				case 1:
					decoded[index]=value;
					index=3;
					literal="";
					state=2;
					break;

				case 0:
					decoded[index]=value;
					index=2;
					literal="";
					state=1;
					break;

				case 10:
					decoded[index]=value;
					index=12;
					literal="";
					state=11;
					break;

				case 12:
					decoded[index]=value;
					index=14;
					literal="";
					state=13;
					break;

				case 13:
					decoded[index]=value;
					index=15;
					literal="";
					state=14;
					break;

				case 7:
					decoded[index]=value;
					index=9;
					literal="";
					state=8;
					break;

				case 11:
					decoded[index]=value;
					index=13;
					literal="";
					state=12;
					break;

				case 6:
					decoded[index]=value;
					index=8;
					literal="";
					state=7;
					break;

				case 9:
					decoded[index]=value;
					index=11;
					literal="";
					state=10;
					break;

				case 4:
					decoded[index]=value;
					index=6;
					literal="";
					state=5;
					break;

				case 8:
					decoded[index]=value;
					index=10;
					literal="";
					state=9;
					break;

				case 14:
					decoded[index]=value;
					break decode;

				// Only the starting state -1 reaches this default; continue restarts the loop just
				// as break would.
				default:
					decoded[index]=value;
					index=1;
					literal="";
					state=0;
					continue;
			}
		}

		// Assigned only after every slot is written, which satisfies the single assignment of the
		// final field.
		strings=decoded;
	}
}
