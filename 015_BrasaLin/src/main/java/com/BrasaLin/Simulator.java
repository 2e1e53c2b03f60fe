/*
 * Keeps the per-column derived columns of a numerator table and a denominator table consistent,
 * and computes per-group corrections for the cells of an Ensemble. A Config3 loaded at
 * construction sets how many columns exist, and all column loops run from 1 to that count. The
 * table passes raise each column to sit at a minimum step above the column before it. The Ensemble
 * passes read fields from each cell's row, accumulate values into the cell's adjustment, and then
 * fill cells outside or between the valid cells from their nearest valid neighbours. Most methods
 * record exceptions in ExceptionMonitor and either swallow them or rethrow them.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.ColumnNames;
import com.DataRow;
import com.Logger2;
import com.PathUtils;
import com.SheetHelper;
import java.lang.ref.WeakReference;

/**
 * Keeps the per-column model tables consistent and applies the per-group
 * corrections to the cells of a render context.
 */
public class Simulator  {
	
	protected String name;

	protected Config3 config;
	
	protected String fileName;
	
	/**
	 * Starts at 300, but the constructor sets it to 100 and raises it back to 300 only when the
	 * owner reports an extended range.
	 */
	protected double limit = 300;

	/**
	 * Per-group running totals for updateRates, indexed by group number from 1, so slot 0 is
	 * unused and at most 19 groups fit.
	 */
	protected double[] sums = new double[20];
	protected double[] counts = new double[20];
	
	/**
	 * Held weakly, so each ownerRef.get() call returns null once the owner has been collected;
	 * nearly every method dereferences it without a check.
	 */
	protected WeakReference<AppContext> ownerRef;
	
	protected String logName;
	
	protected Logger2 log;

	/**
	 * Cleared by adjustAll and set only by the clamp step in adjustTable, not by its ordering
	 * pass.
	 */
	public boolean changed = false;
	
	private static final String[] STRINGS = new String[17];
	
	static {
		
		// string table, stored XOR-encoded
		
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		
		// Fills STRINGS once at class load; methods then refer to entries only by index, so their
		// order must stay fixed.
		for (int i = 0; i < encoded.length; i++) {
			
			STRINGS[i] = decode(encoded[i]);
			
		}
		
	}
	
	/**
	 * XORs each char with a key taken by position modulo 5 from a repeating cycle of five values.
	 * It then interns the result so that equal entries share one instance.
	 */
	private static String decode(String s) {
		
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			
			int key;
			
			switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 80;
					break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
			
		}
		
		return new String(chars).intern();
		
	}

	/**
	 * The order matters here: the name is checked before it is used to build the config file name
	 * and the log name. The config must be loaded before initializeAfterLast and clearOutput read
	 * its column count.
	 */
	public Simulator(String name, AppContext owner) throws Exception {
		
		try {
			
			this.ownerRef = new WeakReference<AppContext>(owner);
			
			// An invalid name fails before any config or log is created.
			if (!PathUtils.isValidName(name)) throw new Exception(STRINGS[15]);
			
			this.name = name;
			
			limit = 100;
			
			if (ownerRef.get().isExtendedRange()) {
				
				limit = 300;
				
			}
			
			this.config = new Config3();
			
			fileName = this.name + STRINGS[14];
			
			this.config.load(fileName);

			// Drops stored columns beyond the configured count, so columns left from a larger
			// earlier config do not survive.
			initializeAfterLast();
			
			clearOutput();

			logName = this.name + STRINGS[13];
			
			log = new Logger2(logName);

		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
			// The failure is recorded and still rethrown, so a caller never receives a partly
			// built instance.
			throw ex;
			
		}
		
	}
	
	public Logger2 getLog() {
		
		return this.log;
		
	}

	/**
	 * Runs adjustTable on the denominator table and then on the numerator table. Both calls are
	 * made in sequence so that a hit in the first does not skip the second, and the result is true
	 * if either changed.
	 */
	public boolean adjustAll() {

		try {

			changed = false;

			Table_Abstract nullEnd = AppContext.getInstance().getDenominatorTable();
			Table_Abstract posEnd = AppContext.getInstance().getNumeratorTable();

			boolean nullHit = adjustTable(nullEnd);
			boolean posHit = adjustTable(posEnd);

			return nullHit || posHit;


		}
		catch (Exception ex) {

			ExceptionMonitor.add(ex);

			return false;

		}

	}

	/**
	 * Two steps are applied. First, column 0 is clamped to at most 0.8 times column 1 on every
	 * row; for example, w=100 and p=90 become 80. Then each column i from 2 up to the column count
	 * is raised to at least its predecessor plus 1, so 5 followed by 5.5 becomes 5 and 6. Because
	 * columns are handled in ascending order, a raised column feeds the next comparison. Nothing
	 * happens when the config has no columns.
	 */
	public boolean adjustTable(Table_Abstract t) {
		
		try {
			
			boolean changed = false;
			
			double factor = 1;
			
			int numCols = config.getColumnCount();
			
			if (numCols < 1) {
				
				return changed;
				
			}
			
			String curColName = ColumnNames.gddColumn(0);
			String weightMaskColName = ColumnNames.gddColumn(1);
			
			// The ordering pass starts by comparing column 2 against column 1, because the pair
			// (0,1) is already handled by the clamp.
			int col = 2;
			
			if (t.hasColumn(weightMaskColName)) {
				
				if (t.hasColumn(curColName)) {
					
					int cur = t.getColumnIndex(curColName);
					int mask = t.getColumnIndex(weightMaskColName);
					
					for (int i = 0; i < t.getRowCount(); i++) {
						
						double p = t.getDouble(i, cur);
						
						double w = t.getDouble(i, mask);
						
						// Only this clamp step also sets the instance flag; the loop below reports
						// changes through the return value alone.
						if (p > 0.8 * w) {
							
							this.changed = true;
							
							changed = true;
							
							t.setDouble(i, cur, 0.8 * w);
							
						}
						
					}
					
				}
				
				
			}
			
			
			for (int i = col; i <= numCols; i++) {
				
				curColName = ColumnNames.gddColumn(i - 1);
				String targetColName = ColumnNames.gddColumn(i);
				
				if (t.hasColumn(targetColName)) {
					
					// A column pair is skipped unless both of its columns exist.
					if (!t.hasColumn(curColName)) continue;
					
					int cur = t.getColumnIndex(curColName);
					
					int tar = t.getColumnIndex(targetColName);

					for (int curRow = 0; curRow < t.getRowCount(); curRow++) {
						
						double cVal = t.getDouble(curRow, cur);
						
						double tVal = t.getDouble(curRow, tar);
						
						if (tVal < cVal + factor) {
							
							changed = true;
							
							t.setDouble(curRow, tar, cVal + factor);
							
						}
						
					}
					
				}
				
			}
			
			return changed;
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
			return false;
			
		}
		
	}
	
	/**
	 * Same pattern as adjustAll, but it uses raiseMinimums, which works on the other column
	 * family.
	 */
	public boolean adjustAllCheck() {

		try {

			Table_Abstract denEnd = AppContext.getInstance().getDenominatorTable();
			Table_Abstract numEnd = AppContext.getInstance().getNumeratorTable();

			boolean denHit = raiseMinimums(denEnd);
			boolean numHit = raiseMinimums(numEnd);

			return denHit || numHit;


		}
		catch (Exception ex) {

			ExceptionMonitor.add(ex);

			return false;

		}

	}

	/**
	 * Enforces a minimum step of 0.1 between consecutive columns, from column 1 up to the column
	 * count. Because i increases, raises cascade: 1.0, 1.0, 1.0 become 1.0, 1.1, 1.2. Unlike
	 * adjustTable, it has no clamp step and never touches the instance flag.
	 */
	public boolean raiseMinimums(Table_Abstract t) {
		
		try {
			
			boolean changed = false;
			
			double factor = 0.1;
			
			int i = 2;
			
			int numCols = config.getColumnCount();
			
			while (i <= numCols) {
				
				String curColName = ColumnNames.dtwColumn(i - 1);
				String targetColName = ColumnNames.dtwColumn(i);
				
				if (t.hasColumn(targetColName)) {
					
					if (t.hasColumn(curColName)) {
						
						int cur = t.getColumnIndex(curColName);
						
						int tar = t.getColumnIndex(targetColName);
						
						for (int curRow = 0; curRow < t.getRowCount(); curRow++) {
							
							double cVal = t.getDouble(curRow, cur);
							
							double tVal = t.getDouble(curRow, tar);
							
							if (tVal < cVal + factor) {
								
								changed = true;
								
								t.setDouble(curRow, tar, cVal + factor);
								
							}
							
						}
						
					}
					
				}
				
				i++;
				
			}
			
			return changed;
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
			return false;
			
		}
		
	}
	
	public void updateRates(Ensemble c) {
		
		try {
			
			// Returns silently when the schema lacks this field, before any group work begins.
			if (!c.getSchema().hasField(STRINGS[0], STRINGS[8])) return;
			
			int extSoilIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[8]);
			
			// Each field index lookup comes after the apply call that precedes it.
			TopSoil.getInstance().apply(c);
			
			int rawTempIndex = c.getSchema().fieldIndex(STRINGS[4], STRINGS[1]);
			
			SubSoil.getInstance().apply(c);
			
			int rawPrecipIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[7]);
			
			int colCount = getConfig().getColumnCount();
			
			// reset sums back to zero
			
			for (int col = 1; col <= colCount; col++) {
				
				// A tiny nonzero count makes an empty group average 0 / 1e-50 = 0 instead of
				// dividing by zero.
				sums[col] = 0;
				counts[col] = 1e-50;
				
			}
			
			// Group numbers are assigned to each cell and the ensemble refreshed before the group
			// field index is looked up and read.
			getConfig().assignGroups(c, STRINGS[6]);
			
			c.refresh();
			
			int growthFactorIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[6]);

			int rawSoilDensityIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[5]);
			
			for (int curRow = 0; curRow < c.getCellCount(); curRow++) {
				
				DataRow row = c.getCell(curRow).getRow();
				
				// Group numbers below 1 mark cells that do not belong to any group and are left
				// out of the totals.
				int growthFactorCol = row.getInt(growthFactorIndex);
				
				if (growthFactorCol < 1) continue;
				
				// add up information for groups
				
				float gd = 1000f * (float)row.getDouble(rawSoilDensityIndex) / (0.5f * ((float)row.getDouble(c.lowerDensityIndex[growthFactorCol]) + (float)row.getDouble(c.upperDensityIndex[growthFactorCol])));
				
				// gd scales density against the mean of the group's lower and upper bounds:
				// density 1.2 with bounds 1.0 and 1.4 gives 1000 × 1.2 / 1.2 = 1000.
				double te = row.getDouble(c.offsetIndex[growthFactorCol]);
				
				double de = row.getDouble(rawTempIndex);
				
				double ml = row.getDouble(rawPrecipIndex);
				
				double sw = row.getDouble(extSoilIndex);
				
				// A deficit is formed from three row inputs minus gd and the group offset, and
				// negative values are floored at 0 so they do not lower the group average.
				double d = sw + de + ml - gd - te;
				
				if (d < 0) {
					
					d = 0;
					
				}
				
				sums[growthFactorCol] += d;
				
				counts[growthFactorCol] += 1;
				
			}
			
			for (int col = 1; col <= colCount; col++) {
				
				// The group mean is written to that group's stress field on every cell, not only
				// on the cells in the group.
				double value = sums[col] / counts[col];
				
				int target = c.stressIndex[col];
				
				for (int curRow = 0; curRow < c.getCellCount(); curRow++) {
					
					DataRow row = c.getCell(curRow).getRow();
					
					row.getDouble(target);
					
					row.setDouble(target, ((double)value));
					
				}
				
			}
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	public double getLimit() {
		
		return this.limit;
		
	}
	
	/**
	 * Adds one Double field per group to the schema and fills it, on every cell, with the same
	 * density ratio that updateRates uses. The ensemble is refreshed first, so the schema and
	 * cells reflect any earlier changes.
	 */
	public void computeScores(Ensemble c) {
		
		try {
			
			c.refresh();
			
			int soilDensityIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[5]);
			
			for (int col = 1; col <= getConfig().getColumnCount(); col++) {
				
				String name = STRINGS[16] + Integer.toString(col);
				
				int colIdx = c.getSchema().addField(STRINGS[0], name, DataType.Double);
				
				for (int curRow = 0; curRow < c.getCellCount(); curRow++) {
					
					DataRow r = c.getCell(curRow).getRow();
					
					// Computed in float and written with setFloat into a field declared as Double.
					float value = 1000f * r.getFloat(soilDensityIndex) / (0.5f * (r.getFloat(c.lowerDensityIndex[col]) + r.getFloat(c.upperDensityIndex[col])));
					
					r.setFloat(colIdx, value);
					
				}
				
			}
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	/**
	 * Convenience form that always solves soil moisture storage.
	 */
	public void applyChanges(Ensemble c, boolean solveMinSoilWaterStorage, boolean solveMoistureIndex, boolean arePrecipAvailable, boolean solveTemperatureIndex) throws Exception {
		
		applyChangesDetailed(c, solveMinSoilWaterStorage, solveMoistureIndex, arePrecipAvailable, solveTemperatureIndex, true);
		
	}
	
	/**
	 * Splits on the column count: 0 does nothing, and 1 delegates to applyChangesCore, which has
	 * no fill passes. Otherwise, each cell with a group number of 1 or more is marked valid and
	 * gets its corrections added to its adjustment; the baseline, ratio and offset it stores are
	 * later copied into cells that are not valid. Exceptions are recorded and rethrown.
	 */
	public void applyChangesDetailed(Ensemble c, boolean solveMinSoilWaterStorage, boolean solveMoistureIndex, boolean arePrecipAvailable, boolean solveTemperatureIndex, boolean solveSoilMoistureStorage) throws Exception {
		
		
		// -9999 marks that precipitation data are absent; the per-cell loop reads topSoil only
		// when this index is 0 or above.
		int extSoilIndex = -9999;
		
		try {
			
			int colCount = getConfig().getColumnCount();
			
			if (colCount < 1) return;
			
			if (colCount == 1) {
				
				applyChangesCore(c, solveMinSoilWaterStorage, solveMoistureIndex, arePrecipAvailable, solveTemperatureIndex, solveSoilMoistureStorage);
				
				return;
				
			}
			
			// deal with external soil storage
			
			if (arePrecipAvailable) {
				
				TopSoil.getInstance().apply(c);
				
				extSoilIndex = c.getSchema().fieldIndex(STRINGS[4], STRINGS[1]);
				
			}
			
			int subSoilIndex = -9999;
			
			if (solveSoilMoistureStorage) {
				
				SubSoil.getInstance().apply(c);
				
				subSoilIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[7]);
				
			}
			
			// Stops early when group 1 is undefined in the config or the group field is missing
			// after prepareColumns.
			boolean read = getConfig().isDefined(1);
			
			if (!read) return;
			
			SheetHelper.prepareColumns(c);
			
			read = c.getSchema().hasField(STRINGS[0], STRINGS[6]);
			
			if (!read) return;
			
			int growFactIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[6]);

			int rawTempIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[5]);

			int gddIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[3]);
			
			int rawSoilDensityIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[8]);
			
			// Adds a Float output field that is reset to 0 on every cell before any cell is
			// checked, so cells that end up not valid also hold 0.
			int rtMaxIndex = c.getSchema().addField(STRINGS[0], STRINGS[2], DataType.Float);
			
			c.refresh();
			
			// bestRow ends as the first valid cell and bestCol as the last valid cell; bestRow
			// begins at MAX_VALUE so that the first valid row replaces it.
			int bestRow = Integer.MAX_VALUE;
			int bestCol = 0;

			for (int curRow = 0; curRow < c.getCellCount(); curRow++) {
				
				EnsembleTrace cell = c.getCell(curRow);
				
				cell.valid = false;
				
				DataRow r = cell.getRow();

				r.setFloat(rtMaxIndex, ((float)(0f)));
				
				int growthFactor = r.getInt(growFactIndex);
				
				float precipitationIndex = r.getFloat(rawTempIndex);
				
				float growthDegreeDays = r.getFloat(gddIndex);
				
				if (growthFactor < 1) continue;
				
				cell.valid = true;
				
				bestRow = Math.min(curRow, bestRow);
				
				bestCol = curRow;
				
				float extSoil = r.getFloat(rawSoilDensityIndex);
				
				float topSoil = 0;
				
				if (extSoilIndex >= 0) {
					
					topSoil = r.getFloat(extSoilIndex);
					
				}
				
				float soilMoistureIndex = r.getFloat(c.moistureIndex[growthFactor]);
				
				float stress = r.getFloat(c.stressIndex[growthFactor]);
				
				float GDDvsTw = r.getFloat(c.offsetIndex[growthFactor]);
				
				float wPhase = r.getFloat(c.waterPhaseIndex[growthFactor]);
				
				// Both seasonal terms are amplitude × cos(2 × (gdd − phase)); when gdd equals the
				// phase the term equals its full amplitude.
				float wCap = r.getFloat(c.waterAmplitudeIndex[growthFactor]) * (float)Math.cos(2f * (growthDegreeDays - wPhase));
				
				float tPhase = r.getFloat(c.tempPhaseIndex[growthFactor]);
				
				float tCap = r.getFloat(c.tempAmplitudeIndex[growthFactor]) * (float)Math.cos(2f * (growthDegreeDays - tPhase));
				
				float rtMax = soilMoistureIndex + GDDvsTw + stress + tCap + wCap - topSoil;
				
				if (solveSoilMoistureStorage) {
					
					float extSoilStorage = r.getFloat(subSoilIndex);
					
					cell.getAdjustment().add(extSoilStorage);
					
				}

				if (arePrecipAvailable) {
					
					cell.baseline = topSoil;
					
					cell.getAdjustment().add(topSoil);
					
				}
				
				if (solveMoistureIndex) {
					
					cell.moisture = soilMoistureIndex;

					cell.getAdjustment().add(-cell.moisture);
					
					// Stores the ratio that lets other cells turn their own value into a moisture
					// estimate: a value of 2 with moisture 50 gives a ratio of 40, and a later
					// cell with value 3 then gets 1000 × 3 / 40 = 75.
					cell.ratio = 1000f * precipitationIndex / cell.moisture;
					
				}
				
				if (solveMinSoilWaterStorage) {
					
					cell.offset = stress + GDDvsTw;
					
					cell.getAdjustment().add(-cell.offset);
					
				}

				if (solveTemperatureIndex) {
					
					cell.getAdjustment().add(-wCap);
					
					cell.getAdjustment().add(-tCap);
					
				}
				
				// The output field keeps its reset value of 0 unless the difference has a
				// magnitude below 400.
				float rtMaxPrev = extSoil - rtMax;
				
				if (Math.abs(rtMaxPrev) < 400) {
					
					r.setFloat(rtMaxIndex, ((float)(rtMaxPrev)));
					
				}
				
			}
			
			// No valid cell leaves bestRow at MAX_VALUE, above bestCol, so the method exits.
			// Otherwise, the cells before the first valid cell take the first valid cell's
			// baseline, ratio and offset.
			if (bestRow > bestCol) return;
			
			// start at best location to set formula
			
			EnsembleTrace start = c.getCell(bestRow);
			
			// work backwards
			
			for (int curRow = 0; curRow < bestRow; curRow++) {
				
				EnsembleTrace cell = c.getCell(curRow);
				
				if (arePrecipAvailable) {
					
					cell.getAdjustment().add(start.baseline);
					
				}
				
				if (solveMoistureIndex) {
					
					float soilMoistureIndex = 1000f * cell.getRow().getFloat(rawTempIndex) / start.ratio;
					
					cell.getAdjustment().add(-soilMoistureIndex);
					
				}
				
				if (solveMinSoilWaterStorage) {
					
					cell.getAdjustment().add(-start.offset);
					
				}
				
			}
			
			// Cells after the last valid cell take the last valid cell's values.
			start = c.getCell(bestCol);
			
			// work forwards
			
			for (int curRow = bestCol + 1; curRow < c.getCellCount(); curRow++) {
				
				EnsembleTrace cell = c.getCell(curRow);
				
				if (arePrecipAvailable) {
					
					cell.getAdjustment().add(start.baseline);
					
				}
				
				if (solveMoistureIndex) {
					
					float soilMoistureIndex = 1000f * cell.getRow().getFloat(rawTempIndex) / start.ratio;
					
					cell.getAdjustment().add(-soilMoistureIndex);
					
				}
				
				if (solveMinSoilWaterStorage) {
					
					cell.getAdjustment().add(-start.offset);
					
				}
				
			}
			
			// fill in the gaps
			
			for (int curRow = bestRow + 1; curRow < bestCol; curRow++) {
				
				// Between the first and last valid cells, each cell that is not valid is
				// interpolated from its nearest valid neighbours; valid cells already received
				// their own corrections.
				EnsembleTrace cell = c.getCell(curRow);
				
				if (cell.valid) {
					
					// skip
					
					continue;
					
				}
				
				// search backwards
				
				int prevRow = curRow - 1;
				
				// These scans always stop, because the loop only runs strictly between two valid
				// cells.
				EnsembleTrace c1 = c.getCell(prevRow);
				
				while (!c1.valid) {
					
					prevRow -= 1;
					
					c1 = c.getCell(prevRow);
					
				}
				
				// search forwards
				
				int nextRow = curRow + 1;
				
				EnsembleTrace c2 = c.getCell(nextRow);
				
				while (!c2.valid) {
					
					nextRow += 1;
					
					c2 = c.getCell(nextRow);
					
				}
				
				// apply changes
				
				float distFromCell1 = (float)(curRow - prevRow) / (nextRow - prevRow);
				
				// The weights are linear in distance: prevRow 3, nextRow 7 and curRow 4 give 0.25
				// and 0.75, so the nearer cell c1 gets weight 0.75.
				float distFromCell2 = 1 - distFromCell1;
				
				if (solveMoistureIndex) {
					
					// The ratio itself is interpolated, and the cell's moisture is then derived
					// from its own value, as in the edge passes.
					float dtw = distFromCell2 * c1.ratio + distFromCell1 * c2.ratio;
					
					float moisturePct = 1000f * cell.getRow().getFloat(rawTempIndex) / dtw;
					
					cell.getAdjustment().add(-moisturePct);
					
				}
				
				if (arePrecipAvailable) {
					
					float tmi = distFromCell2 * c1.baseline + distFromCell1 * c2.baseline;
					
					cell.getAdjustment().add(tmi);
					
				}
				
				if (solveMinSoilWaterStorage) {

					float esmi = distFromCell2 * c1.offset + distFromCell1 * c2.offset;
					
					cell.getAdjustment().add(-esmi);
					
				}
				
			}
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
			throw ex;
			
		}
		
	}
	
	/**
	 * Single-column form of applyChangesDetailed. Every cell uses group 1 and so is marked valid,
	 * which means no edge or gap passes are needed. The per-cell corrections and the output field
	 * follow the same formulas.
	 */
	protected void applyChangesCore(Ensemble c, boolean solveMinSoilWaterStorage, boolean solveMoistureIndex, boolean arePrecipAvailable, boolean solveTemperatureIndex, boolean solveSoilMoistureStorage) throws Exception {
		
		int extSoilIndex = -9999;
		
		try {
			
			if (arePrecipAvailable) {
				
				TopSoil.getInstance().apply(c);
				
				extSoilIndex = c.getSchema().fieldIndex(STRINGS[4], STRINGS[1]);
				
			}
			
			int subSoilIndex = -9999;
			
			if (solveSoilMoistureStorage) {
				
				SubSoil.getInstance().apply(c);
				
				subSoilIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[7]);
				
			}
			
			boolean read = getConfig().isDefined(1);
			
			if (!read) return;
			
			SheetHelper.prepareColumns(c);
			
			read = c.getSchema().hasField(STRINGS[0], STRINGS[6]);
			
			if (!read) return;
			
			int growFactIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[6]);

			int rawTempIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[5]);

			int gddIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[3]);
			
			int rawSoilDensityIndex = c.getSchema().fieldIndex(STRINGS[0], STRINGS[8]);
			
			int rtMaxIndex = c.getSchema().addField(STRINGS[0], STRINGS[2], DataType.Float);
			
			c.refresh();

			int bestRow = Integer.MAX_VALUE;
			int bestCol = 0;
			
			for (int curRow = 0; curRow < c.getCellCount(); curRow++) {
				
				EnsembleTrace cell = c.getCell(curRow);
				
				cell.valid = false;
				
				DataRow r = cell.getRow();
				
				r.setFloat(rtMaxIndex, ((float)(0f)));
				
				// a single column always uses group 1
				
				int growthFactor = 1;
				
				// The group number is fixed at 1 rather than read from the row, as it is in the
				// multi-column form.
				float precipitationIndex = r.getFloat(rawTempIndex);
				
				float growthDegreeDays = r.getFloat(gddIndex);
				
				if (growthFactor < 1) continue;
				
				cell.valid = true;

				bestRow = Math.min(curRow, bestRow);
				
				bestCol = curRow;
				
				float extSoil = r.getFloat(rawSoilDensityIndex);
				
				float topSoil = 0;
				
				if (extSoilIndex >= 0) {
					
					topSoil = r.getFloat(extSoilIndex);
					
				}
				
				float soilMoistureIndex = r.getFloat(c.moistureIndex[growthFactor]);
				
				float stress = r.getFloat(c.stressIndex[growthFactor]);
				
				float GDDvsTw = r.getFloat(c.offsetIndex[growthFactor]);
				
				float wPhase = r.getFloat(c.waterPhaseIndex[growthFactor]);
				
				float wCap = r.getFloat(c.waterAmplitudeIndex[growthFactor]) * (float)Math.cos(2f * (growthDegreeDays - wPhase));
				
				float tPhase = r.getFloat(c.tempPhaseIndex[growthFactor]);
				
				float tCap = r.getFloat(c.tempAmplitudeIndex[growthFactor]) * (float)Math.cos(2f * (growthDegreeDays - tPhase));
				
				float rtMax = soilMoistureIndex + GDDvsTw + stress + tCap + wCap - topSoil;
				
				if (solveSoilMoistureStorage) {
					
					float extSoilStorage = r.getFloat(subSoilIndex);
					
					cell.getAdjustment().add(extSoilStorage);
					
				}

				if (arePrecipAvailable) {
					
					cell.baseline = topSoil;
					
					cell.getAdjustment().add(topSoil);
					
				}
				
				if (solveMoistureIndex) {
					
					cell.moisture = soilMoistureIndex;

					cell.getAdjustment().add(-cell.moisture);
					
					cell.ratio = 1000f * precipitationIndex / cell.moisture;
					
				}
				
				if (solveMinSoilWaterStorage) {
					
					cell.offset = stress + GDDvsTw;
					
					cell.getAdjustment().add(-cell.offset);
					
				}

				if (solveTemperatureIndex) {
					
					cell.getAdjustment().add(-wCap);
					
					cell.getAdjustment().add(-tCap);
					
				}
				
				float rtMaxPrev = extSoil - rtMax;
				
				if (Math.abs(rtMaxPrev) < 400) {
					
					r.setFloat(rtMaxIndex, ((float)(rtMaxPrev)));
					
				}
				
			}
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
			throw ex;
			
		}
		
	}

	
	public String getName() {
		
		return this.name;
		
	}
	
	/**
	 * Returns at once unless the config accepts this column with zero inputs. Otherwise, it adds
	 * four Double columns and evaluates the config per row from two input columns. The two results
	 * are written to their columns and the other two are set to 0. The columns are then registered
	 * and persisted in the owner's data store.
	 */
	public void writeColumn(Table_Abstract t, int curColIdx) {
		
		try {
			
			if (!config.evaluate(curColIdx, 0.0, 0.0)) {
				
				return;
				
			}
			
			String rtName = ColumnNames.rtColumn(curColIdx);
			
			String ridName = ColumnNames.ridColumn(curColIdx);
			
			String dtwName = ColumnNames.dtwColumn(curColIdx);
			
			String gddName = ColumnNames.gddColumn(curColIdx);
			
			int dtwIdx = t.addColumn(dtwName, DataType.Double);
			
			int gddIdx = t.addColumn(gddName, DataType.Double);
			
			int ridIdx = t.addColumn(ridName, DataType.Double);
			
			int rtIdx = t.addColumn(rtName, DataType.Double);
			
			int extWtIdx = t.getColumnIndex(STRINGS[12]);
			
			int emIdx = t.getColumnIndex(STRINGS[11]);
			
			for (int curRow = 0; curRow < t.getRowCount(); curRow++) {
				
				double extWt = t.getDouble(curRow, extWtIdx);
				
				double em = t.getDouble(curRow, emIdx);
				
				// Results come back through config fields rather than a return value, so each
				// row's evaluate must run before dtwResult and gddResult are read.
				config.evaluate(curColIdx, extWt, em);
				
				// now write calculated items
				
				t.setDouble(curRow, dtwIdx, config.dtwResult);
				
				t.setDouble(curRow, gddIdx, config.gddResult);
				
				// blank out the remaining columns
				
				t.setDouble(curRow, ridIdx, 0.0);
				
				t.setDouble(curRow, rtIdx, 0.0);
				
			}
			
			DataStore dataStore = ownerRef.get().getDataStore();
			
			dataStore.ensureColumn(t.getName(), dtwName, DataType.Double);
			
			dataStore.ensureColumn(t.getName(), gddName, DataType.Double);

			dataStore.ensureColumn(t.getName(), rtName, DataType.Double);
			
			dataStore.ensureColumn(t.getName(), ridName, DataType.Double);
			
			// The two computed columns are saved from the table; the two zeroed columns are
			// written through a formatted statement built from the table name and column name.
			dataStore.saveColumn(t, dtwName);
			
			dataStore.saveColumn(t, gddName);
			
			dataStore.execute(String.format(STRINGS[10], t.getName(), rtName));
			
			dataStore.execute(String.format(STRINGS[10], t.getName(), ridName));
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	public void mergeTables() {
		
		try {
			
			int numCols = config.getColumnCount();
			
			Table_Abstract numEnd = ownerRef.get().getNumeratorTable();
			Table_Abstract denEnd = ownerRef.get().getDenominatorTable();
			
			for (int col = 1; col <= numCols; col++) {
				
				// A column is rewritten in both tables only when any of its four columns is
				// missing. The owner is notified once after the loop, not once per column.
				String dtwName = ColumnNames.dtwColumn(col);
				
				String gddName = ColumnNames.gddColumn(col);
				
				// only rewrite columns that are missing from either table
				
				if (numEnd.hasColumn(dtwName)) {
					
					if (numEnd.hasColumn(gddName)) {
						
						if (denEnd.hasColumn(dtwName)) {
							
							if (denEnd.hasColumn(gddName)) {
								
								continue;
								
							}
							
						}
						
					}
					
				}
				
				writeColumn(numEnd, col);
				
				writeColumn(denEnd, col);
				
			}
			
			ownerRef.get().notifyChanged();
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	/**
	 * Drops all stored per-column headers starting from column 1, then rebuilds every configured
	 * column in both tables and notifies the owner once.
	 */
	public void refreshTables()  {
		
		try {
			
			initialize();
			
			int numCols = config.getColumnCount();
			
			Table_Abstract numEnd = ownerRef.get().getNumeratorTable();
			Table_Abstract denEnd = ownerRef.get().getDenominatorTable();
			
			for (int col = 1; col <= numCols; col++) {
					
				writeColumn(numEnd, col);
				
				writeColumn(denEnd, col);
				
			}
			
			ownerRef.get().notifyChanged();
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	/**
	 * Sets both the default and the current value of each column's raw rid and rt entries to 0 on
	 * the owner. It touches neither the tables nor the store.
	 */
	public void clearOutput() {
		
		try {
			
			int columnCount = config.getColumnCount();
			
			// The data store is fetched, but its result is not used.
			ownerRef.get().getDataStore();
			
			String ridName;
			String rtName;
			
			for (int col = 1; col <= columnCount; col++) {
				
				ridName = ColumnNames.rawRidColumn(col);
				
				rtName = ColumnNames.rawRtColumn(col);
				
				ownerRef.get().setDefault(rtName, 0.0);
				
				ownerRef.get().setDefault(ridName, 0.0);
				
				ownerRef.get().setValue(rtName, 0.0);
				
				ownerRef.get().setValue(ridName, 0.0);
				
			}
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	/**
	 * Zeroes each column's raw rid and rt columns in both tables after clearing the owner values,
	 * and saves all four per column to the data store.
	 */
	public void resetTables()  {
		
		try {
			
			clearOutput();
			
			int columnCount = config.getColumnCount();
			
			DataStore dataStore = ownerRef.get().getDataStore();
			
			Table_Abstract denEnd = ownerRef.get().getDenominatorTable();
			Table_Abstract numEnd = ownerRef.get().getNumeratorTable();
			
			String ridName;
			String rtName;
			
			for (int col = 1; col <= columnCount; col++) {
				
				ridName = ColumnNames.rawRidColumn(col);
				
				rtName = ColumnNames.rawRtColumn(col);
				
				denEnd.fillColumn(denEnd.getColumnIndex(rtName), 0.0);
				
				denEnd.fillColumn(denEnd.getColumnIndex(ridName), 0.0);
				
				numEnd.fillColumn(numEnd.getColumnIndex(rtName), 0.0);
				
				numEnd.fillColumn(numEnd.getColumnIndex(ridName), 0.0);
				
				dataStore.saveColumn(numEnd, ridName);
				
				dataStore.saveColumn(numEnd, rtName);
				
				dataStore.saveColumn(denEnd, ridName);
				
				dataStore.saveColumn(denEnd, rtName);
				
			}
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	public void initialize() {
		
		try {
			
			// Starting at 1 drops every per-column header; initializeAfterLast instead keeps the
			// configured columns.
			setupHeaders(1);
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	public void initializeAfterLast() {
		
		try {
			
			setupHeaders(config.getColumnCount() + 1);
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	/**
	 * Drops seven column families from the two stored tables for columns startCol through a fixed
	 * upper bound of 6. It also drops the sdi family from startCol − 1 through 6. With 3
	 * configured columns, initializeAfterLast drops columns 4 to 6 and sdi columns 3 to 6.
	 */
	public void setupHeaders(int startCol) {
		
		try {
			
			// The column count is read here, but its value is not used.
			config.getColumnCount();
			
			DataStore dataStore = ownerRef.get().getDataStore();
			
			String rawDtwName;
			String rawGddName;
			String ridName;
			String rtName;
			String wsiName;
			String rawRidName;
			String rawRtName;
			String rawSdiName;
			
			// drop the per-column headers from startCol up to the last column
			
			for (int col = startCol; col <= 6; col++) {
				
				rawDtwName = ColumnNames.dtwColumn(col);
				
				rawGddName = ColumnNames.gddColumn(col);
				
				rtName = ColumnNames.rtColumn(col);
				
				ridName = ColumnNames.ridColumn(col);
				
				wsiName = ColumnNames.wsiColumn(col);
				
				rawRidName = ColumnNames.rawRidColumn(col);
				
				rawRtName = ColumnNames.rawRtColumn(col);

				dataStore.dropColumn(STRINGS[4], rawRidName);
				
				dataStore.dropColumn(STRINGS[9], rawRidName);
				
				dataStore.dropColumn(STRINGS[4], rawRtName);
				
				dataStore.dropColumn(STRINGS[9], rawRtName);
						
				dataStore.dropColumn(STRINGS[4], wsiName);
						
				dataStore.dropColumn(STRINGS[9], wsiName);
						
				dataStore.dropColumn(STRINGS[4], ridName);
						
				dataStore.dropColumn(STRINGS[9], ridName);
						
				dataStore.dropColumn(STRINGS[4], rtName);
						
				dataStore.dropColumn(STRINGS[9], rtName);
						
				dataStore.dropColumn(STRINGS[4], rawDtwName);
						
				dataStore.dropColumn(STRINGS[9], rawDtwName);
						
				dataStore.dropColumn(STRINGS[4], rawGddName);
						
				dataStore.dropColumn(STRINGS[9], rawGddName);
						
			}
			
			// now do raw columns
			
			for (int col = startCol - 1; col <= 6; col++) {
				
				// The negative check guards the sdi loop, whose start is one below startCol.
				if (col < 0) {
					
					continue;
					
				}
				
				rawSdiName = ColumnNames.sdiColumn(col);
				
				dataStore.dropColumn(STRINGS[4], rawSdiName);
				
				dataStore.dropColumn(STRINGS[9], rawSdiName);

			}
			
			ownerRef.get().notifyChanged();
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
		}
		
	}
	
	public String getFileName() {
		
		return this.fileName;
		
	}
	
	public Config3 getConfig() {
		
		return this.config;
		
	}
	
	/**
	 * A null value is ignored and leaves the current config in place. The new config is saved to
	 * fileName before the log is attached, so a failed save rethrows after the config has already
	 * been replaced.
	 */
	public void setConfig(Config3 newValue) throws Exception {
		
		try {
			
			if (newValue == null) return;
			
			this.config = newValue;
			
			saveConfig();
			
			this.config.attachLog(log);
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
			throw ex;
			
		}
		
	}
	
	/**
	 * Writes the current config to the file name fixed at construction, rethrowing any failure
	 * after recording it.
	 */
	public void saveConfig() throws Exception {

		try {
			
			config.save(fileName);
			
		}
		catch (Exception ex) {
			
			ExceptionMonitor.add(ex);
			
			throw ex;
			
		}
		
	}
	
}
