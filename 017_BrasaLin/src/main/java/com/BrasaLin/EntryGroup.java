/*
 * Collects RowItem records built from name, property and values strings into a public list in call
 * order; a failure while building or adding one is reported to ExceptionMonitor and that entry is
 * skipped.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class EntryGroup {
	public void addEntry(final String name,final String property, final String values){
		try{
			RowItem entry=new RowItem();
			entry.name=name;
			entry.values=values;
			entry.property=property;
			entries.add(entry);
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	public ArrayList<RowItem> entries = new ArrayList<RowItem>();
}
