package com.BrasaLin;

import java.util.ArrayList;

/** One target value of a receiver/shot join: the target rows that hold it and the source row they match. */
public class JoinEntry
	{
	public final int value;
	public ArrayList<Integer> rowIndices = new ArrayList<Integer>();
	public int matchRow = -1;

	public JoinEntry(int value) { this.value = value; }
	}
