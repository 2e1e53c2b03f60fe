/*
 * Builds an editor panel with a bevelled title label, a gap, a three-column grid and a status
 * label, filled with text from the static string table. The grid has a header row over columns 1
 * and 2, then three rows. Each of those rows holds a label, plus the text field and type combo of
 * one HeaderEntryEditor. stop() fetches three entries from the model's Segy_Dictionary and hands
 * each one to its row editor's populate. start() calls apply on the three editors. Every failure
 * goes to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * isActive always returns true, and getListener returns null, so this panel exposes no listener
 * object of its own.
 */
public class EntryEditorWidget extends OwnerPanel
	implements GenericObjectListener.Listener
{
	/**
	 * Holds the dictionary that stop() reads entries from.
	 */
	protected DictionaryHolder model;
	protected JLabel statusLabel;

	/**
	 * The three row editors, top to bottom in the grid. Each one is bound in stop() to the entry
	 * named by a different second key.
	 */
	protected HeaderEntryEditor firstRow;
	protected HeaderEntryEditor secondRow;
	protected HeaderEntryEditor thirdRow;

	@Override
	public boolean isActive()
	{
		return true;
	}

	@Override
	public GenericObjectListener getListener() { return null; }

	public EntryEditorWidget(DictionaryHolder model)
	{
		// The cast tells the compiler which superclass constructor overload receives the null
		// argument.
		super((LinearLayoutWidget) null);

		// A single space, not empty text, gives the label a text line so it takes up height in the
		// layout from the start.
		this.statusLabel=new JLabel(" ");

		// One try covers the whole build, so a failure partway leaves later components unadded and
		// later fields, such as the row editors, null.
		try
		{
			this.model=model;

			Segy_Dictionary dict=this.model.dictionary;

			String segyName=strings[0];

			JLabel top=new JLabel(segyName);
			top.setBorder(BorderFactory.createRaisedBevelBorder());

			this.addComponent(top, 0);

			this.createGapLabel(30);

			// Grid row counter: row 0 is the header, and rows 1 to 3 hold the three editors.
			int row=0;

			this.firstRow=new HeaderEntryEditor(this);
			this.secondRow=new HeaderEntryEditor(this);
			this.thirdRow=new HeaderEntryEditor(this);

			GridLayoutWidget g=this.createGridLayoutWidget(0, 0);

			// The same two values are passed for every text-field and type-combo cell, while the
			// label cells in column 0 get 1.0 and 1.0.
			double p=8.0;
			double wx=1.0;

			// The header row leaves column 0 empty and labels the text-field column (1) and the
			// combo column (2).
			g.addComponent(new JLabel(strings[5]), row, 1, wx, p);
			g.addComponent(new JLabel(strings[3]), row, 2, wx, p);

			row++;
			g.addComponent(new JLabel(strings[1]), row, 0, 1.0, 1.0);
			g.addComponent(this.firstRow.textField, row, 1, wx, p);
			g.addComponent(this.firstRow.typeCombo, row, 2, wx, p);

			row++;
			g.addComponent(new JLabel(strings[2]), row, 0, 1.0, 1.0);
			g.addComponent(this.secondRow.textField, row, 1, wx, p);
			g.addComponent(this.secondRow.typeCombo, row, 2, wx, p);

			row++;
			g.addComponent(new JLabel(strings[4]), row, 0, 1.0, 1.0);
			g.addComponent(this.thirdRow.textField, row, 1, wx, p);
			g.addComponent(this.thirdRow.typeCombo, row, 2, wx, p);

			this.addComponent(this.statusLabel, 0);

			this.addStretch(10);
		}

		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	/**
	 * Reacts to a notification only by calling isActive and discarding the result; no state
	 * changes here.
	 */
	public void handleGenericObjectListener(Object source, Object data)
	{
		try
		{
			this.isActive();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void reset() { }

	@Override
	public void stop()
	{
		try
		{
			this.isActive();

			Segy_Dictionary dict=this.model.dictionary;

			// All three lookups share this first key; only the second key changes per row.
			String mainType=strings[7];

			String sk=strings[8];
			// The rows share one try, so if one lookup or populate throws, the rows after it are
			// not populated.
			this.firstRow.populate(dict.getEntry_Create(mainType, sk));

			sk=strings[6];
			this.secondRow.populate(dict.getEntry_Create(mainType, sk));

			sk=strings[9];
			this.thirdRow.populate(dict.getEntry_Create(mainType, sk));
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void start()
	{
		try
		{
			// Applies the rows in order first, second, third, and an exception stops the remaining
			// ones.
			this.firstRow.apply();
			this.secondRow.apply();
			this.thirdRow.apply();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	// string table, decoded once at class load
	private static final String[] strings;
static { String[] s = new String[10]; 	char[] a;a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[0] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[1] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[2] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[3] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[4] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[5] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[6] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[7] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[8] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[9] = new String(a).intern();strings=s;}
}
