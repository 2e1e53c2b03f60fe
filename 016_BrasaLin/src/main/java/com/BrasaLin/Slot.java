/*
 * Numbered, labelled entry tied to the SlotList passed at construction.
 */
package com.BrasaLin;

public class Slot
{
	public int index;
	public String label;
	final SlotList owner;

	public Slot(SlotList p, int idx, String alias)
	{
		owner = p;
		index = 0;
		label = "";

		index = idx;
		label = alias;
	}
}
