/*
 * Creates a small set of Swing controls for an OptionsHost: a checkbox, a string-list combo
 * wrapper and two text fields. They are kept in public fields for the host to lay out and read.
 * The checkbox caption and the label field's first text come from the class's two-entry string
 * table, and the value field starts at "0".
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

//---------------------------------------------------------------------------

public class OptionsPanel
{
    final OptionsHost host;
    public JCheckBox enabledBox;
    public ComboStringListWrapper comboList;
    public JTextField valueField;
    public JTextField labelField;
    //-----------------------------------------------------------------------
    protected OptionsPanel(OptionsHost host)
    {
        // The constructor is protected, so only classes in this package or subclasses can create a
        // panel.
        this.host = host;
        enabledBox = new JCheckBox(strings[1]);
        comboList = new ComboStringListWrapper();
        valueField = new JTextField("0");
        labelField = new JTextField(strings[0]);
    }
	/**
	 * The static initializer fills this table before any constructor can run, so entries 0 and 1
	 * are already set when the constructor reads them.
	 */
	private static final  String[] strings;

	// Decodes the XOR-obfuscated string table.
	static
	{
		String[] SS = new String[2];
		String tmp = "";
		for(int ii=0; ii<SS.length; ii++)
		{
			int q = 0;
			char[] kk = tmp.toCharArray();
			for(int jj=0, kkLen =kk.length; jj<kkLen; jj++)
			{
				switch(jj%5)
				{
					case 0:q=108;break;
					case 1:q=5;break;
					case 2:q=32;break;
					case 3:q=63;break;
					default:q=14;break;
				}
				kk[jj] = (char)(((int)kk[jj])^q);
			}
			SS[ii]=new String(kk).intern();
			tmp = "";
		}
		strings = SS;
	}
}
