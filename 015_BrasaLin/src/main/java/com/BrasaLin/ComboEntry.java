/*
 * Bundles a combo box with its label, a caller-supplied index and the Inputs object that owns it.
 */
package com.BrasaLin;

import javax.swing.JComboBox;

public class ComboEntry{
	
	public ComboEntry(Inputs owner,String label,JComboBox box,int number){
		
		this.owner=owner;
		
		this.label=label;
		
		index=number;
		
		combo=box;
		
	}
	
	public String label;
	public JComboBox<String> combo;

	public int index;
	
	
final Inputs owner;


	
}
