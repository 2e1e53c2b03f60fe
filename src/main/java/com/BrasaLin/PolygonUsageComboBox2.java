/*
 * A combo box holding three decoded strings, added in the order 1, 2, 0, which reports the
 * selection as a PolygonUsage constant.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageComboBox2 extends JComboBox<String>
{
	final DebugFlags2 owner;
	private static final String[] strings=decode(new String[]{"","",""});
	
	// every entry of the string table is XOR-masked with a five-value cycle
	private static String[] decode(String[] encoded)
	{
		String[] result=new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for(int k=0;k<chars.length;k++)
			{
				int mask;
				switch(k%5)
				{
					case 0: mask=74; break;
					case 1: mask=108; break;
					case 2: mask=26; break;
					case 3: mask=122; break;
					default: mask=79; break;
				}
				chars[k]=(char)(chars[k]^mask);
			}
			result[n]=new String(chars).intern();
		}
		return result;
	}
	
	public PolygonUsageComboBox2(DebugFlags2 theOwner)
	{
		boolean active=DebugFlags2.active;
		owner=theOwner;
		
		
		addItem(strings[1]);
		addItem(strings[2]);
		addItem(strings[0]);
		if(active)
			AppContext.toggle=!AppContext.toggle;
	}
	/**
	 * Index i returns PolygonUsage.values()[i], so the entry order must match the enum's
	 * declaration order. With nothing selected the index is -1, and the array access throws.
	 */
	public PolygonUsage selectedUsage()
	{
		return PolygonUsage.values()[getSelectedIndex()];
	}
}
