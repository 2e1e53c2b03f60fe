/*
 * Keeps the parameters of a layered delay-time statics run and uses them to maintain per-layer
 * columns in the project's shot and receiver tables and to shift ensemble traces. The constructor
 * loads the parameters from a file next to the given path, drops the table columns for layers
 * beyond the current layer count, registers the anisotropy columns and opens the history; every
 * table method reads the layer count from those parameters, so they must be loaded first. The
 * validate methods clamp velocity and delay-time columns so that values grow with layer number.
 * The ensemble methods read per-layer header entries prepared by the ensemble and either store a
 * predicted shift in a header entry or move each trace's first-sample coordinate, filling traces
 * that have no layer from their neighbours.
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

/**
 * Statics Corrector manages delay-time statics parameters, the per-layer
 * columns of the shot and receiver tables and the static shifts of ensemble traces.
 */
public class StaticsCorrector
{
	/**
	 * Directory path that the parameter and history file names are appended to; the constructor
	 * checks that it exists before storing it.
	 */
	protected String			filePath;
	protected Constants			params;										// Constants of current statics process
	protected String			paramsPath;									// Path of the params file
	
	protected double			velocityLimit	= 300.0;					// Minimum velocity step between layers
	
	/**
	 * Scratch per-layer accumulators shared by calls to averageShotDelays and indexed by layer
	 * number, so index 0 is never used and layers above 19 would fall outside the arrays.
	 */
	protected double[]			sumShifts		= new double[20];
	protected double[]			countShifts		= new double[20];
	
	protected WeakReference<AppContext> projectRef;										// Owning project
	protected String			historyPath;								// Path of the history file
	protected History			history;									// History of params changes
	
	// ---------------------------
	// Is data modified flag
	//
	public boolean				modified		= false;
	
	// ---------------------------
	// Encoded string table, decoded once at class load
	//
	private static final String[]	STRINGS;
	
	/**
	 * Fills STRINGS once at class load; lit(n) then returns the entry at that position, so every
	 * lit index used below must be smaller than the table length.
	 */
	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			STRINGS[n] = decode(encoded[n]);
		}
	}
	
	/**
	 * XORs each character with a key chosen by its position, repeating every five characters, and
	 * interns the result so equal texts share one String instance.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++)
		{
			int key;
			switch (k % 5)
			{
				case 0:
					key = 10;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 61;
					break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * No bounds check is made here, so an index outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String lit(int index)
	{
		return STRINGS[index];
	}
	
	// ---------------------------
	// Constructor
	//
	public StaticsCorrector(String filePath, AppContext app) throws Exception
	{
		
		try
		{
			// The application is held weakly, so every later projectRef.get() depends on the
			// caller keeping the AppContext alive.
			this.projectRef = new WeakReference<>(app);

			// Rejecting a missing path here stops the parameter and history files from being built
			// from it below.
			if (!Tools_FileSystem.exists_path(filePath))
			{
				throw new Exception(lit(13));
			}
			
			this.filePath = filePath;
			
			// Set velocity limit
			boolean isFeet = projectRef.get().units_feet();
			// The limit is 300 in feet projects and 100 otherwise, replacing the field's default
			// of 300.
			if (isFeet)
			{
				velocityLimit = 300 * 1.0;
			}
			else
			{
				velocityLimit = 100 * 1.0;
			}
			
			// Initialize statics corrections path and history path
			params = new Constants();
			paramsPath = filePath + "" + lit(14);
			// The parameters must be loaded before the next two calls, since both read the layer
			// count from them.
			params.load(paramsPath);
			// With, say, 3 layers this drops the columns of layers 4 to 6 from both tables, so
			// stale columns from a run with more layers do not survive.
			createNextColumns();
			clearAnisotropyColumns();
			historyPath = filePath + "" + lit(12);
			
			history = new History(historyPath);
			
		}
		catch (Exception e)
		{
			// The failure is logged and then rethrown, so the caller still sees a construction
			// failure.
			ExceptionMonitor.add(e);
			throw e;
		}
		
	}
	
	// ---------------------------
	// Get history object
	//
	public History getHistory()
	{
		return history;
	}
	
	// ---------------------------
	// Clamp velocity columns of the
	// shot and receiver tables
	//
	public boolean validateVelocities()
	{
		try
		{
			
			// Only the first pass of clampVelocityColumns sets this flag again, so after this call
			// it reports whether any first-layer velocity was lowered.
			modified = false;
			
			Table_Abstract shotTable = AppContext.getInstance().shotTable();
			Table_Abstract recvTable = AppContext.getInstance().receiverTable();
			
			// Both tables are clamped before either result is tested, so the receiver table is
			// processed even when the shot table changed.
			boolean m1 = clampVelocityColumns(shotTable);
			boolean m2 = clampVelocityColumns(recvTable);
			
			if (m1)
			{
				return true;
			}
			
			if (m2)
			{
				return true;
			}
			
			return false;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
		
	}
	
	// ---------------------------
	// Clamp the first velocity column to 80% of the next one
	// and make each layer velocity exceed the one below it.
	//
	public boolean clampVelocityColumns(Table_Abstract table)
	{
		try
		{
			// With no layers nothing is checked and false is returned.
			int layers = params.layerCount();
			if (layers < 1)
			{
				return false;
			}

			String velColName1 = Pecos.getColNameVel(0);
			String velColName2 = Pecos.getColNameVel(1);

			boolean anyModified = false;
			
			// The first pass runs only when both velocity columns 0 and 1 exist; otherwise it is
			// skipped without error.
			if (table.column_exists(velColName2) && table.column_exists(velColName1))
			{
				int index1 = table.column_indexOfColumn(velColName1);
				int index2 = table.column_indexOfColumn(velColName2);
				
				for (int i = 0; i < table.row_count(); i++)
				{
					double velV = table.getDouble(i, index1);
					double velVN = table.getDouble(i, index2);
					
					// Example: velV 2000 and velVN 2400 give a cap of 0.80 * 2400 = 1920, so velV
					// becomes 1920; velV 1900 stays unchanged.
					if (velV > (0.80 * velVN))
					{
						modified = true;
						anyModified = true;
						table.putDouble(i, index1, 0.80 * velVN);
					}
				}
			}

			// Each pass compares velocity columns layer - 1 and layer, so with 3 layers the pairs
			// are 1 and 2, then 2 and 3; a pair with a missing column is skipped.
			for (int layer = 2; layer <= layers; layer++)
			{
				String velColName1Inner = Pecos.getColNameVel(layer - 1);
				String velColName2Inner = Pecos.getColNameVel(layer);
				
				if (!table.column_exists(velColName2Inner)) continue;
				if (!table.column_exists(velColName1Inner)) continue;
				
				int index1Inner = table.column_indexOfColumn(velColName1Inner);
				int index2Inner = table.column_indexOfColumn(velColName2Inner);
				
				for (int i = 0; i < table.row_count(); i++)
				{
					double velV = table.getDouble(i, index1Inner);
					double velVN = table.getDouble(i, index2Inner);
					
					// The deeper layer is raised to at least 1.0 above the shallower one: 1500 and
					// 1500.5 become 1500 and 1501. Passes run from shallow to deep, so a raised
					// value is then used as the floor for the next layer.
					if (velVN < (velV + 1.0))
					{
						anyModified = true;
						double newVal = velV + 1.0;
						table.putDouble(i, index2Inner, newVal);
					}
				}
			}
			
			return anyModified;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}
	
	// ---------------------------
	// Ensure monotonic delay time columns
	// in the shot and receiver tables
	//
	public boolean validateDelayTimes()
	{
		try
		{
			Table_Abstract shotTable = AppContext.getInstance().shotTable();
			Table_Abstract recvTable = AppContext.getInstance().receiverTable();
			
			boolean m1 = enforceMonotonicDelayColumns(shotTable);
			boolean m2 = enforceMonotonicDelayColumns(recvTable);
			
			if (m1)
			{
				return true;
			}
			
			if (m2)
			{
				return true;
			}
			
			return false;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
		
	}
	
	// ---------------------------
	// Enforce monotonic delay time columns: each layer delay time
	// must exceed the one below it
	//
	public boolean enforceMonotonicDelayColumns(Table_Abstract table)
	{
		try
		{
			// With fewer than 2 layers the loop does not run and false is returned.
			int layers = params.layerCount();
			
			boolean anyModified = false;

			// Compare each layer with the layer below it
			for (int layer = 2; layer <= layers; layer++)
			{
				String delayColName1 = Pecos.getColNameDT(layer - 1);
				String delayColName2 = Pecos.getColNameDT(layer);
				
				if (!table.column_exists(delayColName2)) continue;
				if (!table.column_exists(delayColName1)) continue;
				
				int index1 = table.column_indexOfColumn(delayColName1);
				int index2 = table.column_indexOfColumn(delayColName2);
				
				for (int i = 0; i < table.row_count(); i++)
				{
					double delayV = table.getDouble(i, index1);
					double delayVN = table.getDouble(i, index2);
					
					// Example: delays 12.0 and 12.05 give a floor of 12.1, so the deeper value is
					// raised to 12.1; 12.2 is left as is. As with velocities, a raised value feeds
					// the next layer's comparison.
					if (delayVN < (delayV + 0.100))
					{
						anyModified = true;
						double newVal = delayV + 0.100;
						table.putDouble(i, index2, newVal);
					}
				}
			}
			
			return anyModified;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}

	// ---------------------------
	// averageShotDelays:
	// Average shot delay times
	//	
	public void averageShotDelays(Ensemble ens)
	{
		try
		{
			// Check shots static field exists in ensemble
			if (!ens.dictionary().containsEntry(lit(8), lit(4)))
			{
				// Without the shot static entry there is nothing to average, so the ensemble is
				// left untouched.
				return;
			}
			
			// Each helper call prepares its header entries before the matching index is looked up,
			// so the lookups find the prepared entries.
			final int shotsStaticIndex = ens.dictionary().getEntryIndex(lit(8), lit(4));
			
			ShotIndexHelper.getInstance().prepareHeaders(ens);
			final int shotIndex = ens.dictionary().getEntryIndex(lit(3), lit(6));
			
			ReceiverIndexHelper.getInstance().prepareHeaders(ens);
			final int receiverIndex = ens.dictionary().getEntryIndex(lit(8), lit(0));
			
			// The layer count bounds the reset, the trace loop and the write-back loop alike.
			final int maxLayers = getParams().layerCount();

			// Average the positive remaining delay across all traces for each layer
			
			int layer;
			// -----------------------------------------------
			// Reset Sum and Count shifts for each layer
			//
			for (layer = 1; layer <= maxLayers; layer++)
			{
				// The per-layer sums are reset on every call because the arrays are fields shared
				// between calls.
				sumShifts[layer] = 0;
				// A tiny count instead of zero keeps the later division finite: a layer with no
				// traces gives 0 / 1E-50 = 0 instead of NaN.
				countShifts[layer] = 1E-50;
			}
			
			// ------------------------
			// Prep shift delay headers
			//
			getParams().assignLayers(ens, lit(2));
			// The layer assignment and the per-layer index arrays used below must both be ready
			// before any trace is read.
			ens.prepDelayTimeAnalysisIndices();
			
			final int layerHeaderIndex = ens.dictionary().getEntryIndex(lit(8), lit(2));
			
			final int delayIndex = ens.dictionary().getEntryIndex(lit(8), lit(5));
			
			// --------------------------
			// Accumulate average errors
			//
			for (int trc_index = 0; trc_index < ens.traceCount(); trc_index++)
			{
				final EnsembleTrace trace = ens.trace(trc_index);
				final Column_Abstract header = trace.header();
				
				// The layer number read here indexes the ensemble's per-layer header arrays, so it
				// must not exceed the sizes of those arrays or of sumShifts.
				final int traceLayer = header.getInt(layerHeaderIndex);
				
				// Traces without a layer are left out of both the sum and the count.
				if (traceLayer < 1)
				{
					continue;
				}
				
				// -------------------------------
				// Calculate expected wave arrival
				//
				final float rv = (float) header.getDouble(ens.HeaderIndex_RecVel[traceLayer]);
				final float sv = (float) header.getDouble(ens.HeaderIndex_ShotVel[traceLayer]);
				
				final float distance = (float) header.getDouble(delayIndex);
				
				// Expected time for the offset at the mean of the two velocities: distance 1.5, rv
				// 2000 and sv 1000 give 1500 / 1500 = 1.0.
				final float DT_Error = (float) (distance * 1000) / (0.5f * (rv + sv));
				
				final double recDT = header.getDouble(ens.HeaderIndex_RecDT[traceLayer]);
				final double shotDT = header.getDouble(shotIndex);
				final double recStatic = header.getDouble(receiverIndex);
				
				// The remaining error is the shot static plus shot and receiver static terms minus
				// the expected arrival and the receiver delay time.
				final double calcError = header.getDouble(shotsStaticIndex) + shotDT + recStatic - DT_Error - recDT;
				
				// Accumulate error totals
				sumShifts[traceLayer] = sumShifts[traceLayer] + Math.max(calcError, 0.00);
				// Negative errors were clipped to zero above but still add to the count, so they
				// pull the average down.
				countShifts[traceLayer] = countShifts[traceLayer] + 1;
				
			}
			
			// -------------------------------
			// Calculate average shift delays
			//
			for (int shotLayer = 1; shotLayer <= maxLayers; shotLayer++)
			{
				// Example: errors 4, 2 and a clipped 0 in one layer give 6 / (3 + 1E-50), about
				// 2.0.
				final double averageError = sumShifts[shotLayer] / countShifts[shotLayer];
				
				// The per-layer shot delay entry is overwritten for every trace, whatever layer
				// that trace was assigned to.
				final int shotsStaticIndex2 = ens.HeaderIndex_ShotDT[shotLayer];
				for (int trc_index = 0; trc_index < ens.traceCount(); trc_index++)
				{
					final EnsembleTrace trace = ens.trace(trc_index);
					final Column_Abstract header = trace.header();
					
					final double sd = header.getDouble(shotsStaticIndex2);
					
					// Each trace's existing value read just above is replaced by the layer
					// average, so all traces end with the same shot delay for a given layer.
					header.putDouble(shotsStaticIndex2, averageError);
				}
			}
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}
	
	// ---------------------------
	// Get velocity limit
	//
	public double getVelocityLimit()
	{
		return velocityLimit;
	}
	
	// ---------------------------
	// Add apparent velocities to ensemble
	//
	public void addApparentVelocities(Ensemble ens)
	{
		try
		{
			// Prepares the per-layer velocity index arrays read inside the loop.
			ens.prepDelayTimeAnalysisIndices();
			
			final int delayIndex = ens.dictionary().getEntryIndex(lit(8), lit(5));
			
			int layer = 1;
			// The layer count is read again on each pass, so it is taken from whatever parameters
			// are current at that moment.
			while (layer <= getParams().layerCount())
			{
				
				final String LayerNumber = Integer.toString(layer);
				final String layerAVELabel = lit(16) + LayerNumber;
				
				// A header entry is added for each layer, and its label is built from a fixed
				// prefix and the layer number.
				int layerAVEIndex = ens.dictionary().addEntry(lit(8), layerAVELabel, DataType.Double);
				
				for (int trc_index = 0; trc_index < ens.traceCount(); trc_index++)
				{
					final Column_Abstract header = ens.trace(trc_index).header();
					
					// -------------------------------
					// Calculate expected wave arrival
					//
					final float rv = header.getFloat(ens.HeaderIndex_RecVel[layer]);
					final float sv = header.getFloat(ens.HeaderIndex_ShotVel[layer]);
					
					final float distance = header.getFloat(delayIndex);
					
					// The stored value is offset times 1000 divided by the mean of shot and
					// receiver velocity; the formula matches averageShotDelays.
					final float aveVel = 0.5f * (rv + sv);
					
					// Example: distance 0.9, rv 1800 and sv 1800 store 900 / 1800 = 0.5. Float
					// division, so a zero velocity sum gives infinity or NaN rather than an
					// exception.
					final float DT_Error = (float) (distance * 1000) / aveVel;
					
					header.putFloat(layerAVEIndex, DT_Error);
				}
				
				layer++;
			}
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}
	
	// ---------------------------
	// Compute the predicted shift of each trace and store it in a
	// header entry. doShiftsDelayTime = include delay times;
	// doArrivalTimes = include tt; doStaticsStarts = subtract uphole;
	// doShiftsAnisotropyShot = subtract anisotropy; doShiftsAnisotropyRec = subtract receiver static.
	// Traces themselves are not shifted.
	//
	public void applyStaticShifts(Ensemble ens, boolean doShiftsDelayTime,
			boolean doArrivalTimes, boolean doStaticsStarts, boolean doShiftsAnisotropyShot,
			boolean doShiftsAnisotropyRec) throws Exception
	{
		try
		{
			// Every early return below leaves both the traces and their headers unchanged.
			int layers = getParams().layerCount();
			
			if (layers < 1)
			{
				return;
			}
			
			// -9999 marks an index that was not looked up; the uphole value is read only when the
			// index is zero or more.
			int shotIndex = -9999;
			if (doStaticsStarts)
			{
				ShotIndexHelper.getInstance().prepareHeaders(ens);
				shotIndex = ens.dictionary().getEntryIndex(lit(3), lit(6));
			}
			
			int recvIndex = -9999;
			if (doShiftsAnisotropyRec)
			{
				ReceiverIndexHelper.getInstance().prepareHeaders(ens);
				recvIndex = ens.dictionary().getEntryIndex(lit(8), lit(0));
			}
			
			// The run stops unless the parameters report layer 1, and again below unless the layer
			// header entry exists.
			boolean azimuthsExist = getParams().hasLayer(1);
			
			if (!azimuthsExist) return;
			
			// Azimuth and offset are computed for the ensemble before the entries they fill are
			// looked up.
			Tools_Ensemble.computeAzimuthAndOffset(ens);
			
			boolean anisotrapIndexExists = ens.dictionary().containsEntry(lit(8), lit(2));
			
			if (!anisotrapIndexExists) return;
			
			int anisotrapIndex = ens.dictionary().getEntryIndex(lit(8), lit(2));
			final int delayTimeIndex = ens.dictionary().getEntryIndex(lit(8), lit(5));
			final int calDataIndex = ens.dictionary().getEntryIndex(lit(8), lit(1));
			
			// Add predicted shift header entry
			int permIndex = ens.dictionary().addEntry(lit(8), lit(17), DataType.Float);
			
			ens.prepDelayTimeAnalysisIndices();
			
			// Only header values are written here; trace data are never shifted, and ShiftsOK is
			// cleared for every trace.
			for (int index = 0; index < ens.traceCount(); index++)
			{
				
				EnsembleTrace trace = ens.trace(index);
				trace.ShiftsOK = false;
				
				Column_Abstract header = trace.header();
				
				// -9999 stays in the entry for traces skipped below, which sets them apart from
				// traces with a computed shift.
				header.putFloat(permIndex, -9999);
				
				final int azimuth = header.getInt(anisotrapIndex);
				
				final float delayTime = header.getFloat(delayTimeIndex);
				
				final float caldata = header.getFloat(calDataIndex);
				
				
				// The layer value read into azimuth indexes the per-layer header arrays, so traces
				// with a value below 1 are skipped.
				if (azimuth < 1) continue;
				
				float totalCorrection = 0.0f;
				
				float shotEleOffset = 0.0f;
				// When the uphole term is not requested, shotIndex stays -9999 and the offset
				// stays 0.
				if (shotIndex >= 0)
				{
					shotEleOffset = header.getFloat(shotIndex);
				}

				final float recEleOffset = header.getFloat(ens.HeaderIndex_TravelTime[azimuth]);
				
				final float shotDTCorrection = header.getFloat(ens.HeaderIndex_ShotDT[azimuth]);
				
				final float recDTCorrection = header.getFloat(ens.HeaderIndex_RecDT[azimuth]);

				final float shotAnisotropyAzimuth = header.getFloat(ens.HeaderIndex_ShotDTAnisAz[azimuth]);
				
				// cos(2 * difference) gives the full magnitude when the angle matches the
				// anisotropy azimuth, zero a quarter turn away, and the same value for angles half
				// a turn apart; Math.cos takes radians.
				final float shotAnisotropyMag = header
						.getFloat(ens.HeaderIndex_ShotDTAnisMag[azimuth])
						* (float) Math.cos(2.0 * (caldata - shotAnisotropyAzimuth));
				
				final float recAnisotropyAzimuth = header.getFloat(ens.HeaderIndex_RecDTAnisAz[azimuth]);
				
				final float recAnisotropyMag = header
						.getFloat(ens.HeaderIndex_RecDTAnisMag[azimuth])
						* (float) Math.cos(2.0 * (caldata - recAnisotropyAzimuth));
				
				// The receiver static is read only under this flag, so recvIndex is never used
				// while still -9999.
				if (doShiftsAnisotropyRec)
				{
					totalCorrection = totalCorrection - header.getFloat(recvIndex);
				}
				
				if (doStaticsStarts)
				{
					totalCorrection = totalCorrection - shotEleOffset;
				}
				
				if (doArrivalTimes)
				{
					totalCorrection = totalCorrection + recEleOffset;
				}
				
				if (doShiftsDelayTime)
				{
					totalCorrection = totalCorrection + (shotDTCorrection + recDTCorrection);
				}

				if (doShiftsAnisotropyShot)
				{
					totalCorrection = totalCorrection - (shotAnisotropyMag + recAnisotropyMag);
				}
				
				// Example with all flags set: receiver static 2, uphole 3, tt 40, delays 5 and 6,
				// anisotropy terms 1 and 0.5 give -2 - 3 + 40 + 11 - 1.5 = 44.5.
				header.putFloat(permIndex, totalCorrection);
				
			}
			
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
		
	}

	/**
	 * Applies interpolated shifts with the receiver statics enabled.
	 */
	public void applyStaticShiftsDefault(Ensemble ens, boolean doShiftsDelayTime,
			boolean doArrivalTimes, boolean doStaticsStarts, boolean doShiftsAnisotropyShot) throws Exception
	{
		applyInterpolatedShifts(ens, doShiftsDelayTime, doArrivalTimes, doStaticsStarts,
				doShiftsAnisotropyShot, true);
		
	}
	
	// ---------------------------
	// Apply both shot and receiver shifts to traces in memory and interpolate
	// shifts for traces without a layer. doShiftsDelayTime = include delay times;
	// doArrivalTimes = include tt; doStaticsStarts = include uphole;
	// doShiftsAnisotropyShot = include anisotropy; doShiftsAnisotropyRec = include receiver static.
	//
	public void applyInterpolatedShifts(Ensemble ens, boolean doShiftsDelayTime,
			boolean doArrivalTimes, boolean doStaticsStarts, boolean doShiftsAnisotropyShot,
			boolean doShiftsAnisotropyRec) throws Exception
	{
		try
		{
			int layers = getParams().layerCount();
			
			if (layers < 1)
			{
				return;
			}
			// With a single layer every trace is handled as layer 1 and no interpolation is run.
			if (layers == 1)
			{
				applySingleShotShifts(ens, doShiftsDelayTime, doArrivalTimes,
						doStaticsStarts, doShiftsAnisotropyShot, doShiftsAnisotropyRec);
				return;
			}
			
			// -9999 marks an index that was not looked up; it is used only when the matching flag
			// is set.
			int shotIndex = -9999;
			if (doStaticsStarts)
			{
				ShotIndexHelper.getInstance().prepareHeaders(ens);
				shotIndex = ens.dictionary().getEntryIndex(lit(3), lit(6));
			}
			
			int recvIndex = -9999;
			if (doShiftsAnisotropyRec)
			{
				ReceiverIndexHelper.getInstance().prepareHeaders(ens);
				recvIndex = ens.dictionary().getEntryIndex(lit(8), lit(0));
			}
			
			boolean hasAnisotropy = getParams().hasLayer(1);
			
			if (!hasAnisotropy) return;
			
			Tools_Ensemble.computeAzimuthAndOffset(ens);
			
			boolean anisotropyIndexExists = ens.dictionary().containsEntry(lit(8), lit(2));
			
			if (!anisotropyIndexExists) return;
			
			int anisotropyIndex = ens.dictionary().getEntryIndex(lit(8), lit(2));
			final int delayTimeIndex = ens.dictionary().getEntryIndex(lit(8), lit(5));
			final int calDataIndex = ens.dictionary().getEntryIndex(lit(8), lit(1));
			// This entry supplies the static value that the predicted shift is compared with
			// below.
			final int shotIndexValue = ens.dictionary().getEntryIndex(lit(8), lit(4));
			
			// Add shift error header entry
			int permIndex = ens.dictionary().addEntry(lit(8), lit(7), DataType.Float);
			
			ens.prepDelayTimeAnalysisIndices();
			
			// firstShot starts at the largest int and lastShot at 0, so if no trace has a layer,
			// firstShot stays above lastShot.
			int firstShot = Integer.MAX_VALUE;
			int lastShot = 0;
			
			for (int index = 0; index < ens.traceCount(); index++)
			{
				
				EnsembleTrace trace = ens.trace(index);
				trace.ShiftsOK = false;
				
				Column_Abstract header = trace.header();
				
				// Each trace starts at 0 in this entry, and the value is kept when the shift is
				// skipped or too large.
				header.putFloat(permIndex, 0);
				
				final int azimuth = header.getInt(anisotropyIndex);
				
				final float distance = header.getFloat(delayTimeIndex);
				
				final float caldata = header.getFloat(calDataIndex);
				
				
				// Traces without a layer keep ShiftsOK false and get no shift in this loop; the
				// passes after it fill them in.
				if (azimuth < 1) continue;
				
				// Only traces that reach this line count as valid neighbours for the passes after
				// the loop.
				trace.ShiftsOK = true;
				firstShot = Math.min(index, firstShot);
				lastShot = index;
				
				float shotStaticsStarts = header.getFloat(shotIndexValue);
				
				float upholeCorrection = 0.0f;
				if (shotIndex >= 0)
				{
					upholeCorrection = header.getFloat(shotIndex);
				}

				final float recEleOffset = header.getFloat(ens.HeaderIndex_TravelTime[azimuth]);
				
				final float shotDTCorrection = header.getFloat(ens.HeaderIndex_ShotDT[azimuth]);
				
				final float recDTCorrection = header.getFloat(ens.HeaderIndex_RecDT[azimuth]);
				
				final float shotAnisotropyAzimuth = header.getFloat(ens.HeaderIndex_ShotDTAnisAz[azimuth]);
				
				final float shotAnisotropyMag = header
						.getFloat(ens.HeaderIndex_ShotDTAnisMag[azimuth])
						* (float) Math.cos(2.0 * (caldata - shotAnisotropyAzimuth));
				
				final float recAnisotropyAzimuth = header.getFloat(ens.HeaderIndex_RecDTAnisAz[azimuth]);
				
				final float recAnisotropyMag = header
						.getFloat(ens.HeaderIndex_RecDTAnisMag[azimuth])
						* (float) Math.cos(2.0 * (caldata - recAnisotropyAzimuth));
				
				// Predicted shift for this trace
				float totalCorrection = 0;
				// The predicted shift adds every component regardless of the flags; the flags
				// choose only which shifts move the trace data below.
				totalCorrection = recEleOffset + recDTCorrection + shotDTCorrection + recAnisotropyMag + shotAnisotropyMag - upholeCorrection;
				
				
				if (doShiftsAnisotropyRec)
				{
					final float receiverStatic = header.getFloat(recvIndex);
					
					// Add receiver static shift
					trace.data().addShiftToFirstSampleCoord(receiverStatic);
				}

				// Each shift is added to the first-sample coordinate in turn, so shifts add up,
				// including over repeated calls on the same ensemble.
				if (doStaticsStarts)
				{
					// Store uphole correction on trace for interpolation
					trace.ShiftUpholeCorrection = upholeCorrection;

					// Add uphole shift
					trace.data().addShiftToFirstSampleCoord(upholeCorrection);
				}
				
				// The travel time, apparent velocity and delay shift are kept on the trace so that
				// traces without a layer can borrow them. Each is read later only under the same
				// flag that set it here.
				if (doArrivalTimes)
				{
					// Store travel time on trace
					trace.ShiftTT = (float) recEleOffset;

					// Subtract travel time from trace
					trace.data().addShiftToFirstSampleCoord(-(trace.ShiftTT));

					// Calculate apparent velocity using travel time and offset
					trace.ShiftVel = (float) distance * 1000 / trace.ShiftTT;
				}
				
				// The cast binds to shotDTCorrection only; the sum is float either way.
				if (doShiftsDelayTime)
				{
					trace.ShiftDT = (float) shotDTCorrection + recDTCorrection;

					// Subtract shot and receiver delay times from trace
					trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
				}

				if (doShiftsAnisotropyShot)
				{
					// Subtract shot and receiver anisotropy shifts
					trace.data().addShiftToFirstSampleCoord(-(shotAnisotropyMag));
					trace.data().addShiftToFirstSampleCoord(-(recAnisotropyMag));
				}
				
				// The difference between the static value and the predicted shift is what is
				// stored in the entry.
				totalCorrection = shotStaticsStarts - totalCorrection;
				
				// Example: static 50 and predicted 44.5 store 5.5; a difference of 400 or more
				// leaves the 0 written above.
				if (Math.abs(totalCorrection) < 400)
				{
					header.putFloat(permIndex, totalCorrection);
				}
				
			}
			
			// No trace had a layer, so there is nothing to copy or interpolate from.
			if (firstShot > lastShot)
			{
				return;
			}
			
			// Traces before the first valid trace take its shifts
			EnsembleTrace trace = ens.trace(firstShot);
			// Leading traces take the first valid trace's uphole and delay shifts unchanged.
			// Receiver static and anisotropy shifts are not applied to them.
			int index = 0;
			while (index < firstShot)
			{
				
				EnsembleTrace trace2 = ens.trace(index);

				if (doStaticsStarts)
				{
					trace2.data().addShiftToFirstSampleCoord(trace.ShiftUpholeCorrection);
				}

				if (doArrivalTimes)
				{
					float traceRange = trace2.header().getFloat(delayTimeIndex);

					// The arrival shift is recomputed from the trace's own range with the
					// neighbour's apparent velocity: range 0.5 at 2000 gives 0.5 * 1000 / 2000 =
					// 0.25, applied as -0.25. A neighbour with zero travel time has an infinite
					// velocity, which makes this 0.
					float interpVel = (traceRange * 1000) / trace.ShiftVel;
					
					trace2.data().addShiftToFirstSampleCoord(-interpVel);
				}
				
				if (doShiftsDelayTime)
				{
					trace2.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
				}
				
				index++;
			}
			
			// Traces after the last valid trace take its shifts
			trace = ens.trace(lastShot);
			// Trailing traces take their shifts from the last valid trace in the same way.
			index = lastShot + 1;
			while (index < ens.traceCount())
			{
				
				EnsembleTrace trace2 = ens.trace(index);
				
				if (doStaticsStarts)
				{
					trace2.data().addShiftToFirstSampleCoord(trace.ShiftUpholeCorrection);
				}
				
				if (doArrivalTimes)
				{
					float traceRange = trace2.header().getFloat(delayTimeIndex);
					
					float interpVel = (traceRange * 1000) / trace.ShiftVel;
					
					trace2.data().addShiftToFirstSampleCoord(-interpVel);
				}
				
				if (doShiftsDelayTime)
				{
					trace2.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
				}
				
				index++;
			}
			
			// Traces in between without valid shifts are interpolated from their valid neighbours
			index = firstShot + 1;
			// Only indices strictly between the first and last valid traces are visited, so the
			// neighbour searches below always stop at a valid trace inside the ensemble.
			while (index < lastShot)
			{
				
				EnsembleTrace trace2 = ens.trace(index);

				// Traces shifted in the first loop are skipped here, so no trace is shifted twice.
				if (!trace2.ShiftsOK)
				{
					int prevIndex = index - 1;
					EnsembleTrace prevTrace = ens.trace(prevIndex);
					
					while (!prevTrace.ShiftsOK)
					{
						prevIndex = prevIndex - 1;
						prevTrace = ens.trace(prevIndex);
					}
					
					int nextIndex = index + 1;
					EnsembleTrace nextTrace = ens.trace(nextIndex);
					
					while (!nextTrace.ShiftsOK)
					{
						nextIndex = nextIndex + 1;
						nextTrace = ens.trace(nextIndex);
					}
					
					// Distances to the nearest valid traces on either side of the gap.
					float ir = (index - prevIndex);
					float iw = (nextIndex - prevIndex);
					// weight1 belongs to the next trace: index 4 between valid traces 3 and 7
					// gives 1 / 4 = 0.25, so the previous trace gets 0.75.
					float weight1 = ir / iw;
					float weight2 = 1.0f - weight1;
					
					if (doArrivalTimes)
					{
						// The velocity is blended first, then turned into a time from the trace's
						// own range, as for the leading traces.
						float shotVel = weight2 * prevTrace.ShiftVel + weight1 * nextTrace.ShiftVel;

						float traceRange = trace2.header().getFloat(delayTimeIndex);
						
						float interpVel = (traceRange * 1000) / shotVel;
						trace2.data().addShiftToFirstSampleCoord(-interpVel);
					}
					
					if (doStaticsStarts)
					{
						float shotStaticsStarts = weight2 * prevTrace.ShiftUpholeCorrection + weight1 * nextTrace.ShiftUpholeCorrection;
						
						trace2.data().addShiftToFirstSampleCoord(shotStaticsStarts);
					}
					
					if (doShiftsDelayTime)
					{
						
						float shiftDT = weight2 * prevTrace.ShiftDT + weight1 * nextTrace.ShiftDT;
						
						trace2.data().addShiftToFirstSampleCoord(-shiftDT);
					}
					
				}
				
				index++;
			}
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
		
		
	}
	
	// ---------------------------
	// Apply both shot and receiver shifts to traces in memory
	// using layer 1 for every trace. doShiftsDelayTime = include delay times;
	// doArrivalTimes = include tt; doStaticsStarts = include uphole;
	// doShiftsAnisotropyShot = include anisotropy; doShiftsAnisotropyRec = include receiver static.
	//
	protected void applySingleShotShifts(Ensemble ens, boolean doShiftsDelayTime,
			boolean doArrivalTimes, boolean doStaticsStarts, boolean doShiftsAnisotropyShot,
			boolean doShiftsAnisotropyRec) throws Exception
	{
		try
		{
			
			// -9999 marks an index that was not looked up; as in the other shift methods, it is
			// used only under its flag.
			int shotIndex = -9999;
			if (doStaticsStarts)
			{
				ShotIndexHelper.getInstance().prepareHeaders(ens);
				shotIndex = ens.dictionary().getEntryIndex(lit(3), lit(6));
			}
			
			int recvIndex = -9999;
			if (doShiftsAnisotropyRec)
			{
				ReceiverIndexHelper.getInstance().prepareHeaders(ens);
				recvIndex = ens.dictionary().getEntryIndex(lit(8), lit(0));
			}
			
			boolean hasAnisotropy = getParams().hasLayer(1);
			
			if (!hasAnisotropy) return;
			
			Tools_Ensemble.computeAzimuthAndOffset(ens);
			
			boolean anisotropyIndexExists = ens.dictionary().containsEntry(lit(8), lit(2));
			
			// The layer header entry must exist for the run to continue, even though every trace
			// is treated as layer 1.
			if (!anisotropyIndexExists) return;
			
			int anisotropyIndex = ens.dictionary().getEntryIndex(lit(8), lit(2));
			final int delayTimeIndex = ens.dictionary().getEntryIndex(lit(8), lit(5));
			final int calDataIndex = ens.dictionary().getEntryIndex(lit(8), lit(1));
			final int shotIndexValue = ens.dictionary().getEntryIndex(lit(8), lit(4));
			
			// Add shift error header entry
			int permIndex = ens.dictionary().addEntry(lit(8), lit(7), DataType.Float);
			
			ens.prepDelayTimeAnalysisIndices();
			
			int firstShot = Integer.MAX_VALUE;
			int lastShot = 0;
			
			for (int index = 0; index < ens.traceCount(); index++)
			{
				
				EnsembleTrace trace = ens.trace(index);
				trace.ShiftsOK = false;
				
				Column_Abstract header = trace.header();
				
				header.putFloat(permIndex, 0);
				
				// Only one layer exists
				final int azimuth = 1;
				
				final float distance = header.getFloat(delayTimeIndex);
				
				final float caldata = header.getFloat(calDataIndex);
				
				
				// With the layer fixed at 1 this never skips, so every trace is marked valid and
				// shifted; no fill-in pass is needed.
				if (azimuth < 1) continue;
				
				trace.ShiftsOK = true;
				firstShot = Math.min(index, firstShot);
				lastShot = index;
				
				float shotStaticsStarts = header.getFloat(shotIndexValue);
				
				float upholeCorrection = 0.0f;
				if (shotIndex >= 0)
				{
					upholeCorrection = header.getFloat(shotIndex);
				}

				final float recEleOffset = header.getFloat(ens.HeaderIndex_TravelTime[azimuth]);
				
				final float shotDTCorrection = header.getFloat(ens.HeaderIndex_ShotDT[azimuth]);
				
				final float recDTCorrection = header.getFloat(ens.HeaderIndex_RecDT[azimuth]);
				
				final float shotAnisotropyAzimuth = header.getFloat(ens.HeaderIndex_ShotDTAnisAz[azimuth]);
				
				final float shotAnisotropyMag = header
						.getFloat(ens.HeaderIndex_ShotDTAnisMag[azimuth])
						* (float) Math.cos(2.0 * (caldata - shotAnisotropyAzimuth));
				
				final float recAnisotropyAzimuth = header.getFloat(ens.HeaderIndex_RecDTAnisAz[azimuth]);
				
				final float recAnisotropyMag = header
						.getFloat(ens.HeaderIndex_RecDTAnisMag[azimuth])
						* (float) Math.cos(2.0 * (caldata - recAnisotropyAzimuth));
				
				// Predicted shift for this trace
				float totalCorrection = 0;
				totalCorrection = recEleOffset + recDTCorrection + shotDTCorrection + recAnisotropyMag + shotAnisotropyMag - upholeCorrection;
				
				
				if (doShiftsAnisotropyRec)
				{
					final float receiverStatic = header.getFloat(recvIndex);
					
					// Add receiver static shift
					trace.data().addShiftToFirstSampleCoord(receiverStatic);
				}

				if (doStaticsStarts)
				{
					// Store uphole correction on trace
					trace.ShiftUpholeCorrection = upholeCorrection;

					// Add uphole shift
					trace.data().addShiftToFirstSampleCoord(upholeCorrection);
				}
				
				if (doArrivalTimes)
				{
					// Store travel time on trace
					trace.ShiftTT = (float) recEleOffset;

					// Subtract travel time from trace
					trace.data().addShiftToFirstSampleCoord(-(trace.ShiftTT));

					// Calculate apparent velocity using travel time and offset
					trace.ShiftVel = (float) distance * 1000 / trace.ShiftTT;
				}
				
				if (doShiftsDelayTime)
				{
					trace.ShiftDT = (float) shotDTCorrection + recDTCorrection;

					// Subtract shot and receiver delay times from trace
					trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
				}

				if (doShiftsAnisotropyShot)
				{
					// Subtract shot and receiver anisotropy shifts
					trace.data().addShiftToFirstSampleCoord(-(shotAnisotropyMag));
					trace.data().addShiftToFirstSampleCoord(-(recAnisotropyMag));
				}
				
				// As in applyInterpolatedShifts, the difference is stored only when its size is
				// below 400, and otherwise the entry keeps 0.
				totalCorrection = shotStaticsStarts - totalCorrection;
				
				if (Math.abs(totalCorrection) < 400)
				{
					header.putFloat(permIndex, totalCorrection);
				}
				
			}
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
		
		
	}

	// ---------------------------
	// Get file path
	//
	public String getFilePath()
	{
		return filePath;
	}
	
	// ---------------------------
	// Create delay columns for given layer
	//
	public void createDelayColumns(Table_Abstract recvTable, int layer)
	{
		try
		{
			// Calling with zero time and range serves as a gate: if the parameters cannot compute
			// this layer, no columns are added.
			if (!getParams().computeLayer(layer, 0, 0))
			{
				return;
			}
			
			String colNameError = Pecos.getColNameError(layer);
			String colNameCount = Pecos.getColNameCount(layer);
			String colNameDT = Pecos.getColNameDT(layer);
			String colNameVel = Pecos.getColNameVel(layer);
			
			// Four columns are appended to whichever table is passed in, whether shot or receiver,
			// despite the parameter name.
			int colDelay_DT = recvTable.column_append(colNameDT, DataType.Double);
			int colDelay_Vel = recvTable.column_append(colNameVel, DataType.Double);
			int colDelay_Count = recvTable.column_append(colNameCount, DataType.Double);
			int colDelay_Error = recvTable.column_append(colNameError, DataType.Double);
			
			// These two source columns give each row's time and range for the layer computation.
			int colTT = recvTable.column_indexOfColumn(lit(9));
			int colRange = recvTable.column_indexOfColumn(lit(10));
			
			// Compute dt and velocity values
			for (int i = 0; i < recvTable.row_count(); i++)
			{
				
				double trueTT = recvTable.getDouble(i, colTT);
				double range = recvTable.getDouble(i, colRange);
				
				// The call leaves its results in params.delayTime and params.velocity, so they
				// must be read right after it, before the next row overwrites them.
				getParams().computeLayer(layer, trueTT, range);
				
				recvTable.putDouble(i, colDelay_DT, getParams().delayTime);
				recvTable.putDouble(i, colDelay_Vel, getParams().velocity);
				recvTable.putDouble(i, colDelay_Count, 0);
				recvTable.putDouble(i, colDelay_Error, 0);
				
			}
			
			// The four columns are also declared in the project's data store. Values are saved
			// only for delay time and velocity; error and count are handled by a formatted command
			// built from the table and column name.
			DataAccess data = projectRef.get().getDataAccess();
			data.addColumn(recvTable.name(), colNameDT, DataType.Double);
			data.addColumn(recvTable.name(), colNameVel, DataType.Double);
			data.addColumn(recvTable.name(), colNameError, DataType.Double);
			data.addColumn(recvTable.name(), colNameCount, DataType.Double);
			data.saveColumn(recvTable, colNameDT);
			data.saveColumn(recvTable, colNameVel);
			data.execute(String.format(lit(11), recvTable.name(), colNameError));
			data.execute(String.format(lit(11), recvTable.name(), colNameCount));
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}
	
	// ---------------------------
	// Ensure columns exist
	//
	public void ensureColumnsExist()
	{
		try
		{
			int layers = getParams().layerCount();
			
			Table_Abstract receiverTable = projectRef.get().receiverTable();
			Table_Abstract shotTable = projectRef.get().shotTable();
			
			for (int layer = 1; layer <= layers; layer++)
			{
				String colNameDT = Pecos.getColNameDT(layer);
				String colNameVel = Pecos.getColNameVel(layer);
				
				// ----------------------------------------
				// Check delay time and velocity columns in both tables
				// ----------------------------------------
				boolean columnInReceiverStaticsExists = receiverTable.column_exists(colNameDT);
				// A table counts as done for a layer only when both its delay-time and velocity
				// columns exist.
				if (columnInReceiverStaticsExists)
				{
					columnInReceiverStaticsExists = receiverTable.column_exists(colNameVel);
				}
				boolean columnInShotStaticsExists = shotTable.column_exists(colNameDT);
				if (columnInShotStaticsExists)
				{
					columnInShotStaticsExists = shotTable.column_exists(colNameVel);
				}
				
				// Create the columns a table is missing
				if (!columnInReceiverStaticsExists)
				{
					
					// If either column is missing, all four columns of that layer are appended
					// again for that table.
					createDelayColumns(receiverTable, layer);
				}
				if (!columnInShotStaticsExists)
				{
					createDelayColumns(shotTable, layer);
				}
				
			}
			
			// Refresh tables after all columns are added
			projectRef.get().refreshTables();
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}

	// ---------------------------
	// Rebuild columns
	//
	public void rebuildColumns()
	{
		try
		{
			
			// Dropping every per-layer column first means the columns are built from scratch, not
			// appended to columns already there.
			createFirstColumns();
			int layers = getParams().layerCount();
			
			// The tables are fetched after the drop and its table refresh have run.
			Table_Abstract receiverTable = projectRef.get().receiverTable();
			Table_Abstract shotTable = projectRef.get().shotTable();
			
			for (int layer = 1; layer <= layers; layer++)
			{
				
				// Every layer is built for both tables regardless of which columns existed before.
				createDelayColumns(receiverTable, layer);
				createDelayColumns(shotTable, layer);
				
			}
			
			// Refresh tables after all columns are added
			projectRef.get().refreshTables();
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}

	// ---------------------------
	// Register anisotropy columns of every layer
	// with a default value of 0
	//
	public void clearAnisotropyColumns()
	{
		try
		{
			
			int layers = getParams().layerCount();
			
			@SuppressWarnings("unused")
			DataAccess data = projectRef.get().getDataAccess();
			
			for (int layer = 1; layer <= layers; layer++)
			{
				
				String colNameDtAnisAz = Pecos.getColNameDtAnisAz(layer);
				String colNameDtAnisMag = Pecos.getColNameDtAnisMag(layer);
				
				// Each anisotropy column of each layer is requested in both tables with 0 as its
				// value.
				projectRef.get().ensureShotColumn(colNameDtAnisMag, 0);
				projectRef.get().ensureShotColumn(colNameDtAnisAz, 0);
				projectRef.get().ensureReceiverColumn(colNameDtAnisMag, 0);
				projectRef.get().ensureReceiverColumn(colNameDtAnisAz, 0);
				
			}
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}

	// ---------------------------
	// Zero out anisotropy values in both tables and save them
	//
	public void zeroAnisotropyTables()
	{
		try
		{
			// Registering the columns first means the index lookups below can find them.
			clearAnisotropyColumns();

			// -----------------------------
			// Zero out anisotropy tables
			//
			int layers = getParams().layerCount();
			DataAccess data = projectRef.get().getDataAccess();
			Table_Abstract shotTable = projectRef.get().shotTable();
			Table_Abstract receiverTable = projectRef.get().receiverTable();
			
			for (int layer = 1; layer <= layers; layer++)
			{
				
				String colNameDtAnisAz = Pecos.getColNameDtAnisAz(layer);
				String colNameDtAnisMag = Pecos.getColNameDtAnisMag(layer);
				
				// Zero out shot table columns
				
				int columnIndexDtAnisMag = shotTable.column_indexOfColumn(colNameDtAnisMag);
				// Magnitude and azimuth columns are set to 0 for every row of both tables.
				shotTable.column_setToValue(columnIndexDtAnisMag, 0);
				
				int colDt_Dip = shotTable.column_indexOfColumn(colNameDtAnisAz);
				shotTable.column_setToValue(colDt_Dip, 0);
				
				// Zero out receiver table columns
				
				columnIndexDtAnisMag = receiverTable.column_indexOfColumn(colNameDtAnisMag);
				receiverTable.column_setToValue(columnIndexDtAnisMag, 0);
				
				int columnIndexDTDip = receiverTable.column_indexOfColumn(colNameDtAnisAz);
				receiverTable.column_setToValue(columnIndexDTDip, 0);
				
				// Save the zeroed columns
				
				data.saveColumn(receiverTable, colNameDtAnisAz);
				data.saveColumn(receiverTable, colNameDtAnisMag);
				data.saveColumn(shotTable, colNameDtAnisAz);
				data.saveColumn(shotTable, colNameDtAnisMag);
				
			}
			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}

	// ---------------------------
	// Remove the per-layer columns of all layers
	//
	public void createFirstColumns()
	{
		try
		{
			// Starting at layer 1 drops every per-layer column, plus the maximum offset columns
			// from layer 0.
			int startLayer = 1;
			registerDelayHeaders(startLayer);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}

	// ---------------------------
	// Remove the per-layer columns above the current layer count
	//
	public void createNextColumns()
	{
		try
		{
			// Example: with 3 layers this drops the per-layer columns of layers 4 to 6 and the
			// maximum offset columns of layers 3 to 6.
			int startLayer = getParams().layerCount() + 1;
			registerDelayHeaders(startLayer);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}

	// ---------------------------
	// Remove the per-layer columns from both tables,
	// starting at the given layer
	//
	public void registerDelayHeaders(int startLayer)
	{
		try
		{
			
			final int layers = getParams().layerCount();
			
			DataAccess data = projectRef.get().getDataAccess();
			
			// Remove the delay, velocity, error, count, elevation and anisotropy columns of layers startLayer to 6
			for (int layer = startLayer; layer <= 6; layer++)
			{
				
				// Layers run from startLayer up to 6, so a start above 6 drops no per-layer
				// columns.
				String colNameDT = Pecos.getColNameDT(layer);
				String colNameVel = Pecos.getColNameVel(layer);
				String colNameError = Pecos.getColNameError(layer);
				String colNameCount = Pecos.getColNameCount(layer);
				String colNameElev = Pecos.getColNameElev(layer);
				String colNameDtAnisAz = Pecos.getColNameDtAnisAz(layer);
				String colNameDtAnisMag = Pecos.getColNameDtAnisMag(layer);
				
				// Each column is dropped from two tables named by the string table, one call per
				// table.
				data.dropColumn(lit(3), colNameDtAnisAz);
				data.dropColumn(lit(15), colNameDtAnisAz);
				
				data.dropColumn(lit(3), colNameDtAnisMag);
				data.dropColumn(lit(15), colNameDtAnisMag);
				
				data.dropColumn(lit(3), colNameElev);
				data.dropColumn(lit(15), colNameElev);
				
				data.dropColumn(lit(3), colNameCount);
				data.dropColumn(lit(15), colNameCount);
				
				data.dropColumn(lit(3), colNameError);
				data.dropColumn(lit(15), colNameError);
				
				data.dropColumn(lit(3), colNameDT);
				data.dropColumn(lit(15), colNameDT);
				
				data.dropColumn(lit(3), colNameVel);
				data.dropColumn(lit(15), colNameVel);
				
			}

			// Remove the maximum offset columns from startLayer - 1 to 6
			for (int layer = startLayer - 1; layer <= 6; layer++)
			{
				// The maximum offset loop starts one layer lower, at startLayer - 1, and skips
				// negative layer numbers, so startLayer 0 drops maximum offset columns from layer
				// 0.
				if (layer < 0) continue;
				
				String colNameMaxOff = Pecos.getColNameMaxOff(layer);
				
				data.dropColumn(lit(3), colNameMaxOff);
				data.dropColumn(lit(15), colNameMaxOff);
				
			}
			
			// The tables are refreshed once, after all drops are done.
			projectRef.get().refreshTables();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}
	
	// ---------------------------
	// Get params path
	//
	public String getParamsPath()
	{
		return paramsPath;
	}
	
	// ---------------------------
	// Get params reference
	//
	public Constants getParams()
	{
		return params;
	}
	
	// ---------------------------
	// Set params, save them and create
	// history entries
	//
	public void setParams(Constants params) throws Exception
	{
		try
		{
			// A null argument is ignored, so the current parameters, file and history are left
			// unchanged.
			if (params == null) return;
			this.params = params;
			// The new parameters are stored before saving, so if the save throws they stay in
			// place and no history entry is recorded.
			saveParams();
			this.params.recordHistory(history);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
		
	}
	
	// ---------------------------
	// Save params to disk
	//
	public void saveParams() throws Exception
	{
		try
		{
			// Writes to the path fixed in the constructor; failures are logged and rethrown.
			params.save(paramsPath);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
		
	}
	
}
