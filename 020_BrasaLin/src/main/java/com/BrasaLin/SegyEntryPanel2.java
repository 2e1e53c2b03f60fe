/*
 * Builds a vertical form with a title, two column headings and three labelled rows, each row
 * holding the left and right fields of one HeaderEditor. The editors are bound to dictionary
 * entries only in refresh(), so they hold no entry after construction. Each refresh() looks up
 * three entries that share one group key, strings[6], and one entry goes to each editor.
 * writeEntries() then calls apply() on the editors in row order. Exceptions in the constructor and
 * in every overridden method except reset are passed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyEntryPanel2
	extends LinearLayoutWidget
	implements Refreshable
	,GenericObjectListener.Listener
{
	protected SegyModel model;

	protected JLabel spacerLabel=new JLabel(" ");
	
	protected HeaderEditor primaryField;
	protected HeaderEditor secondaryField;
	protected HeaderEditor tertiaryField;

	/**
	 * Text table filled once at class load: index 0 is the title, 1 to 5 are grid labels, and 6 to
	 * 9 are dictionary keys used by refresh().
	 */
	private static final String[] strings;

	// -- decode the string table
	static {
		String[] encoded={"","","","","","","","","",""};
		strings=new String[encoded.length];
		for(int n=0;n<encoded.length;++n)
		{
			char[] cs=encoded[n].toCharArray();
			for(int i=0;i<cs.length;++i)
			{
				int key;
				switch(i%5)
				{
				case 0: key=42; break;
				case 1: key=64; break;
				case 2: key=96; break;
				case 3: key=64; break;
				default: key=101; break;
				}
				// The key cycles with the character position modulo 5, so positions 0, 5, 10 and
				// so on share one key.
				cs[i]=(char)(cs[i]^key);
			}
			// Interned so equal texts across the table share one String instance.
			strings[n]=new String(cs).intern();
		}
	}

	public SegyEntryPanel2(SegyModel model)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try
		{
			this.model=model;
			Segy_Dictionary dictionary=this.model.dictionary;
			JLabel titleLabel=new JLabel(strings[0]);
			titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(titleLabel, 0);
			createGapLabel(30);
			// Each editor receives this panel, which implements GenericObjectListener.Listener.
			primaryField=new HeaderEditor(this);
			secondaryField=new HeaderEditor(this);
			tertiaryField=new HeaderEditor(this);
			// Row 0 puts headings in columns 1 and 2, and rows 1 to 3 each put a label in column 0
			// and the editor's two fields in columns 1 and 2.
			GridLayoutWidget grid=createGridLayoutWidget(0, 0);
			int row=0;
			// -- column headers
			grid.addComponent(new JLabel(strings[2]), row, 1, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[5]), row, 2, 1.0, 8.0);
			++row;
			grid.addComponent(new JLabel(strings[4]), row, 0, 1.0, 1.0);
			grid.addComponent(primaryField.leftField, row, 1, 1.0, 8.0);
			grid.addComponent(primaryField.rightField, row, 2, 1.0, 8.0);
			++row;
			grid.addComponent(new JLabel(strings[1]), row, 0, 1.0, 1.0);
			grid.addComponent(secondaryField.leftField, row, 1, 1.0, 8.0);
			grid.addComponent(secondaryField.rightField, row, 2, 1.0, 8.0);
			++row;
			grid.addComponent(new JLabel(strings[3]), row, 0, 1.0, 1.0);
			grid.addComponent(tertiaryField.leftField, row, 1, 1.0, 8.0);
			grid.addComponent(tertiaryField.rightField, row, 2, 1.0, 8.0);
			addComponent(spacerLabel, 0);
			addStretch(10);
		}catch(Exception er1){
			ExceptionMonitor.add(er1);
		}
	}

	/**
	 * Every notification just reruns validateInput(), which here always returns true.
	 */
	public void handleGenericObjectListener(Object source, Object data)
	{
		try{
			validateInput();
		}catch(Exception er1){
			ExceptionMonitor.add(er1);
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
		// One try covers all three calls, so an exception in one apply() skips the editors after
		// it.
		try{
			primaryField.apply();
			secondaryField.apply();
			tertiaryField.apply();
		}catch(Exception er1){
			ExceptionMonitor.add(er1);
		}
	}

	@Override
	public void reset() {}

	@Override
	public void refresh()
	{
		// Runs on every refresh, so each call rebinds all three editors to whatever the current
		// dictionary returns for those keys.
		try{
			validateInput();
			Segy_Dictionary dictionary=model.dictionary;
			primaryField.setEntry(dictionary.getEntry_Create(strings[6], strings[8]));
			secondaryField.setEntry(dictionary.getEntry_Create(strings[6], strings[7]));
			tertiaryField.setEntry(dictionary.getEntry_Create(strings[6], strings[9]));
		}catch(Exception er1){
			ExceptionMonitor.add(er1);
		}
	}
}
