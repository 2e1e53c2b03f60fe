/*
 * Builds a vertical panel that edits one named list in the session's dictionary through an add
 * button and a fixed grid of fifteen rows. The constructor builds the grid and, for some list
 * names, pins fixed names to the top rows. The add button asks for a name, rejects it if it is
 * empty, already in the schema, or a case-insensitive match of a default or pinned name, and
 * otherwise adds it to the schema. Remove buttons delete their row's column. Both paths end in
 * reset, which rebuilds every row from the schema.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;


public class NameEntryPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener, ActionListener
{
	public NameEntryPanel(String name, DictionaryHolder session)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		
		try
		{
			this.session = session;
			this.listName = name;
			
			LinearLayoutWidget buttonPanel = createHorizontal(0, null, 0);
			addButton = buttonPanel.createButton(s[17], this, 0);
			buttonPanel.addSpacer(10);
			
			createGapLabel(20);
			
			// Default names never get a row: reset skips schema columns that match them, and the
			// add path refuses them.
			defaultNames.add(s[14]);
			defaultNames.add(s[10]);
			defaultNames.add(s[13]);
			defaultNames.add(s[16]);
			defaultNames.add(s[7]);
			defaultNames.add(s[12]);
			
			GridLayoutWidget g = createGridLayoutWidget(0, 0);
			int r = 0;
			
			g.addComponent(new JLabel(" "), r, 0, 1.0, 8.0);
			g.addComponent(new JLabel(s[1]), r, 1, 1.0, 8.0);
			g.addComponent(new JLabel(s[15]), r, 2, 1.0, 8.0);
			g.addComponent(new JLabel(s[4]), r, 3, 1.0, 8.0);
			g.addComponent(new JLabel(s[3]), r, 4, 1.0, 8.0);
			g.addComponent(new JLabel(s[19]), r, 5, 1.0, 8.0);
			g.addComponent(new JLabel(s[2]), r, 6, 1.0, 8.0);
			g.addComponent(new JLabel(s[5]), r, 7, 1.0, 8.0);
			
			// The fifteen rows are created once and reused by every reset, so no list can show
			// more than fifteen columns.
			for (int i = 0; i < 15; i++)
			{
				DictionaryRow nr = new DictionaryRow(this);
				rows.add(nr);
				r++;
				
				// The panel listens to every remove button, and actionPerformed finds the row by
				// comparing event sources.
				nr.removeButton.addActionListener(this);
				
				g.addComponent(nr.removeButton, r, 0, 1.0, 8.0);
				g.addComponent(nr.nameField, r, 1, 1.0, 8.0);
				g.addComponent(nr.gridCell2, r, 2, 1.0, 8.0);
				g.addComponent(nr.gridCell3, r, 3, 1.0, 8.0);
				g.addComponent(nr.gridCell4, r, 4, 1.0, 8.0);
				g.addComponent(nr.gridCell5, r, 5, 1.0, 8.0);
				g.addComponent(nr.gridCell6, r, 6, 1.0, 8.0);
				g.addComponent(nr.gridCell7, r, 7, 1.0, 8.0);
			}
	
			addSpacer(10);
			
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
				
			if (listName.equalsIgnoreCase(s[9]))
			{
				addEnteredName(s[8]);
				addEnteredName(s[18]);
			}
			
			if (listName.equalsIgnoreCase(s[6]))
				addEnteredName(s[11]);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void refresh()
	{
	}
	
	/**
	 * Puts the name in the next free row in the order of the calls and disables its remove button;
	 * a sixteenth call throws IndexOutOfBoundsException, which is caught and reported.
	 */
	protected void addEnteredName(String name)
	{
		try
		{
			int count = enteredNames.size();
			
			DictionaryRow nr = rows.get(count);
			nr.removeButton.setEnabled(false);
			nr.nameField.setText(name);
			enteredNames.add(name);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Segy_Dictionary schema = session.dictionary;
			Object source = e.getSource();
			
			if (source == addButton)
			{
				// Rows are cleared before the prompt, but reset rebuilds them only when a name is
				// accepted, so a cancelled or rejected input leaves the grid cleared.
				for (DictionaryRow nr : rows)
					nr.clear();
				
				// The message type -1 is JOptionPane.PLAIN_MESSAGE; the dialog returns null when
				// cancelled.
				String s = JOptionPane.showInputDialog(null, NameEntryPanel.s[0], NameEntryPanel.s[1], -1); 
				
				if (s == null) 
					return;
				
				if ((s.length() < 1) || schema.hasEntry(listName, s))
					return;
				
				// Each loop stops at the first case-insensitive match, so "Depth" is refused when
				// "DEPTH" is a default or pinned name.
				boolean match = false;
				
				for (String name : defaultNames)
				{
					if (match)
						break;
					
					match = name.equalsIgnoreCase(s);
				}
				
				for (String name : enteredNames)
				{
					if (match)
						break;
					
					match = name.equalsIgnoreCase(s);
				}
				
				if (match)
					return;
				
				schema.addEntry(listName, s, DataType.Short, DataType.Double, 0, Segy_Dictionary.Modification.None, 1);
				reset();
				return;
			}
			
			boolean removed = false;
			
			// The loop does not break, so every row whose button fired removes its column before
			// the single reset.
			for (DictionaryRow nr : rows)
			{
				if (nr.removeButton == e.getSource())
				{
					schema.removeEntry(listName, nr.entry.Column);
					removed = true;
				}
			}
			
			// A source that is neither the add button nor a remove button leaves the panel
			// unchanged.
			if (!removed)
				return;
			
			for (DictionaryRow nr : rows)
				nr.clear();
			
			reset();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void handleGenericObjectListener(Object source, Object args)
	{
		try
		{
			// The result of validateInput is discarded here.
			validateInput();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}

	@Override
	public boolean validateInput()
	{
		return true;
	}
	
	@Override
	public void writeEntries()
	{
		try
		{
			for (DictionaryRow nr : rows)
			{
				nr.clear();
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	// Entered names take the first rows; schema columns that are neither default nor entered fill the rest.
	@Override
	public void reset()
	{
		try
		{
			Segy_Dictionary schema = session.dictionary;

			// Every row loses its entry and is deactivated first, so a shorter list leaves no
			// stale rows behind.
			for (DictionaryRow nr : rows)
			{
				nr.entry = null;
			}
			
			ArrayList<String> list = schema.columns(listName);
			
			for (DictionaryRow nr : rows)
			{
				nr.setActive(false);
			}
			
			int start = 0;
			
			// Pinned names take rows 0 upward in insertion order and use getEntry_Create, while
			// the other columns use getEntry.
			while (start < enteredNames.size())
			{
				String name = enteredNames.get(start);
				DictionaryRow nr = rows.get(start);
				nr.setActive(true);
				nr.removeButton.setEnabled(false);
				nr.setEntry(schema.getEntry_Create(listName, name));
				
				start++;
			}
			
			start = enteredNames.size();
			
			// For example, with two pinned names and schema columns A, a default name, and B,
			// column A goes to row 2, the default name is skipped, and B goes to row 3.
			for (String name : list)
			{
				boolean match = false;
				
				for (String name2 : defaultNames)
				{
					if (match)
						break;
					
					match = name2.equalsIgnoreCase(name);
				}
				
				for (String name2 : enteredNames)
				{
					if (match)
						break;
					
					match = name2.equalsIgnoreCase(name);
				}
				
				if (match)
					continue;
				
				// Columns that find no free row are skipped silently.
				if (start < rows.size())
				{
					Segy_Dictionary.Entry setting = schema.getEntry(listName, name);

					DictionaryRow nr = rows.get(start);
					nr.setActive(true);
					nr.setEntry(setting);
					start++;
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	
	
	/**
	 * The dictionary is read from this holder on each action and reset, so it is never cached.
	 */
	protected DictionaryHolder session;
	protected String listName;
	protected ArrayList<String> defaultNames = new ArrayList<String>();
	protected JButton addButton;
	protected ArrayList<DictionaryRow> rows = new ArrayList<DictionaryRow>();
	/**
	 * Its size also gives the number of pinned top rows that reset fills before the schema
	 * columns.
	 */
	protected ArrayList<String> enteredNames = new ArrayList<String>();
	
	// Strings
	private static final String[] s;
	static
	{
		s = new String[20];
		s[0] = ""; s[0] = s[0].intern();
		s[1] = ""; s[1] = s[1].intern();
		s[2] = ""; s[2] = s[2].intern();
		s[3] = ""; s[3] = s[3].intern();
		s[4] = ""; s[4] = s[4].intern();
		s[5] = ""; s[5] = s[5].intern();
		s[6] = ""; s[6] = s[6].intern();
		s[7] = ""; s[7] = s[7].intern();
		s[8] = ""; s[8] = s[8].intern();
		s[9] = ""; s[9] = s[9].intern();
		s[10] = ""; s[10] = s[10].intern();
		s[11] = ""; s[11] = s[11].intern();
		s[12] = ""; s[12] = s[12].intern();
		s[13] = ""; s[13] = s[13].intern();
		s[14] = ""; s[14] = s[14].intern();
		s[15] = ""; s[15] = s[15].intern();
		s[16] = ""; s[16] = s[16].intern();
		s[17] = ""; s[17] = s[17].intern();
		s[18] = ""; s[18] = s[18].intern();
		s[19] = ""; s[19] = s[19].intern();
	}
}
