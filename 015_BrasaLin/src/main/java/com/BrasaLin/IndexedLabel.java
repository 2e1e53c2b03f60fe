/*
 * Holds an integer index and a text label, tied to a fixed owning task.
 */
package com.BrasaLin;

public class IndexedLabel {
	  public int index = 0;
	  public String label = "";
	  final OwnerTask owner;
	  
	  public IndexedLabel(OwnerTask owner, int index, String label) {
	    this.owner = owner;
	    this.index = index;
	    this.label = label;
	  }
	}
