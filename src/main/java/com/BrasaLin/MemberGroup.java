/*
 * Records an index range and a depth for a group owned by a SummaryTab, together with a list of
 * integer members that starts with the value given to the constructor.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class MemberGroup {

	public int firstIndex;
	public int lastIndex;
	public int depth;

	public ArrayList<Integer> members;
	final SummaryTab owner;

	public MemberGroup(SummaryTab owner, int firstIndex, int lastIndex, int depth, int thrd) {

		this.owner = owner;
		this.members = new ArrayList<Integer>();
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
		this.depth = depth;
		this.members.add(thrd);
	}

	/**
	 * Appends without checking for duplicates, so a value can appear more than once.
	 */
	public void addMember(int thrd) {
		this.members.add(thrd);

	}

}
