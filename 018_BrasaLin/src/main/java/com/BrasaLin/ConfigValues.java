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

public class ConfigValues
{
    //Members
    protected String path;			// Current project path
    protected GridLookup settings;	// Settings object
    protected String fileName;		// Settings object file name
    protected double threshold = 300.0;	// Allowable limit on residuals
    protected double[] sums = new double[20];		// Accumulative sum for each layer
    protected double[] counts = new double[20];	// Number of values for each layer
    protected WeakReference<AppContext2> projectRef;
    protected String historyPath;	// Path to history file
    protected History history;		// History object

    public boolean modified = false;

    /**
     Constructor

     @param path			Path to the project file
     @param projectRef	Reference to the project object
     */
    public ConfigValues(String path, AppContext2 projectRef) throws Exception
    {
        try {
            // Set up a weak reference to the parent Project object
            this.projectRef = new WeakReference<>(projectRef);

            // The incoming path must exist
            boolean success = Tools_FileSystem.exists_path(path);
            if (!success) {
                throw new Exception(strings[16]);
            }
            this.path = path;

            // Default threshold
            threshold = 100.0;
            if (projectRef.useWideThreshold()) threshold = 300.0;

            // Settings object
            settings = new GridLookup();
            fileName = this.path + strings[17];
            settings.load(fileName);

            // Add any missing table columns
            addNextColumns();
            resetAnisotropyColumns();

            historyPath = this.path + strings[15];
            history = new History(historyPath);

        } catch (Exception _ex) {
            ExceptionMonitor.add(_ex);
            throw _ex;
        }

    }
    public History getHistory()
    { return history; }

    /**
     Adjust velocities in the shot and receiver tables to avoid using too high velocities
     during offset-dependent velocity analysis.

     @returns true, if a velocity is modified
     */
    public boolean adjustVelocityTables()
    {
        try {
            modified = false;
            Table_Abstract shots = AppContext2.getInstance().shotTable();
            Table_Abstract receivers = AppContext2.getInstance().receiverTable();

            boolean s_modified = adjustVelocityColumns(shots);
            boolean r_modified = adjustVelocityColumns(receivers);

            return (s_modified || r_modified);
        }
        catch (Exception _ex) {
            ExceptionMonitor.add(_ex);
            return false;
        }

    }

    /**
     Limit the first velocity of a table to 0.8 of the next one and force the following
     velocities to increase by at least a fixed step from one layer to the next.

     @param table		Subject table
     @returns true, if a velocity is modified
     */
    public boolean adjustVelocityColumns(Table_Abstract table)
    {
        try {

            // Minimum velocity increase from one layer to the next
            double cutoff_velocity = 1.0;

            boolean modified = false;

            int N = settings.layerCount();
            if (N < 1) return modified;

            String col_velName1 = Pecos.getColNameVel(0);
            String col_velName2 = Pecos.getColNameVel(1);

            // Initial velocity
            if (table.column_exists(col_velName2) && table.column_exists(col_velName1))
            {
                int offColIndex = table.column_indexOfColumn(col_velName1);
                int offColIndex1 = table.column_indexOfColumn(col_velName2);
                for (int i = 0; i < table.row_count(); i++)
                {
                    double  offsetVel1 = table.getDouble(i, offColIndex),
                            offset1 = table.getDouble(i, offColIndex1),
                            limitEarlyVel = 0.8 * offset1;

                    // Limit early velocity based on the next one
                    if (offsetVel1 > limitEarlyVel)
                    {
                        this.modified = true;
                        modified = true;
                        table.putDouble(i, offColIndex, limitEarlyVel);
                    }
                }
            }

            // Subsequent velocities
            for (int k=2; k <= N; k++)
            {
                String col_velName1b = Pecos.getColNameVel(k-1);
                String col_velName = Pecos.getColNameVel(k);
                if (!table.column_exists(col_velName)) continue;
                if (!table.column_exists(col_velName1b)) continue;

                int offColIndexB = table.column_indexOfColumn(col_velName1b);
                int offColIndex = table.column_indexOfColumn(col_velName);
                for (int i = 0; i < table.row_count(); i++)
                {
                    double  offsetVel0 = table.getDouble(i, offColIndexB),
                            offsetVel1 = table.getDouble(i, offColIndex);

                    if (offsetVel1 < offsetVel0 + cutoff_velocity)
                    {
                        modified = true;
                        table.putDouble(i, offColIndex, offsetVel0 + cutoff_velocity);
                    }
                }
            }

            return modified;

        } catch (Exception _ex) {
            ExceptionMonitor.add(_ex);
            return false;
        }

    }

    /**
     Adjust delay times in the shot and receiver tables so that they increase
     from one layer to the next.

     @returns true, if a value is modified
     */
    public boolean adjustDelayTables()
    {
        try {
            Table_Abstract shots = AppContext2.getInstance().shotTable();
            Table_Abstract receivers = AppContext2.getInstance().receiverTable();

            boolean s_modified = adjustDelayColumns(shots);
            boolean r_modified = adjustDelayColumns(receivers);

            return (s_modified || r_modified);
        }
        catch (Exception _ex) {
            ExceptionMonitor.add(_ex);
            return false;
        }

    }

    /**
     Force delay times to increase by at least a fixed step from one layer to the next.

     @param table		Subject table
     @returns true if a delay is modified
     */
    public boolean adjustDelayColumns(Table_Abstract table)
    {
        try {

            // Minimum delay time increase from one layer to the next
            double cutoff_delay = 0.1;

            boolean modified = false;

            int N = settings.layerCount();

            int offColIndexB;
            for (int k=2; k <= N; k++)
            {
                String col_timeName1b = Pecos.getColNameDT(k-1);
                String col_timeName = Pecos.getColNameDT(k);
                if (!table.column_exists(col_timeName)) continue;
                if (!table.column_exists(col_timeName1b)) continue;

                offColIndexB = table.column_indexOfColumn(col_timeName1b);
                int offColIndex = table.column_indexOfColumn(col_timeName);
                for (int i = 0; i < table.row_count(); i++)
                {
                    double  offsetDelay0 = table.getDouble(i, offColIndexB),
                            offsetDelay1 = table.getDouble(i, offColIndex);

                    // Reset the current delay to the limit
                    if (offsetDelay1 < offsetDelay0 + cutoff_delay)
                    {
                        modified = true;
                        table.putDouble(i, offColIndex, offsetDelay0 + cutoff_delay);
                    }
                }
            }

            return modified;

        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
            return false;
        }
    }

    /**
     Compute the average positive residual per layer and store it as the shot delay time
     of every trace.
     */
    public void computeAverageShifts(Ensemble ensemble)
    {
        try {

            // Nothing to do if the required header entry is missing
            if (!ensemble.dictionary().containsEntry(strings[3], strings[4]))
            { return; }
            int measuredDTIndex = ensemble.dictionary().getEntryIndex(strings[3], strings[4]);

            DelayHelper.getInstance().update(ensemble);
            int offsetDelayIndexes_Rec = ensemble.dictionary().getEntryIndex(strings[2], strings[1]);

            AzimuthHelper.getInstance().update(ensemble);

            // Get the index numbers of required ensemble header fields
            int azimuthIndex = ensemble.dictionary().getEntryIndex(strings[3], strings[0]);

            // Reset the running sums and counts per layer
            int N = getSettings().layerCount();
            for (int k = 1; k <= N; k++)
            {
                sums[k] = 0.0;
                counts[k] = 1e-50;
            }

            // Get the index of the shot restriction header field
            getSettings().writeLayerHeader(ensemble, strings[6]);
            ensemble.prepDelayTimeAnalysisIndices();
            int shotRestrictionIndex = ensemble.dictionary().getEntryIndex(strings[3], strings[6]);

            // Update the values per waveform
            int offsetEST = ensemble.dictionary().getEntryIndex(strings[3], strings[5]);

            for (int i = 0; i < ensemble.traceCount(); i++)
            {
                Column_Abstract header = ensemble.trace(i).header();
                int shotRestriction = (int)header.getInt(shotRestrictionIndex);
                if (shotRestriction < 1) continue;

                float velocity_EST = 1000.0f * (float)header.getDouble(offsetEST) / (0.5f *
                        ((float)header.getDouble(ensemble.HeaderIndex_RecVel[shotRestriction]) +
                        (float)header.getDouble(ensemble.HeaderIndex_ShotVel[shotRestriction])));

                double rec_DT = header.getDouble(ensemble.HeaderIndex_RecDT[shotRestriction]),
                        tw_shot_dt = header.getDouble(offsetDelayIndexes_Rec),
                        tw_rec_dt = header.getDouble(azimuthIndex),
                        residual_EST = header.getDouble(measuredDTIndex) + tw_shot_dt + tw_rec_dt;

                residual_EST -= velocity_EST;
                residual_EST -= rec_DT;
                sums[shotRestriction] += Math.max(residual_EST, 0.0);

                counts[shotRestriction]++;
            }

            // Compute the average shift per layer
            for (int k = 1; k <= N; k++)
            {
                double avg = sums[k] / counts[k];

                // Reset all shift values for that layer to the new value
                int headerIndex = ensemble.HeaderIndex_ShotDT[k];
                for (int i = 0; i < ensemble.traceCount(); i++)
                {
                    Column_Abstract header = ensemble.trace(i).header();
                    header.getDouble(headerIndex);
                    header.putDouble(headerIndex, avg);
                }
            }

        }
        catch (Exception _ex) {
            ExceptionMonitor.add(_ex);
        }

    }

    /**
     Return the threshold limit for residuals.
     */
    public double getThreshold()
    { return threshold; }

    /**
     Add a velocity header entry per layer, computed from the offset and the mean of the
     receiver and shot velocities.
     */
    public void computeVelocityHeaders(Ensemble ensemble)
    {
        try {

            ensemble.prepDelayTimeAnalysisIndices();
            int offsetEST = ensemble.dictionary().getEntryIndex(strings[3], strings[5]);

            for (int k = 1; k <= getSettings().layerCount(); k++)
            {
                // Allocate a new index and set its description
                String newIndx_DescString = strings[10] + Integer.toString(k);
                int newIndex = ensemble.dictionary().addEntry(strings[3], newIndx_DescString, DataType.Double);

                for (int i = 0; i < ensemble.traceCount(); i++)
                {
                    Column_Abstract header = ensemble.trace(i).header();

                    float velocity_EST		= 1000.0f * (float)header.getFloat(offsetEST) / (0.5f *
                            ((float)header.getFloat(ensemble.HeaderIndex_RecVel[k]) +
                            (float)header.getFloat(ensemble.HeaderIndex_ShotVel[k])));

                    header.putFloat(newIndex, velocity_EST);
                }
            }

        }
        catch (Exception _ex) {
            ExceptionMonitor.add(_ex);
        }

    }

    /**
     Compute the static shift of each trace and store it in a header entry.
     The trace data is not shifted.
     */
    public void applyDefaultShifts(Ensemble ensemble,
            boolean tomoFile, boolean applyDT, boolean applySurfaceConsistentShift,
            boolean bandpass, boolean applyCorrections) throws Exception
    {
        try {

            int N = settings.layerCount();

            // Nothing to do...
            if (N < 1) return;

            int uphole = -9999,
                    surfaceShiftIndexes = -9999;

            // Get the index numbers of required ensemble header fields
            if (applySurfaceConsistentShift)
            {
                DelayHelper.getInstance().update(ensemble);
                surfaceShiftIndexes = ensemble.dictionary().getEntryIndex(strings[2], strings[1]);
            }

            // Get the index numbers of required ensemble header fields
            if (applyCorrections)
            {
                AzimuthHelper.getInstance().update(ensemble);
                uphole = ensemble.dictionary().getEntryIndex(strings[3], strings[0]);
            }

            if (!settings.hasLayer(1))
                return;

            // Recalc azimuths and offsets
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            if (!ensemble.dictionary().containsEntry(strings[3], strings[6]))
                return;
            int shotRestriction = ensemble.dictionary().getEntryIndex(strings[3], strings[6]);
            int elevation = ensemble.dictionary().getEntryIndex(strings[3], strings[5]);
            int azimuth = ensemble.dictionary().getEntryIndex(strings[3], strings[7]);
            int newStatic = ensemble.dictionary().addEntry(strings[3], strings[8], DataType.Float);
            ensemble.prepDelayTimeAnalysisIndices();

            // Update the values per waveform
            for (int i = 0; i < ensemble.traceCount(); i++)
            {
                EnsembleTrace trace = ensemble.trace(i);
                trace.ShiftsOK = false;

                // Get the trace header
                Column_Abstract header = trace.header();
                header.putFloat(newStatic, -9999.0f);

                // Get the header index based on the shot restriction header field
                int shot_restriction = (int)header.getInt(shotRestriction);
                header.getFloat(elevation);
                float azi = (float)header.getFloat(azimuth);
                if (shot_restriction < 1) continue;

                // Compute the current static from the first pick to a datum
                float currShift = 0.0f;
                float upholeEst = 0.0f;

                if (surfaceShiftIndexes >= 0)
                    upholeEst = (float)header.getFloat(surfaceShiftIndexes);

                float traveltimeEst 	= (float)header.getFloat(ensemble.HeaderIndex_TravelTime[shot_restriction]);
                float shotdt 	 		= (float)header.getFloat(ensemble.HeaderIndex_ShotDT[shot_restriction]);
                float recvdt 			= (float)header.getFloat(ensemble.HeaderIndex_RecDT[shot_restriction]);
                float shotAz 	 		= (float)header.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[shot_restriction]);
                float shotAnis 	 		= (float)header.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[shot_restriction]) * (float)Math.cos(2.0f * (azi - shotAz));
                float recAz 	 		= (float)header.getFloat(ensemble.HeaderIndex_RecDTAnisAz[shot_restriction]);
                float recAnis 	 		= (float)header.getFloat(ensemble.HeaderIndex_RecDTAnisMag[shot_restriction]) * (float)Math.cos(2.0f * (azi - recAz));

                if (applyCorrections) currShift -= (float)header.getFloat(uphole);
                if (applySurfaceConsistentShift) currShift -= upholeEst;
                if (applyDT) currShift += traveltimeEst;
                if (tomoFile) currShift += shotdt + recvdt;
                if (bandpass) currShift -= shotAnis + recAnis;
                header.putFloat(newStatic, currShift);
            }

        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
            throw _ex;
        }

    }

    /**
     Apply static correction to an ensemble
     */
    public void applyStaticShifts(Ensemble ensemble, 
            boolean applyDelays, boolean applyDT, boolean applySurfaceConsistentShift, 
            boolean bandpass) throws Exception
    {
        applyFullShifts(ensemble, applyDelays, applyDT, applySurfaceConsistentShift,
                bandpass, true);
    }

    /**
     Apply static correction to an ensemble. Traces without a valid layer get shifts
     extrapolated from the first and last valid traces or interpolated between valid traces.
     */
    public void applyFullShifts(Ensemble ensemble,
            boolean applyDelays, boolean applyDT, boolean applySurfaceConsistentShift,
            boolean bandpass, boolean applyCorrections) throws Exception
    {
        try {

            int N = settings.layerCount();

            // Nothing to do...
            if (N < 1) return;

            // Only one layer...
            if (N == 1)
            {
                applySimpleShifts(ensemble, applyDelays, applyDT, applySurfaceConsistentShift, bandpass, applyCorrections);
                return;
            }

            int uphole = -9999, surfaceShiftIndexes = -9999;

            // Get the index numbers of required ensemble header fields
            if (applySurfaceConsistentShift)
            {
                DelayHelper.getInstance().update(ensemble);
                surfaceShiftIndexes = ensemble.dictionary().getEntryIndex(strings[2], strings[1]);
            }

            // Get the index numbers of required ensemble header fields
            if (applyCorrections)
            {
                AzimuthHelper.getInstance().update(ensemble);
                uphole = ensemble.dictionary().getEntryIndex(strings[3], strings[0]);
            }

            if (!settings.hasLayer(1))
                return;

            // Recalc azimuths and offsets
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            if (!ensemble.dictionary().containsEntry(strings[3], strings[6]))
                return;
            int shotRestriction = ensemble.dictionary().getEntryIndex(strings[3], strings[6]);
            int elevation = ensemble.dictionary().getEntryIndex(strings[3], strings[5]);
            int azimuth = ensemble.dictionary().getEntryIndex(strings[3], strings[7]);
            int offset2 = ensemble.dictionary().getEntryIndex(strings[3], strings[4]);

            // Add a field to the header
            int veltomoindx = ensemble.dictionary().addEntry(strings[3], strings[14], DataType.Float);
            ensemble.prepDelayTimeAnalysisIndices();

            // Update the values per waveform
            int firstTrace = 2147483647;
            int lastTrace = 0;
            for (int i = 0; i < ensemble.traceCount(); i++)
            {
                EnsembleTrace trace = ensemble.trace(i);
                trace.ShiftsOK = false;

                // Get the trace header
                Column_Abstract header = trace.header();
                header.putFloat(veltomoindx, 0.0f);

                // Get the header index based on the shot restriction header field
                int shot_restriction = (int)header.getInt(shotRestriction);
                float offsetEst = (float)header.getFloat(elevation);
                float azi = (float)header.getFloat(azimuth);
                if (shot_restriction < 1) continue;
                trace.ShiftsOK = true;
                firstTrace = Math.min(i, firstTrace);
                lastTrace = i;

                float measuredDelay = (float)header.getFloat(offset2);

                // Compute the current static from the first pick to a datum
                float upholeEst = 0.0f;
                if (surfaceShiftIndexes >= 0) upholeEst = (float)header.getFloat(surfaceShiftIndexes);
                float traveltimeEst 	= (float)header.getFloat(ensemble.HeaderIndex_TravelTime[shot_restriction]);
                float shotdt 	 		= (float)header.getFloat(ensemble.HeaderIndex_ShotDT[shot_restriction]);
                float recvdt 			= (float)header.getFloat(ensemble.HeaderIndex_RecDT[shot_restriction]);
                float shotAz 	 		= (float)header.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[shot_restriction]);
                float shotAnis 	 		= (float)header.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[shot_restriction]) * (float)Math.cos(2.0f * (azi - shotAz));
                float recAz 	 		= (float)header.getFloat(ensemble.HeaderIndex_RecDTAnisAz[shot_restriction]);
                float recAnis 	 		= (float)header.getFloat(ensemble.HeaderIndex_RecDTAnisMag[shot_restriction]) * (float)Math.cos(2.0f * (azi - recAz));
                float staticSum = traveltimeEst + recvdt + shotdt + recAnis + shotAnis - upholeEst;

                // Apply the selected shifts
                if (applyCorrections)
                {
                    float correction = (float)header.getFloat(uphole);
                    trace.data().addShiftToFirstSampleCoord(correction);
                }
                if (applySurfaceConsistentShift)
                {
                    trace.ShiftUpholeCorrection = upholeEst;
                    trace.data().addShiftToFirstSampleCoord(upholeEst);
                }
                if (applyDT)
                {
                    trace.ShiftTT = traveltimeEst;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                    trace.ShiftVel = 1000.0f * offsetEst / trace.ShiftTT;
                }
                if (applyDelays)
                {
                    trace.ShiftDT = shotdt + recvdt;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                }
                if (bandpass)
                {
                    trace.data().addShiftToFirstSampleCoord(-shotAnis);
                    trace.data().addShiftToFirstSampleCoord(-recAnis);
                }

                float finalDelay = measuredDelay - staticSum;
                if (Math.abs(finalDelay) < 400f) header.putFloat(veltomoindx, finalDelay);
            }

            // Exit if missing static shifts
            if (firstTrace > lastTrace) return;

            // Use the shifts of the first valid trace for the traces before it
            EnsembleTrace trace = ensemble.trace(firstTrace);

            int anyTrace;
            for (anyTrace = 0; anyTrace < firstTrace; anyTrace++)
            {
                EnsembleTrace prevTrace = ensemble.trace(anyTrace);
                if (applySurfaceConsistentShift)
                    prevTrace.data().addShiftToFirstSampleCoord( trace.ShiftUpholeCorrection );
                if (applyDT)
                {
                    float backwardShift = 1000.0f * (float)prevTrace.header().getFloat(elevation) / trace.ShiftVel;
                    prevTrace.data().addShiftToFirstSampleCoord(-backwardShift);   
                }

                if (applyDelays)
                    prevTrace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);

            }

            // Use the shifts of the last valid trace for the traces after it
            trace = ensemble.trace(lastTrace);
            for (anyTrace = lastTrace + 1; anyTrace < ensemble.traceCount(); anyTrace++)
            {
                EnsembleTrace afterTrace = ensemble.trace(anyTrace);
                if (applySurfaceConsistentShift)
                    afterTrace.data().addShiftToFirstSampleCoord( trace.ShiftUpholeCorrection );
                if (applyDT)
                {
                    float forwardShift = 1000.0f * (float)afterTrace.header().getFloat(elevation) / trace.ShiftVel;
                    afterTrace.data().addShiftToFirstSampleCoord(-forwardShift);
                }

                if (applyDelays)
                    afterTrace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                
            }

            // Linearly interpolate between the 'good' traces
            for (int i = firstTrace + 1; i < lastTrace; i++)
            {
                EnsembleTrace currTrace = ensemble.trace(i);
                if (currTrace.ShiftsOK) continue;

                // Find the prev and next traces with shift values
                int prev = i - 1;
                EnsembleTrace prevTrace = ensemble.trace(prev);
                while (!prevTrace.ShiftsOK)
                {
                    prev--;
                    prevTrace = ensemble.trace(prev);
                }

                int next = i + 1;
                EnsembleTrace nextTrace = ensemble.trace(next);
                while (!nextTrace.ShiftsOK)
                {
                    next++;
                    nextTrace = ensemble.trace(next);
                }

                float ratio = (float)(i - prev) / (next - prev);
                float ratio2 = 1.0f - ratio;

                if (applyDT)
                {
                    float velShift = nextTrace.ShiftVel * ratio + prevTrace.ShiftVel * ratio2;
                    float velShfTim = 1000.0f * (float)currTrace.header().getFloat(elevation) / velShift;
                    currTrace.data().addShiftToFirstSampleCoord(-velShfTim);
                }

                if (applySurfaceConsistentShift)
                {
                    float upholeShift = nextTrace.ShiftUpholeCorrection * ratio + prevTrace.ShiftUpholeCorrection * ratio2;
                    currTrace.data().addShiftToFirstSampleCoord( upholeShift );
                }

                if (applyDelays)
                {
                    float dtShift = nextTrace.ShiftDT * ratio + prevTrace.ShiftDT * ratio2;
                    currTrace.data().addShiftToFirstSampleCoord(-dtShift);
                }
            }

        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
            throw _ex; 
        }

    }

    /**
     Apply static correction to an ensemble using the first layer for every trace.
     */
    protected void applySimpleShifts(Ensemble ensemble,
            boolean applyDelays, boolean applyDT, boolean applySurfaceConsistentShift, 
            boolean bandpass, boolean applyCorrections) throws Exception
    {
        try {

            int uphole = -9999, surfaceShiftIndexes = -9999;

            // Get the index numbers of required ensemble header fields
            if (applySurfaceConsistentShift)
            {
                DelayHelper.getInstance().update(ensemble);
                surfaceShiftIndexes = ensemble.dictionary().getEntryIndex(strings[2], strings[1]);
            }

            // Get the index numbers of required ensemble header fields
            if (applyCorrections)
            {
                AzimuthHelper.getInstance().update(ensemble);
                uphole = ensemble.dictionary().getEntryIndex(strings[3], strings[0]);
            }

            if (!settings.hasLayer(1))
                return;

            // Recalc azimuths and offsets
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            if (!ensemble.dictionary().containsEntry(strings[3], strings[6]))
                return;

            int shotRestriction = ensemble.dictionary().getEntryIndex(strings[3], strings[6]);
            int elevation = ensemble.dictionary().getEntryIndex(strings[3], strings[5]);
            int azimuth = ensemble.dictionary().getEntryIndex(strings[3], strings[7]);
            int offset2 = ensemble.dictionary().getEntryIndex(strings[3], strings[4]);

            // Add a field to the header
            int veltomoindx = ensemble.dictionary().addEntry(strings[3], strings[14], DataType.Float);
            ensemble.prepDelayTimeAnalysisIndices();

            // Update the values per waveform
            int firstTrace = 2147483647;
            for (int i = 0; i < ensemble.traceCount(); i++)
            {
                EnsembleTrace trace = ensemble.trace(i);
                trace.ShiftsOK = false;
                Column_Abstract header = trace.header();
                header.putFloat(veltomoindx, 0.0f);

                // Only the first layer is used
                int layer = 1;
                float offsetEst = (float)header.getFloat(elevation);
                float azi = (float)header.getFloat(azimuth);
                trace.ShiftsOK = true;
                firstTrace = Math.min(i, firstTrace);

                float measuredDelay = (float)header.getFloat(offset2);

                // Compute the current static from the first pick to a datum
                float upholeEst = 0.0f;            
                if (surfaceShiftIndexes >= 0) upholeEst = (float)header.getFloat(surfaceShiftIndexes);
                float traveltimeEst 	= (float)header.getFloat(ensemble.HeaderIndex_TravelTime[layer]);
                float shotdt 	 		= (float)header.getFloat(ensemble.HeaderIndex_ShotDT[layer]);
                float recvdt 			= (float)header.getFloat(ensemble.HeaderIndex_RecDT[layer]);
                float shotAz 	 		= (float)header.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[layer]);
                float shotAnis 	 		= (float)header.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[layer]) * (float)Math.cos(2.0f * (azi - shotAz));
                float recAz 	 		= (float)header.getFloat(ensemble.HeaderIndex_RecDTAnisAz[layer]);
                float recAnis 	 		= (float)header.getFloat(ensemble.HeaderIndex_RecDTAnisMag[layer]) * (float)Math.cos(2.0f * (azi - recAz));
                float staticSum = traveltimeEst + recvdt + shotdt + recAnis + shotAnis - upholeEst;

                // Apply the selected shifts
                if (applyCorrections)
                {
                    float correction = (float)header.getFloat(uphole);
                    trace.data().addShiftToFirstSampleCoord(correction);
                }
                if (applySurfaceConsistentShift)
                {
                    trace.ShiftUpholeCorrection = upholeEst;
                    trace.data().addShiftToFirstSampleCoord(upholeEst);
                }
                if (applyDT)
                {
                    trace.ShiftTT = traveltimeEst;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                    trace.ShiftVel = 1000.0f * offsetEst / trace.ShiftTT;
                }
                if (applyDelays)
                {
                    trace.ShiftDT = shotdt + recvdt;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                }
                if (bandpass)
                {
                    trace.data().addShiftToFirstSampleCoord(-shotAnis);
                    trace.data().addShiftToFirstSampleCoord(-recAnis);
                }

                float finalDelay = measuredDelay - staticSum;
                if (Math.abs(finalDelay) < 400f) header.putFloat(veltomoindx, finalDelay);
            }
        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
            throw _ex;	
        }

    }

    /**
     Return the configuration directory path.
     */
    public String getPath()
    { return path; }

    /**
     Add statistics columns to a specified table.

     @param table			Table to add columns to
     @param primary			1 based layer index
     */
    public void addStatColumns(Table_Abstract table, int primary)
    {
        try {

            // If the layer is not defined, return
            if (!settings.evaluate(primary, 0.0, 0.0))
            { return; }

            String errColName = Pecos.getColNameError(primary),
                    countColName = Pecos.getColNameCount(primary),
                    timeColName = Pecos.getColNameDT(primary),
                    velColName = Pecos.getColNameVel(primary);

            int timeColIndex = table.column_append(timeColName, DataType.Double),
                    velColIndex = table.column_append(velColName, DataType.Double),
                    cntColIndex = table.column_append(countColName, DataType.Double),
                    errColIndex = table.column_append(errColName, DataType.Double);

            // Update the velocities
            int offColIndex = table.column_indexOfColumn(strings[13]),
                    tofColIndex = table.column_indexOfColumn(strings[12]);
            for (int i = 0; i < table.row_count(); i++)
            {
                double  offset = table.getDouble(i, offColIndex),
                        tof = table.getDouble(i, tofColIndex);

                settings.evaluate(primary, offset, tof);

                table.putDouble(i, timeColIndex, settings.delayTime);
                table.putDouble(i, velColIndex, settings.velocity);
                table.putDouble(i, cntColIndex, 0.0);
                table.putDouble(i, errColIndex, 0.0);
            }

            ColumnManager cManager = projectRef.get().getColumnManager();
            cManager.addColumn(table.name(), timeColName, DataType.Double);
            cManager.addColumn(table.name(), velColName, DataType.Double);
            cManager.addColumn(table.name(), errColName, DataType.Double);
            cManager.addColumn(table.name(), countColName, DataType.Double);
            cManager.saveColumn(table, timeColName);
            cManager.saveColumn(table, velColName);

            String	sql = String.format(strings[11], table.name(), errColName);
            cManager.execute(sql);
            sql = String.format(strings[11], table.name(), countColName);
            cManager.execute(sql);

        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
        }

    }

    /**
     Add missing columns to the receiver and shot tables
     */
    public void addMissingColumns()
    {
        try {
            int N = settings.layerCount();

            Table_Abstract receivers = projectRef.get().receiverTable(),
                    shots = projectRef.get().shotTable();

            for (int k=1; k <= N; k++)
            {
                String col_timeName = Pecos.getColNameDT(k),
                        col_velName = Pecos.getColNameVel(k);

                boolean skip = receivers.column_exists(col_timeName) && receivers.column_exists(col_velName);
                if (!skip) addStatColumns(receivers, k);
                skip = shots.column_exists(col_timeName) && shots.column_exists(col_velName);
                if (skip) continue;

                addStatColumns(shots, k);
            }

            projectRef.get().refreshTables();

        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
        }

    }

    /**
     Add all statistics columns to tables.
     */
    public void addAllColumns()
    {
        try {
            addInitialColumns();

            int N = settings.layerCount();

            Table_Abstract receivers = projectRef.get().receiverTable(),
                    shots = projectRef.get().shotTable();

            for (int k=1; k <= N; k++)
            {
                addStatColumns(receivers, k);
                addStatColumns(shots, k);
            }

            projectRef.get().refreshTables();

        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
        }
    }

    public void resetAnisotropyColumns()
    {
        try {

            int	N = settings.layerCount();

            // Add any missing columns
            projectRef.get().getColumnManager();
            String	azColName, magColName;
            for (int k=1; k <= N; k++)
            {
                azColName = Pecos.getColNameDtAnisAz(k);
                magColName = Pecos.getColNameDtAnisMag(k);

                projectRef.get().addReceiverColumn(magColName, 0.0);
                projectRef.get().addReceiverColumn(azColName, 0.0);

                projectRef.get().addShotColumn(magColName, 0.0);
                projectRef.get().addShotColumn(azColName, 0.0);
            }

        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
        }

    }

    public void clearAnisotropyColumns()
    {
        try {

            resetAnisotropyColumns();

            int	N = settings.layerCount();

            // Reset the anisotropy columns to zero
            ColumnManager cManager = projectRef.get().getColumnManager();
            Table_Abstract stations = projectRef.get().shotTable(),
                    receivers = projectRef.get().receiverTable();

            for (int k=1; k <= N; k++)
            {
                String azColName = Pecos.getColNameDtAnisAz(k),
                        magColName = Pecos.getColNameDtAnisMag(k);

                int magColIndex = stations.column_indexOfColumn(magColName);
                stations.column_setToValue(magColIndex, 0.0);
                int azColIndex = stations.column_indexOfColumn(azColName);
                stations.column_setToValue(azColIndex, 0.0);

                magColIndex = receivers.column_indexOfColumn(magColName);
                receivers.column_setToValue(magColIndex, 0.0);
                azColIndex = receivers.column_indexOfColumn(azColName);
                receivers.column_setToValue(azColIndex, 0.0);

                cManager.saveColumn(receivers, azColName);
                cManager.saveColumn(receivers, magColName);

                cManager.saveColumn(stations, azColName);
                cManager.saveColumn(stations, magColName);
            }

        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
        }

    }

    /**
     Add initial columns to the project tables.
     */
    public void addInitialColumns()
    {
        try {
            addColumnsUpTo(1);
        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
        }

    }

    /**
     Add columns to the tables for the next available index
     */
    public void addNextColumns()
    {
        try {
            // Add the columns from the next available layer on
            addColumnsUpTo(settings.layerCount()+1);
        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
        }

    }

    /**
     Add columns to the tables for the layers from a specified index up to 6
     @param	index	1 based index number of the first layer
     */
    public void addColumnsUpTo(int index)
    {
        try {

            settings.layerCount();

            // Add any missing columns
            ColumnManager cManager = projectRef.get().getColumnManager();

            String timeColName, velColName, errColName, countColName, altColName,
                    maxOffsetColName, anisAzColName, anisMagColName;
            for (int i=index; i <= 6; i++)
            {
                timeColName = Pecos.getColNameDT(i);
                velColName = Pecos.getColNameVel(i);
                errColName = Pecos.getColNameError(i);	
                countColName = Pecos.getColNameCount(i);
                altColName = Pecos.getColNameElev(i);
                anisAzColName = Pecos.getColNameDtAnisAz(i);
                anisMagColName = Pecos.getColNameDtAnisMag(i); 

                cManager.ensureColumn(strings[2], anisAzColName);
                cManager.ensureColumn(strings[9], anisAzColName);
                cManager.ensureColumn(strings[2], anisMagColName);
                cManager.ensureColumn(strings[9], anisMagColName);
                cManager.ensureColumn(strings[2], altColName);
                cManager.ensureColumn(strings[9], altColName);
                cManager.ensureColumn(strings[2], countColName);
                cManager.ensureColumn(strings[9], countColName);
                cManager.ensureColumn(strings[2], errColName);
                cManager.ensureColumn(strings[9], errColName);
                cManager.ensureColumn(strings[2], timeColName);
                cManager.ensureColumn(strings[9], timeColName);
                cManager.ensureColumn(strings[2], velColName);
                cManager.ensureColumn(strings[9], velColName);
            }

            // Maximum offset columns start one index lower
            for (int k=index-1; k <= 6; k++)
            {
                if (k < 0) continue;

                maxOffsetColName = Pecos.getColNameMaxOff(k);

                cManager.ensureColumn(strings[2], maxOffsetColName);
                cManager.ensureColumn(strings[9], maxOffsetColName);
            }

            projectRef.get().refreshTables();

        }
        catch (Exception _ex)
        {
            ExceptionMonitor.add(_ex);
        }

    }

    /**
     Return the settings file name.
     */
    public String getFileName()
    { return fileName; }

    /**
     Return the settings object.
     */
    public GridLookup getSettings()
    { return settings; }

    /**
     Replace the settings object, save it and attach the history.

     @param settings		Replacement settings object
     @exception Exception
     */
    public void setSettings(GridLookup settings) throws Exception
    {
        try {

            if (settings == null) return;
            this.settings = settings;
            saveSettings();
            this.settings.setHistory(history);

        }
        catch (Exception _ex) {
            ExceptionMonitor.add(_ex);
            throw _ex;
        }

    }

    /**
     Writes the settings object to file.

     @exception Exception
     */
    public void saveSettings() throws Exception
    {
        try {

            settings.save(fileName);

        }
        catch (Exception _ex) {
            ExceptionMonitor.add(_ex);
            throw _ex;
        }

    }

    // Encoded string table, decoded with a repeating XOR key
    private static final String[] strings;
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] xory = encoded[n].toCharArray();
            for (int cc = 0; cc < xory.length; cc++)
            {
                int key;
                switch (cc % 5)
                {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 51;
                    break;
                }
                xory[cc] = (char) (xory[cc] ^ key);
            }
            strings[n] = new String(xory).intern();
        }
    }
}
