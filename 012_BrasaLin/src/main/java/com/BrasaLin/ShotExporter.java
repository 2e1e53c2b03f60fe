/*
 * Writes a text export of shots. For each row of the project's shot table whose flag column is
 * false, it loads that shot's traces into one reused Ensemble and, if correctionEnabled, has
 * applyCorrection compute a value per trace into a header entry. It then writes one shot line
 * followed by one line per trace to outputPath. Header and column names come from the TEXT table
 * by index. Any exception is recorded, copied into errorMessage and failed, and makes exportShots
 * return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class ShotExporter extends ProcessTask {
	/**
	 * Eighteen strings decoded once at class load; the code refers to them only by index, e.g.
	 * TEXT[0] as the task name.
	 */
	private static final String[] TEXT = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	// XOR-decodes an encoded string with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with position modulo 5, so characters 0, 5 and 10 share a key; XOR
			// with the same key twice restores the input, making the mapping its own inverse.
			switch (i % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern() returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
	
	public ShotExporter() {
		super();
		
		enabled = true;
		// TEXT is already filled here because static initialization finishes before any
		// constructor runs.
		name = TEXT[0];
		modal = false;
		flags = 512;
	}   

	@Override
	protected void reset() {}
	
	public String outputPath;
	
	public boolean correctionEnabled = false;
	/**
	 * The thresholds serve both as the three fit coefficients and as divisors in applyCorrection;
	 * a zero threshold yields an infinite or NaN candidate.
	 */
	public double thresholdLow = 3000,
			thresholdMid = 6000,
			thresholdHigh = 8000,
			offset = 0;
	/**
	 * Subtracted from offset to form each fit's second input; with the defaults offset 0 and
	 * lowerLimit -600, that input is 600.
	 */
	public double lowerLimit = -600;
	
	/**
	 * Both fits are reused across calls and traces; degree, coefficients and inputs are
	 * overwritten before each evaluation.
	 */
	protected PolynomialFit correctionA = new PolynomialFit();
	protected PolynomialFit correctionB = new PolynomialFit();
	protected void applyCorrection(Ensemble ensemble) {
		try {
			// Both fits get identical coefficients and the same second input; they differ only in
			// inputs[0], read from the shotHeight versus the traceHeight entry.
			correctionA.degree = 2;
			correctionA.coefficients[0] = thresholdLow;
			correctionA.coefficients[1] = thresholdMid;
			correctionA.coefficients[2] = thresholdHigh;
			
			correctionB.degree = 2;
			correctionB.coefficients[0] = thresholdLow;
			correctionB.coefficients[1] = thresholdMid;
			correctionB.coefficients[2] = thresholdHigh;
			
			ensemble.dictionary().getEntryIndex(TEXT[10], TEXT[12]);
			int traceHeight = ensemble.dictionary().getEntryIndex(TEXT[10], TEXT[1]);
			ensemble.dictionary().getEntryIndex(TEXT[16], TEXT[12]);
			int shotHeight = ensemble.dictionary().getEntryIndex(TEXT[16], TEXT[1]);
			int traceCorrElev = ensemble.dictionary().getEntryIndex(TEXT[13], TEXT[14]);
			int shotSurfElev = ensemble.dictionary().getEntryIndex(TEXT[13], TEXT[17]);
			
			for (int t = 0; t < ensemble.traceCount(); t++) {
				Column_Abstract trace_header = ensemble.trace(t).header();
			
				// Header values are read as double and narrowed to float, so the candidates below
				// are computed in float.
				float surfElev = (float)trace_header.getDouble(shotSurfElev);
				
				correctionA.inputs[0] = trace_header.getDouble(shotHeight) - offset;
				correctionA.inputs[1] = offset - lowerLimit;
				// Each fit is evaluated with arguments 1 and 2, giving the terms added to the
				// second and third candidates.
				float deltaTShotHigh = (float)correctionA.evaluate(1);
				float deltaTShotLow = (float)correctionA.evaluate(2);
				
				correctionB.inputs[0] = trace_header.getDouble(traceHeight) - offset;
				correctionB.inputs[1] = offset - lowerLimit;
				float deltaTTraceHigh = (float)correctionB.evaluate(1);
				float deltaTTraceLow = (float)correctionB.evaluate(2);
				
				float traceDepth;
				// keep the smallest of the three candidate values
				traceDepth = 1000 * surfElev / (float)thresholdLow;
				// Example with default thresholds and all fit terms zero: surfElev 300 gives 100,
				// 50 and 37.5, so 37.5 is kept.
				traceDepth = Math.min(traceDepth, 1000 * surfElev / (float)thresholdMid + deltaTShotHigh + deltaTTraceHigh);
				traceDepth = Math.min(traceDepth, 1000 * surfElev / (float)thresholdHigh + deltaTShotLow + deltaTTraceLow);
				
				// The result is written into the ensemble's own header, where exportShots reads it
				// back through the same traceCorrElev entry.
				trace_header.putFloat(traceCorrElev, traceDepth);
			}
		} catch(Exception err) {
			// The error is recorded and not rethrown, so the export continues with whatever
			// headers were already updated.
			ExceptionMonitor.add(err);
		}
	}
	
	@SuppressWarnings("resource")
	@Override
	public boolean exportShots(IProgressMonitor progress_monitor) {
		try {
			ConfigStore.string_get(TEXT[11], TEXT[13]);
			
			ProjectContext pcontext = ProjectContext.instance();
			Table_Abstract shot_table = pcontext.shotTable();
			
			// These columns are looked up directly; the two at TEXT[15] and TEXT[7] are optional
			// and checked first.
			int shotColIdx = shot_table.column_indexOfColumn(TEXT[5]);
			int shotOnColIdx = shot_table.column_indexOfColumn(TEXT[12]);
			int shotPrName = shot_table.column_indexOfColumn(TEXT[6]);
			int shotTyName = shot_table.column_indexOfColumn(TEXT[9]);
			int shotLaName = shot_table.column_indexOfColumn(TEXT[1]);
			
			
			// -9999 marks an absent optional column; the writer tests >= 0 and writes TEXT[4] in
			// its place.
			int shotMaColIdx = -9999;
			int shotSoColIdx = -9999;
			if(shot_table.column_exists(TEXT[15]))
				shotMaColIdx = shot_table.column_indexOfColumn(TEXT[15]);
			if(shot_table.column_exists(TEXT[7]))
				shotSoColIdx = shot_table.column_indexOfColumn(TEXT[7]);
			
			double maxTravelTime = 0;
			double maxReflectTime = 0;
			
			// Get all shots and iterate them (0 to n)
			Ensemble shotEnsemble = new Ensemble();
			// FileWriter truncates outputPath before any shot is processed.
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputPath));
			
			for (int shotIdx = 0; shotIdx < shot_table.row_count(); shotIdx++) {
				// Rows whose TEXT[12] value is true are skipped but still advance the progress
				// report.
				if (!shot_table.getBool(shotIdx, shotOnColIdx)) {
					int shotID = shot_table.getInt(shotIdx, shotColIdx); 
					
					shotEnsemble.clearTraces(false);
					pcontext.ensemble_Shot(shotEnsemble, shotID, false);
					// Correction runs before writing, so the traceCorrElev field written below
					// holds the computed value; when disabled, the stored value is written.
					if (correctionEnabled) applyCorrection(shotEnsemble);
					
					// write shot header
					bw.write(TEXT[3]);
					// Each field is followed by a space, and newLine() ends the line with the
					// platform separator.
					bw.write(shotID + " ");
					bw.write(shot_table.getString(shotIdx, shotPrName) + " ");
					bw.write(shot_table.getString(shotIdx, shotTyName) + " ");
					bw.write(shot_table.getString(shotIdx, shotLaName) + " ");
					if (shotMaColIdx >= 0)
						bw.write(shot_table.getString(shotIdx, shotMaColIdx) + " ");
					else
						bw.write(TEXT[4]);
					if (shotSoColIdx >= 0)
						bw.write(shot_table.getString(shotIdx, shotSoColIdx) + " ");
					else
						bw.write(TEXT[4]);
					bw.newLine();
					
					// write trace header row
					shotEnsemble.dictionary().getEntryIndex(TEXT[10], TEXT[12]);
					int ColIdx_ID = shotEnsemble.dictionary().getEntryIndex(TEXT[10], TEXT[8]);
					int ColIdx_OT = shotEnsemble.dictionary().getEntryIndex(TEXT[10], TEXT[6]);
					int ColIdx_SD = shotEnsemble.dictionary().getEntryIndex(TEXT[10], TEXT[9]);
					int ColIdx_CS = shotEnsemble.dictionary().getEntryIndex(TEXT[10], TEXT[1]);
					int traceCorrElev = shotEnsemble.dictionary().getEntryIndex(TEXT[13], TEXT[14]);

					for (int i = 0; i < shotEnsemble.traceCount(); i++ ) {
						EnsembleTrace trace = shotEnsemble.trace(i);
						bw.write(TEXT[2]);
						
						bw.write(trace.header().getInt(ColIdx_ID) + " ");
						
						bw.write(trace.header().getString(ColIdx_OT) + " ");
						bw.write(trace.header().getString(ColIdx_SD) + " ");
						bw.write(trace.header().getString(ColIdx_CS) + " ");
						bw.write(trace.header().getString(traceCorrElev) + " ");
						bw.newLine();
					}
				}
				
				// Percent is computed before the row counts as done; e.g. 4 rows report 0, 25, 50
				// and 75.
				progress_monitor.setPercentDone(100.0 * shotIdx / shot_table.row_count());
				
				// stop the loop when cancelled
				if (cancelled)
					shotIdx = 100000000;
			}
			
			bw.close();
			
		} catch (Exception err) {
			ExceptionMonitor.add(err);
            // errorMessage and failed let the caller see why the export returned false.
            errorMessage = err.getMessage();
            failed = true;
            return false;
		}
		
		return true;
	}
}
