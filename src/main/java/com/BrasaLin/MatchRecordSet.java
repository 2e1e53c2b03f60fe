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

	/** The pick columns the records were made for (022's ChannelSelectorWidget lists them). */
	public ArrayList<String> getChannels()
	{
		ArrayList<String> labels = new ArrayList<String>();
		for (MatchRecord record : records)
			if (!labels.contains(record.label)) labels.add(record.label);
		return labels;
	}

	/** The misfits counted for the column, layer and statics choice, 1 ms a bin; null where no record is. */
	public ValueHistogram lookup(String label, int number, boolean recompute)
	{
		for (MatchRecord record : records)
			if (record.label.equals(label) && record.number == number && record.recompute == recompute)
			{
				ValueHistogram histogram = new ValueHistogram(new float[0], record.histogram.length);
				histogram.counts = record.histogram;
				histogram.minimum = 0.0;
				histogram.maximum = record.histogram.length;
				return histogram;
			}
		return null;
	}
}
