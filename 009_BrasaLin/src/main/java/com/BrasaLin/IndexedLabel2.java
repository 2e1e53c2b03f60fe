/*
 * Pairs a table index and label with the ParamSet that owns them.
 */
package com.BrasaLin;

/**
 * 
 *Holds table index	
 **/
public class IndexedLabel2 {

	public int index=0;
	public String label="";
	final ParamSet owner;
			
	public IndexedLabel2(ParamSet owner,int index,String label)
	{
		this.owner=owner;
		this.index=index;
		this.label=label;
	}
}
