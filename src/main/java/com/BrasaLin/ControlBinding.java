package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class ControlBinding
{
	public JCheckBox firstBox;
	public JCheckBox secondBox;
	public ComboStringListWrapper comboList;
	
	protected QueryOverlay firstPanel;
	protected QueryOverlay secondPanel;
	
	final DataSelectionPanel parent;
	
	/** Creates the check boxes and the combo list of a row of controls.
	 * @param listener The things to do when a checkbox is toggled.
	 * @param comboListener The things to do when the combo list changes.
	 */
	public ControlBinding(DataSelectionPanel parent, ActionListener listener, GenericObjectListener.Listener comboListener)
	{
		this.parent = parent;
		
		firstBox = new JCheckBox(strings[0]);
		secondBox = new JCheckBox(strings[1]);
		 
		comboList = new ComboStringListWrapper();
		 
		firstBox.addActionListener(listener);
		secondBox.addActionListener(listener);
		comboList.listener().addListener(comboListener);
	}
	
	private static final String strings[];
	static
	{
		String t0[] = new String[2];
		int t1 = -1;
		String t2 = "", t3 = t2;
		do
		{
			if (t2.length() > 0)
			{
				char t4[] = t2.toCharArray();	
				for (int i = 0; i < t4.length; ++i)
				switch (i % 5)
				{
					case 0: t4[i] ^= 0x63; break;
					case 1: t4[i] ^= 0x0a; break;
					case 2: t4[i] ^= 0x5c; break;
					case 3: t4[i] ^= 0x67; break;
					default: t4[i] ^= 0x50; break;
				}
				t2 = (new String(t4)).intern();
			}
			
			switch(++t1)
			{
				case 0: t0[0] = t2; t2 = ""; break;
				case 1: t0[1] = t2; t3 = null; break;
			}
		} while (t3 != null);
		strings = t0;
	}
}
