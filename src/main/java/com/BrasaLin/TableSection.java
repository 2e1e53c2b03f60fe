/*
 * Groups an optional header Sample with a list of Bounds entries for its owning Range.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class TableSection {
	public Sample header;
	public ArrayList<Bounds> entries;
	final Range owner;
	
	protected TableSection(Range range) {
		this.owner=range;
		entries=new ArrayList<Bounds>();
		header=null;
	}

}
