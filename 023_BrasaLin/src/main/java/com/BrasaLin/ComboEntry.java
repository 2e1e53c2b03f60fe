/*
 * Holds one combo box together with its owner, a string key and an integer index, all set once by
 * the constructor. Only the owner reference is final.
 */
package com.BrasaLin;

import javax.swing.JComboBox;

//---------------------------------------------------------------------------

public class ComboEntry
{
	final ComboOwner owner;
    public String key;
    public int index;
    public JComboBox<String> combo;
    //-----------------------------------------------------------------------
    public ComboEntry(ComboOwner owner, String key, JComboBox combo, int index)
    {
		this.owner = owner;
        this.key = key;
        this.index = index;
        // The constructor takes an untyped JComboBox and stores it in the String-typed field
        // without any check.
        this.combo = combo;
    }
}
