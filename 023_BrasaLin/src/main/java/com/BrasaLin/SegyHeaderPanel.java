/*
 * Builds a vertical Swing panel that shows and edits the entries of one named header in the host
 * survey's Segy_Dictionary as a grid of fifteen HeaderRow lines. The constructor lays out an add
 * button, a row of column labels and the fifteen rows, then reserves leading rows for fixed
 * columns through fillRow. refresh rebuilds the rows from the dictionary, placing fixed columns
 * first and then the dictionary columns not named in keys or values. The add and remove buttons
 * apply every row's edits, change the dictionary and call refresh, so rows, values and keys are
 * state shared by all these paths.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Acts as its own listener for the add button and for every row's remove button, telling them
 * apart by the event source.
 */
public class SegyHeaderPanel extends LinearLayoutWidget implements Editable
											, GenericObjectListener.Listener
											, ActionListener
{
	private static final String[] strings;
	static {
		// decodes the string table with a repeating five-value XOR key
		String[] encoded = {
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", ""
		};
		String[] strs = new String[encoded.length];
		for (int s = 0; s < encoded.length; s++) {
			char[] cs = encoded[s].toCharArray();
			for (int i = 0; i < cs.length; i++) {
				int key;
				switch (i % 5) {
				case 0: key = 62; break;
				case 1: key = 15; break;
				case 2: key = 23; break;
				case 3: key = 58; break;
				default: key = 16; break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			strs[s] = new String(cs).intern();
		}
		strings = strs;
	}
	protected BaseSurvey host;
	protected String headerName;
	/**
	 * Column names never shown as rows and refused as new names, compared ignoring case.
	 */
	protected ArrayList<String> keys = new ArrayList<String>();
	
	protected JButton addButton;
	
	/**
	 * Fixed pool of fifteen rows; refresh reuses them, so at most fifteen columns can be shown at
	 * once.
	 */
	protected ArrayList<HeaderRow> rows = new ArrayList<HeaderRow>();
	/**
	 * Fixed columns in display order; entry i always occupies rows.get(i) and its remove button
	 * stays disabled.
	 */
	protected ArrayList<String> values = new ArrayList<String>();

	public SegyHeaderPanel(String headerName, BaseSurvey host)
	{
		super( Direction. Vertical,
				3, null );
		try {
			this.host = host;
			this.headerName = headerName;
			LinearLayoutWidget toolbar = createHorizontal(0, null, 0);
			addButton = toolbar.createButton(strings[10], this, 0);
			toolbar.addStretch(10);
			createGapLabel(20);
			keys.add(strings[12]);
			keys.add(strings[4]); 
			keys.add(strings[3]);
			keys.add(strings[17]);
			keys.add(strings[6]);
			keys.add(strings[11]);
			GridLayoutWidget grid = createGridLayoutWidget(0, 0 );
			int r = 0;
			// Grid row 0 holds the column labels, so the data rows start at grid row 1.
			grid.addComponent(new JLabel(" "), r, 0, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[0]), r, 1, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[18]), r, 2, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[14]), r, 3, 1.0, 8.0);
			
			grid.addComponent(new JLabel(strings[7]), r, 4, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[13]), r, 5, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[5]), r, 6, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[8]), r, 7, 1.0, 8.0);
			for (int i = 0; i < 15; i++) {
				HeaderRow row = new HeaderRow(this);
				rows.add(row);
				// r is incremented before placement, so loop pass i fills grid row i + 1.
				row.removeButton.addActionListener(this); r++;
				// Col 1
				grid.addComponent(row.removeButton, r, 0, 1.0, 8.0 );
				// Col 2
				grid.addComponent(row.nameField, r, 1, 1.0, 8.0 );
				// Col 3
				grid.addComponent(row.cell2, r, 2, 1.0, 8.0 );
				// Col 4
				grid.addComponent(row.cell3, r, 3, 1.0, 8.0 );
				// Col 5
				grid.addComponent(row.cell4, r, 4, 1.0, 8.0 );
				// Col6
				grid.addComponent(row.cell5, r, 5, 1.0, 8.0 );
				// Col7
				grid.addComponent(row.cell6, r, 6, 1.0, 8.0 );
				// Col8
				grid.addComponent(row.cell7, r, 7, 1.0, 8.0 );
			}
			addStretch(10 );
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			// The fixed columns depend on headerName, matched ignoring case; the constructor does
			// not call refresh, so rows stay blank until it is called.
			if (this.headerName.equalsIgnoreCase(strings[16]))
			{
				fillRow(strings[9]); fillRow(strings[19]);
			}
			if (headerName.equalsIgnoreCase(strings[2]))
			{
				fillRow(strings[15]);
			}
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}

	
	@Override
	public void updateModel( ) {
	}
	
	
	protected void fillRow(String column)
	{
		try {
			// The next free row is the one after the fixed columns already placed: after two
			// calls, the third goes into rows.get(2). A sixteenth call fails in rows.get and is
			// only logged.
			int index = values.size();
			HeaderRow row = rows.get(index);
			row.removeButton.setEnabled(false);
			row.nameField.setText(column);
			values.add(column);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Segy_Dictionary dic = this.host.dictionary;
			if (e.getSource()==addButton)
			{
				// get column name
				for(HeaderRow hr : rows)
				{
					// Applies pending edits to the dictionary before the dialog, so the refresh
					// that follows does not overwrite them.
					hr.apply( );
				}
				String input = JOptionPane.showInputDialog(
					null, strings[1],
					strings[0], JOptionPane.PLAIN_MESSAGE);
				if (input==null)
				return;
				if (input.length()<1)
					return;
					
				// does it exist already?
				boolean alreadyExists
					= dic.hasEntry(
						headerName, input);
				// A name already in the dictionary for this header is ignored silently.
				if (alreadyExists)
					return;
					
				// does a similar entry exist in the keys or the fixed rows
				alreadyExists = false;
				for (String s: keys)
				{
					if (alreadyExists)
						break;
					alreadyExists
						= s.equalsIgnoreCase(
							input);
					
				}
				for (String s: values)
				{
					if (alreadyExists)
						break;
					alreadyExists
						= s.equalsIgnoreCase(
							input);
				}
				
				if (! alreadyExists)
				{
					// New entries start as Short stored as Double, with no modification, then
					// refresh shows them in the next free row.
					dic.addEntry(
						headerName,
						input,
						DataType.Short,
						DataType.Double, 0,
						Segy_Dictionary
							.Modification.None, 1);
					refresh();
				}
				return;
			}
			
			
			// a row's remove button was pressed
			boolean foundRow = false;
			// Only the first row whose button fired removes its dictionary column, using that
			// row's current entry.
			for(HeaderRow hr : rows)
			{
				if (hr.removeButton == e.getSource())
				{
					foundRow = true;
					dic.removeEntry(
							headerName,
							hr.entry.Column);
					break;
				}
			}
			// Events from sources that are neither the add button nor a row button end here
			// without a refresh.
			if (!foundRow)
				return;
			for(HeaderRow hr : rows)
			{
				hr.apply( );
			}
			refresh();
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}

	@Override
	public void handleGenericObjectListener(Object sender, Object param) {
		try {
			isInputValid();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public GenericObjectListener getListener() {return null; }

	
	@Override
	public boolean isInputValid() {
		return true;
	}
	
	
	@Override
	public void apply()
	{
		try {
			for (HeaderRow row : rows)
				row.apply( );
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	@Override
	public void refresh()
	{
		try {
			Segy_Dictionary dic = this.host.dictionary;
			// Entries are cleared and every row made inactive first, so rows not filled below
			// appear empty.
			for (HeaderRow row : rows)
				row.entry = null;
			ArrayList<String> curCols
				= dic.columns(headerName);
			for (HeaderRow row : rows)
				row.setActive(false);
			int rind = 0;
			for (rind = 0; rind < values.size(); rind++)
			{
				String col = values.get(rind);
				HeaderRow row = rows.get(rind);
				row.setActive(true);
				row.removeButton.setEnabled(false);
				Segy_Dictionary.
					Entry entry
					= dic
					.getEntry_Create(
						headerName, col);
				row.setEntry(entry);
			}
			// Other columns start after the fixed ones; for a header with two fixed columns, the
			// first other column goes into rows.get(2).
			rind = values.size( );
			esac: for(String col : curCols) {
				boolean found = false;
				for (String key : keys)
				{
					if (found)
						break;
					found= key.equalsIgnoreCase(col);
				}
				for (String key : values)
				{
					if (found)
						break;
					found = key.equalsIgnoreCase(col);
				}
				if (!found)
				{
					// Columns beyond the fifteenth row are skipped and not shown.
					if (rind < rows.size())
					{
						Segy_Dictionary. Entry entry
							= dic.getEntry(headerName,
							col);
						HeaderRow row = rows.get(rind);
						row.setActive(true);
						row.setEntry( entry );
						rind++;
					}
				}
			}
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	
}
