/*
 * Keeps a layered delay-time model for a project and applies it to shot and receiver tables and to
 * trace ensembles. The constructor loads the model from a file under the project path, registers
 * per-layer column metadata, zeroes anisotropy values and opens a history file. The clamp methods
 * force velocity and delay columns to grow with depth, row by row. The ensemble methods read picks
 * and per-layer header entries. They either write averaged delays, velocities or shift values back
 * into trace headers, or move each trace's first-sample coordinate. Column-building methods append
 * per-layer columns to the shot and receiver tables and persist them through the SQL session of
 * the weakly held context.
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
 * Every method reads the layer count from the current model, so replacing the model through
 * setModel changes how many layers each method walks.
 */
public class DelayTimeStatics 
{
    //---Fields---
    protected String projectPath;
    
    /**
     * Loaded in the constructor from modelFilePath. It is replaced and saved back to that same
     * path by setModel.
     */
    protected RayGeometry model;
    protected String modelFilePath;

    /**
     * The constructor overwrites this with 100, or with 300 when the survey reports feet, so 300
     * only lasts until construction finishes.
     */
    protected double timeWindow = 300;
    /**
     * Indexed by layer number from 1 up to the model's layer count, leaving slot 0 unused. With 20
     * slots, computeAverageDelays needs fewer than 20 layers.
     */
    protected double[] delaySums = new double[20];
    /**
     * Per-layer trace tallies that pair with delaySums. They start at a tiny non-zero value rather
     * than 0, as explained in computeAverageDelays.
     */
    protected double[] traceCounts = new double[20];

    /**
     * A weak reference, so get() returns null once the context object has been collected. Each
     * method calls get() at the point of use.
     */
    protected WeakReference<AppContext> surveyRef;
    
    protected String historyFilePath;
    protected History history;

    /**
     * Public flag that clampTables resets. It is set again only by the layer-0 rule in
     * clampVelocityTable; the other clamp rules report changes only through return values.
     */
    public boolean modified = false;
    
    //---Initialization---
    public DelayTimeStatics(String projectPath, AppContext s) throws Exception 
    {
        // The context reference is stored first because the units check, initExtraColumns and
        // clearAnisotropyValues all read it. The model must be loaded before those two calls
        // because both use its layer count. Any failure is recorded and rethrown, so no half-built
        // instance escapes.
        try 
        {
            this.surveyRef = new WeakReference<AppContext>(s);

            if (Tools_FileSystem.exists_path(projectPath) == false) 
            {
                // A project path that does not exist on disk aborts construction with a stored
                // message.
                throw new Exception(strings[16]);
            }
            this.projectPath = projectPath;

            timeWindow = 100;
            if (surveyRef.get().units_feet() == true) { timeWindow = 300; }
            
            model = new RayGeometry();
            // The stored suffix is appended directly to the project path with no separator
            // inserted, so any separator must already be part of one of the two strings.
            modelFilePath = this.projectPath + "" + strings[15]; 
            model.load(modelFilePath);

            initExtraColumns();
            clearAnisotropyValues();
            
            // The history file path is formed the same way as the model path, from the project
            // path plus a stored suffix.
            historyFilePath = this.projectPath + "" + strings[17];
            history = new History(historyFilePath);
        } 
        catch (Exception e) { ExceptionMonitor.add(e); throw e; }
    }

    public History getHistory() { return history; }

    /**
     * Clamps the shot table and then the receiver table taken from AppContext.current(), not from
     * surveyRef. Both results are stored in locals before the OR, so the receiver table is clamped
     * even when the shot table already changed. Any exception is recorded and reported as false.
     */
    public boolean clampTables() 
    {
        try 
        {
            modified = false;

            Table_Abstract shottable = AppContext.current().shotTable();
            Table_Abstract rectable = AppContext.current().receiverTable();

            boolean modifiedShotTable = clampVelocityTable(shottable);
            boolean modifiedRecTable = clampVelocityTable(rectable);

            return modifiedShotTable || modifiedRecTable;
        } 
        catch (Exception e) { ExceptionMonitor.add(e); }
        
        return false;
    }

    /**
     * Walks layers in increasing order, so a value raised for layer i becomes the baseline for
     * layer i+1. Example with layer velocities 1500, 1400, 1400: layer 2 becomes 1501, then layer
     * 3 becomes 1502. Returns whether any cell was rewritten.
     */
    public boolean clampVelocityTable(Table_Abstract table) 
    {
        try 
        {
            boolean modified = false;
            double increment = 1.00;
            int maxLayerCount = model.getLayerCount();
            // A model with no layers leaves the table untouched and reports no change.
            if (maxLayerCount < 1) { return modified; }
            
            int firstLayerNumber = 0;

            String column_name = Pecos.getColNameVel(firstLayerNumber);
            String preceding_column_name = Pecos.getColNameVel(1);

            // Layer 0 velocity is kept at or below 80% of the layer 1 velocity
            if (table.column_exists(preceding_column_name) && table.column_exists(column_name)) 
            {
                int index = table.column_indexOfColumn(column_name);
                int prevColIndex = table.column_indexOfColumn(preceding_column_name);

                for (int r = 0; r < table.row_count(); r++) 
                {
                    double zeroVel = table.getDouble(r, index);
                    double firstVel = table.getDouble(r, prevColIndex);
                    // Example: layer 1 at 2000 caps layer 0 at 1600, so a layer 0 value of 2500 is
                    // rewritten to 1600 and both change flags are set.
                    if (zeroVel > 0.80 * firstVel) 
                    {
                        this.modified = true;
                        modified = true;
                        table.putDouble(r, index, 0.80 * firstVel);
                    }
                }
            }

            // Each deeper layer is at least one increment faster than the one above
            for (int i = 2; i <= maxLayerCount; i++) 
            {
                String preceedingColumnName = Pecos.getColNameVel(i - 1);
                String columnName = Pecos.getColNameVel(i);

                // When a layer column is missing, that layer is skipped. The next layer then also
                // finds its preceding column missing, so the chain only resumes after two
                // consecutive existing columns.
                if (table.column_exists(columnName) == false) { continue; }
                if (!table.column_exists(preceedingColumnName)) { continue; }
                
                int prevColIndex = table.column_indexOfColumn(preceedingColumnName);
                int index = table.column_indexOfColumn(columnName);

                for (int r = 0; r < table.row_count(); r++) 
                {
                    double previousVel = table.getDouble(r, prevColIndex);
                    double currentVel = table.getDouble(r, index);
                    if (currentVel < previousVel + increment) 
                    {
                        modified = true;
                        table.putDouble(r, index, previousVel + increment);
                    }
                }
            }

            return modified;
        } 
        catch (Exception e) { ExceptionMonitor.add(e); }
        
        return false;
    }

    /**
     * Same shape as clampTables but for delay columns. This path does not touch the modified
     * field.
     */
    public boolean clampDelayTables() 
    {
        try 
        {
            Table_Abstract shottable = AppContext.current().shotTable();
            Table_Abstract rectable = AppContext.current().receiverTable();

            boolean modifiedShotTable = clampDelayTable(shottable);
            boolean modifiedRecTable = clampDelayTable(rectable);

            return modifiedShotTable || modifiedRecTable;
        } 
        catch (Exception e) { ExceptionMonitor.add(e); }
        
        return false;
    }

    /**
     * Unlike the velocity clamp, there is no layer-0 rule, and the step is 0.1. Example: delays
     * 10.0 and 9.95 for layers 1 and 2 turn layer 2 into 10.1. Changes are reported only through
     * the return value.
     */
    public boolean clampDelayTable(Table_Abstract table) 
    {
        try 
        {
            boolean modified = false;
            double increment = 0.100;
            int maxLayerCount = model.getLayerCount();
            
            // Each deeper layer delay is at least one increment larger than the one above
            for (int i = 2; i <= maxLayerCount; i++) 
            {
                String preceedingColumnName = Pecos.getColNameDT(i - 1);
                String columnName = Pecos.getColNameDT(i);

                if (table.column_exists(columnName) == false) { continue; }
                if (table.column_exists(preceedingColumnName) == false) { continue; }
                
                int prevColIndex = table.column_indexOfColumn(preceedingColumnName);
                int index = table.column_indexOfColumn(columnName);

                for (int r = 0; r < table.row_count(); r++) 
                {
                    double previousDelay = table.getDouble(r, prevColIndex);
                    double currentDelay = table.getDouble(r, index);
                    if (currentDelay < previousDelay + increment) 
                    {
                        modified = true;
                        table.putDouble(r, index, previousDelay + increment);
                    }
                }
            }

            return modified;
        } 
        catch (Exception e) { ExceptionMonitor.add(e); }
        
        return false;
    }

    public void computeAverageDelays(Ensemble e) 
    {
        try 
        {
            // Without a pick entry in the dictionary there is nothing to average, and the method
            // leaves the ensemble unchanged.
            if (e.dictionary().containsEntry(strings[6], strings[4]) == false) { return; }
            int pickIndex = e.dictionary().getEntryIndex(strings[6], strings[4]);

            // The travel-time and velocity calculations run before their entry indices are looked
            // up, so the uphole and receiver-shift entries are read only after those passes have
            // run on this ensemble.
            TravelTimeCalc.getInstance().compute(e);

            final int upholeIndex = e.dictionary().getEntryIndex(strings[2], strings[5]);

            VelocityCalc.getInstance().compute(e);
            int recshiftIndex = e.dictionary().getEntryIndex(strings[6], strings[1]);

            final int max_layer_count = getModel().getLayerCount();

            for (int i = 1; i <= max_layer_count; i++) 
            {
                delaySums[i] = 0;
                // The 1e-50 start keeps the later division finite: a layer with no traces gives 0
                // divided by 1e-50, which is 0 rather than NaN. With n traces, the extra 1e-50 in
                // the count is negligible.
                traceCounts[i] = 1e-50;
            }

            // Layers are assigned and header indices prepared before the layer entry and the
            // e.HeaderIndex_ arrays are read in the loop below.
            getModel().assignLayers(e, strings[0]);

            e.prepDelayTimeAnalysisIndices();

            final int layerIndex = e.dictionary().getEntryIndex(strings[6], strings[0]);
            final int offsetIndex = e.dictionary().getEntryIndex(strings[6], strings[3]);
            
            for (int t = 0; t < e.traceCount(); ++t) 
            {
                Column_Abstract header = e.trace(t).header();
                final int layer = header.getInt(layerIndex);
                // Traces whose layer is below 1 do not contribute to any layer's sum or count.
                if (layer < 1) { continue; }

                // Float arithmetic: 1000 times offset over the mean of the receiver and shot
                // velocities for the trace's layer. Example: offset 1200 with velocities 2000 and
                // 1000 gives a mean of 1500, so 1000*1200/1500 = 800.
                final float offsetTime = 1000 * (float)header.getDouble(offsetIndex) / (0.5f * ((float)header.getDouble(e.HeaderIndex_RecVel[layer]) + (float)header.getDouble(e.HeaderIndex_ShotVel[layer])));
                final double recDT = header.getDouble(e.HeaderIndex_RecDT[layer]);
                final double uphole = header.getDouble(upholeIndex);
                final double recShift = header.getDouble(recshiftIndex);

                // Example: pick 900 + uphole 10 + receiver shift 5 − offset time 800 − receiver
                // delay 100 gives 15. A negative residual adds 0 but still increments the count,
                // which pulls that layer's average toward zero.
                final double resid = header.getDouble(pickIndex) + uphole + recShift - offsetTime - recDT;
                delaySums[layer] += Math.max(resid, 0.0);
                traceCounts[layer] += 1.0;
            }

            for (int s = 1; s <= max_layer_count; s++) 
            {
                //Average out layer times
                final double wavg = delaySums[s] / traceCounts[s];

                // Each layer's average replaces that layer's shot delay entry on every trace in
                // the ensemble, whatever layer the trace itself was assigned.
                final int headerIndex = e.HeaderIndex_ShotDT[s];

                for (int t = 0; t < e.traceCount(); ++t) 
                {
                    EnsembleTrace trace = e.trace(t);

                    // Make the header adjustments

                    Column_Abstract header = trace.header();
                    header.getDouble(headerIndex);

                    header.putDouble(headerIndex, wavg);
                }
            }
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    public double getTimeWindow() { return timeWindow; }

    public void addVelocityEntries(Ensemble e) 
    {
        try 
        {
            // Called first so the e.HeaderIndex_ velocity arrays are ready before the per-layer
            // loop reads them.
            e.prepDelayTimeAnalysisIndices();

            final int offsetIndex = e.dictionary().getEntryIndex(strings[6], strings[3]);
            // Adds one double entry per layer, named by a stored prefix plus the layer number. It
            // fills the entry with the same 1000*offset/mean-velocity value that
            // computeAverageDelays uses for offset time, but computes it for every trace
            // regardless of its layer. In float division, zero velocities give Infinity or NaN
            // instead of throwing.
            for (int s = 1; s <= getModel().getLayerCount(); s++) 
            {
                String velColName = strings[14] + Integer.toString(s);
                int velIndex = e.dictionary().addEntry(strings[6], velColName, DataType.Double);

                for (int t = 0; t < e.traceCount(); ++t) 
                {
                    EnsembleTrace trace = e.trace(t);

                    // Make the header adjustments

                    Column_Abstract header = trace.header();

                    final float vavg = 1000 * header.getFloat(offsetIndex) / (0.5f * (header.getFloat(e.HeaderIndex_RecVel[s]) + header.getFloat(e.HeaderIndex_ShotVel[s])));
                    header.putFloat(velIndex, vavg);
                }
            }
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Computes, but does not apply, a combined shift per trace and stores it in a new float entry.
     * Receiver shift, uphole and anisotropy are subtracted, while travel time and both delays are
     * added. Example with every flag set: −5 − 10 + 700 + (40 + 60) − 0 = 785. Traces with layer
     * below 1 keep −9999.
     */
    public void applyResidualShifts(Ensemble e, boolean shiftTimeDelay, boolean shiftTT, boolean shiftUphole, boolean shiftAnisotropy, boolean shiftRecShifts) throws Exception 
    {
        try 
        {
            final int max_layer_count = model.getLayerCount();
            if (max_layer_count < 1) { return; }
            
            // −9999 marks "no uphole entry". Later code only reads the uphole when the index is
            // non-negative, so a disabled uphole contributes 0.
            int upholeIndex = -9999;

            if (shiftUphole == true) 
            {
                TravelTimeCalc.getInstance().compute(e);

                upholeIndex = e.dictionary().getEntryIndex(strings[2], strings[5]);
            }

            int recshiftIndex = -9999;

            // The receiver-shift index is only read under the same flag, so its −9999 placeholder
            // is never used as a header index.
            if (shiftRecShifts == true) 
            {
                VelocityCalc.getInstance().compute(e);
                recshiftIndex = e.dictionary().getEntryIndex(strings[6], strings[1]);
            }

            //Create Needed Indices
            boolean hasOffset = model.isLayerDefined(1);
            // Without a defined first layer, or without a layer entry in the dictionary, the
            // method returns before adding the shift entry.
            if (hasOffset == false) { return; }

            Tools_Ensemble.computeAzimuthAndOffset(e);

            boolean containsLayer = e.dictionary().containsEntry(strings[6], strings[0]);

            if (containsLayer == false) { return; }
            int layerIndex = e.dictionary().getEntryIndex(strings[6], strings[0]);

            final int offsetIndex = e.dictionary().getEntryIndex(strings[6], strings[3]);

            final int azimuthIndex = e.dictionary().getEntryIndex(strings[6], strings[8]);

            final int nzShiftIndex = e.dictionary().addEntry(strings[6], strings[9], DataType.Float);

            e.prepDelayTimeAnalysisIndices();

            for (int t = 0; t < e.traceCount(); ++t) 
            {
                EnsembleTrace trace = e.trace(t);
                trace.ShiftsOK = false;
                Column_Abstract header = trace.header();

                // Written before the layer test, so traces that fail it carry the −9999 sentinel
                // rather than a stale value.
                header.putFloat(nzShiftIndex, -9999.0f);
                final int minShotLayer = header.getInt(layerIndex);

                header.getFloat(offsetIndex);
                final float headerAzimuth = header.getFloat(azimuthIndex);

                if (minShotLayer >= 1) 
                {
                    float sdt = 0.0f;
                    float uphole = 0.0f;

                    if (upholeIndex >= 0) { uphole = header.getFloat(upholeIndex); }

                    int index = e.HeaderIndex_TravelTime[minShotLayer];

                    final float shotHeaderTT = header.getFloat(index);

                    final float shotDT_proffile = header.getFloat(e.HeaderIndex_ShotDT[minShotLayer]);
                    final float recDT_proffile = header.getFloat(e.HeaderIndex_RecDT[minShotLayer]);

                    final float shotAnisAz = header.getFloat(e.HeaderIndex_ShotDTAnisAz[minShotLayer]);
                    // The anisotropy term is magnitude × cos(2·(trace azimuth − anisotropy
                    // azimuth)), with Math.cos taking radians. Example with magnitude 4: a
                    // difference of 0 gives 4, π/4 gives 0, and π/2 gives −4.
                    final float shotAnis = header.getFloat(e.HeaderIndex_ShotDTAnisMag[minShotLayer]) * (float) Math.cos(2.0f * (headerAzimuth - shotAnisAz));
                    final float recAnisAz = header.getFloat(e.HeaderIndex_RecDTAnisAz[minShotLayer]);
                    final float recAnis = header.getFloat(e.HeaderIndex_RecDTAnisMag[minShotLayer]) * (float) Math.cos(2.0f * (headerAzimuth - recAnisAz));

                    if (shiftRecShifts == true) { sdt -= header.getFloat(recshiftIndex); }
                    if (shiftUphole == true) { sdt -= uphole; }
                    if (shiftTT == true) { sdt += shotHeaderTT; }
                    if (shiftTimeDelay == true) { sdt += shotDT_proffile + recDT_proffile; }
                    if (shiftAnisotropy == true) { sdt -= shotAnis + recAnis; }

                    header.putFloat(nzShiftIndex, sdt);
                }
            }

        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
    }

    /**
     * Same as applyDelayShifts with the receiver-shift flag forced on.
     */
    public void applyStaticShifts(Ensemble e, boolean shiftTimeDelay, boolean shiftTT
                                    , boolean shiftUphole, boolean shiftAnisotropy) throws Exception 
    {
        applyDelayShifts(e, shiftTimeDelay, shiftTT, shiftUphole, shiftAnisotropy, true);
    }

    /**
     * Works in three phases. First, each trace with an assigned layer gets its shifts added to the
     * first-sample coordinate, is marked ShiftsOK, and keeps what was applied in its Shift fields.
     * Next, traces before the first valid trace or after the last valid one copy shifts from that
     * edge trace. Last, gaps between valid traces are filled by linear interpolation between the
     * nearest valid neighbours.
     */
    public void applyDelayShifts(Ensemble e, boolean shiftTimeDelay, boolean shiftTT
                                    , boolean shiftUphole, boolean shiftAnisotropy, boolean shiftRecShifts) throws Exception 
    {
        try 
        {
            final int max_layer_count = model.getLayerCount();
            if (max_layer_count < 1) { return; }
            else if (max_layer_count == 1) 
            {
                applySingleTraceShifts(e, shiftTimeDelay, shiftTT, shiftUphole, shiftAnisotropy, shiftRecShifts);
                return;
            }
           
            int upholeIndex = -9999;

            if (shiftUphole == true) 
            {
                TravelTimeCalc.getInstance().compute(e);

                upholeIndex = e.dictionary().getEntryIndex(strings[2], strings[5]);
            }

            int recshiftIndex = -9999;

            if (shiftRecShifts == true) 
            {
                VelocityCalc.getInstance().compute(e);
                recshiftIndex = e.dictionary().getEntryIndex(strings[6], strings[1]);
            }

            //Create Needed Indices
            boolean hasOffset = model.isLayerDefined(1);
            if (hasOffset == false) { return; }

            Tools_Ensemble.computeAzimuthAndOffset(e);

            boolean containsLayer = e.dictionary().containsEntry(strings[6], strings[0]);

            if (containsLayer == false) { return; }
            int layerIndex = e.dictionary().getEntryIndex(strings[6], strings[0]);

            final int offsetIndex = e.dictionary().getEntryIndex(strings[6], strings[3]);

            final int azimuthIndex = e.dictionary().getEntryIndex(strings[6], strings[8]);

            final int pickIndex = e.dictionary().getEntryIndex(strings[6], strings[4]);

            final int nfpShift = e.dictionary().addEntry(strings[6], strings[7], DataType.Float);

            e.prepDelayTimeAnalysisIndices();

            // These hold trace positions, not layer numbers: the index of the first and of the
            // last trace whose layer is at least 1.
            int minlayer = Integer.MAX_VALUE;
            int maxlayer = 0;
            for (int t = 0; t < e.traceCount(); ++t) 
            {
                EnsembleTrace trace = e.trace(t);
                trace.ShiftsOK = false;
                Column_Abstract header = trace.header();

                // Defaults to 0 so traces without a layer, or with an oversized misfit, end up
                // with 0 in the misfit entry.
                header.putFloat(nfpShift, 0.0f);
                final int minShotLayer = header.getInt(layerIndex);

                final float headerOffset = header.getFloat(offsetIndex);
                final float headerAzimuth = header.getFloat(azimuthIndex);

                if (minShotLayer >= 1) 
                {
                    trace.ShiftsOK = true;
                    minlayer = Math.min(t, minlayer);
                    maxlayer = t;

                    final float measuredTT = header.getFloat(pickIndex);

                    float mdt = 0.0f;

                    if (upholeIndex >= 0) { mdt = header.getFloat(upholeIndex); }

                    int index = e.HeaderIndex_TravelTime[minShotLayer];

                    final float shotHeaderTT = header.getFloat(index);

                    final float shotDT_proffile = header.getFloat(e.HeaderIndex_ShotDT[minShotLayer]);
                    final float recDT_proffile = header.getFloat(e.HeaderIndex_RecDT[minShotLayer]);

                    final float shotAnisAz = header.getFloat(e.HeaderIndex_ShotDTAnisAz[minShotLayer]);
                    final float shotAnis = header.getFloat(e.HeaderIndex_ShotDTAnisMag[minShotLayer]) * (float) Math.cos(2.0f * (headerAzimuth - shotAnisAz));
                    final float recAnisAz = header.getFloat(e.HeaderIndex_RecDTAnisAz[minShotLayer]);
                    final float recAnis = header.getFloat(e.HeaderIndex_RecDTAnisMag[minShotLayer]) * (float) Math.cos(2.0f * (headerAzimuth - recAnisAz));

                    // Modelled time from the same terms that shift the data. Example: 700 + 60 +
                    // 40 + 0 + 0 − 10 = 790, and a pick of 800 stores a misfit of 10.
                    final float modelTT = shotHeaderTT + recDT_proffile + shotDT_proffile + recAnis + shotAnis - mdt;

                    if (shiftRecShifts == true) 
                    {
                        float rdt = header.getFloat(recshiftIndex);
                        // Each addShiftToFirstSampleCoord call adds to the trace's first-sample
                        // coordinate, so the enabled shifts accumulate. Receiver shift and uphole
                        // are added; travel time, delays and anisotropy are subtracted.
                        trace.data().addShiftToFirstSampleCoord(rdt);
                    }

                    if (shiftUphole == true) 
                    {
                        trace.ShiftUpholeCorrection = mdt;
                        trace.data().addShiftToFirstSampleCoord(mdt);
                    }

                    if (shiftTT == true) 
                    {
                        trace.ShiftTT = shotHeaderTT;
                        trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                        // Apparent velocity from offset and travel time. Example: offset 1400 and
                        // time 700 give 2000. Traces without a layer reuse this value to rebuild a
                        // travel-time shift from their own offset. A zero travel time gives
                        // Infinity in float division.
                        trace.ShiftVel = 1000 * headerOffset / trace.ShiftTT;
                    }

                    if (shiftTimeDelay == true) 
                    {
                        trace.ShiftDT = (shotDT_proffile + recDT_proffile);
                        trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                    }

                    if (shiftAnisotropy == true) 
                    {
                        trace.data().addShiftToFirstSampleCoord(-(shotAnis));
                        trace.data().addShiftToFirstSampleCoord(-(recAnis));
                    }

                    float shift = measuredTT - modelTT;

                    //Store if less than 400
                    if (Math.abs(shift) < 400) 
                    {
                        header.putFloat(nfpShift, shift);
                    }
                }
            }

            // When no trace had a layer, minlayer is still Integer.MAX_VALUE and exceeds 0, so the
            // method stops after the first phase.
            if (minlayer > maxlayer) { return; }

            EnsembleTrace traceMin = e.trace(minlayer);

            // Leading traces take uphole and delay shifts directly from the first valid trace.
            // Their travel-time shift is recomputed from their own offset: offset 700 at ShiftVel
            // 2000 gives 350. Receiver shift and anisotropy are not applied to these traces.
            for (int t = 0; t < minlayer; ++t) 
            {
                EnsembleTrace trace = e.trace(t);

                if (shiftUphole == true) 
                {
                    trace.data().addShiftToFirstSampleCoord(traceMin.ShiftUpholeCorrection);
                }

                if (shiftTT == true) 
                {
                    // ShiftVel is only set when shiftTT is on, and it is only read under that same
                    // flag.
                    float vshift = 1000 * trace.header().getFloat(offsetIndex) / traceMin.ShiftVel;
                    trace.data().addShiftToFirstSampleCoord(-vshift);
                }

                if (shiftTimeDelay == true) 
                {
                    trace.data().addShiftToFirstSampleCoord(-traceMin.ShiftDT);
                }
            }

            EnsembleTrace traceMax = e.trace(maxlayer);

            // Trailing traces mirror the leading case, using the last valid trace as the source.
            for (int t = maxlayer + 1; t < e.traceCount(); ++t) 
            {
                EnsembleTrace trace = e.trace(t);

                if (shiftUphole == true) 
                {
                    trace.data().addShiftToFirstSampleCoord(traceMax.ShiftUpholeCorrection);
                }

                if (shiftTT == true) 
                {
                    float vshift = 1000 * trace.header().getFloat(offsetIndex) / traceMax.ShiftVel;
                    trace.data().addShiftToFirstSampleCoord(-vshift);
                }

                if (shiftTimeDelay == true) 
                {
                    trace.data().addShiftToFirstSampleCoord(-traceMax.ShiftDT);
                }
            }

            //Shift Inbetween
            for (int t = minlayer + 1; t < maxlayer; ++t) 
            {
                EnsembleTrace trace = e.trace(t);

                // Traces already shifted in the first phase are skipped. The outward searches
                // always end because minlayer and maxlayer are themselves valid traces on either
                // side of t.
                if (trace.ShiftsOK == true) { continue; }

                int searchMin = t - 1;
                EnsembleTrace lowerTrace = e.trace(searchMin);
                while (lowerTrace.ShiftsOK == false) 
                {
                    searchMin--;
                    lowerTrace = e.trace(searchMin);
                }

                int searchMax = t + 1;
                EnsembleTrace upperTrace = e.trace(searchMax);
                while (upperTrace.ShiftsOK == false) 
                {
                    searchMax++;
                    upperTrace = e.trace(searchMax);
                }

                // Linear weights by position. Example: t=5 between valid traces 3 and 8 gives 2/5
                // = 0.4 for the upper trace and 0.6 for the lower one.
                float difMin = t - searchMin;
                float total = searchMax - searchMin;
                float percentShotMax = difMin / total;
                float percentShotMin = 1.0f - percentShotMax;

                if (shiftTT == true) 
                {
                    // The velocity is interpolated first, and the trace's own offset is then
                    // divided by it, rather than interpolating the two neighbours' travel-time
                    // shifts.
                    float hz = percentShotMin * lowerTrace.ShiftVel + percentShotMax * upperTrace.ShiftVel;
                    float azshift = 1000 * trace.header().getFloat(offsetIndex) / hz;
                    trace.data().addShiftToFirstSampleCoord(-azshift);
                }

                if (shiftUphole == true) 
                {
                    float upshift = (percentShotMin * lowerTrace.ShiftUpholeCorrection + percentShotMax * upperTrace.ShiftUpholeCorrection);
                    trace.data().addShiftToFirstSampleCoord(upshift);
                }

                if (shiftTimeDelay == true) 
                {
                    float dtshift = (percentShotMin * lowerTrace.ShiftDT + percentShotMax * upperTrace.ShiftDT);
                    trace.data().addShiftToFirstSampleCoord(-dtshift);
                }
            }

        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
    }

    /**
     * Runs the first phase of applyDelayShifts with every trace treated as layer 1, whatever its
     * layer entry says. Every trace ends up ShiftsOK, so no extrapolation or interpolation
     * follows. The layer entry must still exist, or the method returns early.
     */
    protected void applySingleTraceShifts(Ensemble e, boolean shiftTimeDelay, boolean shiftTT
                                            , boolean shiftUphole, boolean shiftAnisotropy, boolean shiftRecShifts) throws Exception 
    {
        try 
        {
            int upholeIndex = -9999;

            if (shiftUphole == true) 
            {
                TravelTimeCalc.getInstance().compute(e);

                upholeIndex = e.dictionary().getEntryIndex(strings[2], strings[5]);
            }

            int recshiftIndex = -9999;

            if (shiftRecShifts == true) 
            {
                VelocityCalc.getInstance().compute(e);
                recshiftIndex = e.dictionary().getEntryIndex(strings[6], strings[1]);
            }

            //Create Needed Indices
            boolean hasOffset = model.isLayerDefined(1);
            if (hasOffset == false) { return; }

            Tools_Ensemble.computeAzimuthAndOffset(e);

            boolean containsLayer = e.dictionary().containsEntry(strings[6], strings[0]);

            if (containsLayer == false) { return; }
            // The lookup result is discarded, because the layer number is fixed at 1 below.
            e.dictionary().getEntryIndex(strings[6], strings[0]);

            final int offsetIndex = e.dictionary().getEntryIndex(strings[6], strings[3]);

            final int azimuthIndex = e.dictionary().getEntryIndex(strings[6], strings[8]);

            final int pickIndex = e.dictionary().getEntryIndex(strings[6], strings[4]);

            final int nfpShift = e.dictionary().addEntry(strings[6], strings[7], DataType.Float);

            e.prepDelayTimeAnalysisIndices();

            int minlayer = Integer.MAX_VALUE;
            for (int t = 0; t < e.traceCount(); ++t) 
            {
                EnsembleTrace trace = e.trace(t);
                trace.ShiftsOK = false;
                Column_Abstract header = trace.header();

                header.putFloat(nfpShift, 0.0f);
                // Fixed at 1, so the following branch runs for every trace.
                final int minShotLayer = 1;

                final float headerOffset = header.getFloat(offsetIndex);
                final float headerAzimuth = header.getFloat(azimuthIndex);

                if (minShotLayer >= 1) 
                {
                    trace.ShiftsOK = true;
                    minlayer = Math.min(t, minlayer);

                    final float measuredTT = header.getFloat(pickIndex);

                    float mdt = 0.0f;

                    if (upholeIndex >= 0) { mdt = header.getFloat(upholeIndex); }

                    int index = e.HeaderIndex_TravelTime[minShotLayer];

                    final float shotHeaderTT = header.getFloat(index);

                    final float shotDT_proffile = header.getFloat(e.HeaderIndex_ShotDT[minShotLayer]);
                    final float recDT_proffile = header.getFloat(e.HeaderIndex_RecDT[minShotLayer]);

                    final float shotAnisAz = header.getFloat(e.HeaderIndex_ShotDTAnisAz[minShotLayer]);
                    final float shotAnis = header.getFloat(e.HeaderIndex_ShotDTAnisMag[minShotLayer]) * (float) Math.cos(2.0f * (headerAzimuth - shotAnisAz));
                    final float recAnisAz = header.getFloat(e.HeaderIndex_RecDTAnisAz[minShotLayer]);
                    final float recAnis = header.getFloat(e.HeaderIndex_RecDTAnisMag[minShotLayer]) * (float) Math.cos(2.0f * (headerAzimuth - recAnisAz));

                    final float modelTT = shotHeaderTT + recDT_proffile + shotDT_proffile + recAnis + shotAnis - mdt;

                    if (shiftRecShifts == true) 
                    {
                        float rdt = header.getFloat(recshiftIndex);
                        trace.data().addShiftToFirstSampleCoord(rdt);
                    }

                    if (shiftUphole == true) 
                    {
                        trace.ShiftUpholeCorrection = mdt;
                        trace.data().addShiftToFirstSampleCoord(mdt);
                    }

                    if (shiftTT == true) 
                    {
                        trace.ShiftTT = shotHeaderTT;
                        trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                        trace.ShiftVel = 1000 * headerOffset / trace.ShiftTT;
                    }

                    if (shiftTimeDelay == true) 
                    {
                        trace.ShiftDT = (shotDT_proffile + recDT_proffile);
                        trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                    }

                    if (shiftAnisotropy == true) 
                    {
                        trace.data().addShiftToFirstSampleCoord(-(shotAnis));
                        trace.data().addShiftToFirstSampleCoord(-(recAnis));
                    }

                    float shift = measuredTT - modelTT;

                    //Store if less than 400
                    if (Math.abs(shift) < 400) 
                    {
                        header.putFloat(nfpShift, shift);
                    }
                }
            }
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
    }

    public String getProjectPath() { return projectPath; }

    /**
     * Returns early when the model cannot be evaluated for this layer at (0,0). Otherwise it
     * appends delay, velocity, count and error columns and fills each row by evaluating the model
     * at that row's x and y columns. Count and error start at 0. The new columns are then created
     * and persisted through the context's SQL session.
     */
    public void appendDelayColumns(Table_Abstract table, int maxLayerCount)
    {
        try
        {
            if (model.evaluate(maxLayerCount, 0, 0) == false) { return; }

            String errorColName = Pecos.getColNameError(maxLayerCount);
            String traceCountColName = Pecos.getColNameCount(maxLayerCount);
            String dtColName = Pecos.getColNameDT(maxLayerCount);
            String velColName = Pecos.getColNameVel(maxLayerCount);

            int dtIndex = table.column_append(dtColName, DataType.Double);
            int velIndex = table.column_append(velColName, DataType.Double);
            int countIndex = table.column_append(traceCountColName, DataType.Double);
            int errorIndex = table.column_append(errorColName, DataType.Double);

            int xIndex = table.column_indexOfColumn(strings[12]);
            int yIndex = table.column_indexOfColumn(strings[13]);

            for (int r = 0; r < table.row_count(); r++)
            {
                double x = table.getDouble(r, xIndex);
                double y = table.getDouble(r, yIndex);

                // evaluate leaves its results in model.delayTime and model.velocity, so those
                // fields must be read right after each call and before the next row.
                model.evaluate(maxLayerCount, x, y);
                table.putDouble(r, dtIndex, model.delayTime);
                table.putDouble(r, velIndex, model.velocity);
                table.putDouble(r, countIndex, 0.0);
                table.putDouble(r, errorIndex, 0.0);
            }

            //Save
            SqlSession sql = surveyRef.get().sqlSession();
            sql.createColumn(table.name(), dtColName, DataType.Double);
            sql.createColumn(table.name(), velColName, DataType.Double);
            sql.createColumn(table.name(), errorColName, DataType.Double);
            sql.createColumn(table.name(), traceCountColName, DataType.Double);
            // Only the delay and velocity values are saved column by column. The error and count
            // columns are handled by executing a stored statement formatted with the table name
            // and the column name.
            sql.saveColumn(table, dtColName);
            sql.saveColumn(table, velColName);
            String alter = strings[11];
            alter = String.format(alter, table.name(), errorColName);
            sql.execute(alter);
            alter = strings[11];
            alter = String.format(alter, table.name(), traceCountColName);
            sql.execute(alter);
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * For each layer, appends columns to a table only when its delay or its velocity column is
     * missing. Changes are committed once after both tables are handled. The trailing continue has
     * no effect because it is the last statement in the loop.
     */
    public void rebuildMissingColumns() 
    {
        try 
        {
            int maxLayers = model.getLayerCount();

            Table_Abstract rtable = surveyRef.get().receiverTable();
            Table_Abstract stable = surveyRef.get().shotTable();
            for (int i = 1; i <= maxLayers; i++) 
            {
                String columnNameDT = Pecos.getColNameDT(i);
                String columnNameVel = Pecos.getColNameVel(i);

                if (rtable.column_exists(columnNameDT) == false || rtable.column_exists(columnNameVel) == false) { appendDelayColumns(rtable, i); }
                if (stable.column_exists(columnNameDT) == false || stable.column_exists(columnNameVel) == false) { appendDelayColumns(stable, i); continue; }
            }

            surveyRef.get().commitChanges();
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Re-registers metadata from layer 1, then appends every layer's columns to both tables
     * without checking whether they already exist, and commits once.
     */
    public void rebuildColumns() 
    {
        try 
        {
            initDefaultColumns();
            int maxLayers = model.getLayerCount();

            Table_Abstract rtable = surveyRef.get().receiverTable();
            Table_Abstract stable = surveyRef.get().shotTable();
            for (int i = 1; i <= maxLayers; i++) 
            {
                appendDelayColumns(rtable, i);
                appendDelayColumns(stable, i);
            }

            surveyRef.get().commitChanges();
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Writes 0 into the azimuth and magnitude anisotropy columns for each model layer, through the
     * context, on both shot and receiver tables.
     */
    public void clearAnisotropyValues() 
    {
        try 
        {
            int maxLayers = model.getLayerCount();
            // The returned session is not used here.
            surveyRef.get().sqlSession();
            for (int i = 1; i <= maxLayers; i++) 
            {
                String anisotropyColumnNameTT = Pecos.getColNameDtAnisAz(i);
                String anisotropyColumnNameDT = Pecos.getColNameDtAnisMag(i);
                surveyRef.get().setShotColumnValue(anisotropyColumnNameDT, 0.0);
                surveyRef.get().setShotColumnValue(anisotropyColumnNameTT, 0.0);

                surveyRef.get().setReceiverColumnValue(anisotropyColumnNameDT, 0.0);
                surveyRef.get().setReceiverColumnValue(anisotropyColumnNameTT, 0.0);
            }

        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Also sets the in-memory shot and receiver anisotropy columns to 0 and saves all four columns
     * for each layer. column_indexOfColumn results are used directly, so the columns must already
     * exist.
     */
    public void resetAnisotropyColumns() 
    {
        try 
        {
            clearAnisotropyValues();
            int maxLayers = model.getLayerCount();
            SqlSession sql = surveyRef.get().sqlSession();
            Table_Abstract stname = surveyRef.get().shotTable();
            Table_Abstract rtname = surveyRef.get().receiverTable();

            for (int i = 1; i <= maxLayers; i++) 
            {
                String anisotropyColumnNameTT = Pecos.getColNameDtAnisAz(i);
                String anisotropyColumnNameDT = Pecos.getColNameDtAnisMag(i);
                int col_id = stname.column_indexOfColumn(anisotropyColumnNameDT);
                stname.column_setToValue(col_id, 0.0);
                col_id = stname.column_indexOfColumn(anisotropyColumnNameTT);
                stname.column_setToValue(col_id, 0.0);

                col_id = rtname.column_indexOfColumn(anisotropyColumnNameDT);
                rtname.column_setToValue(col_id, 0.0);
                col_id = rtname.column_indexOfColumn(anisotropyColumnNameTT);
                rtname.column_setToValue(col_id, 0.0);

                sql.saveColumn(rtname, anisotropyColumnNameTT);
                sql.saveColumn(rtname, anisotropyColumnNameDT);
                sql.saveColumn(stname, anisotropyColumnNameTT);
                sql.saveColumn(stname, anisotropyColumnNameDT);
            }
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Registers metadata for every layer from 1 up to the fixed limit.
     */
    public void initDefaultColumns() 
    {
        try 
        {
            int startLayer = 1;
            addColumnMetadata(startLayer);
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Registers only the layers beyond the model's count. Example: a 3-layer model registers
     * layers 4 to 6, plus max-offset columns from 3 to 6.
     */
    public void initExtraColumns() 
    {
        try 
        {
            int startLayer = model.getLayerCount() + 1;
            addColumnMetadata(startLayer);
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    //---Methods---
    public void addColumnMetadata(int startLayer) 
    {
        try 
        {
            model.getLayerCount();
                        
            SqlSession sql = surveyRef.get().sqlSession();
            // The upper limit of 6 is fixed. A startLayer above 6 registers no per-layer columns,
            // although the max-offset loop below can still run for layer 6.
            for (int i = startLayer; i <= 6; i++) 
            {
                String columnNameDT = Pecos.getColNameDT(i);
                String columnNameVel = Pecos.getColNameVel(i);
                String columnNameError = Pecos.getColNameError(i);
                String columnNameCount = Pecos.getColNameCount(i);
                String columnNameElev = Pecos.getColNameElev(i);
                String columnNameDtAnisAz = Pecos.getColNameDtAnisAz(i);
                String columnNameDtAnisMag = Pecos.getColNameDtAnisMag(i);
                
                // Each column name is registered under two stored table names, which gives the
                // shot and receiver sides the same set.
                sql.registerColumn(strings[2], columnNameDtAnisAz);
                sql.registerColumn(strings[10], columnNameDtAnisAz);

                sql.registerColumn(strings[2], columnNameDtAnisMag);
                sql.registerColumn(strings[10], columnNameDtAnisMag);
                
                sql.registerColumn(strings[2], columnNameElev);
                sql.registerColumn(strings[10], columnNameElev);
                
                sql.registerColumn(strings[2], columnNameCount);
                sql.registerColumn(strings[10], columnNameCount);
                
                sql.registerColumn(strings[2], columnNameError);
                sql.registerColumn(strings[10], columnNameError);
                
                sql.registerColumn(strings[2], columnNameDT);
                sql.registerColumn(strings[10], columnNameDT);
                
                sql.registerColumn(strings[2], columnNameVel);
                sql.registerColumn(strings[10], columnNameVel);
            }

            // Max-offset columns start one layer below startLayer. The i<0 guard only matters when
            // startLayer is 0 or less.
            for (int i = startLayer - 1; i <= 6; i++) 
            {
                if (i < 0) { continue; }
                String columnNameMaxOffset = Pecos.getColNameMaxOff(i);                
                sql.registerColumn(strings[2], columnNameMaxOffset); 
                sql.registerColumn(strings[10], columnNameMaxOffset);
            }
            
            surveyRef.get().commitChanges();
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    public String getModelFilePath() { return modelFilePath; }

    public RayGeometry getModel() { return model; }

    /**
     * A null model is ignored. The new model is saved to modelFilePath before the history is
     * attached. A save failure is recorded and rethrown after the field has already been replaced.
     */
    public void setModel(RayGeometry model) throws Exception 
    {
        try 
        {
            if (model == null) { return; }
            this.model = model;
            saveModel();
            this.model.setHistory(history);
        } 
        catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
    }

    public void saveModel() throws Exception 
    {
        try { model.save(modelFilePath); } 
        catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
    }
    
    /**
     * Entry, column, table and path strings used throughout the class. They are built once when
     * the class is loaded.
     */
    private static final String[] strings;
    static
    {
        String[] encoded = 
        {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                // Each character is XORed with one of five key values chosen by its position
                // modulo 5, so the key pattern repeats every five characters. The interned results
                // share instances with equal string literals.
                switch (k % 5)
                {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 121;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
