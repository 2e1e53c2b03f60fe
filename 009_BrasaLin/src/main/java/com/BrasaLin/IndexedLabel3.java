/*
 * Pairs an index with a label for a LabelOwner fixed at construction.
 */
package com.BrasaLin;

public class IndexedLabel3
{
public int index = 0;
public String label = "";
final LabelOwner owner;
public IndexedLabel3(LabelOwner owner, int index, String label)
{
	this.owner = owner;
	this.index = index;
	this.label = label;
}
}
