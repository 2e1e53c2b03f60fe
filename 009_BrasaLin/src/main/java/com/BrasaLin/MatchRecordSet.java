package com.BrasaLin;

import java.util.ArrayList;

/** The pick checks of the session (ShotRecordMatcher): one record a pick column, layer and way of taking the statics. */
public class MatchRecordSet
{
	public ArrayList<MatchRecord> records = new ArrayList<MatchRecord>();

	/** The record of the column, layer and statics choice; with create, a new one is added where none is. */
	public MatchRecord getRecord(String label, int column, int number, boolean recompute)
	{
		for (MatchRecord record : records)
			if (record.label.equals(label) && record.number == number && record.recompute == recompute) return record;
		MatchRecord record = new MatchRecord(label, column, number, recompute);
		records.add(record);
		return record;
	}
}
