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
 * Computes and applies layer delay time corrections to shot and receiver tables and to ensembles.
*/
public class DelayCorrection {
    protected String path;
    protected ParameterSet parameters;
    protected String parameterFileName;
    protected double timeWindow = 300.;
    protected double[] delaySums = new double[20];
    protected double[] delayCounts = new double[20];
    protected WeakReference<Session> projectRef;
    protected String historyFile;
    protected History history;
    public boolean modified = false;

    /**
     * Constructor.
     *
     * @param the_path
     *            path to load parameter set, history
     * @param session
     *            associated session
     */
    public DelayCorrection(String the_path, Session session)
            throws Exception {
        try {
            projectRef = new WeakReference<>(session);
            if (!Tools_FileSystem.exists_path(the_path))
                throw new Exception(strings[15]);
            path = the_path;

            timeWindow = 100.;
            if (projectRef.get().hasLongTimeWindow())
                timeWindow = 300.;
            parameters = new ParameterSet();

            // open parameters
            parameterFileName = path + "" + strings[16];
            parameters.load(parameterFileName);
            initExtraColumns();
            resetAnisotropyValues();

            // open history
            historyFile = path + "" + strings[14];
            history = new History(historyFile);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Returns the History object of this object.
     *
     * @return history object.
     */
    public History getHistory() {
        return history;
    }

    /**
     * Adjust shot and receiver tables if necessary.
     *
     * @return true if any adjustments were made
     */
    public boolean adjustTables() {
        try {
            modified = false;
            Table_Abstract shot_table = Session.getActive().shotTable();
            Table_Abstract rec_table =  Session.getActive().receiverTable();
            boolean shot_changed = adjustTable(shot_table);
            boolean rec_changed = adjustTable(rec_table);
            return (shot_changed || rec_changed);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
    }

    /**
     * Adjust table if necessary.
     * The layer 0 value is capped at 80% of the layer 1 value.
     * From layer 2 on, each layer value is raised to at least the preceding layer value plus 1.
     *
     * @param table
     *            input table
     * @return true if any adjustments were made
     */
    public boolean adjustTable(Table_Abstract table) {
        try {
            boolean modified = false;
            double inc = 1.;						// minimum increment over the preceding layer
            int nlayers = parameters.layerCount();

            // cap the first layer value
            int layer = 0;
            if (layer < nlayers) {
                String dt_col = Pecos.getColNameVel(layer);
                String time_col = Pecos.getColNameVel(layer+1);
                if (table.column_exists(time_col)
                        && table.column_exists(dt_col)) {
                    int dt_index = table.column_indexOfColumn(dt_col);
                    int time_index = table.column_indexOfColumn(time_col);
                    for (int row = 0; row < table.row_count(); row++) {
                        double dt = table.getDouble(row, dt_index);
                        double time = table.getDouble(row, time_index);
                        if (dt > 0.8 * time) {
                            this.modified = true;
                            modified = true;
                            table.putDouble(row, dt_index, 0.8 * time);
                        }
                    }
                }
            }

            for (layer = 2; layer <= nlayers; layer++) {
                String start_layer_col = Pecos.getColNameVel(layer-1);
                String end_layer_col = Pecos.getColNameVel(layer);
                if (table.column_exists(end_layer_col)
                        && table.column_exists(start_layer_col)) {

                    int start_layer_index = table.column_indexOfColumn(start_layer_col);
                    int end_layer_index = table.column_indexOfColumn(end_layer_col);
                    for (int row = 0; row < table.row_count(); row++) {
                        double start_layer_time = table.getDouble(row, start_layer_index);
                        double end_layer_time = table.getDouble(row, end_layer_index);
                        // enforce the minimum increment over the preceding layer
                        if (end_layer_time < start_layer_time + inc) {
                            modified = true;
                            table.putDouble(row, end_layer_index, start_layer_time + inc);
                        }
                    }
                }
            }
            return modified;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
    }

    /**
     * Adjust shot and receiver table DT if necessary.
     *
     * @return true if any adjustments were made
     */
    public boolean adjustTablesDT() {
        try {
            Table_Abstract shot_table = Session.getActive().shotTable();
            Table_Abstract rec_table =  Session.getActive().receiverTable();
            boolean shot_changed = adjustTableDT(shot_table);
            boolean rec_changed = adjustTableDT(rec_table);
            return (shot_changed || rec_changed);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * Adjust table DT if necessary.
     * From layer 2 on, each layer DT is raised to at least the preceding layer DT plus 0.1.
     *
     * @param table
     *            input table
     * @return true if any adjustments were made
     */
    public boolean adjustTableDT(Table_Abstract table) {
        try {
            boolean modified = false;
            double inc = 0.1;						// minimum DT increment
            int nlayers = parameters.layerCount();

            for (int layer = 2; layer <= nlayers; layer++) {
                String start_layer_col = Pecos.getColNameDT(layer-1);
                String end_layer_col = Pecos.getColNameDT(layer);
                if (table.column_exists(end_layer_col)
                        && table.column_exists(start_layer_col)) {

                    int start_layer_index = table.column_indexOfColumn(start_layer_col);
                    int end_layer_index = table.column_indexOfColumn(end_layer_col);
                    for (int row = 0; row < table.row_count(); row++) {
                        double start_layer_dt = table.getDouble(row, start_layer_index);
                        double end_layer_dt = table.getDouble(row, end_layer_index);
                        // enforce the minimum increment over the preceding DT
                        if (end_layer_dt < start_layer_dt + inc) {
                            modified = true;
                            table.putDouble(row, end_layer_index, start_layer_dt + inc);
                        }
                    }
                }
            }
            return modified;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
    }

    /**
     * Averages the non-negative delay residuals of each layer over all live traces
     * and writes the averages into the shot delay time header entries.
     *
     * @param ensemble
     *            collection of traces
     */
    public void averageShotDelays(Ensemble ensemble) {
        try {
            if (!ensemble.dictionary().containsEntry(strings[5], strings[3]))
                return;
            int surface_elevation_index = ensemble.dictionary().getEntryIndex(strings[5], strings[3]);

            AzimuthTool.getInstance().process(ensemble);
            int uphole_index = ensemble.dictionary().getEntryIndex(strings[0], strings[6]);

            OffsetTool.getInstance().process(ensemble);
            int offset_index = ensemble.dictionary().getEntryIndex(strings[5], strings[7]);

            int nLayers = getParameters().layerCount();
            for (int i = 1; i <= nLayers; i++) {			// loop through layers
                delaySums[i] = 0.;
                delayCounts[i] = 1E-50;					// avoids division by zero for layers without traces
            }
            getParameters().prepareEnsemble(ensemble, strings[4]);
            ensemble.prepDelayTimeAnalysisIndices();					// set up arrays of indices into ensemble header
            int col = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);

            int gp_index = ensemble.dictionary().getEntryIndex(strings[5], strings[8]);
            for (int itr = 0; itr < ensemble.traceCount(); itr++) {									// loop through traces
                Column_Abstract header = ensemble.trace(itr).header();
                int livelayer = header.getInt(col);
                if (livelayer >= 1) {
                    float first_layer_velocity = 1000f * (float) header.getDouble(gp_index) / (0.5f * ((float) header.getDouble(ensemble.HeaderIndex_RecVel[livelayer]) + (float) header.getDouble(ensemble.HeaderIndex_ShotVel[livelayer])));
                    double delay_time = header.getDouble(ensemble.HeaderIndex_RecDT[livelayer]);
                    double uphole_time = header.getDouble(uphole_index);
                    double offset_time = header.getDouble(offset_index);
                    double thisDelaySum = header.getDouble(surface_elevation_index)+uphole_time+offset_time-first_layer_velocity-delay_time;

                    delaySums[livelayer] += Math.max(thisDelaySum, 0.);
                    delayCounts[livelayer] += 1;
                }
            }

            for (int jlayers = 1; jlayers <= nLayers; jlayers++) {
                double avg_DelayTime = delaySums[jlayers] / delayCounts[jlayers];
                int shotdt_index = ensemble.HeaderIndex_ShotDT[jlayers];
                for (int itr = 0; itr < ensemble.traceCount(); itr++) {									// loop through traces
                    Column_Abstract header = ensemble.trace(itr).header();
                    header.getDouble(shotdt_index);
                    header.putDouble(shotdt_index, avg_DelayTime);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Returns the time window.
     *
     * @return time window
     */
    public double getTimeWindow() {
        return timeWindow;
    }

    /**
     * Adds a header entry per layer holding 1000 times the gp header value divided by
     * the mean of the layer's receiver and shot velocities.
     *
     * @param ensemble
     *            collection of traces
     */
    public void addVelocityEntries(Ensemble ensemble) {
        try {
            // allocate space in the header
            ensemble.prepDelayTimeAnalysisIndices();					// set up arrays of indices into ensemble header
            int gp_index = ensemble.dictionary().getEntryIndex(strings[5], strings[8]);
            int col;
            int layer = 1;
            while (layer <= getParameters().layerCount()) {						// loop through the layers
                String colName = strings[13]+Integer.toString(layer);
                col = ensemble.dictionary().addEntry(strings[5], colName, DataType.Double);

                // update values
                float livelayer;
                for (int itr = 0; itr < ensemble.traceCount(); itr++) {								// loop through traces
                    EnsembleTrace trace = ensemble.trace(itr);									// lightweight trace
                    Column_Abstract header = trace.header();
                    livelayer = (1000*header.getFloat(gp_index)) / (0.5f * (header.getFloat(ensemble.HeaderIndex_RecVel[layer]) + header.getFloat(ensemble.HeaderIndex_ShotVel[layer])));
                    header.putFloat(col, livelayer);
                }
                layer++;
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Computes the combined delay correction of each live trace from the selected terms
     * and stores it in a header entry. Traces without a live layer keep -9999.
     *
     * @param ensemble
     *            collection of traces
     * @param apply_DT
     *            if true, include delay time
     * @param apply_TT
     *            if true, include travel time
     * @param apply_Upholes
     *            if true, include uphole
     * @param apply_Anis
     *            if true, include anisotropy
     * @param apply_Offset
     *            if true, include offset.
     */
    public void applyShiftCorrections(Ensemble ensemble, boolean apply_DT, boolean apply_TT, boolean apply_Upholes, boolean apply_Anis, boolean apply_Offset) throws Exception {
        try {
            // don't do anything if no layers
            int max_layer = parameters.layerCount();
            if (max_layer < 1) return;
            int uphole_index = -9999;
            if (apply_Upholes) {
                AzimuthTool.getInstance().process(ensemble);
                uphole_index = ensemble.dictionary().getEntryIndex(strings[0], strings[6]);
            }
            int offset_index = -9999;
            if (apply_Offset) {
                OffsetTool.getInstance().process(ensemble);
                offset_index = ensemble.dictionary().getEntryIndex(strings[5], strings[7]);
            }
            if (!parameters.hasLayer(1))
                return;
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            if (!ensemble.dictionary().containsEntry(strings[5], strings[4]))
                return;
            int FRSpickcol = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);

            int gp_index = ensemble.dictionary().getEntryIndex(strings[5],strings[8]);
            int offset_index_FRSdiff = ensemble.dictionary().getEntryIndex(strings[5], strings[2]);
            int colindex = ensemble.dictionary().addEntry(strings[5], strings[9], DataType.Float);
            ensemble.prepDelayTimeAnalysisIndices();
            int livelayer;
            for (int itr = 0; itr < ensemble.traceCount(); itr++) {									// loop through traces
                EnsembleTrace trace = ensemble.trace(itr);	// lightweight trace
                trace.ShiftsOK = false;
                Column_Abstract header = trace.header();
                header.putFloat(colindex, -9999);
                livelayer = header.getInt(FRSpickcol);													// layer with a first refraction pick
                header.getFloat(gp_index);
                float apparent_velocity = header.getFloat(offset_index_FRSdiff);
                if (livelayer < 1)		// there is no live layer and hence no correction
                    continue;

                float DelayCorrection = 0;
                float UpholeCorrection = 0;
                if (uphole_index >= 0)
                    UpholeCorrection = header.getFloat(uphole_index);
                float livetimedel = header.getFloat(ensemble.HeaderIndex_TravelTime[livelayer]);

                float shotdel = header.getFloat(ensemble.HeaderIndex_ShotDT[livelayer]);
                float recdel = header.getFloat(ensemble.HeaderIndex_RecDT[livelayer]);
                float shotaz = header.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[livelayer]);
                float aniscor1 = header.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[livelayer]) * (float) java.lang.Math.cos(2f*(apparent_velocity - shotaz));
                float recaz = header.getFloat(ensemble.HeaderIndex_RecDTAnisAz[livelayer]);
                float aniscor2 = header.getFloat(ensemble.HeaderIndex_RecDTAnisMag[livelayer]) * (float) java.lang.Math.cos(2f*(apparent_velocity - recaz));
                if (apply_Offset)
                    DelayCorrection -= header.getFloat(offset_index);
                if (apply_Upholes)
                    DelayCorrection -= UpholeCorrection;
                if (apply_TT)
                    DelayCorrection += livetimedel;
                if (apply_DT)
                    DelayCorrection += shotdel + recdel;
                if (apply_Anis)
                    DelayCorrection -= (aniscor1 + aniscor2);
                header.putFloat(colindex, DelayCorrection);

            }  // end of trace loop
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Applies delay time, travel time shift, uphole and general anisotropy corrections, including the offset correction.
     *
     * @param ensemble
     *            collection of traces
     * @param apply_DT
     *            if true, apply delay time
     * @param apply_TT
     *            if true, apply travel time
     * @param apply_Upholes
     *            if true, apply uphole correction
     * @param apply_Anis
     *            if true, apply anisotropy correction
     */
    public void applyCorrections(Ensemble ensemble, boolean apply_DT, boolean apply_TT, boolean apply_Upholes, boolean apply_Anis) throws Exception {
        applyTraceShifts(ensemble, apply_DT, apply_TT, apply_Upholes, apply_Anis, true);
    }

    /**
     * Applies delay time, travel time shift, uphole and general anisotropy corrections by shifting
     * the first sample coordinate of each trace.
     * Traces before the first and after the last live trace take that trace's shifts;
     * dead traces in between get shifts interpolated from their live neighbours.
     * The residual of each live trace is stored in a header entry if its magnitude is below 400.
     *
     * @param ensemble
     *            collection of traces
     * @param apply_DT
     *            if true, apply delay time
     * @param apply_TT
     *            if true, apply travel time
     * @param apply_Upholes
     *            if true, apply uphole
     * @param apply_Anis
     *            if true, apply anisotropy
     * @param apply_Offset
     *            if true, apply offset.
     */
    public void applyTraceShifts(Ensemble ensemble, boolean apply_DT, boolean apply_TT, boolean apply_Upholes, boolean apply_Anis, boolean apply_Offset) throws Exception {
        try {
            // don't do anything if no layers
            int max_layer = parameters.layerCount();
            if (max_layer < 1) return;

            // a single layer needs no interpolation
            if (max_layer == 1) {
                applySingleLayerShifts(ensemble, apply_DT, apply_TT, apply_Upholes, apply_Anis, apply_Offset);
                return;
            }

            int uphole_index = -9999;
            if (apply_Upholes) {
                AzimuthTool.getInstance().process(ensemble);
                uphole_index = ensemble.dictionary().getEntryIndex(strings[0], strings[6]);
            }
            int offset_index = -9999;
            if (apply_Offset) {
                OffsetTool.getInstance().process(ensemble);
                offset_index = ensemble.dictionary().getEntryIndex(strings[5], strings[7]);
            }
            if (!parameters.hasLayer(1))
                return;
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            if (!ensemble.dictionary().containsEntry(strings[5], strings[4]))
                return;
            int FRSpickcol = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);


            // compute shifts of live traces, and the first and last live trace

            int gp_index = ensemble.dictionary().getEntryIndex(strings[5],strings[8]);
            int offset_index_FRS1 = ensemble.dictionary().getEntryIndex(strings[5], strings[2]);
            int offset_index_FRSdiff = ensemble.dictionary().getEntryIndex(strings[5], strings[3]);
            int colindex = ensemble.dictionary().addEntry(strings[5], strings[1], DataType.Float);
            ensemble.prepDelayTimeAnalysisIndices();
            float thisdelay;

            int first_delayed_live_shot = Integer.MAX_VALUE;
            int last_delayed_live_shot = 0;
            EnsembleTrace trace;
            for (int itr = 0; itr < ensemble.traceCount(); itr++) {									// loop through traces
                trace = ensemble.trace(itr);								// lightweight trace
                trace.ShiftsOK = false;
                Column_Abstract header = trace.header();
                header.putFloat(colindex, 0);
                int livelayer = header.getInt(FRSpickcol);													// layer with a first refraction pick
                float layervelocity = header.getFloat(gp_index);
                float FRS1_offset_index = header.getFloat(offset_index_FRS1);
                if (livelayer < 1)		// there is no live layer and hence no correction
                    continue;
                trace.ShiftsOK = true;
                first_delayed_live_shot = Math.min(itr, first_delayed_live_shot);
                last_delayed_live_shot = itr;

                float observed = header.getFloat(offset_index_FRSdiff);
                float UpholeCorrection = 0;
                if (uphole_index >= 0)
                    UpholeCorrection = header.getFloat(uphole_index);
                float livetimedel = header.getFloat(ensemble.HeaderIndex_TravelTime[livelayer]);

                float shotdel = header.getFloat(ensemble.HeaderIndex_ShotDT[livelayer]);
                float recdel = header.getFloat(ensemble.HeaderIndex_RecDT[livelayer]);
                float shotaz = header.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[livelayer]);
                float aniscor1 = header.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[livelayer]) * (float) java.lang.Math.cos(2f*(FRS1_offset_index - shotaz));
                float recaz = header.getFloat(ensemble.HeaderIndex_RecDTAnisAz[livelayer]);
                float aniscor2 = header.getFloat(ensemble.HeaderIndex_RecDTAnisMag[livelayer]) * (float) java.lang.Math.cos(2f*(FRS1_offset_index - recaz));
                float DelayCorrection = livetimedel + recdel + shotdel + aniscor2 + aniscor1 - UpholeCorrection;

                if (apply_Offset)
                    trace.data().addShiftToFirstSampleCoord(header.getFloat(offset_index));
                if (apply_Upholes) {
                    trace.ShiftUpholeCorrection = UpholeCorrection;
                    trace.data().addShiftToFirstSampleCoord(UpholeCorrection);
                }
                if (apply_TT) {
                    trace.ShiftTT = livetimedel;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                    trace.ShiftVel = 1000f*layervelocity / trace.ShiftTT;
                }
                if (apply_DT) {
                    trace.ShiftDT = shotdel + recdel;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                }
                if (apply_Anis) {
                    trace.data().addShiftToFirstSampleCoord(-aniscor1);
                    trace.data().addShiftToFirstSampleCoord(-aniscor2);
                }

                thisdelay = observed - DelayCorrection;
                if (Math.abs(thisdelay)<400)
                    header.putFloat(colindex, thisdelay);

            }

            if (first_delayed_live_shot > last_delayed_live_shot)
                return;

            // traces before the first live trace take its shifts
            EnsembleTrace reference = ensemble.trace(first_delayed_live_shot);
            for (int itr = 0; itr < first_delayed_live_shot; itr++) {
                trace = ensemble.trace(itr);	        // lightweight trace
                if (apply_Upholes)
                    trace.data().addShiftToFirstSampleCoord(reference.ShiftUpholeCorrection);
                if (apply_TT) {
                    float shift = 1000f * trace.header().getFloat(gp_index) / reference.ShiftVel;
                    trace.data().addShiftToFirstSampleCoord(-shift);
                }
                if (apply_DT) {
                    trace.data().addShiftToFirstSampleCoord(-reference.ShiftDT);
                }
            }

            // traces after the last live trace take its shifts
            reference = ensemble.trace(last_delayed_live_shot);
            for (int itr = last_delayed_live_shot+1; itr < ensemble.traceCount(); itr++) {									// loop through traces
                trace = ensemble.trace(itr);								// lightweight trace
                if (apply_Upholes)
                    trace.data().addShiftToFirstSampleCoord(reference.ShiftUpholeCorrection);
                if (apply_TT) {
                    float shift = 1000f * trace.header().getFloat(gp_index) / reference.ShiftVel;
                    trace.data().addShiftToFirstSampleCoord(-shift);
                }
                if (apply_DT) {
                    trace.data().addShiftToFirstSampleCoord(-reference.ShiftDT);
                }
            }

            // dead traces between live traces get interpolated shifts
            for (int itr = first_delayed_live_shot+1; itr < last_delayed_live_shot; itr++) {
                trace = ensemble.trace(itr);								// lightweight trace
                if (trace.ShiftsOK)
                    continue;
                int before = itr-1;
                EnsembleTrace trace_before = ensemble.trace(before);
                while (!trace_before.ShiftsOK) {
                    before--;
                    trace_before = ensemble.trace(before);
                }
                int after = itr+1;
                EnsembleTrace trace_after = ensemble.trace(after);
                while (!trace_after.ShiftsOK) {
                    after++;
                    trace_after = ensemble.trace(after);
                }
                float fafter = (float) (itr-before) / (after-before);
                float fbefore = 1f-fafter;

                if (apply_TT) {
                    float velocity = fbefore*trace_before.ShiftVel + fafter*trace_after.ShiftVel;
                    float shift = 1000f * trace.header().getFloat(gp_index) / velocity;
                    trace.data().addShiftToFirstSampleCoord(-shift);
                }

                if (apply_Upholes) {
                    float upholes = fbefore*trace_before.ShiftUpholeCorrection + fafter*trace_after.ShiftUpholeCorrection;
                    trace.data().addShiftToFirstSampleCoord(upholes);
                }

                if (apply_DT) {
                    float dt = fbefore*trace_before.ShiftDT + fafter*trace_after.ShiftDT;
                    trace.data().addShiftToFirstSampleCoord(-dt);
                }
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Applies delay time, travel time shift, uphole and general anisotropy corrections by shifting
     * the first sample coordinate of each trace, using layer 1 for every trace.
     * The residual of each trace is stored in a header entry if its magnitude is below 400.
     *
     * @param ensemble
     *            collection of traces
     * @param apply_DT
     *            if true, apply delay time
     * @param apply_TT
     *            if true, apply travel time
     * @param apply_Upholes
     *            if true, apply uphole
     * @param apply_Anis
     *            if true, apply anisotropy
     * @param apply_Offset
     *            if true, apply offset.
     */
    protected void applySingleLayerShifts(Ensemble ensemble, boolean apply_DT, boolean apply_TT, boolean apply_Upholes, boolean apply_Anis, boolean apply_Offset) throws Exception {
        try {

            int uphole_index = -9999;
            if (apply_Upholes) {
                AzimuthTool.getInstance().process(ensemble);
                uphole_index = ensemble.dictionary().getEntryIndex(strings[0], strings[6]);
            }
            int offset_index = -9999;
            if (apply_Offset) {
                OffsetTool.getInstance().process(ensemble);
                offset_index = ensemble.dictionary().getEntryIndex(strings[5], strings[7]);
            }
            if (!parameters.hasLayer(1))
                return;
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            if (!ensemble.dictionary().containsEntry(strings[5], strings[4]))
                return;
            int FRSpickcol = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);


            // compute shifts of every trace

            int gp_index = ensemble.dictionary().getEntryIndex(strings[5],strings[8]);
            int offset_index_FRS1 = ensemble.dictionary().getEntryIndex(strings[5], strings[2]);
            int offset_index_FRSdiff = ensemble.dictionary().getEntryIndex(strings[5], strings[3]);
            int colindex = ensemble.dictionary().addEntry(strings[5], strings[1], DataType.Float);
            ensemble.prepDelayTimeAnalysisIndices();
            float thisdelay;

            int first_delayed_live_shot = Integer.MAX_VALUE;
            int last_delayed_live_shot = 0;
            for (int itr = 0; itr < ensemble.traceCount(); itr++) {									// loop through traces
                EnsembleTrace trace = ensemble.trace(itr);								// lightweight trace
                trace.ShiftsOK = false;
                Column_Abstract header = trace.header();
                header.putFloat(colindex, 0);
                int livelayer = 1;
                float layervelocity = header.getFloat(gp_index);
                float FRS1_offset_index = header.getFloat(offset_index_FRS1);
                trace.ShiftsOK = true;
                first_delayed_live_shot = Math.min(itr, first_delayed_live_shot);
                last_delayed_live_shot = itr;

                float observed = header.getFloat(offset_index_FRSdiff);
                float UpholeCorrection = 0;
                if (uphole_index >= 0)
                    UpholeCorrection = header.getFloat(uphole_index);
                float livetimedel = header.getFloat(ensemble.HeaderIndex_TravelTime[livelayer]);

                float shotdel = header.getFloat(ensemble.HeaderIndex_ShotDT[livelayer]);
                float recdel = header.getFloat(ensemble.HeaderIndex_RecDT[livelayer]);
                float shotaz = header.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[livelayer]);
                float aniscor1 = header.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[livelayer]) * (float) java.lang.Math.cos(2f*(FRS1_offset_index - shotaz));
                float recaz = header.getFloat(ensemble.HeaderIndex_RecDTAnisAz[livelayer]);
                float aniscor2 = header.getFloat(ensemble.HeaderIndex_RecDTAnisMag[livelayer]) * (float) java.lang.Math.cos(2f*(FRS1_offset_index - recaz));
                float DelayCorrection = livetimedel + recdel + shotdel + aniscor2 + aniscor1 - UpholeCorrection;

                if (apply_Offset)
                    trace.data().addShiftToFirstSampleCoord(header.getFloat(offset_index));
                if (apply_Upholes) {
                    trace.ShiftUpholeCorrection = UpholeCorrection;
                    trace.data().addShiftToFirstSampleCoord(UpholeCorrection);
                }
                if (apply_TT) {
                    trace.ShiftTT = livetimedel;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                    trace.ShiftVel = 1000f*layervelocity / trace.ShiftTT;
                }
                if (apply_DT) {
                    trace.ShiftDT = shotdel + recdel;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                }
                if (apply_Anis) {
                    trace.data().addShiftToFirstSampleCoord(-aniscor1);
                    trace.data().addShiftToFirstSampleCoord(-aniscor2);
                }

                thisdelay = observed - DelayCorrection;
                if (Math.abs(thisdelay)<400)
                    header.putFloat(colindex, thisdelay);

            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Gets the path for file IO
     *
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Appends the delay time, velocity, count and error columns of a layer to a table,
     * fills them from the parameter set and registers them in the database.
     *
     * @param table                  Table object
     * @param layer_index            layer index
     */
    public void appendColumns(Table_Abstract table, int layer_index) {
        try {

            // skip unless param defined
            if (!parameters.evaluate(layer_index, 0., 0.)) return;
            String error_col = Pecos.getColNameError(layer_index);
            String count_col = Pecos.getColNameCount(layer_index);
            String dt_col = Pecos.getColNameDT(layer_index);
            String vel_col = Pecos.getColNameVel(layer_index);

            // evaluate dt and vel params
            int dt_index = table.column_append(dt_col, DataType.Double);
            int vel_index = table.column_append(vel_col, DataType.Double);
            int count_index = table.column_append(count_col, DataType.Double);
            int error_index = table.column_append(error_col, DataType.Double);
            int depths_col = table.column_indexOfColumn(strings[12]);
            int gp_col = table.column_indexOfColumn(strings[11]);
            for (int row = 0; row < table.row_count(); row++) {
                double gp = table.getDouble(row, depths_col);
                double depth = table.getDouble(row, gp_col);
                parameters.evaluate(layer_index, gp, depth);
                table.putDouble(row, dt_index, parameters.evaluatedDT);
                table.putDouble(row, vel_index, parameters.evaluatedVel);
                table.putDouble(row, count_index, 0);
                table.putDouble(row, error_index, 0);
            }

            // register the new columns in the database
            Database db = projectRef.get().database();
            db.addColumnEntry(table.name(), dt_col, DataType.Double);
            db.addColumnEntry(table.name(), vel_col, DataType.Double);
            db.addColumnEntry(table.name(), error_col, DataType.Double);
            db.addColumnEntry(table.name(), count_col, DataType.Double);
            db.updateColumn(table, dt_col);
            db.updateColumn(table, vel_col);
            db.execute(String.format(strings[10], table.name(), error_col));
            db.execute(String.format(strings[10], table.name(), count_col));

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Ensure that delay columns exist.
     */
    public void ensureColumns() {
        try {
            int num_layers = parameters.layerCount();
            Table_Abstract receiver_table = projectRef.get().receiverTable();
            Table_Abstract shot_table = projectRef.get().shotTable();
            for (int layer_index = 1; layer_index <= num_layers; layer_index++) {
                String dt_col = Pecos.getColNameDT(layer_index);
                String vel_col = Pecos.getColNameVel(layer_index);
                if (!receiver_table.column_exists(dt_col) || !receiver_table.column_exists(vel_col)) {
                    appendColumns(receiver_table, layer_index);
                }
                if (!shot_table.column_exists(dt_col) || !shot_table.column_exists(vel_col)) {
                    appendColumns(shot_table, layer_index);
                }
            }
            projectRef.get().refreshTables();

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registers the layer columns and appends the delay columns of every layer
     * to the shot and receiver tables.
     */
    public void updateTables() {
        try {
            initColumns();
            int num_layers = parameters.layerCount();
            Table_Abstract receiver_table = projectRef.get().receiverTable();
            Table_Abstract shot_table = projectRef.get().shotTable();
            for (int layer_index = 1; layer_index <= num_layers; layer_index++) {
                appendColumns(receiver_table, layer_index);
                appendColumns(shot_table, layer_index);
            }
            projectRef.get().refreshTables();

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Sets the anisotropy azimuth and magnitude columns of every layer to zero in the session.
     */
    public void resetAnisotropyValues() {
        try {
            int num_layers = parameters.layerCount();
            projectRef.get().database();
            for (int layer_index = 1; layer_index <= num_layers; layer_index++) {
                String sdtaz_col = Pecos.getColNameDtAnisAz(layer_index);
                String sdtmag_col = Pecos.getColNameDtAnisMag(layer_index);
                projectRef.get().ensureShotColumn(sdtmag_col, 0.);
                projectRef.get().ensureShotColumn(sdtaz_col, 0.);
                projectRef.get().ensureReceiverColumn(sdtmag_col, 0.);
                projectRef.get().ensureReceiverColumn(sdtaz_col, 0.);
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Clears anisotropy columns
     */
    public void clearAnisotropyColumns() {
        try {
            resetAnisotropyValues();
            int num_layers = parameters.layerCount();
            Database db = projectRef.get().database();
            Table_Abstract shot_table = projectRef.get().shotTable();
            Table_Abstract rec_table = projectRef.get().receiverTable();
            for (int layer_index = 1; layer_index <= num_layers; layer_index++) {
                String staz_col = Pecos.getColNameDtAnisAz(layer_index);
                String stmag_col = Pecos.getColNameDtAnisMag(layer_index);

                shot_table.column_setToValue(shot_table.column_indexOfColumn(stmag_col), 0.);
                shot_table.column_setToValue(shot_table.column_indexOfColumn(staz_col), 0.);

                rec_table.column_setToValue(rec_table.column_indexOfColumn(stmag_col), 0.);

                int jcol = rec_table.column_indexOfColumn(staz_col);
                rec_table.column_setToValue(jcol, 0.);
                db.updateColumn(rec_table, staz_col);
                db.updateColumn(rec_table, stmag_col);
                db.updateColumn(shot_table, staz_col);
                db.updateColumn(shot_table, stmag_col);
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registers the layer columns starting at layer 1.
     */
    public void initColumns() {
        try {
            int layer_index = 1;
            registerColumns(layer_index);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registers the layer columns above the defined layers.
     */
    public void initExtraColumns() {
        try {
            int layer_index = parameters.layerCount() + 1;
            registerColumns(layer_index);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Registers the layer columns from the given layer up to layer 6 in the database.
     *
     * @param layer_index
     *            first layer to register
     */
    public void registerColumns(int layer_index) {
        try {
            parameters.layerCount();
            Database db = projectRef.get().database();
            for (int layer_index2 = layer_index; layer_index2 <= 6; layer_index2++) {
                String dt_col = Pecos.getColNameDT(layer_index2);
                String vel_col = Pecos.getColNameVel(layer_index2);
                String error_col = Pecos.getColNameError(layer_index2);
                String count_col = Pecos.getColNameCount(layer_index2);
                String elev_col = Pecos.getColNameElev(layer_index2);
                String sdtaz_col = Pecos.getColNameDtAnisAz(layer_index2);
                String sdtmag_col = Pecos.getColNameDtAnisMag(layer_index2);

                db.registerColumn(strings[0], sdtaz_col);
                db.registerColumn(strings[17], sdtaz_col);
                db.registerColumn(strings[0], sdtmag_col);
                db.registerColumn(strings[17], sdtmag_col);

                db.registerColumn(strings[0], elev_col);
                db.registerColumn(strings[17], elev_col);

                db.registerColumn(strings[0], count_col);
                db.registerColumn(strings[17], count_col);

                db.registerColumn(strings[0], error_col);
                db.registerColumn(strings[17], error_col);

                db.registerColumn(strings[0], dt_col);
                db.registerColumn(strings[17], dt_col);
                db.registerColumn(strings[0], vel_col);
                db.registerColumn(strings[17], vel_col);
            }

            for (int layer_index2 = layer_index-1; layer_index2 <= 6; layer_index2++) {
                if (layer_index2 < 0)
                    continue;

                String max_offset = Pecos.getColNameMaxOff(layer_index2);

                db.registerColumn(strings[0],max_offset);
                db.registerColumn(strings[17], max_offset);
            }
            projectRef.get().refreshTables();

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Gets the name of the parameter file.
     *
     * @return the absolute path and name.
     */
    public String getParamFileName() {
        return parameterFileName;
    }

    /**
     * Gets the parameter set.
     *
     * @return the ParameterSet object.
     */
    public ParameterSet getParameters() {
        return parameters;
    }

    /**
     * Sets and saves the parameter set. A null parameter set is ignored.
     *
     * @param parameters
     *            ParameterSet to use.
     */
    public void setParameters(ParameterSet parameters) throws Exception {
        try {
            if (parameters == null)
                return;
            this.parameters = parameters;
            saveParameters();
            this.parameters.setHistory(history);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Save parameters.
     */
    public void saveParameters() throws Exception {
        try {
            parameters.save(parameterFileName);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    private static final String[] strings;
    public static int guard;
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] local_strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            local_strings[index] = decode(encoded[index]);
        strings = local_strings;
    }

    // XOR decoding with a repeating five value key
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 99;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
