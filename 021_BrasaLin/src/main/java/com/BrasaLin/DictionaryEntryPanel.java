/*
 * Builds a vertical settings panel: a raised title, a grid of three header-entry editors (each a
 * byte field and a type combo under two column headings), then a status label. The dictionary
 * comes from the supplied holder. loadSettings gets three entries from it through getEntry_Create
 * and hands one to each editor; applySettings has each editor write its values back. The editors
 * get this panel in their constructor, and the panel's listener handler runs validateSettings.
 * Every step sends its exceptions to ExceptionMonitor instead of throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

//============================================================
//
//============================================================
public class DictionaryEntryPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener
//============================================================
	{
	/**
	 * loadSettings reads the holder's dictionary field each time it runs, so whatever dictionary
	 * the holder has at load time is the one used.
	 */
	protected DictionaryHolder model;
	/**
	 * Holds a single space so the label has a text line's height before any status is shown.
	 */
	protected JLabel statusLabel = new JLabel (" ");
	/**
	 * Each editor fills one grid row. loadSettings and applySettings handle all three in the same
	 * order: first, second, third.
	 */
	protected SegyHeaderEditor firstEntry;
	protected SegyHeaderEditor secondEntry;
	protected SegyHeaderEditor thirdEntry;
	
	
	
	public DictionaryEntryPanel (DictionaryHolder model)
	//============================================================
		{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try
			{
			this.model = model;
			
			Segy_Dictionary dictionary = this.model.dictionary;
			
			String title = strings[7];
			JLabel titlePanel = new JLabel (title);
			titlePanel.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent (titlePanel, 0);
			createGapLabel (30);
			
			// The editors must exist before the grid is built, because their byteField and
			// typeCombo are placed in it below.
			firstEntry = new SegyHeaderEditor (this);
			secondEntry = new SegyHeaderEditor (this);
			thirdEntry = new SegyHeaderEditor (this);
			
			
			// Grid layout: row 0 has headings in columns 1 and 2. Rows 1 to 3 each have a label in
			// column 0 and an editor's two widgets in columns 1 and 2. Each label goes in at
			// gridRow, then gridRow is incremented, so the widgets go in at gridRow-1, the same
			// row. For example, the label at row 1 is followed by gridRow becoming 2 and the
			// fields landing at row 1.
			int gridRow = 0;
			GridLayoutWidget v2 = createGridLayoutWidget (0, 0);
			v2.addComponent (new JLabel(strings[6]), gridRow, 1, 1.0, 8);
			v2.addComponent (new JLabel(strings[8]), gridRow, 2, 1.0, 8);
			
			gridRow++;
			v2.addComponent (new JLabel(strings[5]), gridRow, 0, 1.0, 1);
			gridRow++;
			v2.addComponent (firstEntry.byteField, gridRow-1, 1, 1.0, 8);
			v2.addComponent (firstEntry.typeCombo, gridRow-1, 2, 1.0, 8);
			
			v2.addComponent (new JLabel(strings[9]), gridRow, 0, 1.0, 1);
			gridRow++;
			v2.addComponent (secondEntry.byteField, gridRow-1, 1, 1.0, 8);
			v2.addComponent (secondEntry.typeCombo, gridRow-1, 2, 1.0, 8);
			
			v2.addComponent (new JLabel(strings[4]), gridRow, 0, 1.0, 1);
			gridRow++;
			v2.addComponent (thirdEntry.byteField, gridRow-1, 1, 1.0, 8);
			v2.addComponent (thirdEntry.typeCombo, gridRow-1, 2, 1.0, 8);
			

			// Added after the grid, so the status line sits below the editors.
			addComponent (statusLabel, 0);
			
			// The trailing stretch takes up the spare height, keeping the title, grid and status
			// at the top.
			addStretch (10);
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}			// end of constructor
	
	
	/**
	 * Runs whenever a notification reaches this panel, such as from the editors that were given
	 * it. The boolean result of validateSettings is not used here.
	 */
	public void handleGenericObjectListener (Object source, Object actionArg)
		{
		try
			{
			validateSettings();
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}			// end of handleGenericObjectListener method


	@Override
	public GenericObjectListener getListener ()
		{
		return(null);
		}			// end of getListener method
	
	
	@Override
	public boolean validateSettings()
	//============================================================
		{
		// Every state passes, so callers that check the result always go ahead.
		return(true);
		}			// end of validateSettings method
	
	
	@Override
	public void applySettings ()
	//============================================================
		{
		// All three updates share one try, so an exception from one editor skips the editors after
		// it.
		try
			{
			firstEntry.updateEntry();
			secondEntry.updateEntry();
			thirdEntry.updateEntry();
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}			// end of applySettings method
	
	@Override
	public void refresh ()
	//============================================================
		{
		
		}			// end of refresh method
	
	
	@Override
	public void loadSettings ()
	//============================================================
		{
		try
			{
			validateSettings();

			Segy_Dictionary dictionary = model.dictionary;
			// All three entries use text-table entry 2 as the first argument. The second argument
			// is entry 1 for the first editor, entry 3 for the second and entry 0 for the third.
			firstEntry.setEntry (dictionary.getEntry_Create (strings[2], strings[1]));
			secondEntry.setEntry (dictionary.getEntry_Create (strings[2], strings[3]));
			thirdEntry.setEntry (dictionary.getEntry_Create (strings[2], strings[0]));
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}			// end of loadSettings method


	// undoes the character masking of the text table
	private static String decode (String text)
	//============================================================
		{
		// Each character is XORed with a key chosen by its position modulo 5, using a cycle of
		// five keys. For example, position 7 gives 7 % 5 = 2, so key 23. Applying the same XOR
		// again gives back the input. Interning makes equal results share one String instance.
		char[] chars = text.toCharArray();
		for (int i=0; i<chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 14; break;
				case 1: key = 7; break;
				case 2: key = 23; break;
				case 3: key = 42; break;
				default: key = 39; break;
				}
			chars[i] = (char)(chars[i] ^ key);
			}
		return(new String(chars).intern());
		}			// end of decode method

//============================================================
//
//============================================================
private static final String[] strings =
	{
	decode(""),				//  0
	decode(""),				//  1
	decode(""),				//  2
	decode(""),				//  3
	decode(""),				//  4
	decode(""),				//  5
	decode(""),				//  6
	decode(""),				//  7
	decode(""),				//  8
	decode(""),				//  9
	};		// end of strings text array
	
	}		// end of DictionaryEntryPanel class definition
