/*
 * Exports shot, receiver and trace-pair records to a text file, and separately derives a per-trace
 * limit value written back into trace headers. execute writes the shot table and then the receiver
 * table through writeTable, which records the number key of each written row in shotIndex or
 * receiverIndex; the trace-table pass then keeps only pairs whose keys are in both maps.
 * computeLimits does not depend on execute, but it overwrites the two shared fit models on every
 * trace. Exceptions are passed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class LimitCalculator extends WorkerTask{
	
	/**
	 * The filter applies only when this is true and filter is non-null; rows it rejects are
	 * neither written nor indexed.
	 */
	public boolean useFilter = false;
	public RangeFilter filter = null;
	public String outputPath;
	public boolean ready = false;
	/**
	 * Layer velocities copied into both fit models for indices 0, 1 and 2.
	 */
	public double nearLimit = 3000;
	public double midLimit = 6000;
	public double farLimit = 8000;
	/**
	 * Subtracted from the header values to give the first layer thickness; with lowerBound it also
	 * sets the second thickness (0 - -600 = 600 by default).
	 */
	public double offset= 0;
	public double lowerBound = -600;
	
	protected RefractionDelayModel leftFit = new RefractionDelayModel();
	protected RefractionDelayModel rightFit = new RefractionDelayModel();
	
	
	/**
	 * Maps a shot or receiver number to the table row it came from; writeTable only adds keys, and
	 * nothing here clears them.
	 */
	HashMap_Integer shotIndex = new HashMap_Integer();
	HashMap_Integer receiverIndex = new HashMap_Integer();
	
	private static final String[] TEXT;
	
	// Strings are stored XOR-masked and decoded once when the class is loaded.
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		TEXT = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			// The mask repeats every five characters, so each character's mask depends only on its
			// position modulo 5.
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 1;
						break;
					default:
						mask = 14;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			TEXT[index] = new String(chars).intern();
		}
	}
	
	public LimitCalculator(){
		super();
		ownsResources = true;
		name = TEXT[16];
		ignoreErrors = false;
		priority = 512;
	}

	@Override
	protected void onParametersLoaded() {
	}


	/**
	 * Both models get the same velocities, and only the header-driven first thickness differs per
	 * side, so the left and right delays differ only through the two header values.
	 */
	protected void computeLimits(Ensemble ensemble)
	{
		try{
		leftFit.bottomLayer = 2;
		leftFit.velocities[0]=nearLimit;
		leftFit.velocities[1]=midLimit;
		leftFit.velocities[2]=farLimit;
		
		
		rightFit.bottomLayer = 2;
		rightFit.velocities[0]=nearLimit;
		rightFit.velocities[1]=midLimit;
		rightFit.velocities[2]=farLimit;
		
		ensemble.dictionary().getEntryIndex(TEXT[19],TEXT[8]);
		int headerLowIndex = ensemble.dictionary().getEntryIndex(TEXT[19],TEXT[2]);
		ensemble.dictionary().getEntryIndex(TEXT[18],TEXT[8]);
		int headerHighIndex = ensemble.dictionary().getEntryIndex(TEXT[18],TEXT[2]);
		int derivedMaskIndex = ensemble.dictionary().getEntryIndex(TEXT[20],TEXT[10]);
		int headerDepthIndex = ensemble.dictionary().getEntryIndex(TEXT[20],TEXT[17]);
		for (int tr=0;tr<ensemble.traceCount();tr++){
			Column_Abstract header = ensemble.trace(tr).header();
			
			float targetTime = (float) header.getDouble(headerDepthIndex);
			
			// Both thickness arrays are overwritten on every trace before delayTime is called, so
			// no value from an earlier trace is carried over.
			leftFit.thicknesses[0] = header.getDouble(headerHighIndex)-offset;
			leftFit.thicknesses[1] = offset- lowerBound;
			float leftMaskNear = (float) leftFit.delayTime(1);
			float leftMaskFar = (float) leftFit.delayTime(2);
			
			rightFit.thicknesses[0] = header.getDouble(headerLowIndex)-offset;
			rightFit.thicknesses[1] = offset- lowerBound;
			float rightMaskNear = (float) rightFit.delayTime(1);
			float rightMaskFar = (float) rightFit.delayTime(2);
			
			// The smallest of three candidates is kept; for targetTime 3 with default velocities
			// they are 1.0, 0.5 plus both near delays, and 0.375 plus both far delays.
			float maskLimit = Math.min(Math.min(1000.0f*targetTime/(float)nearLimit,
											1000.0f*targetTime/(float)midLimit+leftMaskNear+rightMaskNear),
											1000.0f*targetTime/(float)farLimit+leftMaskFar+rightMaskFar);
			
			try {
				header.putFloat(derivedMaskIndex, maskLimit);
			} catch (Exception e) {
				// The rethrow reaches the outer catch, so one failing trace ends the loop and
				// leaves later traces unwritten while earlier ones keep their values.
				throw e;
			}
		}
		}catch(Exception e){ExceptionMonitor.add(e);	}
	}
	
	/**
	 * Writes one space-separated line per accepted row, starting with prefix, and puts that row's
	 * key from the shotLabel column into index; when keys repeat, the later row wins.
	 */
	protected void writeTable(BufferedWriter out, Table_Abstract table, String prefix, String shotLabel,HashMap_Integer index){
		
		try{
		
		int shotIndex = table.column_indexOfColumn(shotLabel);
		table.column_indexOfColumn(TEXT[8]);
		int recXIndex = table.column_indexOfColumn(TEXT[5]);
		int recYIndex = table.column_indexOfColumn(TEXT[3]);
		int recElevationIndex  = table.column_indexOfColumn(TEXT[2]);
		int shotLineIndex = table.column_indexOfColumn(TEXT[9]);
		int shotPointIndex = table.column_indexOfColumn(TEXT[6]);
		int recIndex = table.column_indexOfColumn(TEXT[1]);
		
		// -9999 marks an absent optional column; the >= 0 checks below then write a fixed TEXT
		// entry instead of a value.
		int originalShotLineIndex = -9999;
		if(table.column_exists(TEXT[0])){originalShotLineIndex = table.column_indexOfColumn(TEXT[0]);};
		int originalShotPointIndex = -9999;
		if(table.column_exists(TEXT[4])){originalShotPointIndex = table.column_indexOfColumn(TEXT[4]);};
		
		for(int row = 0;row<table.row_count();row++){
			int shotNumber = table.getInt(row,shotIndex);
			int shotLine = table.getInt(row,shotLineIndex);
			int shotPoint = table.getInt(row,shotPointIndex);
			int recNumber = table.getInt(row,recIndex);
			double recX = table.getDouble(row,recXIndex);
			double recY = table.getDouble(row,recYIndex);
			
			boolean use = true;
			if( (filter != null) && useFilter){ use = filter.contains(recX, recY);}
			if(use){
				index.put(shotNumber, row);
				out.write(prefix);
				out.write(Integer.toString(shotNumber) + " ");
				out.write(Integer.toString(shotLine) + " ");
				out.write(Integer.toString(shotPoint) + " ");
				out.write(Integer.toString(recNumber) + " ");
				out.write(table.getString(row,recXIndex) + " ");
				out.write(table.getString(row,recYIndex) + " ");
				out.write(table.getString(row,recElevationIndex) + " ");
				if(originalShotLineIndex >=0 ){ out.write(table.getString(row,originalShotLineIndex) + " ");}else{out.write(TEXT[7]);}
				if(originalShotPointIndex >=0 ){ out.write(table.getString(row,originalShotPointIndex) + " ");}else{out.write(TEXT[7]);}
				out.newLine();
			}
		}
		}
		catch(Exception e){ExceptionMonitor.add(e);	}
		
	}
	
	
	@Override
	public boolean execute(IProgressMonitor monitor){
		try{
			ProjectSession ss = ProjectSession.instance();
			
			// FileWriter creates or truncates the file at outputPath.
			BufferedWriter out = new BufferedWriter(new FileWriter(outputPath));			
			
			// Both maps must be filled before the trace pass, since a pair is written only when
			// its shot and receiver keys are both indexed.
			writeTable(out, ss.shotTable(), TEXT[11], TEXT[15],shotIndex);
			writeTable(out, ss.receiverTable(), TEXT[13],TEXT[12],receiverIndex);
						
			ITraceTable traces = ss.database().traceTable();
			
			int shotColumn  = traces.column_indexOfColumn(TEXT[15]);
			int recColumn = traces.column_indexOfColumn(TEXT[12]);
			int offsetColumn = traces.column_indexOfColumn(TEXT[10]);
			
			long row = 0;
			
			while(row <traces.rowCount()){
				int shotNumber = traces.getInt(row, shotColumn);
				int recNumber = traces.getInt(row, recColumn);
				
				float offsetFile = traces.getFloat(row, offsetColumn);
				
				// Offsets of zero or below are never written.
				boolean inRange = (offsetFile>0);

				
				if(inRange&&shotIndex.containsKey(shotNumber)&&receiverIndex.containsKey(recNumber)){
					
					out.write(TEXT[14]);
					
					
					out.write(Integer.toString(shotNumber)+" ");
					out.write(Integer.toString(recNumber)+" ");
					out.write(Float.toString(offsetFile));
					out.newLine();
				}
				
				
				
				// Progress is reported on row 0 and then every 20000 rows.
				if(row % 20000 ==0)
				{
					monitor.setPercentDone(100.0d*(double)row/(double)traces.rowCount());
				}
				row++;
			}
			
			// Closing flushes the buffered lines; before that, the file may be incomplete.
			out.close();
			 return true;

		}catch(Exception e){
			
			ExceptionMonitor.add(e);
			// The task reports failure through its failed flag and failureReason, and returns
			// false.
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}
}
