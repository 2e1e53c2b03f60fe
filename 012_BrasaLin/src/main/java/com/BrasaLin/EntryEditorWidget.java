package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class EntryEditorWidget extends LinearLayoutWidget
	implements Editable, GenericObjectListener.Listener
{
	protected FileModel model;
	protected JLabel statusLabel;

	protected HeaderFieldEditor firstRow;
	protected HeaderFieldEditor secondRow;
	protected HeaderFieldEditor thirdRow;

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public GenericObjectListener getListener() { return null; }

	public EntryEditorWidget(FileModel model)
	{
		super(Direction.Vertical, 3, null);

		this.statusLabel=new JLabel(" ");

		try
		{
			this.model=model;

			Segy_Dictionary dict=this.model.dictionary;

			String segyName=strings[0];

			JLabel top=new JLabel(segyName);
			top.setBorder(BorderFactory.createRaisedBevelBorder());

			this.addComponent(top, 0);

			this.createGapLabel(30);

			int row=0;

			this.firstRow=new HeaderFieldEditor(this);
			this.secondRow=new HeaderFieldEditor(this);
			this.thirdRow=new HeaderFieldEditor(this);

			GridLayoutWidget g=this.createGridLayoutWidget(0, 0);

			double p=8.0;
			double wx=1.0;

			g.addComponent(new JLabel(strings[5]), row, 1, wx, p);
			g.addComponent(new JLabel(strings[3]), row, 2, wx, p);

			row++;
			g.addComponent(new JLabel(strings[1]), row, 0, 1.0, 1.0);
			g.addComponent(this.firstRow.byteField, row, 1, wx, p);
			g.addComponent(this.firstRow.typeBox, row, 2, wx, p);

			row++;
			g.addComponent(new JLabel(strings[2]), row, 0, 1.0, 1.0);
			g.addComponent(this.secondRow.byteField, row, 1, wx, p);
			g.addComponent(this.secondRow.typeBox, row, 2, wx, p);

			row++;
			g.addComponent(new JLabel(strings[4]), row, 0, 1.0, 1.0);
			g.addComponent(this.thirdRow.byteField, row, 1, wx, p);
			g.addComponent(this.thirdRow.typeBox, row, 2, wx, p);

			this.addComponent(this.statusLabel, 0);

			this.addStretch(10);
		}

		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	public void handleGenericObjectListener(Object source, Object data)
	{
		try
		{
			this.isReady();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void reset() { }

	@Override
	public void loadFromDictionary()
	{
		try
		{
			this.isReady();

			Segy_Dictionary dict=this.model.dictionary;

			String mainType=strings[7];

			String sk=strings[8];
			this.firstRow.setEntry(dict.getEntry_Create(mainType, sk));

			sk=strings[6];
			this.secondRow.setEntry(dict.getEntry_Create(mainType, sk));

			sk=strings[9];
			this.thirdRow.setEntry(dict.getEntry_Create(mainType, sk));
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void refreshRows()
	{
		try
		{
			this.firstRow.commitEntry();
			this.secondRow.commitEntry();
			this.thirdRow.commitEntry();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	// string table, decoded once at class load
	private static final String[] strings;
static { String[] s = new String[10]; 	char[] a;a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[0] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[1] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[2] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[3] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[4] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[5] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[6] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[7] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[8] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?120:i%5==1?49:i%5==2?8:i%5==3?75:122; }s[9] = new String(a).intern();strings=s;}
}
