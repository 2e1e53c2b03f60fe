package com.BrasaLin;

// Pairs an index with a label for its owning table.
public class Slot {

	public Slot(final SlotTable a_table, final int a_index, final String a_label) {
		this.owner = a_table;
		this.index = 0;
		this.label = "";

		this.index = a_index;
		this.label = a_label;
	}

	public int index;
	public String label;
	final SlotTable owner;
}
