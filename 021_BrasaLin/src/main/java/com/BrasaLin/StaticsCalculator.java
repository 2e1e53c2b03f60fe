/*
 * Keeps a project's layer settings and history, uses them to constrain per-layer velocity and
 * delay columns in the shot and receiver tables, and computes or applies time corrections to
 * ensemble traces. The constructor checks the project path, loads the settings file, processes
 * extra layer columns, adds anisotropy columns and opens the history file, in that order. Every
 * later method reads the layer count from the shared settings and reaches the tables through the
 * shared project reference. Ensemble methods look up header entries by name, call
 * prepDelayTimeAnalysisIndices to fill the per-layer HeaderIndex arrays, and then index those
 * arrays by each trace's layer number. Failures are reported to ExceptionMonitor; some methods
 * then rethrow, while others swallow the failure and return false or nothing.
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

public class StaticsCalculator {
	protected String projectPath;
	protected Settings settings;
	protected String settingsFile;
	/**
	 * The constructor sets this to 100, or to 300 when the project context reports feet units;
	 * this class only reads it back through getVelocityLimit.
	 */
	protected double velocityLimit;

	/**
	 * Per-layer scratch sums for applyAverageDelays, indexed by layer number from 1, so slot 0 is
	 * never used and slots 1 to 19 are available; each call resets slots 1 to the layer count.
	 */
	protected double[] delaySums;
	/**
	 * Per-layer trace counts kept as doubles and seeded with 1E-50 rather than 0, so a layer that
	 * receives no traces averages to 0 instead of NaN.
	 */
	protected double[] delayCounts;

	/**
	 * Every method calls get() and uses the result directly, so the application context must stay
	 * reachable elsewhere while this object is in use.
	 */
	protected WeakReference<AppContext> project;
	protected History history;
	/**
	 * limitShotAndReceiverVelocities clears this flag, and limitVelocities sets it only when it
	 * lowers a layer-0 velocity.
	 */
	public boolean modified;
	/**
	 * Eighteen interned strings, filled once by the static block and referred to by index as entry
	 * keys, column names, file suffixes and an exception message.
	 */
	private static final String[] strings;
	// Decodes the table of entry, column and file names (XOR with a 5-character key).
	static {
		String decryptedString0 = "";
		String[] strings_writable = new String[18];
		int stringIndex = 0;
		// The loop runs as a stage machine that starts at stage -1. The default branch stores slot
		// 0, each stage k stores slot k+1 and advances, and stage 16 stores slot 17 and leaves the
		// loop, so all 18 slots are filled in order.
		int decryptionStage = -1;
		while (true) {
			String string = decryptedString0;
			char[] charArray = string.toCharArray();
			int stringLength = charArray.length;
			for (int charIndex = 0; stringLength > charIndex; ++charIndex) {
				int num;
				switch (charIndex % 5) {
				case 0:
					num = 'X';
					break;
				case 1:
					num = ';';
					break;
				case 2:
					num = '?';
					break;
				case 3:
					num = '.';
					break;
				default:
					num = 'a';
					break;
				}
				charArray[charIndex] ^= num;
			}
			// Interning lets equal names share a single String instance.
			String result = (new String(charArray)).intern();
			switch (decryptionStage) {
			case 0:
				strings_writable[stringIndex] = result;
				stringIndex = 2;
				decryptedString0 = "";
				decryptionStage = 1;
				continue;
			case 1:
				strings_writable[stringIndex] = result;
				stringIndex = 3;
				decryptedString0 = "";
				decryptionStage = 2;
				continue;
			case 2:
				strings_writable[stringIndex] = result;
				stringIndex = 4;
				decryptedString0 = "";
				decryptionStage = 3;
				continue;
			case 3:
				strings_writable[stringIndex] = result;
				stringIndex = 5;
				decryptedString0 = "";
				decryptionStage = 4;
				continue;
			case 4:
				strings_writable[stringIndex] = result;
				stringIndex = 6;
				decryptedString0 = "";
				decryptionStage = 5;
				continue;
			case 5:
				strings_writable[stringIndex] = result;
				stringIndex = 7;
				decryptedString0 = "";
				decryptionStage = 6;
				continue;
			case 6:
				strings_writable[stringIndex] = result;
				stringIndex = 8;
				decryptedString0 = "";
				decryptionStage = 7;
				continue;
			case 7:
				strings_writable[stringIndex] = result;
				stringIndex = 9;
				decryptedString0 = "";
				decryptionStage = 8;
				continue;
			case 8:
				strings_writable[stringIndex] = result;
				stringIndex = 10;
				decryptedString0 = "";
				decryptionStage = 9;
				continue;
			case 9:
				strings_writable[stringIndex] = result;
				stringIndex = 11;
				decryptedString0 = "";
				decryptionStage = 10;
				continue;
			case 10:
				strings_writable[stringIndex] = result;
				stringIndex = 12;
				decryptedString0 = "";
				decryptionStage = 11;
				continue;
			case 11:
				strings_writable[stringIndex] = result;
				stringIndex = 13;
				decryptedString0 = "";
				decryptionStage = 12;
				continue;
			case 12:
				strings_writable[stringIndex] = result;
				stringIndex = 14;
				decryptedString0 = "";
				decryptionStage = 13;
				continue;
			case 13:
				strings_writable[stringIndex] = result;
				stringIndex = 15;
				decryptedString0 = "";
				decryptionStage = 14;
				continue;
			case 14:
				strings_writable[stringIndex] = result;
				stringIndex = 16;
				decryptedString0 = "";
				decryptionStage = 15;
				continue;
			case 15:
				strings_writable[stringIndex] = result;
				stringIndex = 17;
				decryptedString0 = "";
				decryptionStage = 16;
				continue;
			case 16:
				strings_writable[stringIndex] = result;
				break;
			default:
				strings_writable[stringIndex] = result;
				stringIndex = 1;
				decryptedString0 = "";
				decryptionStage = 0;
				continue;
			}
			break;
		}
		strings = strings_writable;
	}

	/**
	 * Loading the settings must come before addExtraColumns and initAnisotropyColumns, because
	 * both read the layer count from them. Any failure is recorded and rethrown, so the caller
	 * never receives a partly built instance.
	 */
	public StaticsCalculator(String pProjectPathName, AppContext pApp) throws Exception {
		this.velocityLimit = 300.0D;
		this.delaySums = new double[20];
		this.delayCounts = new double[20];
		this.modified = false;

		try {
			this.project = new WeakReference<AppContext>(pApp);
			// When the directory does not exist, construction stops with an exception whose
			// message is strings[2].
			if (!Tools_FileSystem.exists_path(pProjectPathName)) {
				throw new Exception(strings[2]);
			}

			projectPath = pProjectPathName;

			// The limit starts at 100 and is raised to 300 only when the project context reports
			// feet units.
			velocityLimit = 100.0D;
			if (this.project.get().units_feet()) {
				velocityLimit = 300.0D;
			}

			settings = new Settings();

			// The suffix is appended directly to the project path with no separator added, so
			// whatever separator the path needs must already be part of projectPath.
			this.settingsFile = this.projectPath + "" + strings[3];
			this.settings.load(this.settingsFile);
			addExtraColumns();
			initAnisotropyColumns();

			// The history file path is built the same way, from the project path plus strings[4].
			this.historyFile = this.projectPath + "" + strings[4];
			this.history = new History(this.historyFile);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public History getHistory() {
		return this.history;
	}

	/**
	 * Runs limitVelocities on the current context's shot table and then on its receiver table.
	 * Both always run, because each result is stored before the OR. The return is true if either
	 * table changed and false on any exception. Clearing modified first means that afterwards it
	 * reports only layer-0 changes made by this call.
	 */
	public boolean limitShotAndReceiverVelocities() {
		try {
			modified = false;

			Table_Abstract lShotTable = AppContext.current().shotTable();
			Table_Abstract lReceiverTable = AppContext.current().receiverTable();

			boolean lChanged = limitVelocities(lShotTable);
			boolean lReceiverChanged = limitVelocities(lReceiverTable);
			return lChanged || lReceiverChanged;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/**
	 * Clamps velocity columns row by row. Layer 0 is capped at 80% of layer 1, and each layer from
	 * 2 up to the layer count is raised to at least the layer above it plus 1. Example: layer 0 at
	 * 500 with layer 1 at 600 becomes 480, and layer 2 at 1200 with layer 1 at 1200 becomes 1201.
	 * A layer pair with a missing column is skipped, and a layer count below 1 returns false
	 * without touching the table.
	 */
	public boolean limitVelocities(Table_Abstract pTable) {
		try {
			boolean lChanged = false;
			double lMaxV = 1.0D;
			int numLayers = this.settings.getNumLayers();
			if (numLayers < 1)
				return lChanged;

			// The layer-0 check compares index 0 against layer 1 separately, because the main loop
			// below begins at layer 2.
			int startLayer = 0;

			String lColNameV = Pecos.getColNameVel(startLayer);
			String lColNameV1 = Pecos.getColNameVel(1);
			int indexA;
			int indexD;

			if ((pTable.column_exists(lColNameV1)) && (pTable.column_exists(lColNameV))) {
				indexD = pTable.column_indexOfColumn(lColNameV);
				indexA = pTable.column_indexOfColumn(lColNameV1);
				for (int i = 0; i < pTable.row_count(); ++i) {
					double vfirst = pTable.getDouble(i, indexD);
					double v2 = pTable.getDouble(i, indexA);
					if (vfirst > v2 * 0.8D) {
						this.modified = true;
						lChanged = true;
						pTable.putDouble(i, indexD, v2 * 0.8D);
					}
				}
			}

			// The layers must be visited in increasing order, because a value raised for layer k
			// becomes the lower bound for layer k+1 on the next pass.
			for (int layer = 2; layer <= numLayers; ++layer) {
				String aColName = Pecos.getColNameVel(layer - 1);
				lColNameV = Pecos.getColNameVel(layer);

				if ((!pTable.column_exists(lColNameV)) || (!pTable.column_exists(aColName)))
					continue;

				indexA = pTable.column_indexOfColumn(aColName);
				indexD = pTable.column_indexOfColumn(lColNameV);
				for (int i = 0; i < pTable.row_count(); ++i) {
					double v1 = pTable.getDouble(i, indexA);
					double v2 = pTable.getDouble(i, indexD);
					if (v2 < v1 + lMaxV) {
						lChanged = true;
						pTable.putDouble(i, indexD, v1 + lMaxV);
					}
				}

			}

			return lChanged;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/**
	 * Both tables are processed even when the first one changes, and the return reports whether
	 * either did.
	 */
	public boolean enforceMonotonicShotAndReceiver() {
		try {
			Table_Abstract lShotTable = AppContext.current().shotTable();
			Table_Abstract lReceiverTable = AppContext.current().receiverTable();

			boolean lChanged = enforceMonotonicDelays(lShotTable);
			boolean lReceiverChanged = enforceMonotonicDelays(lReceiverTable);
			return lChanged || lReceiverChanged;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/**
	 * Works like the layer loop of limitVelocities, but on delay-time columns: each layer from 2
	 * up must exceed the layer above it by at least 0.1. Example: layer 1 at 12.0 with layer 2 at
	 * 11.5 sets layer 2 to 12.1, which then bounds layer 3. There is no layer-0 step and modified
	 * is not touched. A missing column skips that pair, and any exception returns false.
	 */
	public boolean enforceMonotonicDelays(Table_Abstract pTable) {
		try {
			boolean lChanged = false;
			double lMinDT = 0.1D;

			String lColNameD1;
			String lColNameD2;
			int indexA;
			int indexD;

			int numLayers = this.settings.getNumLayers();
			for (int layer = 2; layer <= numLayers; ++layer) {
				lColNameD1 = Pecos.getColNameDT(layer - 1);
				lColNameD2 = Pecos.getColNameDT(layer);

				if ((!pTable.column_exists(lColNameD2)) || (!pTable.column_exists(lColNameD1)))
					continue;

				indexA = pTable.column_indexOfColumn(lColNameD1);
				indexD = pTable.column_indexOfColumn(lColNameD2);
				for (int i = 0; i < pTable.row_count(); ++i) {
					double d1 = pTable.getDouble(i, indexA);
					double d2 = pTable.getDouble(i, indexD);
					if (d2 < d1 + lMinDT) {
						lChanged = true;
						pTable.putDouble(i, indexD, d1 + lMinDT);
					}
				}
			}

			return lChanged;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/**
	 * Overwrites every trace's per-layer shot delay with that layer's average positive residual.
	 * The residual is the indexTT value plus the indexE and indexF values, minus a velocity-based
	 * time term and the receiver delay. Nothing changes when the ensemble lacks the
	 * strings[10]/strings[13] entry, and errors are only recorded.
	 */
	public void applyAverageDelays(Ensemble pEnsemble) {
		try {
			if (!pEnsemble.dictionary().containsEntry(strings[10], strings[13]))
				return;

			int indexTT = pEnsemble.dictionary().getEntryIndex(strings[10], strings[13]);

			// Each geometry is applied to the ensemble before the entry index that follows it is
			// looked up, so keep each apply call ahead of its lookup.
			ShotGeometry.instance().apply(pEnsemble);
			int indexE = pEnsemble.dictionary().getEntryIndex(strings[1], strings[6]);
			ReceiverGeometry.instance().apply(pEnsemble);
			int indexF = pEnsemble.dictionary().getEntryIndex(strings[10], strings[9]);
			int numLayers = getSettings().getNumLayers();

			// Only layers 1 to the layer count are reset. A layer that gets no traces divides 0 by
			// 1E-50 and ends up with 0.
			for (int i = 1; i <= numLayers; ++i) {
				this.delaySums[i] = 0.0D;
				this.delayCounts[i] = 1E-50D;
			}

			// assignLayers receives strings[8], the same name whose entry is read below as each
			// trace's layer number. prepDelayTimeAnalysisIndices must run before the loop, because
			// the loop reads the HeaderIndex arrays by layer.
			getSettings().assignLayers(pEnsemble, strings[8]);
			pEnsemble.prepDelayTimeAnalysisIndices();
			int indexB = pEnsemble.dictionary().getEntryIndex(strings[10], strings[8]);

			int indexC = pEnsemble.dictionary().getEntryIndex(strings[10], strings[11]);

			// Accumulate the positive residual delay per layer
			for (int i = 0; i < pEnsemble.traceCount(); ++i) {
				Column_Abstract lHeader = pEnsemble.trace(i).header();
				int azSegment = lHeader.getInt(indexB);
				// Traces with a layer number below 1 add nothing to any average, but the second
				// loop still overwrites their delay.
				if (azSegment < 1)
					continue;
				// The time term is 1000 times the strings[11] value, divided by the mean of the
				// layer's receiver and shot velocities, computed in float. Example: 500 with
				// velocities 1800 and 2200 gives 500000 / 2000 = 250.
				float lDTClt = 1000.0F
						* (float) lHeader.getDouble(indexC)
						/ (0.5F * ((float) lHeader.getDouble(pEnsemble.HeaderIndex_RecVel[azSegment])
								+ (float) lHeader.getDouble(pEnsemble.HeaderIndex_ShotVel[azSegment])));

				double recDT = lHeader.getDouble(pEnsemble.HeaderIndex_RecDT[azSegment]);
				double shotOT = lHeader.getDouble(indexE);
				double recOT = lHeader.getDouble(indexF);

				double t = lHeader.getDouble(indexTT);
				// Example: t 300, shotOT 5, recOT 5, lDTClt 250 and recDT 20 give 300 + 10 - 250 -
				// 20 = 40. A negative residual adds 0 but is still counted, which pulls the
				// average toward zero.
				double dt = t + shotOT + recOT - lDTClt - recDT;

				this.delaySums[azSegment] += Math.max(dt, 0.0D);
				this.delayCounts[azSegment] += 1.0D;
			}

			// Write the averaged delay into the shot delay column of every trace
			for (int i = 1; i <= numLayers; ++i) {
				// Example: sums of 120 over 3 counted traces give 40 for that layer, and 40 is
				// written to all traces, including those skipped during accumulation.
				double dt = this.delaySums[i] / this.delayCounts[i];
				int indexZ = pEnsemble.HeaderIndex_ShotDT[i];

				for (int j = 0; j < pEnsemble.traceCount(); ++j) {
					Column_Abstract lHeader = pEnsemble.trace(j).header();
					lHeader.getDouble(indexZ);
					lHeader.putDouble(indexZ, dt);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public double getVelocityLimit() {
		return this.velocityLimit;
	}

	/**
	 * For each layer, adds a Double entry named strings[17] followed by the layer number (layer 3
	 * gets suffix "3"). It fills that entry on every trace with 1000 times the strings[11] value
	 * over the mean of the layer's receiver and shot velocities. prepDelayTimeAnalysisIndices runs
	 * first so the HeaderIndex arrays are ready. Unlike applyAverageDelays, no trace is skipped by
	 * layer number, and a zero velocity sum yields an infinite or NaN float.
	 */
	public void addVelocityEntries(Ensemble pEnsemble) {
		try {
			pEnsemble.prepDelayTimeAnalysisIndices();
			int indexT = pEnsemble.dictionary().getEntryIndex(strings[10], strings[11]);
			for (int i = 1; i <= getSettings().getNumLayers(); ++i) {
				String lEntry = strings[17] + Integer.toString(i);
				int indexY = pEnsemble.dictionary().addEntry(strings[10], lEntry, DataType.Double);

				for (int j = 0; j < pEnsemble.traceCount(); ++j) {
					Column_Abstract lHeader = pEnsemble.trace(j).header();
					float lDTClt = 1000.0F * lHeader.getFloat(indexT)
							/ (0.5F * (lHeader.getFloat(pEnsemble.HeaderIndex_RecVel[i])
									+ lHeader.getFloat(pEnsemble.HeaderIndex_ShotVel[i])));
					lHeader.putFloat(indexY, lDTClt);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Writes a per-trace correction total into the Float entry strings[10]/strings[7] without
	 * shifting any trace data. Every trace first gets -9999, and traces with a layer number of 1
	 * or more then get the sum of the selected terms. The method returns early when there are no
	 * layers, when layer 1 is undefined, or when the strings[10]/strings[8] entry is missing after
	 * computeAzimuthAndOffset; any geometry already applied remains.
	 */
	public void computeStaticCorrections(Ensemble pEnsemble, boolean pDelayTime, boolean pRefractionTime,
			boolean pUpholeCorrection, boolean pAnisotropyDelays, boolean pReceiverStaticCorrection) throws Exception {
		try {
			int numLayers = this.settings.getNumLayers();
			if (numLayers < 1) {
				return;
			}

			// -9999 means the index is unavailable, so lClt is read only when uphole correction
			// has set a real index.
			int indexUT = -9999;
			if (pUpholeCorrection) {
				ShotGeometry.instance().apply(pEnsemble);
				indexUT = pEnsemble.dictionary().getEntryIndex(strings[1], strings[6]);
			}

			int indexReceiverStatic = -9999;
			if (pReceiverStaticCorrection) {
				ReceiverGeometry.instance().apply(pEnsemble);
				indexReceiverStatic = pEnsemble.dictionary().getEntryIndex(strings[10], strings[9]);
			}

			if (!this.settings.isLayerDefined(1)) {
				return;
			}
			Tools_Ensemble.computeAzimuthAndOffset(pEnsemble);
			if (!pEnsemble.dictionary().containsEntry(strings[10], strings[8])) {
				return;
			}
			int indexOffset = pEnsemble.dictionary().getEntryIndex(strings[10], strings[8]);

			int indexDT = pEnsemble.dictionary().getEntryIndex(strings[10], strings[11]);
			int indexZ = pEnsemble.dictionary().getEntryIndex(strings[10], strings[5]);

			int targetIndex = pEnsemble.dictionary().addEntry(strings[10], strings[7], DataType.Float);
			pEnsemble.prepDelayTimeAnalysisIndices();
			for (int i = 0; i < pEnsemble.traceCount(); ++i) {
				EnsembleTrace lTrace = pEnsemble.trace(i);
				lTrace.ShiftsOK = false;
				Column_Abstract lHeader = lTrace.header();
				lHeader.putFloat(targetIndex, -9999.0F);

				int azSegment = lHeader.getInt(indexOffset);
				lHeader.getFloat(indexDT);
				float lZ = lHeader.getFloat(indexZ);

				if (azSegment < 1)
					continue;
				float anisotropyDelaySum = 0.0F;
				float lClt = 0.0F;
				if (indexUT >= 0)
					lClt = lHeader.getFloat(indexUT);
				float lDTClt = lHeader.getFloat(pEnsemble.HeaderIndex_TravelTime[azSegment]);
				float dtShot = lHeader.getFloat(pEnsemble.HeaderIndex_ShotDT[azSegment]);
				float dtReceiver = lHeader.getFloat(pEnsemble.HeaderIndex_RecDT[azSegment]);
				float azShot = lHeader.getFloat(pEnsemble.HeaderIndex_ShotDTAnisAz[azSegment]);
				// Each anisotropy term is its magnitude times cos(2(lZ - az)), with the angle in
				// radians. Example: magnitude 4 gives 4 when lZ equals the azimuth, 0 at a
				// difference of π/4, and -4 at π/2.
				float magShot = lHeader.getFloat(pEnsemble.HeaderIndex_ShotDTAnisMag[azSegment]) * (float) Math.cos(
						2.0F * (lZ - azShot));
				float azReceiver = lHeader.getFloat(pEnsemble.HeaderIndex_RecDTAnisAz[azSegment]);
				float magReceiver = lHeader.getFloat(pEnsemble.HeaderIndex_RecDTAnisMag[azSegment])
						* (float) Math.cos(2.0F * (lZ - azReceiver));
				// Example with every flag on: static 2, uphole 3, travel time 100, delays 10 and
				// 12, and anisotropy terms 1 and 1 give -2 - 3 + 100 + 22 - 2 = 115.
				if (pReceiverStaticCorrection)
					anisotropyDelaySum -= lHeader.getFloat(indexReceiverStatic);
				if (pUpholeCorrection)
					anisotropyDelaySum -= lClt;
				if (pRefractionTime) {
					anisotropyDelaySum += lDTClt;
				}
				if (pDelayTime) {
					anisotropyDelaySum += dtShot + dtReceiver;
				}
				if (pAnisotropyDelays) {
					anisotropyDelaySum -= magShot + magReceiver;
				}
				lHeader.putFloat(targetIndex, anisotropyDelaySum);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Delegates to applyStaticCorrections with receiver statics always on, so it shifts trace data
	 * as well as writing the header residual.
	 */
	public void computeStaticCorrectionsDefault(Ensemble pEnsemble, boolean pDelayTime, boolean pRefractionTime,
			boolean pUpholeCorrection, boolean pAnisotropyDelays) throws Exception {
		applyStaticCorrections(pEnsemble, pDelayTime, pRefractionTime, pUpholeCorrection, pAnisotropyDelays, true);
	}

	/**
	 * Shifts each trace's first-sample coordinate by the selected corrections and stores lK -
	 * predicted in the Float entry strings[10]/strings[12]. The residual is kept only when its
	 * magnitude is under 400; otherwise the entry stays 0. A single layer is handed to
	 * applySingleLayerCorrections. With several layers, traces whose layer number is below 1 get
	 * no shifts of their own and are filled in afterwards from usable traces. The early returns
	 * are the same as in computeStaticCorrections.
	 */
	public void applyStaticCorrections(Ensemble pEnsemble, boolean pDelayTime, boolean pRefractionTime,
			boolean pUpholeCorrection, boolean pAnisotropyDelays, boolean pReceiverStaticCorrection) throws Exception {
		try {
			int numLayers = this.settings.getNumLayers();
			if (numLayers < 1) {
				return;
			}

			if (numLayers == 1) {
				applySingleLayerCorrections(pEnsemble, pDelayTime, pRefractionTime, pUpholeCorrection,
						pAnisotropyDelays, pReceiverStaticCorrection);
				return;
			}

			int indexUT = -9999;
			if (pUpholeCorrection) {
				ShotGeometry.instance().apply(pEnsemble);
				indexUT = pEnsemble.dictionary().getEntryIndex(strings[1], strings[6]);
			}

			int indexReceiverStatic = -9999;
			if (pReceiverStaticCorrection) {
				ReceiverGeometry.instance().apply(pEnsemble);
				indexReceiverStatic = pEnsemble.dictionary().getEntryIndex(strings[10], strings[9]);
			}

			if (!this.settings.isLayerDefined(1)) {
				return;
			}
			Tools_Ensemble.computeAzimuthAndOffset(pEnsemble);
			if (!pEnsemble.dictionary().containsEntry(strings[10], strings[8])) {
				return;
			}
			int indexOffset = pEnsemble.dictionary().getEntryIndex(strings[10], strings[8]);

			int indexDT = pEnsemble.dictionary().getEntryIndex(strings[10], strings[11]);
			int indexZ = pEnsemble.dictionary().getEntryIndex(strings[10], strings[5]);
			int indexK = pEnsemble.dictionary().getEntryIndex(strings[10], strings[13]);

			int targetIndex = pEnsemble.dictionary().addEntry(strings[10], strings[12], DataType.Float);
			pEnsemble.prepDelayTimeAnalysisIndices();
			// firstAddedIndex starts at Integer.MAX_VALUE so the first usable trace replaces it.
			// If no trace is usable, it stays above lastAddedIndex, and the check after the loop
			// returns before any fill-in pass.
			int firstAddedIndex = 2147483647;
			int lastAddedIndex = 0;
			for (int i = 0; i < pEnsemble.traceCount(); ++i) {
				EnsembleTrace lTrace = pEnsemble.trace(i);
				lTrace.ShiftsOK = false;
				Column_Abstract lHeader = lTrace.header();
				lHeader.putFloat(targetIndex, 0.0F);

				int azSegment = lHeader.getInt(indexOffset);
				float lDT = lHeader.getFloat(indexDT);
				float lZ = lHeader.getFloat(indexZ);

				if (azSegment < 1)
					continue;
				// ShiftsOK was cleared above and is set only here. It marks the traces whose saved
				// shifts the interpolation pass may read.
				lTrace.ShiftsOK = true;
				if (i < firstAddedIndex)
					firstAddedIndex = i;
				lastAddedIndex = i;
				float lK = lHeader.getFloat(indexK);
				float lClt = 0.0F;
				if (indexUT >= 0)
					lClt = lHeader.getFloat(indexUT);
				float lDTClt = lHeader.getFloat(pEnsemble.HeaderIndex_TravelTime[azSegment]);
				float dtShot = lHeader.getFloat(pEnsemble.HeaderIndex_ShotDT[azSegment]);
				float dtReceiver = lHeader.getFloat(pEnsemble.HeaderIndex_RecDT[azSegment]);
				float azShot = lHeader.getFloat(pEnsemble.HeaderIndex_ShotDTAnisAz[azSegment]);
				float magShot = lHeader.getFloat(pEnsemble.HeaderIndex_ShotDTAnisMag[azSegment]) * (float) Math.cos(
						2.0F * (lZ - azShot));
				float azReceiver = lHeader.getFloat(pEnsemble.HeaderIndex_RecDTAnisAz[azSegment]);
				float magReceiver = lHeader.getFloat(pEnsemble.HeaderIndex_RecDTAnisMag[azSegment])
						* (float) Math.cos(2.0F * (lZ - azReceiver));
				// predicted always includes travel time, both delays and both anisotropy terms,
				// minus uphole, whichever flags are set; only the data shifts below depend on the
				// flags.
				float predicted = lDTClt + dtReceiver + dtShot + magReceiver + magShot - lClt;
				if (pReceiverStaticCorrection) {
					// The shifts accumulate on the trace data: receiver static and uphole are
					// added, while travel time, delays and anisotropy are subtracted.
					lTrace.data().addShiftToFirstSampleCoord(lHeader.getFloat(indexReceiverStatic));
				}
				if (pUpholeCorrection) {
					lTrace.ShiftUpholeCorrection = lClt;
					lTrace.data().addShiftToFirstSampleCoord(lClt);
				}
				if (pRefractionTime) {
					lTrace.ShiftTT = lDTClt;
					lTrace.data().addShiftToFirstSampleCoord(-lTrace.ShiftTT);
					// The saved velocity lets traces without their own travel time convert their
					// own lDT into a shift. Example: lDT 500 with travel time 250 gives 2000, so a
					// neighbour with lDT 600 is shifted by 1000 * 600 / 2000 = 300.
					lTrace.ShiftVel = 1000.0F * lDT / lTrace.ShiftTT;
				}
				if (pDelayTime) {
					lTrace.ShiftDT = dtShot + dtReceiver;
					lTrace.data().addShiftToFirstSampleCoord(-lTrace.ShiftDT);
				}
				if (pAnisotropyDelays) {
					lTrace.data().addShiftToFirstSampleCoord(-magShot);
					lTrace.data().addShiftToFirstSampleCoord(-magReceiver);
				}
				float shift = lK - predicted;
				// A residual of 400 or more in magnitude leaves the 0 written at the start of the
				// iteration.
				if (Math.abs(shift) < 400.0F) {
					lHeader.putFloat(targetIndex, shift);
				}
			}

			// This holds only when no trace had a layer number of 1 or more, leaving nothing to
			// copy or interpolate from.
			if (firstAddedIndex > lastAddedIndex) {
				return;
			}
			// Traces before the first usable one take its shifts
			EnsembleTrace firstAddedTrace = pEnsemble.trace(firstAddedIndex);
			for (int i = 0; i < firstAddedIndex; ++i) {
				EnsembleTrace lTrace = pEnsemble.trace(i);
				if (pUpholeCorrection)
					lTrace.data().addShiftToFirstSampleCoord(firstAddedTrace.ShiftUpholeCorrection);
				if (pRefractionTime) {
					// Edge traces reuse the nearest usable trace's velocity but divide their own
					// lDT by it, so their refraction shift scales with their own value.
					float timeShift = 1000.0F * lTrace.header().getFloat(indexDT) / firstAddedTrace.ShiftVel;

					lTrace.data().addShiftToFirstSampleCoord(-timeShift);
				}
				if (pDelayTime) {
					lTrace.data().addShiftToFirstSampleCoord(-firstAddedTrace.ShiftDT);
				}

			}

			// Traces after the last usable one take its shifts
			firstAddedTrace = pEnsemble.trace(lastAddedIndex);
			// firstAddedTrace now holds the last usable trace, and the trailing traces copy its
			// values.
			for (int i = lastAddedIndex + 1; i < pEnsemble.traceCount(); ++i) {
				EnsembleTrace lTrace = pEnsemble.trace(i);
				if (pUpholeCorrection)
					lTrace.data().addShiftToFirstSampleCoord(firstAddedTrace.ShiftUpholeCorrection);
				if (pRefractionTime) {
					float timeShift = 1000.0F * lTrace.header().getFloat(indexDT) / firstAddedTrace.ShiftVel;

					lTrace.data().addShiftToFirstSampleCoord(-timeShift);
				}
				if (pDelayTime) {
					lTrace.data().addShiftToFirstSampleCoord(-firstAddedTrace.ShiftDT);
				}
			}

			// Traces in between without their own shifts are interpolated from their usable neighbours
			for (int i = firstAddedIndex + 1; i < lastAddedIndex; ++i) {
				EnsembleTrace lTrace = pEnsemble.trace(i);
				// Usable traces already have their own shifts, so only the gaps are filled here.
				if (lTrace.ShiftsOK) {
					continue;
				}
				int prevOK = i - 1;
				EnsembleTrace lPrevOKTrace = pEnsemble.trace(prevOK);

				// Both searches stop inside the range, because the traces at firstAddedIndex and
				// lastAddedIndex are marked usable and the loop only visits traces strictly
				// between them.
				while (!lPrevOKTrace.ShiftsOK) {
					--prevOK;
					lPrevOKTrace = pEnsemble.trace(prevOK);
				}

				int nextOK = i + 1;
				EnsembleTrace lNextOKTrace = pEnsemble.trace(nextOK);
				while (!lNextOKTrace.ShiftsOK) {
					++nextOK;
					lNextOKTrace = pEnsemble.trace(nextOK);
				}

				// The weight is linear in position. A gap trace at 5 between usable traces 3 and 7
				// gets r = s = 0.5. One at 4 gets r = 0.25, so trace 3 is weighted 0.75.
				float r = (i - prevOK) / (float) (nextOK - prevOK);
				float s = 1.0F - r;
				if (pRefractionTime) {
					// Velocity is interpolated rather than time, so the gap trace's own lDT still
					// sets the size of its refraction shift.
					float vel = s * lPrevOKTrace.ShiftVel + r * lNextOKTrace.ShiftVel;

					float timeShift = 1000.0F * lTrace.header().getFloat(indexDT) / vel;

					lTrace.data().addShiftToFirstSampleCoord(-timeShift);
				}
				if (pUpholeCorrection) {
					float xxx = s * lPrevOKTrace.ShiftUpholeCorrection + r * lNextOKTrace.ShiftUpholeCorrection;

					lTrace.data().addShiftToFirstSampleCoord(xxx);
				}
				if (pDelayTime) {
					float delay = s * lPrevOKTrace.ShiftDT + r * lNextOKTrace.ShiftDT;

					lTrace.data().addShiftToFirstSampleCoord(-delay);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Single-layer form of applyStaticCorrections. Every trace reads the layer-1 header indices
	 * and no layer number is checked, so every trace is marked usable and no fill-in pass is
	 * needed. The required strings[10]/strings[8] entry, the shift order and the under-400
	 * residual rule are the same.
	 */
	protected void applySingleLayerCorrections(Ensemble pEnsemble, boolean pDelayTime, boolean pRefractionTime,
			boolean pUpholeCorrection, boolean pAnisotropyDelays, boolean pReceiverStaticCorrection) throws Exception {
		try {
			int azSegment = 1;

			int indexUT = -9999;
			if (pUpholeCorrection) {
				ShotGeometry.instance().apply(pEnsemble);
				indexUT = pEnsemble.dictionary().getEntryIndex(strings[1], strings[6]);
			}

			int indexReceiverStatic = -9999;
			if (pReceiverStaticCorrection) {
				ReceiverGeometry.instance().apply(pEnsemble);
				indexReceiverStatic = pEnsemble.dictionary().getEntryIndex(strings[10], strings[9]);
			}

			if (!this.settings.isLayerDefined(1)) {
				return;
			}
			Tools_Ensemble.computeAzimuthAndOffset(pEnsemble);
			if (!pEnsemble.dictionary().containsEntry(strings[10], strings[8])) {
				return;
			}
			int indexOffset = pEnsemble.dictionary().getEntryIndex(strings[10], strings[8]);

			int indexDT = pEnsemble.dictionary().getEntryIndex(strings[10], strings[11]);
			int indexZ = pEnsemble.dictionary().getEntryIndex(strings[10], strings[5]);
			int indexK = pEnsemble.dictionary().getEntryIndex(strings[10], strings[13]);

			int targetIndex = pEnsemble.dictionary().addEntry(strings[10], strings[12], DataType.Float);
			pEnsemble.prepDelayTimeAnalysisIndices();
			int firstAddedIndex = 2147483647;
			int lastAddedIndex = 0;
			for (int i = 0; i < pEnsemble.traceCount(); ++i) {
				EnsembleTrace lTrace = pEnsemble.trace(i);
				lTrace.ShiftsOK = false;
				Column_Abstract lHeader = lTrace.header();

				lHeader.putFloat(targetIndex, 0.0F);

				float lDT = lHeader.getFloat(indexDT);
				float lZ = lHeader.getFloat(indexZ);

				lTrace.ShiftsOK = true;
				if (i < firstAddedIndex)
					firstAddedIndex = i;
				lastAddedIndex = i;
				float lK = lHeader.getFloat(indexK);
				float lClt = 0.0F;
				if (indexUT >= 0)
					lClt = lHeader.getFloat(indexUT);
				float lDTClt = lHeader.getFloat(pEnsemble.HeaderIndex_TravelTime[azSegment]);
				float dtShot = lHeader.getFloat(pEnsemble.HeaderIndex_ShotDT[azSegment]);
				float dtReceiver = lHeader.getFloat(pEnsemble.HeaderIndex_RecDT[azSegment]);
				float azShot = lHeader.getFloat(pEnsemble.HeaderIndex_ShotDTAnisAz[azSegment]);
				float magShot = lHeader.getFloat(pEnsemble.HeaderIndex_ShotDTAnisMag[azSegment]) * (float) Math.cos(
						2.0F * (lZ - azShot));
				float azReceiver = lHeader.getFloat(pEnsemble.HeaderIndex_RecDTAnisAz[azSegment]);
				float magReceiver = lHeader.getFloat(pEnsemble.HeaderIndex_RecDTAnisMag[azSegment])
						* (float) Math.cos(2.0F * (lZ - azReceiver));
				float predicted = lDTClt + dtReceiver + dtShot + magReceiver + magShot - lClt;
				if (pReceiverStaticCorrection) {
					lTrace.data().addShiftToFirstSampleCoord(lHeader.getFloat(indexReceiverStatic));
				}
				if (pUpholeCorrection) {
					lTrace.ShiftUpholeCorrection = lClt;
					lTrace.data().addShiftToFirstSampleCoord(lClt);
				}
				if (pRefractionTime) {
					lTrace.ShiftTT = lDTClt;
					lTrace.data().addShiftToFirstSampleCoord(-lTrace.ShiftTT);
					lTrace.ShiftVel = 1000.0F * lDT / lTrace.ShiftTT;
				}
				if (pDelayTime) {
					lTrace.ShiftDT = dtShot + dtReceiver;
					lTrace.data().addShiftToFirstSampleCoord(-lTrace.ShiftDT);
				}
				if (pAnisotropyDelays) {
					lTrace.data().addShiftToFirstSampleCoord(-magShot);
					lTrace.data().addShiftToFirstSampleCoord(-magReceiver);
				}
				float shift = lK - predicted;
				if (Math.abs(shift) < 400.0F)
					lHeader.putFloat(targetIndex, shift);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	protected String historyFile;

	/**
	 * Returns the project directory path given to the constructor.
	 */
	public String getFileName() {
		return this.projectPath;
	}

	/**
	 * Appends Double columns for one layer (delay, velocity, count and error) and fills each row
	 * from the layer model, evaluated at the row's values in columns strings[14] and strings[16].
	 * A first computeLayerModel call at (0, 0) acts as a gate: if it returns false, nothing is
	 * appended. Count and error start at 0 in every row.
	 */
	public void addStaticColumns(Table_Abstract pTable, int pNumLayers) {
		try {
			if (!this.settings.computeLayerModel(pNumLayers, 0.0D, 0.0D))
				return;

			String lErrorColumnName = Pecos.getColNameError(pNumLayers);
			String lCountColumnName = Pecos.getColNameCount(pNumLayers);
			String lConstColumnName = Pecos.getColNameDT(pNumLayers);
			String lModelColumnName = Pecos.getColNameVel(pNumLayers);

			int indexDT = pTable.column_append(lConstColumnName, DataType.Double);
			int indexV = pTable.column_append(lModelColumnName, DataType.Double);
			int indexC = pTable.column_append(lCountColumnName, DataType.Double);
			int indexE = pTable.column_append(lErrorColumnName, DataType.Double);

			int indexX = pTable.column_indexOfColumn(strings[14]);
			int indexY = pTable.column_indexOfColumn(strings[16]);

			for (int i = 0; i < pTable.row_count(); ++i) {
				double x = pTable.getDouble(i, indexX);
				double y = pTable.getDouble(i, indexY);

				// Each call leaves its results in settings.delayTime and settings.velocity, which
				// are read right after it, so the call and the two reads must stay together and in
				// this order.
				this.settings.computeLayerModel(pNumLayers, x, y);

				pTable.putDouble(i, indexDT, this.settings.delayTime);
				pTable.putDouble(i, indexV, this.settings.velocity);
				pTable.putDouble(i, indexC, 0.0D);
				pTable.putDouble(i, indexE, 0.0D);
			}

			// The table manager then records all four column types and writes the delay and
			// velocity columns. For the error and count columns it runs countRows on a string
			// formatted from strings[15] with the table and column names.
			TableManager lUM = this.project.get().tableManager();
			lUM.updateColumnType(pTable.name(), lConstColumnName, DataType.Double);
			lUM.updateColumnType(pTable.name(), lModelColumnName, DataType.Double);
			lUM.updateColumnType(pTable.name(), lErrorColumnName, DataType.Double);
			lUM.updateColumnType(pTable.name(), lCountColumnName, DataType.Double);

			lUM.writeTable(pTable, lConstColumnName);
			lUM.writeTable(pTable, lModelColumnName);

			lUM.countRows(String.format(strings[15], pTable.name(), lErrorColumnName));

			lUM.countRows(String.format(strings[15], pTable.name(), lCountColumnName));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * For each layer up to the layer count, calls addStaticColumns on the receiver or shot table
	 * only when that table lacks the layer's delay or velocity column, then syncs the tables. Once
	 * both columns exist for every layer, repeated calls append nothing.
	 */
	public void addMissingColumns() {
		try {
			int maxLayers = this.settings.getNumLayers();

			Table_Abstract lReceiverTable = this.project.get().receiverTable();
			Table_Abstract lShotTable = this.project.get().shotTable();

			for (int i = 1; i <= maxLayers; ++i) {
				String lConstColumnName = Pecos.getColNameDT(i);
				String lModelColumnName = Pecos.getColNameVel(i);

				if ((!lReceiverTable.column_exists(lConstColumnName))
						|| (!lReceiverTable.column_exists(lModelColumnName))) {
					addStaticColumns(lReceiverTable, i);
				}
				if ((!lShotTable.column_exists(lConstColumnName))
						|| (!lShotTable.column_exists(lModelColumnName))) {
					addStaticColumns(lShotTable, i);
				}
			}

			this.project.get().syncUNTables();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Unlike addMissingColumns, appends static columns for every layer to both tables without
	 * checking for existing ones, after initColumns has processed layer metadata from layer 1.
	 */
	public void rebuildColumns() {
		try {
			initColumns();

			int l_nNumLayers = this.settings.getNumLayers();

			Table_Abstract lReceiverTable = this.project.get().receiverTable();
			Table_Abstract lShotTable = this.project.get().shotTable();

			for (int i = 1; i <= l_nNumLayers; ++i) {
				addStaticColumns(lReceiverTable, i);
				addStaticColumns(lShotTable, i);
			}
			this.project.get().syncUNTables();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Adds an anisotropy magnitude column and an azimuth column for each layer through the
	 * application context, with 0 as the value and as the default. The constructor calls this
	 * right after addExtraColumns.
	 */
	public void initAnisotropyColumns() {
		try {
			int l_nNumLayers = this.settings.getNumLayers();

			this.project.get().tableManager();

			for (int i = 1; i <= l_nNumLayers; ++i) {
				String error_az = Pecos.getColNameDtAnisAz(i);
				String error_mag = Pecos.getColNameDtAnisMag(i);

				this.project.get().addColumn(error_mag, 0.0D);
				this.project.get().addColumn(error_az, 0.0D);
				this.project.get().setColumnDefault(error_mag, 0.0D);
				this.project.get().setColumnDefault(error_az, 0.0D);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Calls initAnisotropyColumns first so that both columns exist for each layer. It then zeroes
	 * them in the shot and receiver tables and writes every column through the table manager, four
	 * writes per layer.
	 */
	public void resetAnisotropyValues() {
		try {
			initAnisotropyColumns();
			int l_nNumLayers = this.settings.getNumLayers();
			TableManager u = this.project.get().tableManager();

			Table_Abstract lShotTable = this.project.get().shotTable();
			Table_Abstract lReceiverTable = this.project.get().receiverTable();
			for (int i = 1; i <= l_nNumLayers; ++i) {
				String error_az = Pecos.getColNameDtAnisAz(i);
				String error_mag = Pecos.getColNameDtAnisMag(i);

				lShotTable.column_setToValue(lShotTable.column_indexOfColumn(error_mag), 0.0D);
				lShotTable.column_setToValue(lShotTable.column_indexOfColumn(error_az), 0.0D);
				lReceiverTable.column_setToValue(lReceiverTable.column_indexOfColumn(error_mag), 0.0D);
				lReceiverTable.column_setToValue(lReceiverTable.column_indexOfColumn(error_az), 0.0D);

				u.writeTable(lReceiverTable, error_az);
				u.writeTable(lReceiverTable, error_mag);
				u.writeTable(lShotTable, error_az);
				u.writeTable(lShotTable, error_mag);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Starting at layer 1 processes every per-layer column up to layer 6, plus the layer-0
	 * max-offset name.
	 */
	public void initColumns() {
		try {
			registerColumnMetadata(1);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Starts one past the current layer count, so only layers not in use are processed. With 3
	 * layers it covers layers 4 to 6; with 6 or more the per-layer loop does nothing.
	 */
	public void addExtraColumns() {
		try {
			registerColumnMetadata(this.settings.getNumLayers() + 1);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	// Processes the per-layer columns of both tables from the given layer up to layer 6
	public void registerColumnMetadata(int pStartingLayer) {
		try {
			this.settings.getNumLayers();

			TableManager u = this.project.get().tableManager();

			int i = pStartingLayer;
			for (;;) {
				if (i > 6)
					break;
				String dtColName = Pecos.getColNameDT(i);
				String modelColName = Pecos.getColNameVel(i);
				String errorColName = Pecos.getColNameError(i);
				String countColName = Pecos.getColNameCount(i);
				String upholeColName = Pecos.getColNameElev(i);
				String dtAnisAzColName = Pecos.getColNameDtAnisAz(i);
				String dtAnisMagColName = Pecos.getColNameDtAnisMag(i);

				// Each per-layer name goes to renameColumn twice, once with strings[1] and once
				// with strings[0], and all seven names are handled the same way.
				u.renameColumn(strings[1], dtAnisAzColName);
				u.renameColumn(strings[0], dtAnisAzColName);

				u.renameColumn(strings[1], dtAnisMagColName);
				u.renameColumn(strings[0], dtAnisMagColName);

				u.renameColumn(strings[1], upholeColName);
				u.renameColumn(strings[0], upholeColName);

				u.renameColumn(strings[1], countColName);
				u.renameColumn(strings[0], countColName);

				u.renameColumn(strings[1], errorColName);
				u.renameColumn(strings[0], errorColName);

				u.renameColumn(strings[1], dtColName);
				u.renameColumn(strings[0], dtColName);

				u.renameColumn(strings[1], modelColName);
				u.renameColumn(strings[0], modelColName);

				++i;
			}
			// The max-offset loop starts one layer lower than the first loop, and the layer >= 0
			// check skips -1 when the start is 0. Example: a start of 4 processes max-offset names
			// for layers 3 to 6.
			i = pStartingLayer - 1;
			for (;;) {
				if (i > 6)
					break;

				int layer = i;
				if (layer >= 0) {
					String MaxOffset = Pecos.getColNameMaxOff(layer);

					u.renameColumn(strings[1], MaxOffset);
					u.renameColumn(strings[0], MaxOffset);
				}

				++i;
			}
			this.project.get().syncUNTables();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public String getProjectPath() {
		return this.settingsFile;
	}

	public Settings getSettings() {
		return this.settings;
	}

	/**
	 * Replaces the settings, saves them to the settings file and then attaches the current
	 * history; a null argument is ignored. Because the save comes first, a failed save leaves the
	 * new object installed without history, records the failure and rethrows it.
	 */
	public void setSettings(Settings settings) throws Exception {
		try {
			if (settings == null)
				return;
			this.settings = settings;

			saveSettings();
			this.settings.setHistory(this.history);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Writes the current settings to the path built in the constructor; failures are recorded and
	 * rethrown.
	 */
	public void saveSettings() throws Exception {
		try {
			this.settings.save(this.settingsFile);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
}
