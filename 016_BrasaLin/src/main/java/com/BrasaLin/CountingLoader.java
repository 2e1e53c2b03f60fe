package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.ChunkCache;
import com.ColumnType;
import com.ErrorLog;
import com.IndexResolver;

public class CountingLoader extends BaseTask  {
	
	protected ChunkCache<Tally> primaryCounts = new ChunkCache<Tally>();
	protected ChunkCache<Tally> secondaryCounts = new ChunkCache<Tally>();
	
	public CountingLoader() {
		super();
		cancelable = true;
		name = STRINGS[0];
		modal = false;
		priority = 512;
		showProgress = true;
		if (disabled) {
			AppContext.toggled = !AppContext.toggled;
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void writeCounts(ChunkCache<Tally> counts, Table_Abstract table)
	{
		boolean flag = disabled;
		try {
			int binIdx = table.findColumn(table.getName() + STRINGS[1]);


			int primaryCountIdx = table.addColumn(STRINGS[2], ColumnType.Int);
			int secondaryCountIdx = table.addColumn(STRINGS[3], ColumnType.Int);
			
			for (int row = 0; row < table.getRowCount(); row++) {
				int binID = table.getInt(row, binIdx);
				
				int primaryCount = 0;
				int secondaryCount = 0;

				if (flag)
				{
					return;
				}
				if (counts.contains(binID)) {
					primaryCount = ((Tally)counts.get(binID)).hits;
					secondaryCount = ((Tally)counts.get(binID)).total;
				}

				table.setInt(row, primaryCountIdx, primaryCount);
				table.setInt(row, secondaryCountIdx, secondaryCount);
			}
			AppContext appContext = AppContext.getInstance();

			
			appContext.getColumnNotifier().columnAdded(table, STRINGS[2]);
			appContext.getColumnNotifier().columnAdded(table, STRINGS[3]);
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}
	}


	@Override
	@SuppressWarnings("unchecked")
	public boolean process(ProgressListener listener)
	{
		boolean flag = disabled;
	   	try
	   	{	
	   		AppContext appContext = AppContext.getInstance();
	    
			
	   		IndexResolver resolver = appContext.getDataManager().getPointData();

	   		int binIdx = -9999;
	   		int filterIdx;
	   		boolean hasBin = resolver.hasColumn(STRINGS[5]);
	   		if (flag) {
	   			filterIdx = hasBin ? 1 : 0;
	   		} else {
	   			if (hasBin) {
	   				binIdx = resolver.getColumnIndex(STRINGS[5]);
	   			}
	   			filterIdx = -9999;
	   		}

	   		int fp1Idx;
	   		boolean hasFilter = resolver.hasColumn(STRINGS[7]);
	   		if (flag) {
	   			fp1Idx = hasFilter ? 1 : 0;
	   		} else {
	   			if (hasFilter) {
	   				filterIdx = resolver.getColumnIndex(STRINGS[7]);
	   			}
	   			fp1Idx = resolver.getColumnIndex(STRINGS[6]);
	   		}

			listener.setMessage(STRINGS[4]);
			for (long iPt = 0L; iPt < resolver.getPointCount(); iPt += 1L) 
			{
				int bin = resolver.getInt(iPt, binIdx);
				int fp1 = resolver.getInt(iPt, filterIdx);
				boolean known = secondaryCounts.contains(fp1);
				if (flag)
				{
					return known;
				}
				if (!known) {
					secondaryCounts.put(new Tally(this, fp1), fp1);
				}

				if (!primaryCounts.contains(bin)) {
					primaryCounts.put(new Tally(this, bin), bin);
				}
				((Tally)primaryCounts.get(bin)).total += 1;

				((Tally)secondaryCounts.get(fp1)).total += 1;
				if (resolver.getFloat(iPt, fp1Idx) > 0.1F) {
					((Tally)primaryCounts.get(bin)).addHit();
					((Tally)secondaryCounts.get(fp1)).addHit();
				}

				if (iPt % 50000L == 0L) {
					listener.setProgress(100.0D * iPt / (2L * resolver.getPointCount()));
				}

			}


			writeCounts(secondaryCounts, appContext.getSecondaryTable());
			writeCounts(primaryCounts, appContext.getPrimaryTable());
			return true;
		} catch (Exception t) {
			ExceptionMonitor.add(t);
			errorMessage = t.getMessage();
			failed = true;
			return false;
		}
		
	}
	
	public static boolean disabled;
	private static final String[] STRINGS;

	static
	{
		// The texts are stored XOR-encoded and decoded once when the class loads.
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 32;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}
}
