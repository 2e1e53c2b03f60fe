/*
 * Maintains per-layer delay-time and velocity columns in the shot and receiver tables, and
 * computes static time shifts for trace ensembles from them. The constructor loads layer
 * parameters from a file derived from the given path, drops columns for layers beyond the
 * parameter count, resets anisotropy columns and opens a history file. Later calls take the layer
 * count from that loaded parameter object. The clamp methods enforce ordering between adjacent
 * layers in table rows, updateShotDelays averages per-layer delays into trace headers, and
 * applyShifts and its variants move each trace's first-sample coordinate and record a residual
 * header. Column maintenance methods append, write, reset or drop per-layer columns through the
 * context's data store and then refresh the context.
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
 * Every layer loop takes its upper bound from parameters.layerCount(), so replacing the parameters
 * through setParameters changes which columns and header indices later calls touch.
 */
public class ShotStatics {
    protected String filePath;
    protected BinMapper parameters;
    protected String dataPath;
    /**
     * The constructor always overwrites this starting value with 100, or with 300 when the context
     * reports feet units.
     */
    protected double unitScale = 300;
    /**
     * Per-layer running sums for updateShotDelays, indexed by layer number from 1 with slot 0
     * unused, so the 20 slots cover layers 1 to 19; they are reset at the start of each call.
     */
    protected double[] timeSums = new double[20];
    /**
     * Per-layer sample counts paired with timeSums; each run starts them at 1e-50 instead of 0, so
     * a layer with no traces divides to 0 rather than NaN.
     */
    protected double[] sampleCounts = new double[20];
    /**
     * Held weakly, so get() returns null once the context is no longer strongly reachable
     * elsewhere; every method that dereferences it assumes the context is still alive.
     */
    protected WeakReference<AppContext> projectRef;
    protected String historyPath;
    protected History history;
    /**
     * Set to true only when the top-layer velocity cap changes a row; clampAllVelocityTables
     * clears it first, so afterwards it tells whether either table's top layer was lowered.
     */
    public boolean modified = false;

    /**
     * Order matters here: the parameters must be loaded before initOffsetColumns and
     * resetAnisotropyColumns, because both read the layer count from them. Any exception is
     * recorded with ExceptionMonitor and rethrown, so the caller gets no instance.
     */
    public ShotStatics(String filePath, AppContext appContext) throws Exception {
        try {
            this.projectRef = new WeakReference<AppContext>(appContext);

            boolean hasFile = Tools_FileSystem.exists_path(filePath);

            // A missing path fails before the parameters are read, using a message taken from
            // lookupStrings.
            if (!hasFile) {
                throw new Exception(lookupStrings[12]);
            }

            this.filePath = filePath;
            unitScale = 100;
            if (projectRef.get().units_feet()) {
                unitScale = 300;
            }
            parameters = new BinMapper();
            // The data file and history file paths are built by appending entries of lookupStrings
            // to the given path.
            dataPath = this.filePath + lookupStrings[14];

            parameters.load(dataPath);

            initOffsetColumns();
            resetAnisotropyColumns();

            historyPath = this.filePath + lookupStrings[13];
            this.history = new History(historyPath);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public History getHistory() {
        return history;
    }

    /**
     * Both tables are clamped through clampVelocityColumns, and both calls run even when the first
     * reports a change, because each result is stored before the OR. On an exception the error is
     * logged and false is returned, so false can mean either no change or a failure.
     */
    public boolean clampAllVelocityTables() {
        try {
            modified = false;
            Table_Abstract shotTable = AppContext.current().shotTable();
            Table_Abstract recTable = AppContext.current().receiverTable();

            boolean updatedShot = clampVelocityColumns(shotTable);
            boolean updatedRec = clampVelocityColumns(recTable);
            return updatedShot || updatedRec;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }

    /**
     * Enforces two rules row by row. First, layer 0's velocity is capped at 0.8 of layer 1's: v0 =
     * 1900 and v1 = 2000 give a cap of 1600, so v0 becomes 1600. Then, for each pair from layers 1
     * and 2 upward, layer n must exceed layer n-1 by at least 1.0: v1 = 1600 and v2 = 1550 make v2
     * 1601. Pairs run in increasing order, so a raised layer becomes the floor for the next pair.
     */
    public boolean clampVelocityColumns(Table_Abstract table) {
        try {
            boolean updated = false;
            double minVelRatio = 0.8;
            double minVelIncrementM = 1.00;
            int numLayers = parameters.layerCount();

            int startingLayer = 1;
            // With no layers configured nothing is checked and false is returned.
            if (numLayers < startingLayer) {
                return updated;
            }

            String v1Col = Pecos.getColNameVel(startingLayer);

            String v0Col = Pecos.getColNameVel(startingLayer - 1);

            // The top-layer cap applies only when both columns exist; otherwise that step is
            // skipped and the pairwise checks still run.
            if ((table.column_exists(v1Col)) && (table.column_exists(v0Col))) {
                int iv0 = table.column_indexOfColumn(v0Col);
                int iv1 = table.column_indexOfColumn(v1Col);
                for (int i = 0; i < table.row_count(); i++) {
                    double v0 = table.getDouble(i, iv0);
                    double v1 = table.getDouble(i, iv1);
                    double modelledV1 = minVelRatio * v1;

                    if (v0 > modelledV1) { // the top layer must stay below 80% of the layer beneath it
                        modified = true;
                        updated = true;
                        // This equals modelledV1 and replaces v0, the upper layer's value, not v1.
                        double correctedV1 = minVelRatio * v1;
                        table.putDouble(i, iv0, correctedV1);
                    }
                }
            }
            startingLayer = 2;
            // A missing column for either layer of a pair skips only that pair, so the cascade
            // restarts at the next pair that has both columns.
            for (int layer = startingLayer; layer <= numLayers; layer++) {
                v0Col = Pecos.getColNameVel(layer - 1);
                v1Col = Pecos.getColNameVel(layer);
                if ((!table.column_exists(v1Col)) || (!table.column_exists(v0Col))) {
                    continue;
                }
                int iv0 = table.column_indexOfColumn(v0Col);
                int iv1 = table.column_indexOfColumn(v1Col);
                // each layer must be faster than the layer above it
                for (int i = 0; i < table.row_count(); i++) {
                    double v0 = table.getDouble(i, iv0);
                    double v1 = table.getDouble(i, iv1);

                    // v0 is read back from the table after the previous pair's writes, so a
                    // correction on one layer carries into the check on the next.
                    if (v1 < v0 + minVelIncrementM) {
                        updated = true;
                        table.putDouble(i, iv1, v0 + minVelIncrementM);
                    }
                }
            }
            return updated;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }

    /**
     * Same pattern as clampAllVelocityTables, but the modified flag is left untouched.
     */
    public boolean clampAllDtTables() {
        try {
            Table_Abstract shotTable = AppContext.current().shotTable();
            Table_Abstract recTable = AppContext.current().receiverTable();

            boolean updatedShot = clampDtColumns(shotTable);
            boolean updatedRec = clampDtColumns(recTable);
            return updatedShot || updatedRec;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }

    /**
     * For each adjacent pair from layers 1 and 2 upward, the deeper layer's delay time must be at
     * least 0.1 above the shallower one's: t1 = 12.0 and t2 = 11.95 make t2 12.1. Unlike the
     * velocity clamp there is no rule for layer 0, and pairs with a missing column are skipped.
     */
    public boolean clampDtColumns(Table_Abstract table) {
        try {
            boolean updated = false;
            double minDtIncrementMS = 0.1;
            int numLayers = parameters.layerCount();
            for (int layer = 2; layer <= numLayers; layer++) {
                String t1Col = Pecos.getColNameDT(layer - 1);
                String t2Col = Pecos.getColNameDT(layer);
                if ((!table.column_exists(t2Col)) || (!table.column_exists(t1Col))) {
                    continue;
                }

                int it0 = table.column_indexOfColumn(t1Col);
                int it1 = table.column_indexOfColumn(t2Col);
                for (int i = 0; i < table.row_count(); i++) {
                    double t0 = table.getDouble(i, it0);
                    double t1 = table.getDouble(i, it1);

                    if (t1 < t0 + minDtIncrementMS) {
                        updated = true;
                        table.putDouble(i, it1, t0 + minDtIncrementMS);
                    }
                }

            }
            return updated;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }

    /**
     * Estimates one shot delay per layer for the ensemble and writes it into every trace's shot
     * delay header for that layer. The first pass computes, for each trace with an assigned layer,
     * trace time plus shot and receiver shifts minus offset ray time and receiver delay. That
     * value is clamped at 0 and summed per layer. The second pass divides sums by counts. Failures
     * are only logged, leaving headers partly written.
     */
    public void updateShotDelays(Ensemble ensemble) {

        try {

            // Without the trace time entry there is nothing to average, so the headers are left
            // untouched.
            boolean hasTimeEntry = ensemble.dictionary().containsEntry(lookupStrings[1], lookupStrings[0]);
            if (!hasTimeEntry) {
                return;
            }
            int traceTimeEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[0]);

            // Each header updater runs on the ensemble before its matching index is read from the
            // dictionary.
            ShotHeaderUpdater.getInstance().update(ensemble);
            int hdrShotTimeShift = ensemble.dictionary().getEntryIndex(lookupStrings[8], lookupStrings[3]);

            RecHeaderUpdater.getInstance().update(ensemble);
            int hdrRecTimeShiftIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[4]);

            int numLayers = getParameters().layerCount();
            // Counts start at 1e-50 so that a layer with no contributing trace averages to 0
            // instead of dividing by zero.
            for (int i = 1; i <= numLayers; i++) {
                timeSums[i] = 0;
                sampleCounts[i] = 1e-50;
            }

            // Layer assignment writes the layer header read below, and the HeaderIndex arrays are
            // prepared after it; both must happen before the two passes.
            getParameters().assignLayers(ensemble, lookupStrings[7]);
            ensemble.prepDelayTimeAnalysisIndices();

            int hdrLayerIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[7]);
            int hdrOffsetEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[6]);

            //First: we get the estimated delay and sum these for each layer.
            for (int i = 0; i < ensemble.traceCount(); i++) {
                Column_Abstract row = ensemble.trace(i).header();

                int layer = row.getInt(hdrLayerIndex);
                // Traces with a layer below 1 contribute to no layer's sum or count.
                if (layer < 1) {
                    continue;
                }

                // Ray time from offset over the mean of receiver and shot velocities, scaled by
                // 1000 and computed in float. For example, offset 1500 with velocities 2000 and
                // 3000 gives 1000 * 1500 / 2500 = 600.
                float delayRay = 1000.0f * (float) row.getDouble(hdrOffsetEntryIndex)
                        / (0.5f * ((float) row.getDouble(ensemble.HeaderIndex_RecVel[layer])
                        + (float) row.getDouble(ensemble.HeaderIndex_ShotVel[layer])));
                double delayRec = row.getDouble(ensemble.HeaderIndex_RecDT[layer]);
                double delayShot = row.getDouble(hdrShotTimeShift);
                double delayRecShift = row.getDouble(hdrRecTimeShiftIndex);

                // Example: trace time 700, shot shift 5, receiver shift 3, ray 600 and receiver
                // delay 40 give 68. A negative result adds 0 to the sum but still counts as a
                // sample, which pulls the average down.
                double sumFastTime = row.getDouble(traceTimeEntryIndex) + delayShot + delayRecShift - delayRay - delayRec;

                timeSums[layer] = timeSums[layer] + Math.max(sumFastTime, 0.0);
                sampleCounts[layer] = sampleCounts[layer] + 1.0;
            }

            //Second: we write the average delay of each layer to the shot delay headers.
            for (int layer = 1; layer <= numLayers; layer++) {
                // For example, a sum of 340 over 5 traces gives 68, which is written to every
                // trace in the ensemble, including traces assigned to other layers.
                double avgShotTime = timeSums[layer] / sampleCounts[layer];
                int hdrDelayEntryIndex = ensemble.HeaderIndex_ShotDT[layer];
                for (int i = 0; i < ensemble.traceCount(); i++) {
                    Column_Abstract row = ensemble.trace(i).header();

                    row.getDouble(hdrDelayEntryIndex);

                    row.putDouble(hdrDelayEntryIndex, avgShotTime);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public double getUnitScale() {
        return unitScale;
    }

    /**
     * Adds one header entry per configured layer, named from lookupStrings[17] plus the layer
     * number. It is filled with the same ray time as updateShotDelays: 1000 times offset over the
     * mean of receiver and shot velocities. The layer count is re-read on every pass of the outer
     * loop.
     */
    public void addVelocityEntries(Ensemble ensemble) {
        try {
            // The delay-analysis indices must be prepared before HeaderIndex_RecVel and
            // HeaderIndex_ShotVel are read below.
            ensemble.prepDelayTimeAnalysisIndices();
            int hdrOffsetEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[6]);
            for (int layer = 1; layer <= getParameters().layerCount(); layer++) {
                String keyName = lookupStrings[17] + Integer.toString(layer);
                int velIndex = ensemble.dictionary().addEntry(lookupStrings[1], keyName, DataType.Double);
                for (int i = 0; i < ensemble.traceCount(); i++) {
                    Column_Abstract hdr = ensemble.trace(i).header();
                    float offset = hdr.getFloat(hdrOffsetEntryIndex);

                    float velRec = hdr.getFloat(ensemble.HeaderIndex_RecVel[layer]);
                    float velShot = hdr.getFloat(ensemble.HeaderIndex_ShotVel[layer]);

                    float aveVel = 0.5f * (velRec + velShot);
                    float delayRdr = 1000.0f * offset;
                    // For example, offset 1500 with velocities 2000 and 3000 gives 600.
                    float vInv = delayRdr / aveVel;

                    hdr.putFloat(velIndex, vInv);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Computes the total static each trace would receive, without moving any trace data, and
     * writes it to a Float header entry named by lookupStrings[16]. The receiver and shot WB
     * values are subtracted, travel time and the two delay times are added, and the two anisotropy
     * terms are subtracted, each only when its flag is set. Errors are logged and rethrown.
     */
    public void applyDefaultStaticShifts(Ensemble ensemble, boolean applyDelayTime, boolean applyTravelTime, boolean applyWB, boolean applyAniso, boolean applyRecShift) throws Exception {
        try {
            int numLayers = parameters.layerCount();
            if (numLayers < 1) {
                return;
            }
            // -9999 means the index was not looked up; the shot read below is guarded by index >=
            // 0, and the receiver index is read only when applyRecShift is set.
            int shotWBIndex = -9999;
            if (applyWB) {
                ShotHeaderUpdater.getInstance().update(ensemble);
                shotWBIndex = ensemble.dictionary().getEntryIndex(lookupStrings[8], lookupStrings[3]);
            }

            int recWBIndex = -9999;
            if (applyRecShift) {
                RecHeaderUpdater.getInstance().update(ensemble);
                recWBIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[4]);
            }

            // If layer 1 is missing from the parameters, the call ends before any header is
            // written.
            if (!parameters.hasLayer(1)) {
                return;
            }

            // The azimuth is refreshed because both anisotropy terms below are computed from it.
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);//we make sure the azimuth is up to date

            boolean hasLayerEntry = ensemble.dictionary().containsEntry(lookupStrings[1], lookupStrings[7]);
            if (!hasLayerEntry) {
                return;
            }
            int hdrLayerIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[7]);

            int offsetEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[6]);
            int azimuthEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[5]);

            int hdrTimeShiftEntryIndex = ensemble.dictionary().addEntry(lookupStrings[1], lookupStrings[16], DataType.Float);

            ensemble.prepDelayTimeAnalysisIndices();

            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace theTrace = ensemble.trace(i);
                theTrace.ShiftsOK = false;
                Column_Abstract hdr = theTrace.header();
                // Every trace gets -9999 first, so traces skipped for having no layer keep that
                // value as a marker.
                hdr.putFloat(hdrTimeShiftEntryIndex, -9999);
                int shotLayer = hdr.getInt(hdrLayerIndex);
                hdr.getFloat(offsetEntryIndex);
                float recaz = hdr.getFloat(azimuthEntryIndex);

                if (shotLayer < 1) {
                    continue;
                }

                float shift = 0;
                float shotWB = 0;
                if (shotWBIndex >= 0) {
                    shotWB = hdr.getFloat(shotWBIndex);
                }
                float shotTravelTime = hdr.getFloat(ensemble.HeaderIndex_TravelTime[shotLayer]);
                float shotShiftDT = hdr.getFloat(ensemble.HeaderIndex_ShotDT[shotLayer]);
                float recShiftDT = hdr.getFloat(ensemble.HeaderIndex_RecDT[shotLayer]);

                float shotAnisoAz = hdr.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[shotLayer]);
                // The magnitude is scaled by the cosine of twice the difference between the trace
                // azimuth and the anisotropy azimuth, with Math.cos reading radians. A difference
                // of 0 gives the full magnitude, and a quarter turn gives its negative.
                float shotAnisoMag = hdr.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[shotLayer]) * (float) Math.cos(2 * (recaz - shotAnisoAz));
                float recAnisoAz = hdr.getFloat(ensemble.HeaderIndex_RecDTAnisAz[shotLayer]);
                float recAnisoMag = hdr.getFloat(ensemble.HeaderIndex_RecDTAnisMag[shotLayer]) * (float) Math.cos(2 * (recaz - recAnisoAz));

                if (applyRecShift) {
                    shift -= hdr.getFloat(recWBIndex);
                }
                if (applyWB) {
                    shift -= shotWB;
                }
                if (applyTravelTime) {
                    shift += shotTravelTime;
                }
                if (applyDelayTime) {
                    shift += shotShiftDT + recShiftDT;
                }
                if (applyAniso) {
                    shift -= shotAnisoMag + recAnisoMag;
                }
                hdr.putFloat(hdrTimeShiftEntryIndex, shift);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }


    /**
     * Convenience form of applyShifts with the receiver shift always applied.
     */
    public void applyStaticShifts(Ensemble ensemble, boolean applyDelayTime, boolean applyTravelTime, boolean applyWB, boolean applyAniso) throws Exception {
        applyShifts(ensemble, applyDelayTime, applyTravelTime, applyWB, applyAniso, true);
    }

    /**
     * Moves each trace's first-sample coordinate by the enabled static terms. With several layers,
     * traces that have an assigned layer are corrected from their own headers. Traces before the
     * first such trace copy its values, traces after the last copy the last one's, and traces in
     * between are interpolated from the nearest good neighbours. Only the WB, travel time and
     * delay terms reach traces without layer data. Trace time minus the full model shift is stored
     * under lookupStrings[2].
     */
    public void applyShifts(Ensemble ensemble, boolean applyDelayTime, boolean applyTravelTime, boolean applyWB, boolean applyAniso, boolean applyRecShift) throws Exception {
        try {
            int numLayers = parameters.layerCount();
            if (numLayers < 1) {
                return;
            }
            // Exactly one layer is handled by applySingleTraceShifts, which treats every trace as
            // layer 1.
            if (numLayers == 1) {
                applySingleTraceShifts(ensemble, applyDelayTime, applyTravelTime, applyWB, applyAniso, applyRecShift);
                return;
            }

            int shotWBIndex = -9999;
            if (applyWB) {
                ShotHeaderUpdater.getInstance().update(ensemble);
                shotWBIndex = ensemble.dictionary().getEntryIndex(lookupStrings[8], lookupStrings[3]);
            }

            int recWBIndex = -9999;
            if (applyRecShift) {
                RecHeaderUpdater.getInstance().update(ensemble);
                recWBIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[4]);
            }

            if (!parameters.hasLayer(1)) {
                return;
            }

            Tools_Ensemble.computeAzimuthAndOffset(ensemble);//we make sure the azimuth is up to date

            boolean hasLayerEntry = ensemble.dictionary().containsEntry(lookupStrings[1], lookupStrings[7]);
            if (!hasLayerEntry) {
                return;
            }
            int hdrLayerIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[7]);

            int offsetEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[6]);
            int azimuthEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[5]);

            int traceTimeEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[0]);

            int hdrTimeShiftEntryIndex = ensemble.dictionary().addEntry(lookupStrings[1], lookupStrings[2], DataType.Float);

            ensemble.prepDelayTimeAnalysisIndices();

            // These start values leave first greater than last when no trace qualifies, which the
            // check after the loop uses to stop.
            int firstGoodTraceIndex = Integer.MAX_VALUE;
            int lastGoodTraceIndex = 0;
            //first we perfectly correct the traces with good shift data
            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace theTrace = ensemble.trace(i);
                // ShiftsOK is reset on every trace so the interpolation pass sees only this call's
                // results.
                theTrace.ShiftsOK = false;
                Column_Abstract hdr = theTrace.header();
                // 0 is the default residual; it stays when the trace has no layer or when the
                // residual is too large.
                hdr.putFloat(hdrTimeShiftEntryIndex, 0);
                int shotLayer = hdr.getInt(hdrLayerIndex);
                float shotOffset = hdr.getFloat(offsetEntryIndex);
                float recaz = hdr.getFloat(azimuthEntryIndex);

                if (shotLayer < 1) {
                    continue;
                }
                theTrace.ShiftsOK = true;
                firstGoodTraceIndex = Math.min(i, firstGoodTraceIndex);
                lastGoodTraceIndex = i;

                float preShift = hdr.getFloat(traceTimeEntryIndex);

                float shotWB = 0;
                if (shotWBIndex >= 0) {
                    shotWB = hdr.getFloat(shotWBIndex);
                }
                float shotTravelTime = hdr.getFloat(ensemble.HeaderIndex_TravelTime[shotLayer]);
                float shotShiftDT = hdr.getFloat(ensemble.HeaderIndex_ShotDT[shotLayer]);
                float recShiftDT = hdr.getFloat(ensemble.HeaderIndex_RecDT[shotLayer]);

                float shotAnisoAz = hdr.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[shotLayer]);
                float shotAnisoMag = hdr.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[shotLayer]) * (float) Math.cos(2 * (recaz - shotAnisoAz));
                float recAnisoAz = hdr.getFloat(ensemble.HeaderIndex_RecDTAnisAz[shotLayer]);
                float recAnisoMag = hdr.getFloat(ensemble.HeaderIndex_RecDTAnisMag[shotLayer]) * (float) Math.cos(2 * (recaz - recAnisoAz));

                // This total uses every term regardless of the flags, so the stored residual does
                // not depend on which terms are applied to the data.
                float shift = shotTravelTime + recShiftDT + shotShiftDT + recAnisoMag + shotAnisoMag - shotWB;
                if (applyRecShift) {
                    float recwb = hdr.getFloat(recWBIndex);

                    // The receiver shift and shot WB are added to the first-sample coordinate,
                    // while travel time, delay time and anisotropy are subtracted.
                    theTrace.data().addShiftToFirstSampleCoord(recwb);
                }
                if (applyWB) {
                    theTrace.ShiftUpholeCorrection = shotWB;
                    theTrace.data().addShiftToFirstSampleCoord(shotWB);
                }
                if (applyTravelTime) {
                    theTrace.ShiftTT = shotTravelTime;

                    theTrace.data().addShiftToFirstSampleCoord(-theTrace.ShiftTT);

                    // An apparent velocity is kept so that traces without data can rebuild a
                    // travel time from their own offset; offset 1500 with travel time 600 gives
                    // 2500.
                    theTrace.ShiftVel = 1000.0f * shotOffset / theTrace.ShiftTT;
                }
                if (applyDelayTime) {
                    theTrace.ShiftDT = shotShiftDT + recShiftDT;

                    theTrace.data().addShiftToFirstSampleCoord(-theTrace.ShiftDT);
                }
                if (applyAniso) {
                    theTrace.data().addShiftToFirstSampleCoord(-shotAnisoMag);
                    theTrace.data().addShiftToFirstSampleCoord(-recAnisoMag);
                }

                float timeShift = preShift - shift;

                // For example, trace time 650 with model shift 620 stores 30, while a residual of
                // 400 or more keeps the 0 written earlier.
                if (Math.abs(timeShift) < 400) { //this avoids dealing with really large time shifts....
                    hdr.putFloat(hdrTimeShiftEntryIndex, timeShift);
                }
            }

            // No trace had a layer, so no neighbour values exist and no trace data has been
            // shifted.
            if (firstGoodTraceIndex > lastGoodTraceIndex) {
                return;
            }

            EnsembleTrace firstGoodTrace = ensemble.trace(firstGoodTraceIndex);

            //need start trace.
            for (int i = 0; i < firstGoodTraceIndex; i++) {
                EnsembleTrace theTrace = ensemble.trace(i);
                if (applyWB) {
                    theTrace.data().addShiftToFirstSampleCoord(firstGoodTrace.ShiftUpholeCorrection);
                }

                if (applyTravelTime) {
                    float offset = theTrace.header().getFloat(offsetEntryIndex);
                    float velocity = 1000.0f * offset / firstGoodTrace.ShiftVel;
                    theTrace.data().addShiftToFirstSampleCoord(-velocity);
                }

                if (applyDelayTime) {
                    theTrace.data().addShiftToFirstSampleCoord(-firstGoodTrace.ShiftDT);
                }
            }

            //now end trace
            EnsembleTrace lastGoodTrace = ensemble.trace(lastGoodTraceIndex);
            // Trailing traces mirror the leading case, using the last good trace.
            for (int i = lastGoodTraceIndex + 1; i < ensemble.traceCount(); i++) {
                EnsembleTrace theTrace = ensemble.trace(i);
                if (applyWB) {
                    theTrace.data().addShiftToFirstSampleCoord(lastGoodTrace.ShiftUpholeCorrection);
                }

                if (applyTravelTime) {
                    float offset = theTrace.header().getFloat(offsetEntryIndex);
                    float velocity = 1000.0f * offset / lastGoodTrace.ShiftVel;
                    theTrace.data().addShiftToFirstSampleCoord(-velocity);
                }

                if (applyDelayTime) {
                    theTrace.data().addShiftToFirstSampleCoord(-lastGoodTrace.ShiftDT);
                }
            }

            // traces in between without shift data are interpolated from their good neighbours
            for (int i = firstGoodTraceIndex + 1; i < lastGoodTraceIndex; i++) {
                EnsembleTrace theTrace = ensemble.trace(i);

                if (!theTrace.ShiftsOK) {
                    int pretraceIndex = i - 1;
                    EnsembleTrace preTrace = ensemble.trace(pretraceIndex);
                    while (!preTrace.ShiftsOK) {
                        pretraceIndex = pretraceIndex - 1;
                        preTrace = ensemble.trace(pretraceIndex);
                    }
                    int posttraceIndex = i + 1;
                    EnsembleTrace posttrace = ensemble.trace(posttraceIndex);
                    while (!posttrace.ShiftsOK) {
                        posttraceIndex = posttraceIndex + 1;
                        posttrace = ensemble.trace(posttraceIndex);
                    }


                    // The weights are linear in trace index: i = 5 between good traces 3 and 8
                    // gives weightPost 2/5 = 0.4 and weightPre 0.6. Velocity is interpolated
                    // rather than travel time, and is then turned into a time using this trace's
                    // own offset.
                    float weightPost = (float) (i - pretraceIndex) / (float) (posttraceIndex - pretraceIndex);
                    float weightPre = 1 - weightPost;

                    if (applyTravelTime) {
                        float velocity = weightPre * preTrace.ShiftVel + weightPost * posttrace.ShiftVel;

                        float offset = theTrace.header().getFloat(offsetEntryIndex);
                        velocity = 1000.0f * offset / velocity;
                        theTrace.data().addShiftToFirstSampleCoord(-velocity);
                    }

                    if (applyWB) {
                        float ucorr = weightPre * preTrace.ShiftUpholeCorrection + weightPost * posttrace.ShiftUpholeCorrection;
                        theTrace.data().addShiftToFirstSampleCoord(ucorr);
                    }

                    if (applyDelayTime) {
                        float timeShiftDT = weightPre * preTrace.ShiftDT + weightPost * posttrace.ShiftDT;
                        theTrace.data().addShiftToFirstSampleCoord(-timeShiftDT);
                    }
                }
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Single-layer variant of applyShifts: every trace is treated as layer 1 and marked good, so
     * there are no leading, trailing or interpolated traces to fill. Entries, sign rules and the
     * residual limit are the same as in applyShifts.
     */
    protected void applySingleTraceShifts(Ensemble ensemble, boolean applyDelayTime, boolean applyTravelTime, boolean applyWB, boolean applyAniso, boolean applyRecShift) throws Exception {
        try {
            int shotWBIndex = -9999;
            if (applyWB) {
                ShotHeaderUpdater.getInstance().update(ensemble);
                shotWBIndex = ensemble.dictionary().getEntryIndex(lookupStrings[8], lookupStrings[3]);
            }

            int recWBIndex = -9999;
            if (applyRecShift) {
                RecHeaderUpdater.getInstance().update(ensemble);
                recWBIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[4]);
            }

            if (!parameters.hasLayer(1)) {
                return;
            }

            Tools_Ensemble.computeAzimuthAndOffset(ensemble);//we make sure the azimuth is up to date

            boolean hasLayerEntry = ensemble.dictionary().containsEntry(lookupStrings[1], lookupStrings[7]);
            if (!hasLayerEntry) {
                return;
            }
            ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[7]);

            int offsetEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[6]);
            int azimuthEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[5]);

            int traceTimeEntryIndex = ensemble.dictionary().getEntryIndex(lookupStrings[1], lookupStrings[0]);

            int hdrTimeShiftEntryIndex = ensemble.dictionary().addEntry(lookupStrings[1], lookupStrings[2], DataType.Float);

            ensemble.prepDelayTimeAnalysisIndices();

            int firstGoodTraceIndex = Integer.MAX_VALUE;
            int lastGoodTraceIndex = 0;
            //first we perfectly correct the traces with good shift data
            for (int i = 0; i < ensemble.traceCount(); i++) {
                EnsembleTrace theTrace = ensemble.trace(i);
                theTrace.ShiftsOK = false;
                Column_Abstract hdr = theTrace.header();
                hdr.putFloat(hdrTimeShiftEntryIndex, 0);
                // Fixed at 1, so the check that follows never skips a trace.
                int shotLayer = 1;
                float shotOffset = hdr.getFloat(offsetEntryIndex);
                float recaz = hdr.getFloat(azimuthEntryIndex);

                if (shotLayer < 1) {
                    continue;
                }
                theTrace.ShiftsOK = true;
                firstGoodTraceIndex = Math.min(i, firstGoodTraceIndex);
                lastGoodTraceIndex = i;

                float preShift = hdr.getFloat(traceTimeEntryIndex);

                float shotWB = 0;
                if (shotWBIndex >= 0) {
                    shotWB = hdr.getFloat(shotWBIndex);
                }
                float shotTravelTime = hdr.getFloat(ensemble.HeaderIndex_TravelTime[shotLayer]);
                float shotShiftDT = hdr.getFloat(ensemble.HeaderIndex_ShotDT[shotLayer]);
                float recShiftDT = hdr.getFloat(ensemble.HeaderIndex_RecDT[shotLayer]);

                float shotAnisoAz = hdr.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[shotLayer]);
                float shotAnisoMag = hdr.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[shotLayer]) * (float) Math.cos(2 * (recaz - shotAnisoAz));
                float recAnisoAz = hdr.getFloat(ensemble.HeaderIndex_RecDTAnisAz[shotLayer]);
                float recAnisoMag = hdr.getFloat(ensemble.HeaderIndex_RecDTAnisMag[shotLayer]) * (float) Math.cos(2 * (recaz - recAnisoAz));

                float shift = shotTravelTime + recShiftDT + shotShiftDT + recAnisoMag + shotAnisoMag - shotWB;
                if (applyRecShift) {
                    float recwb = hdr.getFloat(recWBIndex);

                    theTrace.data().addShiftToFirstSampleCoord(recwb);
                }
                if (applyWB) {
                    theTrace.ShiftUpholeCorrection = shotWB;
                    theTrace.data().addShiftToFirstSampleCoord(shotWB);
                }
                if (applyTravelTime) {
                    theTrace.ShiftTT = shotTravelTime;

                    theTrace.data().addShiftToFirstSampleCoord(-theTrace.ShiftTT);

                    theTrace.ShiftVel = 1000.0f * shotOffset / theTrace.ShiftTT;
                }
                if (applyDelayTime) {
                    theTrace.ShiftDT = shotShiftDT + recShiftDT;

                    theTrace.data().addShiftToFirstSampleCoord(-theTrace.ShiftDT);
                }
                if (applyAniso) {
                    theTrace.data().addShiftToFirstSampleCoord(-shotAnisoMag);
                    theTrace.data().addShiftToFirstSampleCoord(-recAnisoMag);
                }

                float timeShift = preShift - shift;

                if (Math.abs(timeShift) < 400) { //this avoids dealing with really large time shifts....
                    hdr.putFloat(hdrTimeShiftEntryIndex, timeShift);
                }
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Adds delay time, velocity, count and error columns for one layer to a table. A probe
     * computeLayer call with zero offset and azimuth decides whether anything is appended. Each
     * row then calls computeLayer with its own offset and azimuth and reads layerDelayTime and
     * layerVelocity back from the parameters object, so those reads must follow the call for the
     * same row. Count and error are filled with 0.
     */
    public void registerColumnMetadata(Table_Abstract table, int layer) {
        try {
            if (!parameters.computeLayer(layer, 0, 0)) {
                return;
            }

            String rmsColumnHeader = Pecos.getColNameError(layer);
            String countColumnHeader = Pecos.getColNameCount(layer);
            String dtColumnHeader = Pecos.getColNameDT(layer);
            String velColumnHeader = Pecos.getColNameVel(layer);
            int dtColumnIndex = table.column_append(dtColumnHeader, DataType.Double);
            int velColumnIndex = table.column_append(velColumnHeader, DataType.Double);
            int countColumnIndex = table.column_append(countColumnHeader, DataType.Double);
            int rmsColumnIndex = table.column_append(rmsColumnHeader, DataType.Double);

            // The offset and azimuth columns are looked up by the names in lookupStrings[11] and
            // lookupStrings[10].
            int offsetColumnIndex = table.column_indexOfColumn(lookupStrings[11]);
            int azimuthColumnIndex = table.column_indexOfColumn(lookupStrings[10]);


            for (int i = 0; i < table.row_count(); i++) {
                double offset = table.getDouble(i, offsetColumnIndex);
                double azimuth = table.getDouble(i, azimuthColumnIndex);

                parameters.computeLayer(layer, offset, azimuth);

                table.putDouble(i, dtColumnIndex, parameters.layerDelayTime);
                table.putDouble(i, velColumnIndex, parameters.layerVelocity);


                table.putDouble(i, countColumnIndex, 0);
                table.putDouble(i, rmsColumnIndex, 0);
            }

            // All four columns are added to the data store. Delay time and velocity are written
            // from the table, while error and count are set through a statement formatted from
            // lookupStrings[9] with the table name and column name.
            DataStore2 dataStore = projectRef.get().dataStore();
            dataStore.addColumn(table.name(), dtColumnHeader, DataType.Double);
            dataStore.addColumn(table.name(), velColumnHeader, DataType.Double);
            dataStore.addColumn(table.name(), rmsColumnHeader, DataType.Double);
            dataStore.addColumn(table.name(), countColumnHeader, DataType.Double);
            dataStore.writeColumn(table, dtColumnHeader);
            dataStore.writeColumn(table, velColumnHeader);
            dataStore.execute(String.format(lookupStrings[9], table.name(), rmsColumnHeader));
            dataStore.execute(String.format(lookupStrings[9], table.name(), countColumnHeader));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * For each configured layer, a table that lacks either the delay time or the velocity column
     * is passed to registerColumnMetadata. The shot check is split into two steps but gives the
     * same result as the receiver check. The context is refreshed once at the end.
     */
    public void ensureColumns() {
        try {
            int numLayers = parameters.layerCount();
            Table_Abstract receiverTable = projectRef.get().receiverTable();
            Table_Abstract shotTable = projectRef.get().shotTable();

            for (int layer = 1; layer <= numLayers; layer++) {
                String dtColumnHeader = Pecos.getColNameDT(layer);
                String velColumnHeader = Pecos.getColNameVel(layer);
                boolean hasColumns = receiverTable.column_exists(dtColumnHeader) && receiverTable.column_exists(velColumnHeader);
                boolean shotHasColumns = shotTable.column_exists(dtColumnHeader);
                if (shotHasColumns) {
                    shotHasColumns = shotTable.column_exists(velColumnHeader);
                }
                if (!hasColumns) {
                    registerColumnMetadata(receiverTable, layer);
                }
                if (!shotHasColumns) {
                    registerColumnMetadata(shotTable, layer);
                }
            }
            projectRef.get().refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * initColumns first drops the layer columns from layer 1 and the max-offset columns from 0.
     * Then both tables are registered again for each configured layer, and the context is
     * refreshed once.
     */
    public void rebuildColumns() {
        try {
            initColumns();
            int numLayers = parameters.layerCount();
            Table_Abstract receiverTable = projectRef.get().receiverTable();
            Table_Abstract shotTable = projectRef.get().shotTable();
            for (int layer = 1; layer <= numLayers; layer++) {

                registerColumnMetadata(receiverTable, layer);
                registerColumnMetadata(shotTable, layer);
            }
            projectRef.get().refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * For every configured layer, the context initializes the anisotropy magnitude and azimuth
     * columns with 0.0 and sets their defaults to 0; table values already loaded are not changed
     * here.
     */
    public void resetAnisotropyColumns() {
        try {
            int numLayers = parameters.layerCount();
            projectRef.get().dataStore();
            for (int layer = 1; layer <= numLayers; layer++) {
                String columnHeaderAz = Pecos.getColNameDtAnisAz(layer);
                String columnHeaderMag = Pecos.getColNameDtAnisMag(layer);

                projectRef.get().initColumn(columnHeaderMag, 0.0);
                projectRef.get().initColumn(columnHeaderAz, 0.0);
                projectRef.get().setColumnDefault(columnHeaderMag, 0);
                projectRef.get().setColumnDefault(columnHeaderAz, 0);

            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Calls resetAnisotropyColumns first, then zeros both anisotropy columns in the shot and
     * receiver tables in memory and writes all four per-layer columns to the data store.
     */
    public void clearAnisotropyColumns() {
        try {
            resetAnisotropyColumns();
            int numLayers = parameters.layerCount();
            DataStore2 dataStore = projectRef.get().dataStore();
            Table_Abstract shotTable = projectRef.get().shotTable();
            Table_Abstract receiverTable = projectRef.get().receiverTable();
            for (int layer = 1; layer <= numLayers; layer++) {
                String columnHeaderAz = Pecos.getColNameDtAnisAz(layer);
                String columnHeaderMag = Pecos.getColNameDtAnisMag(layer);

                shotTable.column_setToValue(shotTable.column_indexOfColumn(columnHeaderMag), 0);
                shotTable.column_setToValue(shotTable.column_indexOfColumn(columnHeaderAz), 0);
                receiverTable.column_setToValue(receiverTable.column_indexOfColumn(columnHeaderMag), 0);
                receiverTable.column_setToValue(receiverTable.column_indexOfColumn(columnHeaderAz), 0);


                dataStore.writeColumn(receiverTable, columnHeaderAz);
                dataStore.writeColumn(receiverTable, columnHeaderMag);
                dataStore.writeColumn(shotTable, columnHeaderAz);
                dataStore.writeColumn(shotTable, columnHeaderMag);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Removes every per-layer column, starting at layer 1.
     */
    public void initColumns() {
        try {
            removeLayerColumns(1);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Removes the columns of layers past the configured count: with 3 layers this drops layers 4
     * to 6 and max-offset columns 3 to 6.
     */
    public void initOffsetColumns() {
        try {
            removeLayerColumns(parameters.layerCount() + 1);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Drops the per-layer columns from startingLayer through layer 6, and the max-offset columns
     * from startingLayer - 1 through 6, from the two tables named by lookupStrings[8] and
     * lookupStrings[15]. The upper bound 6 is fixed and does not depend on the layer count. The
     * context is refreshed once at the end.
     */
    public void removeLayerColumns(int startingLayer) {
        try {
            parameters.layerCount();
            DataStore2 dataStore = projectRef.get().dataStore();
            int layer = startingLayer;
            for (layer = startingLayer; layer <= 6; layer++) {
                String columnDT_ext = Pecos.getColNameDT(layer);
                String columnVel_ext = Pecos.getColNameVel(layer);
                String columnError_ext = Pecos.getColNameError(layer);
                String columnCount_ext = Pecos.getColNameCount(layer);
                String columnElev_ext = Pecos.getColNameElev(layer);

                String columnDT_Az = Pecos.getColNameDtAnisAz(layer);
                String columnDT_Mag = Pecos.getColNameDtAnisMag(layer);

                dataStore.dropColumn(lookupStrings[8], columnDT_Az);
                dataStore.dropColumn(lookupStrings[15], columnDT_Az);

                dataStore.dropColumn(lookupStrings[8], columnDT_Mag);
                dataStore.dropColumn(lookupStrings[15], columnDT_Mag);

                dataStore.dropColumn(lookupStrings[8], columnElev_ext);
                dataStore.dropColumn(lookupStrings[15], columnElev_ext);

                dataStore.dropColumn(lookupStrings[8], columnCount_ext);
                dataStore.dropColumn(lookupStrings[15], columnCount_ext);

                dataStore.dropColumn(lookupStrings[8], columnError_ext);
                dataStore.dropColumn(lookupStrings[15], columnError_ext);


                dataStore.dropColumn(lookupStrings[8], columnDT_ext);
                dataStore.dropColumn(lookupStrings[15], columnDT_ext);

                dataStore.dropColumn(lookupStrings[8], columnVel_ext);
                dataStore.dropColumn(lookupStrings[15], columnVel_ext);
            }

            for (layer = startingLayer - 1; layer <= 6; layer++) {
                // With startingLayer 0 the loop starts at -1, and that index is skipped here.
                if (layer >= 0) {
                    String maxOffsetHeader = Pecos.getColNameMaxOff(layer);
                    dataStore.dropColumn(lookupStrings[8], maxOffsetHeader);
                    dataStore.dropColumn(lookupStrings[15], maxOffsetHeader);
                }
            }

            projectRef.get().refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public String getDataPath() {
        return dataPath;
    }

    public BinMapper getParameters() {
        return parameters;
    }

    /**
     * A null argument is ignored and the current parameters are kept. The new object is assigned
     * before it is saved, so if the save throws it stays in place without the history attached.
     */
    public void setParameters(BinMapper pa) throws Exception {
        try {
            if (pa == null) {
                return;
            }

            parameters = pa;
            writeParameters();
            parameters.setHistory(history);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Saves the current parameters to dataPath; any exception is logged and rethrown.
     */
    public void writeParameters() throws Exception {
        try {
            parameters.save(dataPath);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Eighteen strings used as dictionary group and entry names, table and column names, path
     * parts, an error message and a statement format; they are built once when the class loads.
     */
    private static final String[] lookupStrings;
    static {
        // Each pass of the loop transforms the current string vs character by character, XOR-ing
        // each character with one of five keys chosen by its position mod 5. The result is
        // interned and stored at va[vj]. Passes 0 to 16 advance vj and start the next string, and
        // the default case at pass 17 stores the last entry and leaves the loop, so the 18 slots
        // are filled in order.
        String[] va = new String[18];
        int vi = -1;
        int vj = 0;
        String vs = "";
        while (true) {
            vi++;
            char[] vcs = vs.toCharArray();
            int vlen = vcs.length;
            for (int vk = 0; vlen > vk; vk++) {
                char vc = vcs[vk];
                switch (vk % 5) {
                case 0:
                    vc = (char) (vc ^ 114);
                    break;
                case 1:
                    vc = (char) (vc ^ 104);
                    break;
                case 2:
                    vc = (char) (vc ^ 80);
                    break;
                case 3:
                    vc = (char) (vc ^ 23);
                    break;
                default:
                    vc = (char) (vc ^ 83);
                    break;
                }
                vcs[vk] = vc;
            }
            vs = new String(vcs);
            vs = vs.intern();
            switch (vi) {
            case 0:
                va[vj] = vs;
                vj = 1;
                vs = "";
                continue;
            case 1:
                va[vj] = vs;
                vj = 2;
                vs = "";
                continue;
            case 2:
                va[vj] = vs;
                vj = 3;
                vs = "";
                continue;
            case 3:
                va[vj] = vs;
                vj = 4;
                vs = "";
                continue;
            case 4:
                va[vj] = vs;
                vj = 5;
                vs = "";
                continue;
            case 5:
                va[vj] = vs;
                vj = 6;
                vs = "";
                continue;
            case 6:
                va[vj] = vs;
                vj = 7;
                vs = "";
                continue;
            case 7:
                va[vj] = vs;
                vj = 8;
                vs = "";
                continue;
            case 8:
                va[vj] = vs;
                vj = 9;
                vs = "";
                continue;
            case 9:
                va[vj] = vs;
                vj = 10;
                vs = "";
                continue;
            case 10:
                va[vj] = vs;
                vj = 11;
                vs = "";
                continue;
            case 11:
                va[vj] = vs;
                vj = 12;
                vs = "";
                continue;
            case 12:
                va[vj] = vs;
                vj = 13;
                vs = "";
                continue;
            case 13:
                va[vj] = vs;
                vj = 14;
                vs = "";
                continue;
            case 14:
                va[vj] = vs;
                vj = 15;
                vs = "";
                continue;
            case 15:
                va[vj] = vs;
                vj = 16;
                vs = "";
                continue;
            case 16:
                va[vj] = vs;
                vj = 17;
                vs = "";
                continue;
            default:
                va[vj] = vs;
                break;
            }
            break;
        }
        lookupStrings = va;
    }

}
