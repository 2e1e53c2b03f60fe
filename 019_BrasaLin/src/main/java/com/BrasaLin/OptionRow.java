/*
 * Holds one row of option controls (a check box, a combo list, a value field preset to "0" and a
 * name field) for the PanelOwner2 passed in. The check box and name field take their text from a
 * two-entry string table that is filled once at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class OptionRow {
	public JCheckBox checkBox;
	public ComboStringListWrapper comboList;
	public JTextField valueField;
	public JTextField nameField;
	/**
	 * Set once by the constructor; the row never replaces its owner.
	 */
	final PanelOwner2 owner;
	private static final String[] strings;
	  	  	
	static {
		// Each pass XORs every char with a key picked by position modulo 5 and interns the result.
		// k starts at -1, so the first pass fills slot 0 and sets k to 0, and the second pass
		// fills slot 1 and leaves the loop.
		int j=0,k=-1; char []p=(new String("")).toCharArray();
		String s[]=new String[2];
		decode: for (;;) {
		  for (int i=0; i<p.length; i++) {char c=p[i];
		    switch(i % 5) {case 0: c=(char)(c^84); break; case 1: c=(char)(c^57); break; case 2: c=(char)(c^127); break; case 3: c=(char)(c^93); break; case 4: c=(char)(c^31); break;}
		    p[i]=c; }
		  String v=(new String(p)).intern(); switch(k) {case 0: s[j]=v; break decode; default: s[j++]=v; p=(new String("")).toCharArray(); k=0; break; }
		  }
		strings=s;
	}

	protected OptionRow(PanelOwner2 owner) {
		this.owner = owner;
		checkBox = new JCheckBox(strings[1]);
		comboList = new ComboStringListWrapper();
		valueField = new JTextField("0");
		nameField = new JTextField(strings[0]);
		}
}
