package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

/**
 * Converts the layer elevations and velocities of the project tables into
 * per-row travel times, using the configured reference and depth modes.
 */
public class VelocityProfile {

	/**
	 * name of the output column that receives the computed times
	 */
	public String layerColumnName = "";

	public AnisotropyType anisotropy = AnisotropyType.Normal;

	/** layer name and elevation range of each layer */
	public Table_Abstract layerTable = new Table_Memory();
	/** layer name and velocity range of each layer */
	public Table_Abstract velocityTable = new Table_Memory();

// fixed configuration values

	/** specifies the layer from which depth values should be computed */
	public ReferenceMode referenceMode = ReferenceMode.FixedElevation;

	/** if fixed elevation mode, what is the fixed elevation? */
	public double fixedElevation = 0.0;
	/** otherwise, fixed depth mode, what is the fixed depth? */
	public double fixedDepth = 0.0;

	/**
	 * if layer surface mode, the layer whose elevation is used as reference
	 */
	public int layerCount = 0;

	/**
	 * if layer surface mode, whether the layer elevation is limited and shifted
	 */
	public boolean surfaceEnabled = false;

	/**
	 * if layer surface mode, what is the threshold value to use for the maximum
	 * valid elevation
	 */
	public double maxSurfaceDepth = 2000.0;

	/**
	 * if layer surface mode, what is the amount to shift the surface elevation
	 */
	public double surfaceShift = 0.0;

	/**
	 * if surface mode, what is the threshold value from the top of model
	 */
	public double maxLayerDepth = 2000.0;

	/**
	 * if surface mode, what is the amount to shift the surface elevation
	 */
	public double layerShift = 1000.0;

	/** specifies how to determine depth */
	public DepthMode depthMode = DepthMode.FixedElevation;

	/**
	 * if fixed elevation depth mode, the value written to the depth column
	 */
	public double fixedDepthValue = 0.0;

	/**
	 * if fixed depth mode, the value subtracted from the top elevation
	 */
	public double depthValue = 0.0;

	/**
	 * if greater than 3, used as the limit applied to the depth column
	 */
	public double depthThreshold = 0.0;

// configurable values

	/**
	 * divisor used when converting depth differences to times
	 */
	public double layerSpacing = 1000.0;

	/** specifies how to adjust the time delta values */
	public BaselineMode baselineMode = BaselineMode.None;

	/** if tie to another model, which column is the tie model name */
	public String tieColumnName = "";

// calculated values

	/** sum of the offsets of the rows that are used */
	public double weightedSum = 0.0;

	/** the number of rows summed into <code>weightedSum</code> */
	public double weightTotal = 1E-20;

	/**
	 * equal to <code>weightedSum/weightTotal</code>
	 */
	public double meanOffset = 0.0;

// these values are used only while processing the rows

	/** column index of each layer's elevation */
	protected int[] elevationColumns = new int[20];
	/** column index of each layer's velocity */
	protected int[] velocityColumns = new int[20];
	/** optional column holding the offset below the top elevation */
	protected int layerNameColumn;
	/** optional column holding the top layer thickness */
	protected int depthColumnIndex;
	/** the output column for computed times */
	protected int layerColumnIndex;
	/** the reference elevation column */
	protected int elevationColumnIndex;
	/** the depth column */
	protected int outputColumnIndex;
	/** the elevation of each layer in the traveltime computation */
	protected double[] elevations = new double[20];
	/** the base velocity for each layer in the traveltime computation */
	protected double[] velocities = new double[20];
	/** the offset below the top elevation in the traveltime computation */
	protected double thicknessOffset;
	/** the surface thickness value */
	protected double thicknessTop;
	/** the velocity used inside the top layer thickness */
	protected double refThickness;
	/** the elevation to compute (neglecting datum elevation) */
	protected double currentElevation;
	/** the value of the reference elevation column */
	protected double depthRef;
	/** the value of the depth column */
	protected double depthCurrent;
	protected int layerIndexA;
	protected int layerIndexB;

	/** associated project */
	ConfigFlags project;

	private static final String[] STRINGS;

	// decode the string table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int is = 0; is < encoded.length; ++is) {
			char[] chars = encoded[is].toCharArray();
			for (int ic = 0; ic < chars.length; ++ic) {
				int key;
				switch (ic % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 64;
					break;
				}
				chars[ic] = (char) (chars[ic] ^ key);
			}
			STRINGS[is] = new String(chars).intern();
		}
	}

	/**
	 * @return textual information regarding the thresholds and model that is
	 *         being committed
	 */
	public String describe() {
		try {
			String prefix = referenceMode.Description;
			if (referenceMode == ReferenceMode.FixedElevation) {
				return prefix + STRINGS[10] + Double.toString(fixedElevation);
			} else if (referenceMode == ReferenceMode.FixedDepth) {
				return prefix + STRINGS[10] + Double.toString(fixedDepth);
			} else if (referenceMode == ReferenceMode.LayerSurface) {
				if (surfaceEnabled)
					return String.format(STRINGS[23], referenceMode.Description, layerCount, (float) maxSurfaceDepth, (float) surfaceShift);
				return String.format(STRINGS[22], referenceMode.Description, layerCount);
			} else if (referenceMode == ReferenceMode.Surface)
				return String.format(STRINGS[25], referenceMode.Description, (float) maxLayerDepth, (float) layerShift);
			return prefix;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return STRINGS[24];
		}
	}

	/**
	 * @return the label and edit field for the layer spacing (not editable)
	 */
	public String describeLayerSpacing() {
		try {
			return String.format(STRINGS[21], (float) layerSpacing);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return STRINGS[20];
		}
	}

	/**
	 * @return the label and edit field for the depth threshold
	 */
	public String describeDepth() {
		try {
			String prefix = depthMode.Description;
			if (depthMode == DepthMode.FixedElevation)
				return prefix + STRINGS[10] + Double.toString(fixedDepthValue);
			else if (depthMode == DepthMode.FixedDepth) {
				if (depthThreshold < 5.0)
					return prefix + STRINGS[10] + Double.toString(depthValue) + STRINGS[8];
				return prefix + STRINGS[10] + Double.toString(depthValue) + STRINGS[11] + Double.toString(depthThreshold);
			}
			return prefix;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return STRINGS[9];
		}
	}

	/**
	 * Construct from configuration object.
	 * 
	 * @param cfg
	 *            the project from which to get layers and velocity
	 */
	public VelocityProfile(ConfigFlags cfg) {
		try {
			project = cfg;
			layerTable.column_append(STRINGS[3], DataType.Text);
			layerTable.column_append(STRINGS[4], DataType.Double);
			layerTable.column_append(STRINGS[6], DataType.Double);
			velocityTable.column_append(STRINGS[1], DataType.Text);
			velocityTable.column_append(STRINGS[2], DataType.Double);
			velocityTable.column_append(STRINGS[5], DataType.Double);
			fillLayerTable();
			fillVelocityTable();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/** @return the configuration object that uses this object */
	public ConfigFlags getProject() {
		return project;
	}

	/**
	 * Get the velocity values from the master configuration object.
	 */
	public void fillVelocityTable() {
		try {
			int count = project.h();
			int velocityColumn = velocityTable.column_indexOfColumn(STRINGS[1]);
			int slowness0Column = velocityTable.column_indexOfColumn(STRINGS[2]);
			int slowness1Column = velocityTable.column_indexOfColumn(STRINGS[5]);
			velocityTable.row_clear(true);
			for (int ic = 0; ic < count; ++ic) {
				int ir = velocityTable.row_increment();
				EditableValue pcol = project.a(ic);
				String name = pcol.j();
				velocityTable.putString(ir, velocityColumn, name);
				Range_Double rd = pcol.a(ItemKind.Velocity).c();
				if (rd.rangeValid()) {
					velocityTable.putDouble(ir, slowness0Column, rd.rangeMin());
					velocityTable.putDouble(ir, slowness1Column, rd.rangeMax());
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Get the layer values from the master configuration object.
	 */
	public void fillLayerTable() {
		try {
			int count = project.h();
			int layerColumn = layerTable.column_indexOfColumn(STRINGS[3]);
			int elevationColumn0 = layerTable.column_indexOfColumn(STRINGS[4]);
			int elevationColumn1 = layerTable.column_indexOfColumn(STRINGS[6]);
			layerTable.row_clear(true);
			for (int ic = -1; ic < count - 1; ++ic) {
				int ir = layerTable.row_increment();
				EditableValue pcol = null;
				Range_Double rd;
				if (ic == -1) {
					layerTable.putString(ir, layerColumn, STRINGS[7]);
					rd = project.k();
				} else {
					pcol = project.a(ic);
					String name = pcol.j();
					layerTable.putString(ir, layerColumn, name);
					rd = pcol.a(ItemKind.Elevation).c();
				}
				layerTable.putDouble(ir, elevationColumn0, rd.rangeMin());
				layerTable.putDouble(ir, elevationColumn1, rd.rangeMax());
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Initialize all the working columns variables.
	 * 
	 * @param dst
	 *            the table in which to write value
	 * @throws Exception
	 *             on numerical or file error
	 */
	protected void initColumns(Table_Abstract dst) throws Exception {
		try {
			int count = project.h();
			layerColumnIndex = dst.column_indexOfColumn(layerColumnName);
			elevationColumnIndex = dst.column_indexOfColumn(STRINGS[0]);
			outputColumnIndex = dst.column_indexOfColumn(STRINGS[14]);
			depthColumnIndex = -9999;
			if (dst.column_exists(STRINGS[17]))
				depthColumnIndex = dst.column_indexOfColumn(STRINGS[17]);
			layerNameColumn = -9999;
			if (dst.column_exists(STRINGS[19]))
				layerNameColumn = dst.column_indexOfColumn(STRINGS[19]);
			for (int ic = 0; ic < count; ++ic) {
				String eColName = ic == 0 ? STRINGS[18] : project.a(ic - 1, ItemKind.Elevation);
				String vColName = project.a(ic, ItemKind.Velocity);
				elevationColumns[ic] = dst.column_indexOfColumn(eColName);
				velocityColumns[ic] = dst.column_indexOfColumn(vColName);
			}
			if (anisotropy == AnisotropyType.AnisotropicFast && dst.column_exists(STRINGS[15])) {
				velocityColumns[0] = dst.column_indexOfColumn(STRINGS[15]);
			} else if (anisotropy == AnisotropyType.AnisotropicSlow && dst.column_exists(STRINGS[16])) {
				velocityColumns[0] = dst.column_indexOfColumn(STRINGS[16]);
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Prepare a list of elevation and velocity values to work with during
	 * computation.
	 * 
	 * @param dst
	 *            the table in which to write value
	 * @param row
	 *            the row to process
	 * @throws Exception
	 *             on numerical or file error
	 */
	protected void loadRow(Table_Abstract dst, int row) throws Exception {
		try {
			int count = project.h();
			for (int ic = 0; ic < count; ++ic) {
				elevations[ic] = dst.getDouble(row, elevationColumns[ic]);
				velocities[ic] = dst.getDouble(row, velocityColumns[ic]);
			}
			depthRef = dst.getDouble(row, elevationColumnIndex);
			depthCurrent = dst.getDouble(row, outputColumnIndex);
			thicknessOffset = 0.0;
			thicknessTop = 0.0;
			if (depthColumnIndex >= 0)
				thicknessTop = dst.getDouble(row, depthColumnIndex);
			if (depthColumnIndex >= 0)
				thicknessTop = Math.max(thicknessTop, 0.0);
			if (layerNameColumn >= 0)
				thicknessOffset = dst.getDouble(row, layerNameColumn);
			if (layerNameColumn >= 0)
				thicknessOffset = Math.max(thicknessOffset, 0.0);
			thicknessTop = 0.0;
			if (depthColumnIndex >= 0)
				thicknessTop = dst.getDouble(row, depthColumnIndex);
			thicknessTop = Math.max(thicknessTop, 0.0);
			currentElevation = elevations[0] - thicknessOffset;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Find the layer that includes the given depth.
	 * 
	 * @param value
	 *            the depth to find
	 * @return the layer index that specifies the given depth
	 * @throws Exception
	 *             on numerical or file error
	 */
	protected int findLayerIndex(double value) throws Exception {
		try {
			int i0, i1, i2, count = project.h();
			i0 = 1;
			i1 = count - 1;
			if (value >= elevations[1])
				return 0;
			if (value <= elevations[i1])
				return i1;
			for (i2 = i0; i2 < count; ++i2) {
				if (value >= elevations[i2])
					return i2 - 1;
			}
			return i1;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Compute the travel time from the current elevation to the given
	 * elevation.
	 * 
	 * @param value
	 *            the elevation
	 * @return the travel time
	 * @throws Exception
	 *             on numerical or file error
	 */
	protected float computeTravelTime(double value) throws Exception {
		try {
			float time = 0.0f;
			double accum = 0.0;
			double currentValue = currentElevation;
			int count = project.h();
			int ia = count - 1;
			// if the current elevation is within the deepest layer, only its
			// velocity is used
			if (currentValue <= elevations[ia]) {
				return (float) (1000.0 * (value - currentElevation) / velocities[ia]);
			} else {
				currentValue = currentElevation;
			}
			// time through the top layer thickness, if one is given
			int ic = 1;
			if (thicknessTop >= 1.0 && currentValue > elevations[0] - thicknessTop) {
				double vt = elevations[0] - thicknessTop;
				if (currentValue > vt) {
					time = (float) (1000.0 * (currentValue - vt) / refThickness);
				}
				currentValue = vt;
			}
			while (ic <= ia) {
				if (currentValue > elevations[ic]) {
					double dz = 1000.0 * (currentValue - elevations[ic]);
					accum += dz / velocities[ic - 1];
					currentValue = elevations[ic];
				}
				++ic;
			}
			double dz = 1000.0 * (elevations[ia] - value);
			return -(float) (time + accum + dz / velocities[ia]);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Compute the traveltime difference between the requested depth and the
	 * level with zero traveltime.
	 * 
	 * @param value
	 *            the elevation to compute the delay to
	 * @return the computed delay
	 * @throws Exception
	 *             on numerical or file error
	 */
	protected float computeDelay(double value) throws Exception {
		try {
			float time = 0.0f;
			if (thicknessTop >= 1.0) {
				double vt = elevations[0] - thicknessTop;
				if (currentElevation > vt) {
					time = (float) (1000.0 * (currentElevation - vt) / refThickness);
				} else
					time = (float) (1000.0 * (currentElevation - vt) / velocities[0]);
				currentElevation = vt;
			}
			int i1 = findLayerIndex(currentElevation);
			int i2 = findLayerIndex(value);
			float delay;
			float[] total = {0.0f};
			if (i1 == i2) {
				return (float) (1000.0 * (value - currentElevation) / velocities[i2]);
			} else if (i1 > i2) {
				for (int ic = i2 + 1; ic < i1; ++ic) {
					total[0] += (float) (1000.0 * (elevations[ic] - elevations[ic + 1]) / velocities[ic]);
				}
				total[0] += (float) (1000.0 * (elevations[i1] - currentElevation) / velocities[i1]);
				total[0] += (float) (1000.0 * (value - elevations[i2 + 1]) / velocities[i2]);
				delay = total[0];
			} else {
				for (int ic = i1 + 1; ic < i2; ++ic) {
					total[0] += (float) (1000.0 * (elevations[ic] - elevations[ic + 1]) / velocities[ic]);
				}
				total[0] += (float) (1000.0 * (currentElevation - elevations[i1 + 1]) / velocities[i1]);
				total[0] += (float) (1000.0 * (elevations[i2] - value) / velocities[i2]);
				delay = -(total[0] + time);
			}
			return delay;

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Compute the reference elevation, the travel times and the offsets for
	 * both project tables.
	 * 
	 * @throws Exception
	 *             on numerical, file or user interrupt error
	 */
	public void computeProfile() throws Exception {
		try {
			AppContext ctx = AppContext.c();
			refThickness = ctx.ab();

			// initialize table values
			project.a(STRINGS[14], -999999.0);
			project.a(STRINGS[0], -999999.0);
			addZeroColumn(project.q());
			addZeroColumn(project.p());

			// set the reference elevation according to the mode
			if (referenceMode == ReferenceMode.FixedDepth) {
				applyElevationOffset(project.q());
				applyElevationOffset(project.p());
			} else if (referenceMode == ReferenceMode.Surface) {
				applyLayerLimit();
			} else if (referenceMode == ReferenceMode.LayerSurface) {
				if (!surfaceEnabled) {
					copyBottomElevation(project.q());
					copyBottomElevation(project.p());
				} else
					applySurfaceLimit();
			} else {
				project.a(STRINGS[0], fixedElevation);
			}
			// do main velocity table difference
			project.u().a(project.p(), STRINGS[0]);
			project.u().a(project.q(), STRINGS[0]);
			fillVelocityValues(project.p());
			fillVelocityValues(project.q());
			// compute means and offsets if necessary
			weightedSum = 0.0;
			weightTotal = 1E-40;
			if (depthMode == DepthMode.FixedElevation) {
				fillFixedDepth(project.q());
				fillFixedDepth(project.p());
			} else {
				computeDepthDifference(project.q());
				computeDepthDifference(project.p());
				if (depthThreshold > 3.0) {
					project.a(STRINGS[14], -9.9999999E07, depthThreshold, PolygonUsage.NotUsed);
				}
			}
			project.u().a(project.p(), STRINGS[14]);
			project.u().a(project.q(), STRINGS[14]);
			summarizeWeights(project.q());
			summarizeWeights(project.p());
			meanOffset = weightedSum / weightTotal;
			// normalize if necessary
			if (baselineMode == BaselineMode.ZeroMean) {
				normalizeColumn(project.q());
				normalizeColumn(project.p());
			} else if (baselineMode == BaselineMode.TieToAnother) {
				if (project.p().column_exists(tieColumnName)) {
					double shift = project.a(tieColumnName, -1.0E20, 1.0E20) - meanOffset;
					shiftColumn(project.p(), (float) shift);
					shiftColumn(project.q(), (float) shift);
				}
			}
			project.u().a(project.q(), layerColumnName);
			project.u().a(project.p(), layerColumnName);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Fill the destination table with constant values.
	 * 
	 * @param dst
	 *            the table in which to write value
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void fillFixedDepth(Table_Abstract dst) throws Exception {
		try {
			initColumns(dst);
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				dst.putDouble(ir, outputColumnIndex, fixedDepthValue);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Computes a value from a depth table, computes the difference of each
	 * depth value from a single depth value.
	 * 
	 * @param dst
	 *            the table in which to write difference values
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void computeDepthDifference(Table_Abstract dst) throws Exception {
		try {
			initColumns(dst);
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				loadRow(dst, ir);
				double value = dst.getDouble(ir, elevationColumns[0]);
				depthCurrent = value - depthValue;
				dst.putDouble(ir, outputColumnIndex, depthCurrent);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Add the depth offset to each row and accumulate an average of the
	 * offsets of the used rows.
	 * 
	 * @param dst
	 *            the table to process
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void summarizeWeights(Table_Abstract dst) throws Exception {
		try {
			initColumns(dst);
			float min = -1E6f;
			float max = 1E6f;
			int count = 0;
			int useColumn = dst.column_indexOfColumn(STRINGS[13]);
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				loadRow(dst, ir);
				double offset = 1000.0 * (depthCurrent - depthRef) / layerSpacing;
				float f = dst.getFloat(ir, layerColumnIndex) + (float) offset;
				if (!dst.getBool(ir, useColumn)) {
					weightedSum += f;
					++weightTotal;
				}
				dst.putFloat(ir, layerColumnIndex, f);
			}
			String text = String.format(STRINGS[12], max, min, count);
			System.out.println(text);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Add a constant value to all timestamps.
	 * 
	 * @param dst
	 *            the table in which to write value
	 * @param value
	 *            the float value to store
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void shiftColumn(Table_Abstract dst, float value) throws Exception {
		try {
			initColumns(dst);
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				float f = dst.getFloat(ir, layerColumnIndex) + value;
				dst.putFloat(ir, layerColumnIndex, f);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Renormalize all timestamps to zero mean.
	 * 
	 * @param dst
	 *            the table in which to write value
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void normalizeColumn(Table_Abstract dst) throws Exception {
		try {
			initColumns(dst);
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				float f = dst.getFloat(ir, layerColumnIndex) - (float) meanOffset;
				dst.putFloat(ir, layerColumnIndex, f);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Use the elevation of the selected layer as reference, limited by
	 * <code>maxSurfaceDepth</code> and shifted by <code>surfaceShift</code>.
	 * 
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void applySurfaceLimit() throws Exception {
		try {
			AppContext ctx = AppContext.c();
			copyBottomElevation(project.q());
			copyBottomElevation(project.p());
			double map = Math.max(maxSurfaceDepth, 1.0);
			project.a(STRINGS[0], -9.9999999E07, map, PolygonUsage.NotUsed);
			project.b(STRINGS[0], -surfaceShift);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Use the top elevation as reference, limited by
	 * <code>maxLayerDepth</code> and shifted by <code>layerShift</code>.
	 * 
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void applyLayerLimit() throws Exception {
		try {
			AppContext ctx = AppContext.c();
			copyDepthColumn(project.q());
			copyDepthColumn(project.p());
			double map = Math.max(maxLayerDepth, 1.0);
			project.a(STRINGS[0], -9.9999999E07, map, PolygonUsage.NotUsed);
			project.b(STRINGS[0], -layerShift);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Copy the top elevation column to the reference column.
	 * 
	 * @param dst
	 *            the destination table to fill in
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void copyDepthColumn(Table_Abstract dst) throws Exception {
		try {
			int depthColumn = dst.column_indexOfColumn(STRINGS[0]);
			int thicknessColumn = dst.column_indexOfColumn(STRINGS[18]);
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				double f = dst.getDouble(ir, thicknessColumn);
				dst.putDouble(ir, depthColumn, f);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Copy the elevation column of the selected layer to the reference column.
	 * 
	 * @param dst
	 *            the destination table to fill in
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void copyBottomElevation(Table_Abstract dst) throws Exception {
		try {
			int depthColumn = dst.column_indexOfColumn(STRINGS[0]);
			int thicknessColumn = dst.column_indexOfColumn(project.a(layerCount - 1, ItemKind.Elevation));
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				double f = dst.getDouble(ir, thicknessColumn);
				dst.putDouble(ir, depthColumn, f);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Go through the given table, process travel time for each row.
	 * 
	 * @param dst
	 *            the table to process
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void fillVelocityValues(Table_Abstract dst) throws Exception {
		try {
			initColumns(dst);
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				loadRow(dst, ir);
				float elevation = computeTravelTime(depthRef);
				dst.putFloat(ir, layerColumnIndex, elevation);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Subtract a constant fixed depth value from each row of the given table.
	 * 
	 * @param dst
	 *            the table from which to generate elevation values
	 * @throws Exception
	 *             on numerical or file error
	 */
	public void applyElevationOffset(Table_Abstract dst) throws Exception {
		try {
			initColumns(dst);
			int outputColumn = dst.column_indexOfColumn(STRINGS[0]);
			int inputColumn = dst.column_indexOfColumn(Pecos.getColNameElev(0));
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				double f = dst.getDouble(ir, inputColumn) - fixedDepth;
				dst.putDouble(ir, outputColumn, f);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Append the output column to the given table, filled with zero values
	 * 
	 * @param dst
	 *            the table
	 * @throws Exception
	 *             on numerical or file error
	 */
	protected void addZeroColumn(Table_Abstract dst) throws Exception {
		try {
			int outputColumn = dst.column_append(layerColumnName, DataType.Float);
			for (int ir = 0; ir < dst.row_count(); ++ir) {
				float f = 0.0f;
				dst.putFloat(ir, outputColumn, f);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

}
