/*
 * Keeps per-layer delay-time and velocity columns for the project's shot and receiver tables, and
 * uses them to shift the traces of ensembles. The constructor loads layer settings from a file
 * next to the setup path, registers and resets per-layer columns in the project's data source, and
 * opens a history log. Nearly every later method reads the layer count from those settings, so the
 * constructor must succeed before anything else is called. Table methods push velocities and delay
 * times upward layer by layer, and create, rebuild or clear layer columns, saving them through the
 * data source. Ensemble methods read header entries, then either write averaged or shifted values
 * into the headers or move each trace's first sample coordinate.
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

public class DelayTimeAnalysis
{
	
	/**
	 * Instance of the AnalysisSettings class used to store parameters used by
	 * this instance of the DelayTimeAnalysis class.
	 */
	protected AnalysisSettings settings;
	/**
	 * The constructor always overwrites this initial value, so it only shows before construction
	 * completes.
	 */
	protected double unitScale = 300.0;
    /**
     * Scratch accumulators for averageShotDelays, indexed by layer number from 1. Slot 0 is never
     * used, and the values are reset at the start of each call.
     */
    protected double[] sumDelays   = new double[20];
    /**
     * Per-layer trace counts paired with sumDelays. They start at 1e-50 instead of 0, so a layer
     * with no traces averages to 0 rather than dividing by zero.
     */
    protected double[] counts      = new double[20];
	/**
	 * Path of the file the layer settings used by this instance of the
	 * DelayTimeAnalysis class are loaded from and saved to.
	 */
	protected String settingsPath;
	/**
     * History log
     */
	protected History history;
	/**
	 * WeakReference to the AppContext.
	 */
	protected WeakReference<AppContext> projectRef;
    /**
     * Path of the history log file.
     */
    protected String historyPath;
	protected String filePath;
	
	/**
	 * Set to true only when enforceVelocityOrder caps a layer-0 velocity. Only
	 * enforceVelocityOrderOnTables clears it, so a direct call to enforceVelocityOrder leaves any
	 * earlier true value in place.
	 */
	public boolean changed = false;
	
	public DelayTimeAnalysis(String setupPath, AppContext pref) throws Exception
	{
		try
		{
			// Only a weak reference is kept, so every later projectRef.get() depends on the caller
			// keeping the context alive; pref must not be null, because units_feet is called on it
			// just below.
			projectRef = new WeakReference<AppContext>(pref);
			if (!Tools_FileSystem.exists_path(setupPath))
			{
				// A missing setup path aborts construction before any field other than projectRef
				// is set.
				throw new Exception(s[16]);
			}
			filePath = setupPath;
			// 100 by default, 300 when the project uses feet
			unitScale = 100.0;
			if (projectRef.get().units_feet())
				unitScale = 300.0;
			settings = new AnalysisSettings();
			settingsPath = filePath + s[14];
			// The settings must be loaded before the next two calls, because both read the layer
			// count from them.
			settings.load(settingsPath);
			// Registers columns for layers beyond the configured count, up to layer 6 (see
			// registerLayerColumns).
			registerExtraLayerColumns();
			// Makes sure the anisotropy columns exist with a default of 0.0 for each configured
			// layer.
			resetAnisotropyColumns();
            historyPath = filePath + s[15];
            history = new History(historyPath);
		}
		catch (Exception e)
		{
			// Any failure is logged and then rethrown, so a half-built instance never reaches the
			// caller.
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public History getHistory()
    {
        return history;
    }


	public boolean enforceVelocityOrderOnTables()
	{
		try
		{

			changed = false;
			// Both tables come from the AppContext singleton, not from projectRef, although the
			// other table methods use projectRef.
			Table_Abstract t1 = AppContext.getInstance().shotTable();
			Table_Abstract t2 = AppContext.getInstance().receiverTable();
			// both tables are always processed
			boolean updated1 = enforceVelocityOrder(t1);
			boolean updated2 = enforceVelocityOrder(t2);
			if(updated1)
				return true;
			else
				if(updated2)
					return true;
		}
		catch (Exception e)
		{
			// Errors are logged and reported as false, meaning no update.
			ExceptionMonitor.add(e);
		}
		return false;
	}
	
	/**
	 * Rewrites velocity columns in place, row by row, and returns true if any cell changed. Layers
	 * are walked upward, so a raised layer feeds the check on the next one. Example: with V1=2000,
	 * V2=1990 and V3=2000, V2 becomes 2001 and then V3 becomes 2002.
	 */
	public boolean enforceVelocityOrder(Table_Abstract t)
	{
		try
		{
			/*
			 Layer 0 velocities are capped at 80% of the layer 1 velocity.
			 For the following layers, if Vel[X] is less than Vel[X-1] + 1.0,
			 Vel[X] is set to Vel[X-1] + 1.0.
			 */
			boolean updated_tables = false;
			double delta = 1.0;
			int maxlayer, vel_index, vel1_index;
			maxlayer = settings.getLayerCount();
			// With no layers configured, nothing is touched, not even layer 0.
			if (maxlayer < 1) return false;
			String vel_col = Pecos.getColNameVel(0);
			String vel1_col = Pecos.getColNameVel(1);
			// The layer-0 cap runs only when both the layer-0 and layer-1 columns exist. Example:
			// V1=2000 gives a cap of 1600, so a V0 of 1700 is lowered to 1600.
			if (t.column_exists(vel1_col) && t.column_exists(vel_col))
			{
				vel_index = t.column_indexOfColumn(vel_col);
				vel1_index = t.column_indexOfColumn(vel1_col);
				for (int i = 0; i < t.row_count(); i++)
				{
					double velX = t.getDouble(i, vel_index);
					double velX_1 = t.getDouble(i, vel1_index);
					if (velX > velX_1 * 0.8)
					{
						// This is the only place that sets changed; the later layer steps report
						// updates only through the return value.
						changed = true;
						updated_tables = true;
						t.putDouble(i, vel_index, velX_1 * 0.8);
					}
				}
			}
			int curr_layer = 2;
			int prev_layer = 1;
			for (int layer = curr_layer; layer <= maxlayer; layer++)
			{
				prev_layer = layer-1;
				vel_col = Pecos.getColNameVel(layer);
				vel1_col = Pecos.getColNameVel(prev_layer);
				// A layer pair with a missing column is skipped, but the loop still goes on to
				// higher layers.
				if (t.column_exists(vel_col) && t.column_exists(vel1_col))
				{
					vel_index = t.column_indexOfColumn(vel_col);
					vel1_index = t.column_indexOfColumn(vel1_col);
					for (int i = 0; i < t.row_count(); i++)
					{
						double velX = t.getDouble(i, vel_index);
						double velX_1 = t.getDouble(i, vel1_index);
						if (velX < velX_1 + delta)
						{
							updated_tables = true;
							t.putDouble(i, vel_index, velX_1 + delta);
						}
					}
				}
			}
			return updated_tables;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return false;
	}


	
	public boolean enforceDelayOrderOnTables()
	{
		try
		{
			Table_Abstract t1 = AppContext.getInstance().shotTable();
			Table_Abstract t2 = AppContext.getInstance().receiverTable();
			// both tables are always processed
			boolean updated1 = enforceDelayOrder(t1);
			// Same pattern as enforceVelocityOrderOnTables: both tables are processed, and the
			// result is true if either changed. This method does not touch the changed field.
			boolean updated2 = enforceDelayOrder(t2);
			if(updated1)
				return true;
			else
				if(updated2)
					return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return false;
	}

	
	/**
	 * Works like enforceVelocityOrder but on delay-time columns, with a 0.1 minimum step and no
	 * layer-0 rule. Example: DT1=5.0 and DT2=5.05 gives DT2=5.1; a DT3 of 5.0 then becomes 5.2.
	 */
	public boolean enforceDelayOrder(Table_Abstract t)
	{
		try
		{
			/*
			 Iterate through DT values. If DT[X] is less than DT[X-1] + 0.1,
			 set DT[X] = DT[X-1] + 0.1
			 */
			boolean updated_tables = false;
			double delta = 0.1;
			int maxlayer, dt_index, prev_index;
			maxlayer = settings.getLayerCount();
			int curr_layer = 2;
			int prev_layer = 1;
			for (int layer = curr_layer; layer <= maxlayer; layer++)
			{
				prev_layer = layer-1;
				String dt_col = Pecos.getColNameDT(layer);
				String prev_col = Pecos.getColNameDT(prev_layer);
				if (t.column_exists(dt_col) && t.column_exists(prev_col))
				{
					dt_index = t.column_indexOfColumn(dt_col);
					prev_index = t.column_indexOfColumn(prev_col);
					for (int i = 0; i < t.row_count(); i++)
					{
						double comp = t.getDouble(i, dt_index);
						double prev = t.getDouble(i, prev_index);
						if (comp < prev + delta)
						{
							updated_tables = true;
							t.putDouble(i, dt_index, prev + delta);
						}
					}
				}
			}
			return updated_tables;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return false;
	}
	/**
	 * Replaces each layer's shot delay-time header on every trace with one ensemble-wide average.
	 * Each trace's average part is its delay plus both elevation terms, minus the
	 * offset-over-mean-velocity time and the receiver delay. Negative results count as 0. The
	 * method returns early if the delay entry is missing.
	 */
	public void averageShotDelays(Ensemble e)
	{
		try
		{
			if(!e.dictionary().containsEntry(s[0], s[1]))
				return;
			int delay_header = e.dictionary().getEntryIndex(s[0], s[1]);
			// Each elevation setup is applied to the ensemble before its header index is looked
			// up.
			ShotElevationSetup.getInstance().apply(e);
			int shot_elev = e.dictionary().getEntryIndex(s[8], s[6]);
			ReceiverElevationSetup.getInstance().apply(e);
			int rec_elev = e.dictionary().getEntryIndex(s[0], s[7]);
			int max_layers = getSettings().getLayerCount();
			for (int i = 1; i <= max_layers; i++)
			{
				sumDelays[i] = 0;
				counts[i] = 1e-50;
			}
			// Layer numbers are written into the s[2] header first; prepDelayTimeAnalysisIndices
			// and the layer lookup come after it.
			getSettings().assignLayers(e, s[2]);
			e.prepDelayTimeAnalysisIndices();
			int layer_header = e.dictionary().getEntryIndex(s[0], s[2]);
			int offset_header = e.dictionary().getEntryIndex(s[0], s[3]);
			for (int i = 0; i < e.traceCount(); i++)
			{
				Column_Abstract t = e.trace(i).header();
				int layer = t.getInt(layer_header);
				// Traces with no assigned layer (below 1) add nothing to any sum.
				if (layer < 1) continue;
				// This is 1000 times offset over the mean of the receiver and shot layer
				// velocities. Example: offset 1000 with velocities 2000 and 3000 gives
				// 1000*1000/2500 = 400.
				float v = 1000.0f * (float)t.getDouble(offset_header) /
						(0.5f * 
						((float)t.getDouble(e.HeaderIndex_RecVel[layer]) +
						(float)t.getDouble(e.HeaderIndex_ShotVel[layer])));
				double rec_delay = t.getDouble(e.HeaderIndex_RecDT[layer]);
				double shelev = t.getDouble(shot_elev);
				double relev = t.getDouble(rec_elev);
				double delay = t.getDouble(delay_header) + shelev + relev;
				delay -= v;
				delay -= rec_delay;
				// Clamping at 0 means traces whose corrections exceed their delay pull the average
				// down but never make it negative.
				sumDelays[layer] += Math.max(delay, 0);
				counts[layer] += 1;
			}
			for (int n = 1; n <= max_layers; n++)
			{
				// Example: two layer-1 traces with clamped delays 10 and 30 give an average of
				// 40/(2+1e-50), which is 20. A layer with no traces gets 0.
				double avgDelay = sumDelays[n] / counts[n];
				int dtIndex = e.HeaderIndex_ShotDT[n];
				// Every trace receives the average for every layer, not only traces assigned to
				// layer n.
				for (int i = 0; i < e.traceCount(); i++)
				{
					Column_Abstract t = e.trace(i).header();
					double shotdt = t.getDouble(dtIndex);
					t.putDouble(dtIndex, avgDelay);
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	public double getUnitScale()
	{
		return unitScale;
	}	
    /**
     * Adds layer velocities as columns to an Ensemble.
     * 
     * @param e
     *            Ensemble to add the columns to.
     */
	public void addLayerVelocities(Ensemble e)
	{
		try
		{
			// Run first so that the per-layer HeaderIndex arrays are filled before they are read
			// below.
			e.prepDelayTimeAnalysisIndices();
			int offset_header = e.dictionary().getEntryIndex(s[0], s[3]);
			for (int i = 1; i <= getSettings().getLayerCount(); i++)
			{
				String vel_name = s[17] + Integer.toString(i);
				int vel_index = e.dictionary().addEntry(s[0], vel_name, DataType.Double);
				for (int j = 0; j < e.traceCount(); j++)
				{
					Column_Abstract t = e.trace(j).header();
					float offset = t.getFloat(offset_header);
					float recVel = t.getFloat(e.HeaderIndex_RecVel[i]);
					float shotVel = t.getFloat(e.HeaderIndex_ShotVel[i]);
					float v = 1000.0f * offset / (0.5f * (recVel + shotVel));
					t.putFloat(vel_index, v);
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	
	/**
	 * Same as computeLayerShifts with elevation correction forced on.
	 */
	public void computeShiftedDelays(Ensemble e, boolean shift_dt, boolean shift_tt, boolean correct_uphole, boolean correct_anisotropy) throws Exception
	{
		computeLayerShifts(e, shift_dt, shift_tt, correct_uphole, correct_anisotropy, true);
	}
	
	/**
	 * Writes a per-trace total shift into the s[13] header without moving any trace data. Traces
	 * with no layer keep the marker -9999. Enabled terms add up with fixed signs: minus elevation,
	 * minus uphole, plus travel time, plus shot and receiver delay, minus both anisotropy terms.
	 */
	public void computeCorrectedDelays(Ensemble e, boolean shift_dt, boolean shift_tt, boolean correct_uphole, boolean correct_anisotropy, boolean correct_elevation) throws Exception
	{
		try
		{
			int max_layers = settings.getLayerCount();
			if (max_layers < 1) return;
			// -9999 marks an index that was not looked up; only uphole checks it, while elevation
			// relies on the correct_elevation flag instead.
			int up_index = -9999;
			if (correct_uphole)
			{
				ShotElevationSetup.getInstance().apply(e);
				up_index = e.dictionary().getEntryIndex(s[8], s[6]);
			}
			int shot_elev = -9999;
			if (correct_elevation)
			{
				ReceiverElevationSetup.getInstance().apply(e);
				shot_elev = e.dictionary().getEntryIndex(s[0], s[7]);
			}
			// Without a layer 1 in the settings, the method returns before adding the output
			// header.
			if (!settings.hasLayer(1))
				return;
			Tools_Ensemble.computeAzimuthAndOffset(e);
			if (!e.dictionary().containsEntry(s[0], s[2]))
				return;
			int layer_index = e.dictionary().getEntryIndex(s[0], s[2]);
			int offset_index = e.dictionary().getEntryIndex(s[0], s[3]);
			int azimuth_index = e.dictionary().getEntryIndex(s[0], s[4]);
			int shiftdt_header = e.dictionary().addEntry(s[0], s[13], DataType.Float);
			e.prepDelayTimeAnalysisIndices();
			for (int i = 0; i < e.traceCount(); i++)
			{
				EnsembleTrace trcx = e.trace(i);
				// ShiftsOK is cleared for every trace here but never set again in this method.
				trcx.ShiftsOK = false;
				Column_Abstract hdr = trcx.header();
				hdr.putFloat(shiftdt_header, -9999);
				int layer = hdr.getInt(layer_index);
				float offset = hdr.getFloat(offset_index);
				float az = hdr.getFloat(azimuth_index);
				if (layer < 1) continue;
				float shift = 0;
				float uphole = 0;
				if (up_index >= 0) uphole = hdr.getFloat(up_index);
				float tt = hdr.getFloat(e.HeaderIndex_TravelTime[layer]);
				float dt_shot = hdr.getFloat(e.HeaderIndex_ShotDT[layer]);
				float dt_rec = hdr.getFloat(e.HeaderIndex_RecDT[layer]);
				float shot_anis_az = hdr.getFloat(e.HeaderIndex_ShotDTAnisAz[layer]);
				float shot_anis_mag = hdr.getFloat(e.HeaderIndex_ShotDTAnisMag[layer]);
				float rec_anis_az = hdr.getFloat(e.HeaderIndex_RecDTAnisAz[layer]);
				float rec_anis_mag = hdr.getFloat(e.HeaderIndex_RecDTAnisMag[layer]);
				// The azimuth difference is doubled and passed to Math.cos as radians, so the term
				// repeats every half turn. Example: mag 2 gives +2 when the azimuths match and -2
				// when they differ by pi/2.
				float shot_anis_shift = shot_anis_mag * (float)Math.cos(2.0f * (az - shot_anis_az));
				float rec_anis_shift = rec_anis_mag * (float)Math.cos(2.0f * (az - rec_anis_az));
				if (correct_elevation) shift -= hdr.getFloat(shot_elev);
				if (correct_uphole) shift -= uphole;
				if (shift_tt) shift += tt;
				if (shift_dt) shift += dt_shot + dt_rec;
				if (correct_anisotropy)
                    shift -= shot_anis_shift + rec_anis_shift;
				hdr.putFloat(shiftdt_header, shift);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	
	/**
	 * Applies the selected shifts to every trace with a valid layer, applies
	 * the shifts of the first and last such trace to the traces before and
	 * after them, and interpolates the shifts for the traces in between.
	 * 
	 * @param e
	 *            Ensemble containing the data to compute delays from.
     * @throws Exception
	 */
	public void computeLayerShifts(Ensemble e, boolean shift_dt, boolean shift_tt, boolean correct_uphole, boolean correct_anisotropy, boolean correct_elevation) throws Exception
	{
		try
		{
			int max_layers = settings.getLayerCount();
			if (max_layers < 1) return;
			if (max_layers == 1)
			{
				computeSingleLayerShifts(e, shift_dt, shift_tt, correct_uphole, correct_anisotropy, correct_elevation);
				return;
			}
			int up_index = -9999;
			if (correct_uphole)
			{
				ShotElevationSetup.getInstance().apply(e);
				up_index = e.dictionary().getEntryIndex(s[8], s[6]);
			}
			int shot_elev = -9999;
			if (correct_elevation)
			{
				ReceiverElevationSetup.getInstance().apply(e);
				shot_elev = e.dictionary().getEntryIndex(s[0], s[7]);
			}
			if (!settings.hasLayer(1))
				return;
			Tools_Ensemble.computeAzimuthAndOffset(e);
			if (!e.dictionary().containsEntry(s[0], s[2]))
				return;
			int layer_index = e.dictionary().getEntryIndex(s[0], s[2]);
			int offset_index = e.dictionary().getEntryIndex(s[0], s[3]);
			int azimuth_index = e.dictionary().getEntryIndex(s[0], s[4]);
			int delay_index = e.dictionary().getEntryIndex(s[0], s[1]);
			int shiftdt_header = e.dictionary().addEntry(s[0], s[5], DataType.Float);
			e.prepDelayTimeAnalysisIndices();
			// fshot and lshot end as the first and last indices of traces with a layer. If no
			// trace has a layer, fshot stays above lshot and the method stops after the loop.
			int fshot = Integer.MAX_VALUE;
			int lshot = 0;
			for (int i = 0; i < e.traceCount(); i++)
			{
				EnsembleTrace trcx = e.trace(i);
				trcx.ShiftsOK = false;
				Column_Abstract hdr = trcx.header();
				// Every trace's residual header starts at 0; it stays 0 for traces with no layer
				// and for residuals of 400 or more in size.
				hdr.putFloat(shiftdt_header, 0);
				int layer = hdr.getInt(layer_index);
				float offset = hdr.getFloat(offset_index);
				float az = hdr.getFloat(azimuth_index);
				if (layer < 1) continue;
				// ShiftsOK marks the traces the extrapolation and interpolation below read from;
				// only traces with a layer get it.
				trcx.ShiftsOK = true;
				fshot = Math.min(i, fshot);
				lshot = i;

				float base_delay = hdr.getFloat(delay_index);
				float uphole = 0;
				if (up_index >= 0) uphole = hdr.getFloat(up_index);
				float tt = hdr.getFloat(e.HeaderIndex_TravelTime[layer]);
				float dt_shot = hdr.getFloat(e.HeaderIndex_ShotDT[layer]);
				float dt_rec = hdr.getFloat(e.HeaderIndex_RecDT[layer]);
				float shot_anis_az = hdr.getFloat(e.HeaderIndex_ShotDTAnisAz[layer]);
				float shot_anis_mag = hdr.getFloat(e.HeaderIndex_ShotDTAnisMag[layer]);
				float rec_anis_az = hdr.getFloat(e.HeaderIndex_RecDTAnisAz[layer]);
				float rec_anis_mag = hdr.getFloat(e.HeaderIndex_RecDTAnisMag[layer]);
				float shot_anis_shift = shot_anis_mag * (float)Math.cos(2.0f * (az - shot_anis_az));
				float rec_anis_shift = rec_anis_mag * (float)Math.cos(2.0f * (az - rec_anis_az));
				// This residual formula always includes uphole and both anisotropy terms, whatever
				// the flags. The flags only decide which shifts are applied to the trace data
				// below.
				float shift = tt + dt_rec + dt_shot + rec_anis_shift + shot_anis_shift - uphole;
				if (correct_elevation)
				{
					float elevation = hdr.getFloat(shot_elev);
					trcx.data().addShiftToFirstSampleCoord(elevation);
				}				
				if (correct_uphole)
				{
					trcx.ShiftUpholeCorrection = uphole;
					trcx.data().addShiftToFirstSampleCoord(uphole);
				}
				if (shift_tt)
				{
					trcx.ShiftTT = tt;
					trcx.data().addShiftToFirstSampleCoord(-trcx.ShiftTT);
					// The stored value is 1000 times offset over travel time, so neighbours can be
					// shifted by their own offset. Example: offset 1500 and tt 500 give 3000.
					trcx.ShiftVel = 1000.0f * offset / trcx.ShiftTT;
				}
				if (shift_dt)
				{
					trcx.ShiftDT = dt_shot + dt_rec;
					trcx.data().addShiftToFirstSampleCoord(-trcx.ShiftDT);
				}
				if (correct_anisotropy)
				{
					trcx.data().addShiftToFirstSampleCoord(-shot_anis_shift);
					trcx.data().addShiftToFirstSampleCoord(-rec_anis_shift);
				}
				// The residual is stored only when its size is under 400; otherwise the header
				// keeps its 0.
				float raw_shift = base_delay - shift;
				if (Math.abs(raw_shift) < 400)
					hdr.putFloat(shiftdt_header, raw_shift);
			}
			if (fshot > lshot) return;
			EnsembleTrace n1 = e.trace(fshot);
			for(int i = 0; i < fshot; i++)
			{
				EnsembleTrace n = e.trace(i);
				// Only uphole, travel time and delay are extended to the leading traces; elevation
				// and anisotropy are not applied to them.
				if (correct_uphole) n.data().addShiftToFirstSampleCoord(n1.ShiftUpholeCorrection);
				if (shift_tt)
				{
					// Uses the neighbour's own offset with the first valid trace's value. Example:
					// with 3000 stored and offset 900, the shift is 1000*900/3000 = 300.
					float vel = 1000.0f * n.header().getFloat(offset_index) / n1.ShiftVel;
					n.data().addShiftToFirstSampleCoord(-vel);
				}
				if (shift_dt)
					n.data().addShiftToFirstSampleCoord(-n1.ShiftDT);
			}
			n1 = e.trace(lshot);
			// Trailing traces get the same treatment using the last valid trace.
			for(int i = lshot + 1; i < e.traceCount(); i++)
			{
				EnsembleTrace n = e.trace(i);
				if (correct_uphole) n.data().addShiftToFirstSampleCoord(n1.ShiftUpholeCorrection);
				if (shift_tt)
				{
					float vel = 1000.0f * n.header().getFloat(offset_index) / n1.ShiftVel;
					n.data().addShiftToFirstSampleCoord(-vel);
				}
				if (shift_dt) n.data().addShiftToFirstSampleCoord(-n1.ShiftDT);
			}
			// Between fshot and lshot, both searches below always stop: fshot and lshot are
			// themselves valid, so a valid trace always exists on each side of n.
			for (int n = fshot + 1; n < lshot; n++)
			{
				EnsembleTrace trcx = e.trace(n);
				if (trcx.ShiftsOK) continue;
				int prev_ok = n - 1;
				EnsembleTrace trcl = e.trace(prev_ok);
				while (!trcl.ShiftsOK)
				{
					prev_ok--;
					trcl = e.trace(prev_ok);
				}
				int next_ok = n + 1;
				EnsembleTrace trcu = e.trace(next_ok);
				while (!trcu.ShiftsOK)
				{
					next_ok++;
					trcu = e.trace(next_ok);
				}
				// This is a linear weight by trace index. Example: with prev_ok=3, next_ok=7 and
				// n=4, weight_upper is 0.25 and weight_lower is 0.75.
				float weight_upper = (float)(n - prev_ok) / (next_ok - prev_ok);
				float weight_lower = 1 - weight_upper;
				if (shift_tt)
				{
					// The velocity-like value is interpolated first and then turned back into a
					// time with this trace's offset, instead of interpolating the travel times
					// directly.
					float vel = weight_lower * trcl.ShiftVel + weight_upper * trcu.ShiftVel;
					vel = 1000 * trcx.header().getFloat(offset_index) / vel;
					trcx.data().addShiftToFirstSampleCoord(-vel);
				}
				if (correct_uphole)
				{
					float upshift = weight_lower * trcl.ShiftUpholeCorrection + weight_upper * trcu.ShiftUpholeCorrection;
					trcx.data().addShiftToFirstSampleCoord(upshift);
				}
				if (shift_dt)
				{
					float shtdt = weight_lower * trcl.ShiftDT + weight_upper * trcu.ShiftDT;
					trcx.data().addShiftToFirstSampleCoord(-shtdt);
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	/**
	 * Single-layer version of computeLayerShifts. Every trace is treated as layer 1 whatever its
	 * layer header says, so every trace gets ShiftsOK and its own shifts. No extrapolation or
	 * interpolation step is needed.
	 */
	protected void computeSingleLayerShifts(Ensemble e, boolean shift_dt, boolean shift_tt, boolean correct_uphole, boolean correct_anisotropy, boolean correct_elevation) throws Exception
	{
		try
		{
			int first_layer = 1;
			int up_index = -9999;
			if (correct_uphole)
			{
				ShotElevationSetup.getInstance().apply(e);
				up_index = e.dictionary().getEntryIndex(s[8], s[6]);
			}
			int shot_elev = -9999;
			if (correct_elevation)
			{
				ReceiverElevationSetup.getInstance().apply(e);
				shot_elev = e.dictionary().getEntryIndex(s[0], s[7]);
			}
			if (!settings.hasLayer(1))
				return;
			Tools_Ensemble.computeAzimuthAndOffset(e);
			if (!e.dictionary().containsEntry(s[0], s[2]))
				return;
			int layer_index = e.dictionary().getEntryIndex(s[0], s[2]);
			int offset_index = e.dictionary().getEntryIndex(s[0], s[3]);
			int azimuth_index = e.dictionary().getEntryIndex(s[0], s[4]);
			int delay_index = e.dictionary().getEntryIndex(s[0], s[1]);
			int shiftdt_header = e.dictionary().addEntry(s[0], s[5], DataType.Float);
			e.prepDelayTimeAnalysisIndices();
			int fshot = Integer.MAX_VALUE;
			for (int i = 0; i < e.traceCount(); i++)
			{
				EnsembleTrace trcx = e.trace(i);
				trcx.ShiftsOK = false;
				Column_Abstract hdr = trcx.header();
				hdr.putFloat(shiftdt_header, 0);
				int layer = first_layer;
				float offset = hdr.getFloat(offset_index);
				float az = hdr.getFloat(azimuth_index);
				if (layer < 1) continue;
				trcx.ShiftsOK = true;
				fshot = Math.min(i, fshot);
				float base_delay = hdr.getFloat(delay_index);
				float uphole = 0;
				if (up_index >= 0) uphole = hdr.getFloat(up_index);
				float tt = hdr.getFloat(e.HeaderIndex_TravelTime[layer]);
				float dt_shot = hdr.getFloat(e.HeaderIndex_ShotDT[layer]);
				float dt_rec = hdr.getFloat(e.HeaderIndex_RecDT[layer]);
				float shot_anis_az = hdr.getFloat(e.HeaderIndex_ShotDTAnisAz[layer]);
				float shot_anis_mag = hdr.getFloat(e.HeaderIndex_ShotDTAnisMag[layer]);
				float rec_anis_az = hdr.getFloat(e.HeaderIndex_RecDTAnisAz[layer]);
				float rec_anis_mag = hdr.getFloat(e.HeaderIndex_RecDTAnisMag[layer]);
				float shot_anis_shift = shot_anis_mag * (float)Math.cos(2.0f * (az - shot_anis_az));
				float rec_anis_shift = rec_anis_mag * (float)Math.cos(2.0f * (az - rec_anis_az));
				float shift = tt + dt_rec + dt_shot + rec_anis_shift + shot_anis_shift - uphole;
				if (correct_elevation)
				{
					float elevation = hdr.getFloat(shot_elev);
					trcx.data().addShiftToFirstSampleCoord(elevation);
				}				
				if (correct_uphole)
				{
					trcx.ShiftUpholeCorrection = uphole;
					trcx.data().addShiftToFirstSampleCoord(uphole);
				}
				if (shift_tt)
				{
					trcx.ShiftTT = tt;
					trcx.data().addShiftToFirstSampleCoord(-trcx.ShiftTT);
					trcx.ShiftVel = 1000.0f * offset / trcx.ShiftTT;
				}
				if (shift_dt)
				{
					trcx.ShiftDT = dt_shot + dt_rec;
					trcx.data().addShiftToFirstSampleCoord(-trcx.ShiftDT);
				}
				if (correct_anisotropy)
				{
					trcx.data().addShiftToFirstSampleCoord(-shot_anis_shift);
					trcx.data().addShiftToFirstSampleCoord(-rec_anis_shift);
				}
				float raw_shift = base_delay - shift;
				if (Math.abs(raw_shift) < 400)
					hdr.putFloat(shiftdt_header, raw_shift);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	/**
	 * Returns the setup path given to the constructor.
	 * 
	 * @return Setup path given to the constructor.
	 */
	public String getFilePath()
	{
		return filePath;
	}

	/**
	 * Appends dt, velocity, count and error columns for one layer to table t, then mirrors them in
	 * the data source. Only dt and velocity are computed per row; count and error start at 0. The
	 * method does nothing if the settings reject the layer at offset 0 and azimuth 0.
	 */
	public void appendLayerColumns(Table_Abstract t, int layer)
	{
		try
		{
			if (settings.evaluateLayer(layer, 0, 0) == false) return;
			String errCol = Pecos.getColNameError(layer);
			String cntCol = Pecos.getColNameCount(layer);
			String dtCol = Pecos.getColNameDT(layer);
			String velCol = Pecos.getColNameVel(layer);
			int dt_index = t.column_append(dtCol, DataType.Double);
			int vel_index = t.column_append(velCol, DataType.Double);
			int cnt_index = t.column_append(cntCol, DataType.Double);
			int err_index = t.column_append(errCol, DataType.Double);
			// The row offset and azimuth are read from columns s[12] and s[11] of the table
			// itself.
			int offset_index = t.column_indexOfColumn(s[12]);
			int azimuth_index = t.column_indexOfColumn(s[11]);
			for (int k = 0; k < t.row_count(); k++)
			{
				double offset = t.getDouble(k, offset_index);
				double a = t.getDouble(k, azimuth_index);
				// evaluateLayer leaves its results in settings.deltaT and settings.velocity, so
				// those fields must be read right after each call, before the next row is
				// evaluated.
				settings.evaluateLayer(layer, offset, a);
				t.putDouble(k, dt_index, settings.deltaT);
				t.putDouble(k, vel_index, settings.velocity);
				t.putDouble(k, cnt_index, 0.0);
				t.putDouble(k, err_index, 0.0);
			}
			DataSource dst = projectRef.get().getDataSource();
			dst.addColumn(t.name(), dtCol, DataType.Double);
			dst.addColumn(t.name(), velCol, DataType.Double);
			dst.addColumn(t.name(), errCol, DataType.Double);
			dst.addColumn(t.name(), cntCol, DataType.Double);
			// dt and velocity are saved with their row values; the error and count columns are
			// filled by running the s[10] statement formatted with the table name and column.
			dst.saveColumn(t, dtCol);
			dst.saveColumn(t, velCol);
			dst.execute(String.format(s[10], t.name(), errCol));
			dst.execute(String.format(s[10], t.name(), cntCol));
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Adds layer columns only where a table lacks the dt or velocity column for a layer, so
	 * repeated calls leave complete tables alone. The two tables are checked separately.
	 */
	public void ensureLayerColumns()
	{
		try
		{
			int maxLayers = settings.getLayerCount();
			Table_Abstract at = projectRef.get().receiverTable();
			Table_Abstract st = projectRef.get().shotTable();
			for (int layer = 1; layer <= maxLayers; layer++)
			{
				String dtCol = Pecos.getColNameDT(layer);
				String velCol = Pecos.getColNameVel(layer);
				// a missing column in a table rebuilds the layer in that table
				if (!at.column_exists(dtCol) || !at.column_exists(velCol))
				{
					appendLayerColumns(at, layer);
				}
				if (!st.column_exists(dtCol) || !st.column_exists(velCol))
				{
					appendLayerColumns(st, layer);
				}
			}
			// Refreshed once after all layers, whether or not anything was appended.
			projectRef.get().refreshTables();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Unlike ensureLayerColumns, this registers columns from layer 1 and appends every layer's
	 * columns to both tables, with no check for columns that already exist.
	 */
	public void rebuildLayerColumns()
	{
		try
		{
			registerFirstLayerColumns();
			int maxLayers = settings.getLayerCount();
			Table_Abstract at = projectRef.get().receiverTable();
			Table_Abstract st = projectRef.get().shotTable();
			for (int layer = 1; layer <= maxLayers; layer++)
			{
				appendLayerColumns(at, layer);
				appendLayerColumns(st, layer);
			}
			projectRef.get().refreshTables();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Resets the anisotropy computed columns in the Shot and Receiver tables.
	 */
	public void resetAnisotropyColumns()
	{
		try
		{
			// Every configured layer gets a magnitude and an azimuth column in both tables, each
			// defaulting to 0.0.
			int layers = settings.getLayerCount();
			DataSource s = projectRef.get().getDataSource();
			for (int layer = 1; layer <= layers; layer++)
			{
				String az = Pecos.getColNameDtAnisAz(layer);
				String mag = Pecos.getColNameDtAnisMag(layer);
				projectRef.get().addShotColumn(mag, 0.0);
				projectRef.get().addShotColumn(az, 0.0);
				projectRef.get().addReceiverColumn(mag, 0.0);
				projectRef.get().addReceiverColumn(az, 0.0);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Calls resetAnisotropyColumns first so the columns exist. It then sets every layer's
	 * anisotropy magnitude and azimuth to 0.0 in both tables and saves all four columns per layer.
	 * Within this method, the local s is the data source and hides the static string table.
	 */
	public void clearAnisotropyValues()
	{
		try
		{
			resetAnisotropyColumns();
			int layers = settings.getLayerCount();
			DataSource s = projectRef.get().getDataSource();
			Table_Abstract st = projectRef.get().shotTable();
			Table_Abstract at = projectRef.get().receiverTable();
			for (int layer = 1; layer <= layers; layer++)
			{
				String az = Pecos.getColNameDtAnisAz(layer);
				String mag = Pecos.getColNameDtAnisMag(layer);
				int index_shot_mag = st.column_indexOfColumn(mag);
				int index_shot_az = st.column_indexOfColumn(az);
				st.column_setToValue(index_shot_mag, 0.0);
				st.column_setToValue(index_shot_az, 0.0);
				int index_rec_mag = at.column_indexOfColumn(mag);
				int index_rec_az = at.column_indexOfColumn(az);
				at.column_setToValue(index_rec_mag, 0.0);
				at.column_setToValue(index_rec_az, 0.0);
				s.saveColumn(at, az);
				s.saveColumn(at, mag);
				s.saveColumn(st, az);
				s.saveColumn(st, mag);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Registers columns for the first layer that will be used with a time-depth
	 * setup.
	 */
	public void registerFirstLayerColumns()
	{
		try
		{
			registerLayerColumns(1);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Registers extra columns for subsequent layers that will be used with a
	 * time-depth setup.
	 */
	public void registerExtraLayerColumns()
	{
		try
		{
			// Registers from the first unconfigured layer. Example: with 3 layers, layers 4 to 6
			// are registered, plus max-offset columns 3 to 6.
			registerLayerColumns(settings.getLayerCount() + 1);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Registers columns corresponding to layers starting with the
	 * firstRegisterLayer.
	 * 
	 * @param firstRegisterLayer
	 */
	public void registerLayerColumns(int firstRegisterLayer)
	{
		try
		{
			int maxLayers = settings.getLayerCount();
			DataSource dst = projectRef.get().getDataSource();
			for (int n = firstRegisterLayer; n <= 6; n++)
			{
				String dtCol = Pecos.getColNameDT(n);
				String velCol = Pecos.getColNameVel(n);
				String errCol = Pecos.getColNameError(n);
				String cntCol = Pecos.getColNameCount(n);
				String eleCol = Pecos.getColNameElev(n);
				String azimuth = Pecos.getColNameDtAnisAz(n);
				String magnitude = Pecos.getColNameDtAnisMag(n);
				dst.registerColumn(s[8], azimuth);
				dst.registerColumn(s[9], azimuth);
				dst.registerColumn(s[8], magnitude);
				dst.registerColumn(s[9], magnitude);
				dst.registerColumn(s[8], eleCol);
				dst.registerColumn(s[9], eleCol);
				dst.registerColumn(s[8], cntCol);
				dst.registerColumn(s[9], cntCol);
				dst.registerColumn(s[8], errCol);
				dst.registerColumn(s[9], errCol);
				dst.registerColumn(s[8], dtCol);
				dst.registerColumn(s[9], dtCol);
				dst.registerColumn(s[8], velCol);
				dst.registerColumn(s[9], velCol);
			}
			// Max-offset columns start one layer lower than the others, so registering from layer
			// 1 also covers max-offset layer 0. Negative layers are skipped, which handles a
			// firstRegisterLayer of 0 or below.
			int firstMaxOffsetLayer = firstRegisterLayer - 1;
			for (int n = firstMaxOffsetLayer; n <= 6; n++)
			{
				if (n < 0) continue;
				String col = Pecos.getColNameMaxOff(n);
				dst.registerColumn(s[8], col);
				dst.registerColumn(s[9], col);
			}
			projectRef.get().refreshTables();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Returns the full path to the setup file where the layer settings are
	 * saved.
	 * 
	 * @return String containing the full path to the setup file where the layer
	 *         settings are saved.
	 */
	public String getSettingsPath()
	{
		return settingsPath;
	}

	/**
	 * Returns an instance of AnalysisSettings with the layer settings used by
	 * this DelayTimeAnalysis class.
	 * 
	 * @return Instance of the AnalysisSettings class used by this instance of
	 *         the DelayTimeAnalysis class.
	 */
	public AnalysisSettings getSettings()
	{
		return settings;
	}

	/**
	 * Sets the parameters of AnalysisSettings.
	 * 
	 * @param settings
	 *            New parameters to use in this instance of the class.
	 */
	public void setSettings(AnalysisSettings settings) throws Exception
	{
		try
		{
			// A null argument is ignored silently, with no save and no exception.
			if (settings == null) return; // leaves old settings in place
			this.settings = settings;
			// The new settings are assigned before saving, so if the save throws they stay in use
			// but setHistory is never reached.
			saveSettings();
			// History is attached only after a successful save.
			this.settings.setHistory(history);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Saves the currently specified settings.
	 * 
	 * @throws Exception 
	 */
	public void saveSettings() throws Exception
	{
		try
		{
			settings.save(settingsPath);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	

	/**
	 * Dictionary keys, column names, file suffixes and the message used above are all read by
	 * index from this shared table, which is filled once when the class loads.
	 */
	private static final String[] s;
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] string_tmp = new String[18];
		// Each entry is rebuilt character by character, XORing each character with a key that
		// repeats every five positions; the result is interned.
		for (int segment = 0; segment < string_tmp.length; segment++)
		{
			char[] ctmp = encoded[segment].toCharArray();
			for (int iter = 0; iter < ctmp.length; iter++)
			{
				char key;
				switch (iter % 5)
				{
				case 0:
					key = 'D';
					break;
				case 1:
					key = 's';
					break;
				case 2:
					key = 'T';
					break;
				case 3:
					key = '-';
					break;
				default:
					key = 0x1E;
					break;
				}
				ctmp[iter] ^= key;
			}
			string_tmp[segment] = new String(ctmp).intern();
		}
		s = string_tmp;
	}
}
