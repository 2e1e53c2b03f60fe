/*
 * Corrects seismic trace timing using delay times and velocities kept per velocity pair in the
 * project's shot and receiver tables and in ensemble trace headers. The constructor reads the
 * parameter file and sets up history; every other method reads the pair count from those
 * parameters. Table methods raise or lower velocity and delay-time columns so that each pair stays
 * above the one before it. Ensemble methods read header entries found through the string table,
 * compute per-trace shifts and either store them in new header entries or move each trace's
 * first-sample coordinate. Exceptions are passed to ExceptionMonitor, and some methods rethrow
 * them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.lang.ref.WeakReference;

public class DelayTimeCorrector {
	/**
	 * Checked for existence in the constructor; the parameter and history file paths are built by
	 * appending fixed suffixes to it.
	 */
	protected String sourcePath; // base path, must exist
	/**
	 * Holds the pair count and the per-pair definitions. computePair writes its results into this
	 * object's delayTime and velocity fields, so calls that read them must come straight after.
	 */
	protected Flags params; // parameters
	protected String workPath; // path to the parameter file
	
	/**
	 * Set from the project's units in the constructor: 300 in feet, otherwise 100.
	 */
	protected double velocityLimit;
	/**
	 * Running sums for applyMeanShotDt, indexed by pair number starting at 1. Index 0 is never
	 * used, so pair indices must stay below 20.
	 */
	protected double[] shiftSums;
	/**
	 * Sample counts paired with shiftSums. They are reset to 1e-50 instead of 0, so a pair with no
	 * traces gets a mean of 0 instead of NaN.
	 */
	protected double[] shiftCounts;

	/**
	 * Held weakly, so every project.get() call assumes the project is still alive while this
	 * object is in use.
	 */
	protected WeakReference<AppContext> project; // owning project
	protected String historyPath; // path to file with processing history
	protected History history; // processing history
	
	/**
	 * Set only by the first-pair ratio rule in clampTable and reset by clampTables. Raising a
	 * later pair in clampTable does not touch it.
	 */
	public boolean modified; // did clampTable lower a velocity?
	/**
	 * Lookup keys for header dictionary entries, table names, file suffixes and messages. The
	 * static initializer fills all 18 slots once, in index order.
	 */
	private static final String[] strings;

static {
// Each pass XORs the characters of value with a five-character repeating key, interns the result
// and stores it at the current index. The state then advances the index by one until slot 17 is
// filled and the array is published.
String[] decoded = new String[18];
int index = 0;
int state = -1;
String value = "";
decode:
while (true) {
char[] cs = value.toCharArray();
int counter = 0;
for (int length = cs.length; length > counter; counter++) {
switch (counter % 5) {
case 0: cs[counter] = (char)(cs[counter] ^ 'F'); break;
case 1: cs[counter] = (char)(cs[counter] ^ 't'); break;
case 2: cs[counter] = (char)(cs[counter] ^ '4'); break;
case 3: cs[counter] = (char)(cs[counter] ^ 'p'); break;
default: cs[counter] = (char)(cs[counter] ^ 'n');
}
}
String intern = new String(cs).intern();
switch (state) {
case 0:
decoded[index] = intern;
value = "";
index = 2;
state = 1;
continue;
case 1:
decoded[index] = intern;
value = "";
index = 3;
state = 2;
continue;
case 2:
decoded[index] = intern;
value = "";
index = 4;
state = 3;
continue;
case 3:
decoded[index] = intern;
value = "";
index = 5;
state = 4;
continue;
case 4:
decoded[index] = intern;
value = "";
index = 6;
state = 5;
continue;
case 5:
decoded[index] = intern;
value = "";
index = 7;
state = 6;
continue;
case 6:
decoded[index] = intern;
value = "";
index = 8;
state = 7;
continue;
case 7:
decoded[index] = intern;
value = "";
index = 9;
state = 8;
continue;
case 8:
decoded[index] = intern;
value = "";
index = 10;
state = 9;
continue;
case 9:
decoded[index] = intern;
value = "";
index = 11;
state = 10;
continue;
case 10:
decoded[index] = intern;
value = "";
index = 12;
state = 11;
continue;
case 11:
decoded[index] = intern;
value = "";
index = 13;
state = 12;
continue;
case 12:
decoded[index] = intern;
value = "";
index = 14;
state = 13;
continue;
case 13:
decoded[index] = intern;
value = "";
index = 15;
state = 14;
continue;
case 14:
decoded[index] = intern;
value = "";
index = 16;
state = 15;
continue;
case 15:
decoded[index] = intern;
value = "";
index = 17;
state = 16;
continue;
case 16:
decoded[index] = intern;
strings = decoded;
break decode;
}
// Only the first pass reaches here, with state -1: it fills slot 0 and moves to state 0, slot 1.
decoded[index] = intern;
value = "";
index = 1;
state = 0;
}
}
		
	/**
	 * The project's units decide velocityLimit. Params must load before initExtraColumns and
	 * clearAnisotropy, because both read the pair count. A missing path throws, and any failure is
	 * reported and rethrown, so a half-built object is never returned.
	 */
	public DelayTimeCorrector(String path, AppContext project) throws Exception {
		velocityLimit = 300f;
		shiftSums = new double[20];
		shiftCounts = new double[20];
		modified = false;
		try {
			this.project = new WeakReference<>(project);
			if (!Tools_FileSystem.exists_path(path)) throw new Exception(strings[9]);
			sourcePath = path;
			velocityLimit = (this.project.get().units_feet())?300f:100f;
			params = new Flags();
			// Both suffixed paths are plain string concatenations onto the checked base path.
			workPath = sourcePath + "" + strings[8];
			params.load(workPath);
			initExtraColumns();
			clearAnisotropy();
			historyPath = sourcePath + "" + strings[10];
			history = new History(historyPath);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	public History getHistory() { return history; }
	
	/**
	 * Both tables are always clamped before either result is checked, so a change in the shot
	 * table does not skip the receiver table. Returns true if either changed, and false if an
	 * exception was reported.
	 */
	public boolean clampTables() {
		try {
			modified = false;
			boolean resS = false;
			boolean resR = false;
			Table_Abstract table = AppContext.getInstance().shotTable();
			resS = clampTable(table);
			table = AppContext.getInstance().receiverTable();
			resR = clampTable(table);
			if (resS) {
				return true;
			}
			if (resR) {
				return true;
			}
			return false;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}
	
	/**
	 * Two rules, in order. First, pair 1 velocity may not exceed 0.8 times pair 2; for example V1
	 * = 900 and V2 = 1000 clamps V1 to 800. Then each pair i from 2 up must exceed pair i-1 by at
	 * least 1; for example 800 and 800.5 raises the second to 801. The first rule runs before the
	 * chain, so a lowered V1 feeds the later checks.
	 */
	public boolean clampTable(Table_Abstract table) {
		try {
			boolean result = false;
			double maxVelRatio = 0.8;
			double minVelDifferential = 1;
			int nPairs = params.getPairCount();
			// With no pairs, the table is left untouched and false is returned.
			if (nPairs < 1) return result;
			String nameV1 = Pecos.getColNameVel(0);
			String nameV2 = Pecos.getColNameVel(1);
			// The ratio rule runs only when both pair columns exist. Otherwise it is skipped and
			// the chain below still runs.
			if (table.column_exists(nameV2) && table.column_exists(nameV1)) {
				int colV1 = table.column_indexOfColumn(nameV1);
				int colV2 = table.column_indexOfColumn(nameV2);
				for (int row = 0; row < table.row_count(); row++) {
					double val1 = table.getDouble(row, colV1);
					double val2 = table.getDouble(row, colV2);
					if (val1 > maxVelRatio * val2) {
						modified = true;
						result = true;
						val1 = maxVelRatio * val2;
						table.putDouble(row, colV1, val1);						
					}
				}
			}
			// Pairs are processed upward, so a raised value in pair i is the base for pair i+1 in
			// the same call.
			for (int i = 2; i <= nPairs; i++) {
				String name1Vel = Pecos.getColNameVel(i-1);
				String name2Vel = Pecos.getColNameVel(i);
				if (!table.column_exists(name2Vel)) continue;
				if (!table.column_exists(name1Vel)) continue;
				int col1 = table.column_indexOfColumn(name1Vel);
				int col2 = table.column_indexOfColumn(name2Vel);
				double v1 = 0;
				double v2 = 0;
				for (int row = 0; row < table.row_count(); row++) {
					v1 = table.getDouble(row, col1);
					v2 = table.getDouble(row, col2);
					if (v2 < v1 + minVelDifferential)  {
						result = true;
						table.putDouble(row, col2, v1 + minVelDifferential);
					}
				}
			}
			return result;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}
	
	/**
	 * Applies enforceDtOrder to the shot table and then the receiver table, both unconditionally,
	 * and returns true if either changed.
	 */
	public boolean enforceDtOrderAll() {
		try {
			Table_Abstract table = AppContext.getInstance().shotTable();
			boolean resS = enforceDtOrder(table);
			table = AppContext.getInstance().receiverTable();
			boolean resR = enforceDtOrder(table);
			if (resS) {
				return true;
			}
			if (resR) {
				return true;
			}
			return false;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}
	
	/**
	 * Forces each pair's delay time to be at least 0.1 above the previous pair's, row by row. For
	 * example, a forward value of 12.0 and a current value of 12.05 becomes 12.1. Pairs whose
	 * columns are missing in this table are skipped, and one call can ripple a raise up through
	 * all pairs.
	 */
	public boolean enforceDtOrder(Table_Abstract table) {
		try {
			boolean result = false;
			double dtDiff = 0.1;
			int nPairs = params.getPairCount();
			for (int i = 2; i <= nPairs; i++) {
				String nameForward = Pecos.getColNameDT(i-1);
				String nameCurrent = Pecos.getColNameDT(i);
				if (!table.column_exists(nameCurrent)) continue;
				if (!table.column_exists(nameForward)) continue;
				int colForward = table.column_indexOfColumn(nameForward);
				int col = table.column_indexOfColumn(nameCurrent);
				double dtForward = 0;
				double dt = 0;
				for (int row = 0; row < table.row_count(); row++) {
					dtForward = table.getDouble(row, colForward);
					dt = table.getDouble(row, col);
					if (dt < dtForward + dtDiff) {
						result = true;
						dt = dtForward + dtDiff;
						table.putDouble(row, col, dt);
					}
				}
				
			}
			return result;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}
		
	
	/**
	 * Estimates a shot delay time for each trace with pair index 1 or more, floors it at 0 and
	 * averages it per pair. The mean is then written into that pair's shot-delay header entry on
	 * every trace in the ensemble. The indexers must prepare the ensemble before their entry
	 * indices are read, and the pair indices must be assigned before the trace loop.
	 */
	public void applyMeanShotDt(Ensemble ensemble) {
		try {
			int recDtIndex = 0;
			// If the ensemble lacks this entry, the method returns before any sums are reset or
			// headers are written.
			if (!ensemble.dictionary().containsEntry(strings[0], strings[7])) return;
			recDtIndex = ensemble.dictionary().getEntryIndex(strings[0], strings[7]);
			ReceiverIndexer.getInstance().prepare(ensemble);
			int modelDtIdx = 0;
			modelDtIdx = ensemble.dictionary().getEntryIndex(strings[6], strings[5]);
			ShotIndexer.getInstance().prepare(ensemble);
			int shotDtIdx = 0;
			shotDtIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[3]);
			int nVelocities = getParams().getPairCount();
			// Reset for pairs 1..nVelocities only, so the method keeps no totals between calls.
			for (int i = 1; i <= nVelocities; i++) {
				shiftSums[i] = 0;
				shiftCounts[i] = 1e-50;
			}
			getParams().assignPairIndices(ensemble, strings[4]);
			ensemble.prepDelayTimeAnalysisIndices();
			int offsetIdx = 0;
			offsetIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[4]);
			int traceVelTIdx = 0;
			traceVelTIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[2]);
			for (int i = 0; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				Column_Abstract h = trace.header();
				int velocityIndex = h.getInt(offsetIdx);
				if (velocityIndex < 1) continue;
				// The value is scaled by 1000 and divided by the mean of the receiver and shot
				// velocities for the trace's pair. For example, 0.5 with velocities 1000 and 3000
				// gives 1000*0.5/2000 = 0.25.
				float traveltimeMs = (1000f * (float)h.getDouble(traceVelTIdx)) / (0.5f*((float)h.getDouble(ensemble.HeaderIndex_RecVel[velocityIndex])+(float)h.getDouble(ensemble.HeaderIndex_ShotVel[velocityIndex])));
				double recDT = h.getDouble(ensemble.HeaderIndex_RecDT[velocityIndex]);
				double modelDT = h.getDouble(modelDtIdx);
				double shotDT = h.getDouble(shotDtIdx);
				// Adds the first three header values and subtracts the computed travel time and
				// the receiver delay. A negative result counts as 0 in the mean but still adds to
				// the count.
				double shotEstDT = h.getDouble(recDtIndex) + modelDT + shotDT - traveltimeMs - recDT;
				shotEstDT = Math.max(shotEstDT, 0f);
				shiftSums[velocityIndex] += shotEstDT;
				shiftCounts[velocityIndex]++;
			}
			// Each pair's mean goes to every trace, not only to traces of that pair, because the
			// header slot differs per pair. After n traces the count is n plus 1e-50, so the mean
			// is the plain average.
			for (int i = 1; i <= nVelocities; i++) {
				double meanShotDT = shiftSums[i]/shiftCounts[i];
				int ix = ensemble.HeaderIndex_ShotDT[i];
				for (int j = 0; j < ensemble.traceCount(); j++) {
					EnsembleTrace trace = ensemble.trace(j);
					Column_Abstract h = trace.header();							
					double shotDT = h.getDouble(ix);
					h.putDouble(ix, meanShotDT);
				}
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public double getVelocityLimit() { return velocityLimit; }

	/**
	 * For each pair i, adds a Double header entry named by a fixed prefix plus i. Each trace gets
	 * 1000 times the travel time divided by the mean of its receiver and shot velocities for that
	 * pair; for example, 0.3 with velocities 1500 and 2500 gives 150.
	 */
	public void addVelocityColumns(Ensemble ensemble) {
		try {
			ensemble.prepDelayTimeAnalysisIndices();
			int traveltimeIndex = -9999;
			traveltimeIndex = ensemble.dictionary().getEntryIndex(strings[0], strings[2]);
			for (int i = 1; i <= getParams().getPairCount(); i++) {
				String name = strings[1] + Integer.toString(i);
				int k = 0;
				k = ensemble.dictionary().addEntry(strings[0], name, DataType.Double);
				for (int j = 0; j < ensemble.traceCount(); j++) {
					EnsembleTrace trace = ensemble.trace(j);
					Column_Abstract head = trace.header();
					float vel = head.getFloat(ensemble.HeaderIndex_RecVel[i]);
					float vel2 = head.getFloat(ensemble.HeaderIndex_ShotVel[i]);
					float tt = head.getFloat(traveltimeIndex);
					float sumRS_S = (1000f * tt) / (float)(0.5f*(vel+vel2));
					head.putFloat(k, sumRS_S);
				}
			} 	
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * Stores a signed total shift per trace in a new float header entry without moving any trace
	 * data. Each flag adds or subtracts one term. Traces with pair index below 1 keep -9999 as a
	 * marker, and ShiftsOK is cleared on every trace.
	 */
	public void applyTaperedShifts(Ensemble ensemble, boolean includeShotRec, boolean removeTtShift, boolean applyUpholeCorrections, boolean applyAnisotropy, boolean applyStatics) throws Exception {
		try {
			int nPairs = params.getPairCount();
			if (nPairs < 1) return;
			int uphCorrectionIdx = -9999;
			if (applyUpholeCorrections) {
				ReceiverIndexer.getInstance().prepare(ensemble);
				uphCorrectionIdx = ensemble.dictionary().getEntryIndex(strings[6], strings[5]);
			}
			int staticsCorrectionIdx = -9999;
			if (applyStatics) {
				ShotIndexer.getInstance().prepare(ensemble);
				staticsCorrectionIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[3]);
			}
			// Without pair 1 defined, or without the pair-index entry after azimuth and offset are
			// computed, the method returns before the new entry is added.
			if (!params.isPairDefined(1)) return;
			Tools_Ensemble.computeAzimuthAndOffset(ensemble);
			if (!ensemble.dictionary().containsEntry(strings[0], strings[4])) return;
			int aIdx = -9999;
			aIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[4]);
			int offsetIdx = -9999;
			offsetIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[2]);
			int azimuthIdx = -9999;
			azimuthIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[11]);
			int tapered_ShiftIdx = -9999;
			tapered_ShiftIdx = ensemble.dictionary().addEntry(strings[0], strings[12], DataType.Float);
			ensemble.prepDelayTimeAnalysisIndices();
			for (int i = 0; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				trace.ShiftsOK = false;
				Column_Abstract h = trace.header();
				h.putFloat(tapered_ShiftIdx, -9999);
				int velocityIndex = h.getInt(aIdx);
				h.getFloat(offsetIdx);
				float azimuth = h.getFloat(azimuthIdx);
				if (velocityIndex < 1) continue;
				float taperedShift = 0;
				float uphCorrection = 0;
				if (uphCorrectionIdx >= 0) uphCorrection = h.getFloat(uphCorrectionIdx);
				float ttCorrection = h.getFloat(ensemble.HeaderIndex_TravelTime[velocityIndex]);
				float shotDTms = h.getFloat(ensemble.HeaderIndex_ShotDT[velocityIndex]);
				float recDTms = h.getFloat(ensemble.HeaderIndex_RecDT[velocityIndex]);
				float anisPeakShotDir = h.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[velocityIndex]);
				// The magnitude times cos(2 × the azimuth difference) gives the same correction
				// for opposite azimuths, one π apart. It is largest along the peak direction and
				// reverses sign at right angles to it.
				float dtShotAnisCorrection = h.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[velocityIndex])*(float)Math.cos(2f*(azimuth-anisPeakShotDir));
				float anisPeakRecDir = h.getFloat(ensemble.HeaderIndex_RecDTAnisAz[velocityIndex]);
				float dtRecAnisCorrection = h.getFloat(ensemble.HeaderIndex_RecDTAnisMag[velocityIndex])*(float)Math.cos(2f*(azimuth-anisPeakRecDir));
				// Statics, uphole and anisotropy terms subtract, while the travel-time and
				// shot-plus-receiver terms add. The stored value is the sum of whichever flags are
				// on.
				if (applyStatics) taperedShift -= h.getFloat(staticsCorrectionIdx);
				if (applyUpholeCorrections) taperedShift -= uphCorrection;
				if (removeTtShift) taperedShift += ttCorrection;
				if (includeShotRec) taperedShift += shotDTms + recDTms;
				if (applyAnisotropy) taperedShift -= dtShotAnisCorrection + dtRecAnisCorrection;
				h.putFloat(tapered_ShiftIdx, taperedShift);
			}
		} 	
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	/**
	 * Same as applyStaticShifts with the statics correction always on.
	 */
	public void applyStaticShiftsDefault(Ensemble ensemble, boolean includeShotRec, boolean removeTtShift, boolean applyUpholeCorrections, boolean applyAnisotropy) throws Exception {
		applyStaticShifts(ensemble,includeShotRec,removeTtShift,applyUpholeCorrections,applyAnisotropy,true);
	}
	
	/**
	 * Moves each trace's first-sample coordinate by the chosen corrections. With one pair the work
	 * goes to applyShiftsSimple. Otherwise traces with pair index 1 or more are shifted from their
	 * own headers and marked ShiftsOK, and the rest get shifts copied or interpolated from usable
	 * traces in a second pass.
	 */
	public void applyStaticShifts(Ensemble ensemble, boolean includeShotRec, boolean removeTtShift, boolean applyUpholeCorrections, boolean applyAnisotropy, boolean applyStatics) throws Exception {
		try {
			int nPairs = params.getPairCount();
			if (nPairs < 1) return;			
			if (nPairs == 1) {
				applyShiftsSimple(ensemble,includeShotRec,removeTtShift,applyUpholeCorrections,applyAnisotropy,applyStatics);
				return;
			}
			
			int uphCorrectionIdx = -9999;
			if (applyUpholeCorrections) {
				ReceiverIndexer.getInstance().prepare(ensemble);
				uphCorrectionIdx = ensemble.dictionary().getEntryIndex(strings[6], strings[5]);
			}
			int staticsCorrectionIdx = -9999;
			if (applyStatics) {
				ShotIndexer.getInstance().prepare(ensemble);
				staticsCorrectionIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[3]);
			}
			if (!params.isPairDefined(1)) return;
			Tools_Ensemble.computeAzimuthAndOffset(ensemble);
			if (!ensemble.dictionary().containsEntry(strings[0], strings[4])) return;
			int aIdx = -9999;
			aIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[4]);
			int offsetIdx = -9999;
			offsetIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[2]);
			int azimuthIdx = -9999;
			azimuthIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[11]);
			int traceVelTIdx = -9999;
			traceVelTIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[7]);
			int prob_StaticsIdx = -9999;
			prob_StaticsIdx = ensemble.dictionary().addEntry(strings[0], strings[13], DataType.Float);
			ensemble.prepDelayTimeAnalysisIndices();
			// Starts as MAX_VALUE with the last index at 0, so firstShotTrace > lastShotTrace
			// after the loop means no usable trace was found.
			int firstShotTrace = Integer.MAX_VALUE;
			int lastShotTrace = 0;
			for (int i = 0; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				trace.ShiftsOK = false;
				Column_Abstract h = trace.header();
				h.putFloat(prob_StaticsIdx, 0);
				int velocityIndex = h.getInt(aIdx);
				float offset = h.getFloat(offsetIdx);
				float azimuth = h.getFloat(azimuthIdx);
				if (velocityIndex < 1) continue;
				trace.ShiftsOK = true;
				firstShotTrace = Math.min(i, firstShotTrace);
				lastShotTrace = i;
				float smoothTraveltimeMs = h.getFloat(traceVelTIdx);
				float uphCorrection = 0;
				if (uphCorrectionIdx >= 0) uphCorrection = h.getFloat(uphCorrectionIdx);
				float ttCorrection = h.getFloat(ensemble.HeaderIndex_TravelTime[velocityIndex]);
				float shotDTms = h.getFloat(ensemble.HeaderIndex_ShotDT[velocityIndex]);
				float recDTms = h.getFloat(ensemble.HeaderIndex_RecDT[velocityIndex]);
				float anisPeakShotDir = h.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[velocityIndex]);
				float dtShotAnisCorrection = h.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[velocityIndex])*(float)Math.cos(2f*(azimuth-anisPeakShotDir));
				float anisPeakRecDir = h.getFloat(ensemble.HeaderIndex_RecDTAnisAz[velocityIndex]);
				float dtRecAnisCorrection = h.getFloat(ensemble.HeaderIndex_RecDTAnisMag[velocityIndex])*(float)Math.cos(2f*(azimuth-anisPeakRecDir));
				// Reference total that is compared with the smoothed travel time below. It always
				// includes every term, whatever the flags say.
				float totalCorrection = ttCorrection + recDTms + shotDTms + dtRecAnisCorrection + dtShotAnisCorrection - uphCorrection;
				// Add upfront statics.
				if (applyStatics) {
					float staticsCorrection = h.getFloat(staticsCorrectionIdx);
					trace.data().addShiftToFirstSampleCoord(staticsCorrection);
				}
				if (applyUpholeCorrections) {
					trace.ShiftUpholeCorrection = uphCorrection;
					trace.data().addShiftToFirstSampleCoord(uphCorrection);
				}
				if (removeTtShift) {
					trace.ShiftTT = ttCorrection;
					trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
					// Stored so unusable neighbours can rebuild a travel-time shift from their own
					// offset. For example, offset 200 and ShiftTT 100 give ShiftVel 2000.
					trace.ShiftVel = (1000f*offset) / trace.ShiftTT;					
				}
				if (includeShotRec) {
					trace.ShiftDT = shotDTms + recDTms;
					trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
				}
				if (applyAnisotropy) {
					trace.data().addShiftToFirstSampleCoord(-dtShotAnisCorrection);
					trace.data().addShiftToFirstSampleCoord(-dtRecAnisCorrection);						
				}
				// Recorded only when its size is below 400. Larger values leave the 0 written at
				// the top of the loop.
				float dtCorrection = smoothTraveltimeMs - totalCorrection;
				if (Math.abs(dtCorrection) < 400) {
					h.putFloat(prob_StaticsIdx, dtCorrection);
				}
			}
			// No usable trace: unusable traces get no shifts.
			if (firstShotTrace > lastShotTrace) return;
			// traces before the first usable trace take its shifts
			EnsembleTrace refTrace = ensemble.trace(firstShotTrace);
			// Only uphole, travel-time and shot-plus-receiver shifts are copied. Statics and
			// anisotropy are applied only from a trace's own header.
			for (int i = 0; i < firstShotTrace; i++) {
				EnsembleTrace trace = ensemble.trace(i);
				if (applyUpholeCorrections) trace.data().addShiftToFirstSampleCoord(refTrace.ShiftUpholeCorrection);
				if (removeTtShift) {
					float offset = trace.header().getFloat(offsetIdx);
					// The travel-time shift is rebuilt from this trace's own offset and the
					// reference velocity instead of copying the reference's shift.
					float uphTravelTimeShift = (1000f * offset) / refTrace.ShiftVel;
					trace.data().addShiftToFirstSampleCoord(-uphTravelTimeShift);
				}
				if (includeShotRec) {
					trace.data().addShiftToFirstSampleCoord(-refTrace.ShiftDT);
				}											
			}
			// traces after the last usable trace take its shifts
			refTrace = ensemble.trace(lastShotTrace);
			for (int i = lastShotTrace+1; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				if (applyUpholeCorrections) trace.data().addShiftToFirstSampleCoord(refTrace.ShiftUpholeCorrection);
				if (removeTtShift) {
					float offset = trace.header().getFloat(offsetIdx);
					float uphTravelTimeShift = (1000f * offset) / refTrace.ShiftVel;
					trace.data().addShiftToFirstSampleCoord(-uphTravelTimeShift);
				}
				if (includeShotRec) {
					trace.data().addShiftToFirstSampleCoord(-refTrace.ShiftDT);
				}											
			}
			// unusable traces in between interpolate the shifts of their usable neighbours
			for (int i = firstShotTrace+1; i < lastShotTrace; i++) {
				EnsembleTrace trace = ensemble.trace(i);
				if (!trace.ShiftsOK) {
					int prev = i - 1;
					EnsembleTrace prevtrace = ensemble.trace(prev);
					while (!prevtrace.ShiftsOK) {
						prev = prev - 1;
						prevtrace = ensemble.trace(prev);
					}				
					int next = i + 1;
					EnsembleTrace nexttrace = ensemble.trace(next);
					while (!nexttrace.ShiftsOK) {
						next = next + 1;
						nexttrace = ensemble.trace(next);
					}							
					// Linear weights by index distance. For example, prev 4, next 8 and i 5 give p
					// = 0.25 and q = 0.75, so the nearer previous trace carries three quarters of
					// the weight.
					float p = (float)(i-prev)/(float)(next-prev);
					float q = 1-p;
					if (removeTtShift) {
						// The velocity is interpolated, not the shift, and then applied to this
						// trace's offset.
						float refVel = (q*prevtrace.ShiftVel)+(p*nexttrace.ShiftVel);
						float offset = trace.header().getFloat(offsetIdx);
						float travelTimeShift = (1000f * offset) / refVel;
						trace.data().addShiftToFirstSampleCoord(-travelTimeShift);
					}
					if (applyUpholeCorrections) {
						float uphShift = (q*prevtrace.ShiftUpholeCorrection)+(p*nexttrace.ShiftUpholeCorrection);
						trace.data().addShiftToFirstSampleCoord(uphShift);
					}
					if (includeShotRec) {
						float dts = (q*prevtrace.ShiftDT)+(p*nexttrace.ShiftDT);
						trace.data().addShiftToFirstSampleCoord(-dts);
					}					
				}	
			}
		} 	
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	/**
	 * Single-pair form of applyStaticShifts with the pair index fixed at 1. Every trace is treated
	 * as usable and shifted from its own headers, so no fill-in pass follows.
	 */
	protected void applyShiftsSimple(Ensemble ensemble, boolean includeShotRec, boolean removeTtShift, boolean applyUpholeCorrections, boolean applyAnisotropy, boolean applyStatics) throws Exception {
		try {
			int nPairs = 1;
			
			int uphCorrectionIdx = -9999;
			if (applyUpholeCorrections) {
				ReceiverIndexer.getInstance().prepare(ensemble);
				uphCorrectionIdx = ensemble.dictionary().getEntryIndex(strings[6], strings[5]);
			}
			int staticsCorrectionIdx = -9999;
			if (applyStatics) {
				ShotIndexer.getInstance().prepare(ensemble);
				staticsCorrectionIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[3]);
			}
			if (!params.isPairDefined(1)) return;
			Tools_Ensemble.computeAzimuthAndOffset(ensemble);
			if (!ensemble.dictionary().containsEntry(strings[0], strings[4])) return;
			int aIdx = -9999;
			aIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[4]);
			int offsetIdx = -9999;
			offsetIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[2]);
			int azimuthIdx = -9999;
			azimuthIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[11]);
			int traceVelTIdx = -9999;
			traceVelTIdx = ensemble.dictionary().getEntryIndex(strings[0], strings[7]);
			int prob_StaticsIdx = -9999;
			prob_StaticsIdx = ensemble.dictionary().addEntry(strings[0], strings[13], DataType.Float);
			ensemble.prepDelayTimeAnalysisIndices();
			int firstShotTrace = Integer.MAX_VALUE;
			int lastShotTrace = 0;
			for (int i = 0; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				trace.ShiftsOK = false;
				Column_Abstract h = trace.header();
				h.putFloat(prob_StaticsIdx, 0);
				int velocityIndex = 1;
				float offset = h.getFloat(offsetIdx);
				float azimuth = h.getFloat(azimuthIdx);
				if (velocityIndex < 1) continue;
				trace.ShiftsOK = true;
				firstShotTrace = Math.min(i, firstShotTrace);
				lastShotTrace = i;
				float smoothTraveltimeMs = h.getFloat(traceVelTIdx);
				float uphCorrection = 0;
				if (uphCorrectionIdx >= 0) uphCorrection = h.getFloat(uphCorrectionIdx);
				float ttCorrection = h.getFloat(ensemble.HeaderIndex_TravelTime[velocityIndex]);
				float shotDTms = h.getFloat(ensemble.HeaderIndex_ShotDT[velocityIndex]);
				float recDTms = h.getFloat(ensemble.HeaderIndex_RecDT[velocityIndex]);
				float anisPeakShotDir = h.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[velocityIndex]);
				float dtShotAnisCorrection = h.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[velocityIndex])*(float)Math.cos(2f*(azimuth-anisPeakShotDir));
				float anisPeakRecDir = h.getFloat(ensemble.HeaderIndex_RecDTAnisAz[velocityIndex]);
				float dtRecAnisCorrection = h.getFloat(ensemble.HeaderIndex_RecDTAnisMag[velocityIndex])*(float)Math.cos(2f*(azimuth-anisPeakRecDir));
				float totalCorrection = ttCorrection + recDTms + shotDTms + dtRecAnisCorrection + dtShotAnisCorrection - uphCorrection;
				// Add upfront statics.
				if (applyStatics) {
					float staticsCorrection = h.getFloat(staticsCorrectionIdx);
					trace.data().addShiftToFirstSampleCoord(staticsCorrection);
				}
				if (applyUpholeCorrections) {
					trace.ShiftUpholeCorrection = uphCorrection;
					trace.data().addShiftToFirstSampleCoord(uphCorrection);
				}
				if (removeTtShift) {
					trace.ShiftTT = ttCorrection;
					trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
					trace.ShiftVel = (1000f*offset) / trace.ShiftTT;					
				}
				if (includeShotRec) {
					trace.ShiftDT = shotDTms + recDTms;
					trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
				}
				if (applyAnisotropy) {
					trace.data().addShiftToFirstSampleCoord(-dtShotAnisCorrection);
					trace.data().addShiftToFirstSampleCoord(-dtRecAnisCorrection);						
				}
				float dtCorrection = smoothTraveltimeMs - totalCorrection;
				if (Math.abs(dtCorrection) < 400) {
					h.putFloat(prob_StaticsIdx, dtCorrection);
				}
			}
		} 	
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	public String getSourcePath() { return sourcePath; }
	
	/**
	 * Appends delay-time, velocity, count and error columns for pair i and fills them row by row
	 * from the two input velocity columns. It then registers the four columns with the project's
	 * data source, pushes the delay time and velocity values, and sets the count and error columns
	 * through a formatted command. If computePair rejects pair i with zero inputs, nothing is
	 * added.
	 */
	public void addDelayColumns(Table_Abstract table, int i) {
		try {		
			if (!params.computePair(i, 0, 0)) return;
			String nameR_ER = Pecos.getColNameError(i);
			String nameNAVG = Pecos.getColNameCount(i);
			String nameDt = Pecos.getColNameDT(i);
			String nameU = Pecos.getColNameVel(i);
			int colDt = table.column_append(nameDt,DataType.Double);
			int colVel = table.column_append(nameU,DataType.Double);
			int colNavg = table.column_append(nameNAVG,DataType.Double);
			int colRError = table.column_append(nameR_ER,DataType.Double);
			int w_i_PairV1 = table.column_indexOfColumn(strings[14]);
			int w_i_PairV2 = table.column_indexOfColumn(strings[16]);
			for (int j = 0; j < table.row_count(); j++) {
				double vel1 = table.getDouble(j, w_i_PairV1);
				double vel2 = table.getDouble(j, w_i_PairV2);
				// Results come back through params.delayTime and params.velocity, so they are read
				// right after this call, before the next row.
				params.computePair(i, vel1, vel2);
				table.putDouble(j, colDt, params.delayTime);
				table.putDouble(j, colVel, params.velocity);
				table.putDouble(j, colNavg, 0);
				table.putDouble(j, colRError, 0);
			}
			DataSource2 w = project.get().dataSource();
			w.addColumn(table.name(),nameDt,DataType.Double);
			w.addColumn(table.name(),nameU,DataType.Double);
			w.addColumn(table.name(),nameR_ER,DataType.Double);
			w.addColumn(table.name(),nameNAVG,DataType.Double);
			w.updateColumn(table, nameDt);
			w.updateColumn(table, nameU);
			w.execute(String.format(strings[15], table.name(), nameR_ER));
			w.execute(String.format(strings[15], table.name(), nameNAVG));
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * For each pair, adds the columns to a table only when its delay-time or velocity column is
	 * missing, then refreshes the project's tables once at the end.
	 */
	public void refreshMissingColumns() {
		try {		
			int nPairs = params.getPairCount();
			Table_Abstract receiverTable = project.get().receiverTable();
			Table_Abstract shotTable = project.get().shotTable();
			for  (int i = 1; i <= nPairs; i++) {				
				String nameDt = Pecos.getColNameDT(i);
				String nameU = Pecos.getColNameVel(i);
				if (!(receiverTable.column_exists(nameDt) && receiverTable.column_exists(nameU))) {
					addDelayColumns(receiverTable,i);
				}
				if (!(shotTable.column_exists(nameDt) && shotTable.column_exists(nameU))) {
					addDelayColumns(shotTable,i);
				}
			}
			project.get().refreshTables();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * First drops every pair's derived columns, as initColumns does, then rebuilds them for pairs
	 * 1..nPairs in both tables.
	 */
	public void recomputeAllColumns() {
		try {		
			initColumns();			
			int nPairs = params.getPairCount();
			Table_Abstract receiverTable = project.get().receiverTable();
			Table_Abstract shotTable = project.get().shotTable();
			for  (int i = 1; i <= nPairs; i++) {				
				addDelayColumns(receiverTable,i);
				addDelayColumns(shotTable,i);
			}
			project.get().refreshTables();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Sets each pair's anisotropy azimuth and magnitude to 0 through the project's shot and
	 * receiver setters. The in-memory tables are not touched here.
	 */
	public void clearAnisotropy()  {
		try {		
			int nPairs = params.getPairCount();
			DataSource2 w = project.get().dataSource();
			for  (int i = 1; i <= nPairs; i++) {				
				String nameAnisAz = Pecos.getColNameDtAnisAz(i);
				String nameAnisMag = Pecos.getColNameDtAnisMag(i);
				project.get().setShotColumnValue(nameAnisMag, 0);
				project.get().setShotColumnValue(nameAnisAz, 0);
				project.get().setReceiverColumnValue(nameAnisMag, 0);
				project.get().setReceiverColumnValue(nameAnisAz, 0);
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Also zeroes the same columns in the in-memory tables and pushes each one to the data source,
	 * so both copies agree.
	 */
	public void zeroAnisotropyColumns() {
		try {			
			clearAnisotropy();
			int nPairs = params.getPairCount();
			DataSource2 w = project.get().dataSource();
			Table_Abstract shotTable = project.get().shotTable();
			Table_Abstract receiverTable = project.get().receiverTable();
			for  (int i = 1; i <= nPairs; i++) {				
				String nameAnisAz = Pecos.getColNameDtAnisAz(i);
				String nameAnisMag = Pecos.getColNameDtAnisMag(i);
				shotTable.column_setToValue(shotTable.column_indexOfColumn(nameAnisMag), 0);
				shotTable.column_setToValue(shotTable.column_indexOfColumn(nameAnisAz), 0);
				receiverTable.column_setToValue(receiverTable.column_indexOfColumn(nameAnisMag), 0);
				receiverTable.column_setToValue(receiverTable.column_indexOfColumn(nameAnisAz), 0);
				w.updateColumn(receiverTable, nameAnisAz);
				w.updateColumn(receiverTable, nameAnisMag);
				w.updateColumn(shotTable, nameAnisAz);
				w.updateColumn(shotTable, nameAnisMag);
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Drops derived columns for every pair slot, from 1, and max-offset from 0.
	 */
	public void initColumns()  {
		try {
			setupColumns(1);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Drops columns only for slots above the current pair count, so columns of pairs in use
	 * survive.
	 */
	public void initExtraColumns() {
		try {
			setupColumns(params.getPairCount()+1);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Drops seven derived columns for each pair slot from iStart to 6 in two named tables, then
	 * max-offset columns from iStart-1 to 6 but not below 0. For example, with two pairs iStart is
	 * 3, so slots 3..6 and max-offset 2..6 are dropped. With 6 or more pairs the first loop does
	 * nothing.
	 */
	public void setupColumns(int iStart) {
		try {		
			int nPairs = params.getPairCount();
			DataSource2 w = project.get().dataSource();
			for  (int i = iStart; (i <= 6); i++) {			
				String nameDt = Pecos.getColNameDT(i);
				String nameU = Pecos.getColNameVel(i);
				String nameR_ER = Pecos.getColNameError(i);
				String nameNAVG = Pecos.getColNameCount(i);
				String nameR = Pecos.getColNameElev(i);
				String nameAnisAz = Pecos.getColNameDtAnisAz(i);
				String nameAnisMag = Pecos.getColNameDtAnisMag(i);
				w.dropColumn(strings[6], nameAnisAz);
				w.dropColumn(strings[17], nameAnisAz);
				w.dropColumn(strings[6], nameAnisMag);
				w.dropColumn(strings[17], nameAnisMag);
				w.dropColumn(strings[6], nameR);
				w.dropColumn(strings[17], nameR);
				w.dropColumn(strings[6], nameNAVG);
				w.dropColumn(strings[17], nameNAVG);
				w.dropColumn(strings[6], nameR_ER);
				w.dropColumn(strings[17], nameR_ER);
				w.dropColumn(strings[6], nameDt);
				w.dropColumn(strings[17], nameDt);
				w.dropColumn(strings[6], nameU);
				w.dropColumn(strings[17], nameU);
			}
			for  (int i = iStart-1; (i <= 6); i++) {				
				if (i >= 0) {
					String nameMaxOff = Pecos.getColNameMaxOff(i);
					w.dropColumn(strings[6], nameMaxOff);
					w.dropColumn(strings[17], nameMaxOff);
				}
			}
			project.get().refreshTables();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	

	public String getWorkPath() { return workPath; }
	public Flags getParams() { return params; }
	
	/**
	 * A null argument is ignored. The new parameters are saved to workPath before the change is
	 * recorded in history, and a failure in either step is reported and rethrown.
	 */
	public void setParams(Flags params) throws Exception {
		try {
			if (params == null) return;
			this.params = params;
			saveParams();
			this.params.recordHistory(history);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	/**
	 * Overwrites the parameter file at workPath, the same file the constructor loaded.
	 */
	public void saveParams() throws Exception {
		try {
			params.save(workPath);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
