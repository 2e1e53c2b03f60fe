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
 * Manages layered delay-time corrections.
 * <p>
 * The corrector maintains the per-layer columns of the shot and receiver tables, keeps the
 * {@link RuntimeFlags2} layer configuration, computes residual statics from ensemble traces
 * and applies the resulting time shifts to the traces.
 * </p>
 */
// region Class Definition
public class DelayTimeCorrector
{
    /**
     * Base directory that hosts layer configuration and history artifacts.
     */
    protected String basePath;
    /**
     * Layer configuration in use.
     */
    protected RuntimeFlags2 settings;

    /**
     * File path for the persisted settings.
     */
    protected String settingsPath;
    /**
     * Unit-dependent scale value (100 for metric projects, 300 for projects in feet).
     */
    protected double unitScale = 300.0;
    /**
     * Per-layer sums of the positive delay residuals accumulated from ensemble traces.
     */
    protected double[] delaySums = new double[20];
    /**
     * Number of observations accumulated for the matching layer sum.
     */
    protected double[] traceCounts = new double[20];

    /**
     * Project context providing the station tables and the data source.
     */
    protected WeakReference<AppContext> projectRef;
    /**
     * Set when a velocity table correction capped a layer-0 velocity.
     */
    public boolean modified = false;

    /**
     * Absolute path for the corrector history ledger.
     */
    protected String historyPath;
    /**
     * History object backed by the history path.
     */
    protected History history;

    // endregion Class Definition

    /**
     * Decoded lookup strings used across the corrector workflows.
     */
    private static final String[] lookupStrings;

    static
    {
        // Decodes the XOR-obfuscated lookup strings.
        String[] decoded = new String[18];
        for (int index = 0; index < decoded.length; index++)
        {
            String encoded = "";
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                char ch = chars[pos];
                chars[pos] = (char) (ch ^ switch (pos % 5)
                {
                    case 0 -> 2;
                    case 1 -> 111;
                    case 2 -> 87;
                    case 3 -> 16;
                    default -> 60;
                });
            }
            decoded[index] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }

    /**
     * Creates a new corrector that binds to the supplied project workspace, loads the layer settings, removes the
     * columns of layers beyond the configured count, initializes the anisotropy columns and opens the history.
     *
     * @param basePath absolute path to the imported data used to derive settings and history storage
     * @param p        project context providing the station tables, unit configuration, and data source
     * @throws Exception when the provided path does not exist or the setup fails
     */
    public DelayTimeCorrector(String basePath, AppContext p) throws Exception
    {
        try
        {
            projectRef = new WeakReference<AppContext>(p);
            boolean isFeet = false;

            if (!Tools_FileSystem.exists_path(basePath))
            {
                throw new Exception(lookupStrings[12]);
            }
            else
            {
                this.basePath = basePath;
            }

            unitScale = 100.0;

            isFeet = projectRef.get().units_feet();
            if (isFeet)
            {
                unitScale = 300.0;
            }

            settings = new RuntimeFlags2();

            settingsPath = this.basePath + "" + lookupStrings[14];
            settings.load(settingsPath);

            setupNextLayer();
            clearAnisotropyColumns();

            historyPath = this.basePath + "" + lookupStrings[13];
            history = new History(historyPath);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Returns the corrector-specific history object.
     *
     * @return history object of the corrector
     */
    public History getHistory()
    {
        return this.history;
    }

    /**
     * Applies the velocity ordering corrections to the shot and receiver tables.
     *
     * @return {@code true} when one or more velocities were adjusted; otherwise {@code false}
     */
    public boolean fixVelocityTables()
    {
        try
        {
            modified = false;
            Table_Abstract sOBJ = AppContext.current().shotTable();
            Table_Abstract rOBJ = AppContext.current().receiverTable();

            boolean isChange = fixVelocityOrder(sOBJ);
            boolean receiverChange = fixVelocityOrder(rOBJ);

            if (isChange)
            {
                return true;
            }
            else
            {
                if (receiverChange)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return false;
    }

    /**
     * Caps the layer-0 velocity at 80% of the layer-1 velocity and makes each deeper layer velocity exceed the
     * shallower one by at least 1.0 for the supplied table, reporting whether any cell was updated.
     *
     * @param ta table containing velocity columns per layer
     * @return {@code true} when the table required a correction; otherwise {@code false}
     */
    public boolean fixVelocityOrder(Table_Abstract ta)
    {
        try
        {
            boolean isChanged = false;
            double tol = 1.0;

            int layerCount = settings.getLayerCount();
            String topCol = "";
            String bottomCol = "";

            if (layerCount < 1)
            {
                return isChanged;
            }

            topCol = Pecos.getColNameVel(0);
            bottomCol = Pecos.getColNameVel(1);

            if (ta.column_exists(bottomCol) && ta.column_exists(topCol))
            {
                int topX = ta.column_indexOfColumn(topCol);
                int botX = ta.column_indexOfColumn(bottomCol);
                double topV = 0.0;
                double botV = 0.0;

                for (int i = 0; i < ta.row_count(); i++)
                {
                    topV = ta.getDouble(i, topX);
                    botV = ta.getDouble(i, botX);

                    if (topV > 0.80 * botV)
                    {
                        isChanged = true;
                        modified = true;
                        ta.putDouble(i, topX, 0.80 * botV);
                    }
                }
            }

            for (int i = 2; i <= layerCount; i++)
            {
                topCol = Pecos.getColNameVel(i - 1);
                bottomCol = Pecos.getColNameVel(i);

                if (!ta.column_exists(bottomCol))
                {
                    continue;
                }

                if (!ta.column_exists(topCol))
                {
                    continue;
                }

                int topX = ta.column_indexOfColumn(topCol);
                int botX = ta.column_indexOfColumn(bottomCol);
                double topV = 0.0;
                double botV = 0.0;

                for (int j = 0; j < ta.row_count(); j++)
                {
                    topV = ta.getDouble(j, topX);
                    botV = ta.getDouble(j, botX);

                    if (botV < (topV + tol))
                    {
                        isChanged = true;
                        ta.putDouble(j, botX, topV + tol);
                    }
                }
            }

            return isChanged;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return false;
    }

    /**
     * Applies the delay ordering corrections to the shot and receiver tables.
     *
     * @return {@code true} when any delay column was modified; otherwise {@code false}
     */
    public boolean fixDelayTables()
    {
        try
        {
            Table_Abstract sOBJ = AppContext.current().shotTable();
            Table_Abstract rOBJ = AppContext.current().receiverTable();

            boolean isChange = fixDelayOrder(sOBJ);
            boolean receiverChange = fixDelayOrder(rOBJ);

            if (isChange)
            {
                return true;
            }
            else
            {
                if (receiverChange)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return false;
    }

    /**
     * Adjusts delay columns per layer of the supplied table so that each deeper layer exceeds the previous shallower
     * layer by a minimum separation of 0.1 units.
     *
     * @param ta table containing delay columns per layer
     * @return {@code true} when any delay value was modified; otherwise {@code false}
     */
    public boolean fixDelayOrder(Table_Abstract ta)
    {
        try
        {
            boolean isChanged = false;
            double tol = 0.1;

            int layerCount = settings.getLayerCount();
            String topCol = "";
            String bottomCol = "";

            for (int i = 2; i <= layerCount; i++)
            {
                topCol = Pecos.getColNameDT(i - 1);
                bottomCol = Pecos.getColNameDT(i);

                if (!ta.column_exists(bottomCol))
                {
                    continue;
                }

                if (!ta.column_exists(topCol))
                {
                    continue;
                }

                int topX = ta.column_indexOfColumn(topCol);
                int botX = ta.column_indexOfColumn(bottomCol);
                double topV = 0.0;
                double botV = 0.0;

                for (int j = 0; j < ta.row_count(); j++)
                {
                    topV = ta.getDouble(j, topX);
                    botV = ta.getDouble(j, botX);

                    if (botV < (topV + tol))
                    {
                        isChanged = true;
                        ta.putDouble(j, botX, topV + tol);
                    }
                }
            }

            return isChanged;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return false;
    }

    /**
     * Computes per-layer shot delays from an ensemble with tie events, averaging the positive deviations of all traces
     * assigned to a layer and storing the result in the shot delay header of every trace.
     *
     * @param ens ensemble containing tie events and geometry attributes
     */
    public void computeShotDelays(Ensemble ens)
    {
        try
        {
            if (!ens.dictionary().containsEntry(lookupStrings[5], lookupStrings[10]))
            {
                return;
            }

            int HeaderIndex_TieEventType = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[10]);

            UpholeHeaders profilePort = UpholeHeaders.getInstance();
            profilePort.addHeaders(ens);
            int HeaderIndex_Offset = ens.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[7]);

            ElevationHeaders elevPort = ElevationHeaders.getInstance();
            elevPort.addHeaders(ens);

            int HeaderIndex_Elevation = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[3]);

            int layerCount = getConfig().getLayerCount();
            for (int i = 1; i <= layerCount; i++)
            {
                delaySums[i] = 0.0;
                traceCounts[i] = 1e-50;
            }

            getConfig().assignLayers(ens, lookupStrings[4]);
            ens.prepDelayTimeAnalysisIndices();
            int HeaderIndex_Azimuth = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[4]);

            int HeaderIndex_TravelTime = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[2]);

            int recL = 0;

            for (int i = 0; i < ens.traceCount(); i++)
            {
                Column_Abstract ca = ens.trace(i).header();
                recL = ca.getInt(HeaderIndex_Azimuth);

                if (recL < 1)
                {
                    continue;
                }

                float vel = (float) ca.getDouble(HeaderIndex_TravelTime);
                float averageVelocity = 1000f * vel / (0.5f * ((float) ca.getDouble(ens.HeaderIndex_RecVel[recL]) + (float) ca.getDouble(ens.HeaderIndex_ShotVel[recL])));
                double dt = ca.getDouble(ens.HeaderIndex_RecDT[recL]);
                double recElev = ca.getDouble(HeaderIndex_Offset);
                double shotElev = ca.getDouble(HeaderIndex_Elevation);

                double delayTime = ca.getDouble(HeaderIndex_TieEventType) + recElev + shotElev - averageVelocity - dt;

                delaySums[recL] += Math.max(delayTime, 0.0);
                traceCounts[recL] += 1.0;
            }

            for (int i = 1; i <= layerCount; i++)
            {
                double shotDT = delaySums[i] / traceCounts[i];
                int shotDtIdx = ens.HeaderIndex_ShotDT[i];

                for (int j = 0; j < ens.traceCount(); j++)
                {
                    Column_Abstract ca = ens.trace(j).header();
                    ca.getDouble(shotDtIdx);
                    ca.putDouble(shotDtIdx, shotDT);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Returns the unit-dependent scale value.
     *
     * @return unit scale (meters = 100, feet = 300)
     */
    public double getUnitScale()
    {
        return unitScale;
    }

    /**
     * Appends one header per layer to the ensemble holding 1000 times the travel-time header value divided by the mean of
     * the receiver and shot layer velocities.
     *
     * @param ens ensemble to augment with the layer headers
     */
    public void addVelocityHeaders(Ensemble ens)
    {
        try
        {
            ens.prepDelayTimeAnalysisIndices();
            int HeaderIndex_TravelTime = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[2]);

            for (int i = 1; i <= getConfig().getLayerCount(); i++)
            {
                String vel = lookupStrings[9] + Integer.toString(i);
                int destIdx = ens.dictionary().addEntry(lookupStrings[5], vel, DataType.Double);
                for (int j = 0; j < ens.traceCount(); j++)
                {
                    Column_Abstract ca = ens.trace(j).header();
                    float vel2 = 1000f * ca.getFloat(HeaderIndex_TravelTime) / (0.5f * (ca.getFloat(ens.HeaderIndex_RecVel[i]) + ca.getFloat(ens.HeaderIndex_ShotVel[i])));
                    ca.putFloat(destIdx, vel2);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Computes a residual static header for each trace with an assigned layer by combining the selected travel time,
     * delay, uphole, elevation and anisotropy terms.
     *
     * @param ens             ensemble to evaluate
     * @param useShot         whether to add the shot and receiver delay times
     * @param useReceiver     whether to add the layer travel time
     * @param useOffset       whether to subtract the uphole correction
     * @param useElevation    whether to subtract the anisotropic delay terms
     * @param useAnisotropies whether to subtract the elevation static
     */
    public void computeResidualStatics(Ensemble ens, boolean useShot, boolean useReceiver, boolean useOffset, boolean useElevation, boolean useAnisotropies) throws Exception
    {
        try
        {
            int layerCount = settings.getLayerCount();
            if (layerCount < 1)
            {
                return;
            }

            int DO_NOT_USE_THRESHOLD = -9999;
            int HeaderIndex_Uphole = DO_NOT_USE_THRESHOLD;
            int HeaderIndex_Elevation = DO_NOT_USE_THRESHOLD;
            int HeaderIndex_Azimuth = DO_NOT_USE_THRESHOLD;

            if (useOffset)
            {
                UpholeHeaders profilePort = UpholeHeaders.getInstance();
                profilePort.addHeaders(ens);
                HeaderIndex_Uphole = ens.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[7]);
            }

            if (useAnisotropies)
            {
                ElevationHeaders elevPort = ElevationHeaders.getInstance();
                elevPort.addHeaders(ens);
                HeaderIndex_Elevation = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[3]);
            }

            if (settings.hasLayer(1))
            {
                Tools_Ensemble.computeAzimuthAndOffset(ens);
                if (!ens.dictionary().containsEntry(lookupStrings[5], lookupStrings[4]))
                {
                    return;
                }

                HeaderIndex_Azimuth = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[4]);
            }
            else
            {
                return;
            }

            int HeaderIndex_TravelTime = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[2]);
            int HeaderIndex_TravelTimeL2 = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[1]);
            int destAddr = ens.dictionary().addEntry(lookupStrings[5], lookupStrings[6], DataType.Float);

            ens.prepDelayTimeAnalysisIndices();

            for (int i = 0; i < ens.traceCount(); i++)
            {
                EnsembleTrace trace = ens.trace(i);
                trace.ShiftsOK = false;
                Column_Abstract ca = trace.header();
                ca.putFloat(destAddr, DO_NOT_USE_THRESHOLD);

                int recL = ca.getInt(HeaderIndex_Azimuth);
                ca.getFloat(HeaderIndex_TravelTime);
                float azimuth = ca.getFloat(HeaderIndex_TravelTimeL2);
                float uphole = 0.0f;
                float offElev = 0.0f;
                int HeaderIndex_Static = 0;

                if (recL < 1)
                {
                    continue;
                }

                if (HeaderIndex_Uphole < 0)
                {
                    HeaderIndex_Static = ens.HeaderIndex_TravelTime[recL];
                }
                else
                {
                    uphole = ca.getFloat(HeaderIndex_Uphole);
                    HeaderIndex_Static = ens.HeaderIndex_TravelTime[recL];
                }

                float recTT = ca.getFloat(HeaderIndex_Static);
                float shotDT = ca.getFloat(ens.HeaderIndex_ShotDT[recL]);
                float recDT = ca.getFloat(ens.HeaderIndex_RecDT[recL]);
                float shotAnisAz = ca.getFloat(ens.HeaderIndex_ShotDTAnisAz[recL]);
                float shotAnisShift = ca.getFloat(ens.HeaderIndex_ShotDTAnisMag[recL]) * (float) Math.cos(2.0f * (azimuth - shotAnisAz));
                float recAnisAz = ca.getFloat(ens.HeaderIndex_RecDTAnisAz[recL]);
                float recAnisShift = ca.getFloat(ens.HeaderIndex_RecDTAnisMag[recL]) * (float) Math.cos(2.0f * (azimuth - recAnisAz));

                if (useAnisotropies)
                {
                    offElev -= ca.getFloat(HeaderIndex_Elevation);
                }

                if (useOffset)
                {
                    offElev -= uphole;
                }

                if (useReceiver)
                {
                    offElev += recTT;
                }

                if (useShot)
                {
                    offElev += shotDT + recDT;
                }

                if (useElevation)
                {
                    offElev -= shotAnisShift + recAnisShift;
                }

                ca.putFloat(destAddr, offElev);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Applies the trace shifts with the elevation static enabled.
     *
     * @param ens          ensemble containing traces to adjust
     * @param useShot      whether to remove the shot and receiver delay times
     * @param useReceiver  whether to remove the layer travel time
     * @param useOffset    whether to apply the uphole correction
     * @param useElevation whether to remove the anisotropic delay terms
     */
    public void applyStatics(Ensemble ens, boolean useShot, boolean useReceiver, boolean useOffset, boolean useElevation) throws Exception
    {
        applyTraceShifts(ens, useShot, useReceiver, useOffset, useElevation, true);
    }

    /**
     * Applies timing shifts to all traces in an ensemble based on uphole corrections, travel time adjustments, delay
     * times and anisotropy compensations. Traces outside the range of traces with an assigned layer take the shifts of
     * the nearest such trace; traces inside the range without a layer get interpolated shifts.
     *
     * @param ens           the ensemble whose traces will be shifted
     * @param useShot       whether to remove the shot and receiver delay times
     * @param useReceiver   whether to remove the layer travel time
     * @param useOffset     whether to apply the uphole correction
     * @param useElevation  whether to remove the anisotropic delay terms
     * @param useAnisotropy whether to apply the elevation static
     */
    public void applyTraceShifts(Ensemble ens, boolean useShot, boolean useReceiver, boolean useOffset, boolean useElevation, boolean useAnisotropy) throws Exception
    {
        try
        {
            int layerCount = settings.getLayerCount();

            if (layerCount < 1)
            {
                return;
            }
            else if (layerCount == 1)
            {
                applySingleLayerShifts(ens, useShot, useReceiver, useOffset, useElevation, useAnisotropy);
                return;
            }

            int DO_NOT_USE_THRESHOLD = -9999;
            int HeaderIndex_Uphole = DO_NOT_USE_THRESHOLD;
            int HeaderIndex_Elevation = DO_NOT_USE_THRESHOLD;
            int HeaderIndex_Azimuth = DO_NOT_USE_THRESHOLD;

            if (useOffset)
            {
                UpholeHeaders profilePort = UpholeHeaders.getInstance();
                profilePort.addHeaders(ens);
                HeaderIndex_Uphole = ens.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[7]);
            }

            if (useAnisotropy)
            {
                ElevationHeaders elevPort = ElevationHeaders.getInstance();
                elevPort.addHeaders(ens);
                HeaderIndex_Elevation = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[3]);
            }

            if (settings.hasLayer(1))
            {
                Tools_Ensemble.computeAzimuthAndOffset(ens);
                if (!ens.dictionary().containsEntry(lookupStrings[5], lookupStrings[4]))
                {
                    return;
                }

                HeaderIndex_Azimuth = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[4]);
            }
            else
            {
                return;
            }

            int HeaderIndex_TravelTime = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[2]);
            int HeaderIndex_TravelTimeL2 = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[1]);
            int HeaderIndex_TieEventType = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[10]);
            int destAddr = ens.dictionary().addEntry(lookupStrings[5], lookupStrings[11], DataType.Float);

            ens.prepDelayTimeAnalysisIndices();
            int minIdx = Integer.MAX_VALUE;
            int maxIdx = 0;

            for (int i = 0; i < ens.traceCount(); i++)
            {
                EnsembleTrace trace = ens.trace(i);
                trace.ShiftsOK = false;
                Column_Abstract ca = trace.header();

                ca.putFloat(destAddr, 0.0f);

                int recL = ca.getInt(HeaderIndex_Azimuth);
                float travTime = ca.getFloat(HeaderIndex_TravelTime);
                float azimuth = ca.getFloat(HeaderIndex_TravelTimeL2);
                float uphole = 0.0f;
                float offElev = 0.0f;
                int HeaderIndex_Static = 0;

                if (recL < 1)
                {
                    continue;
                }

                trace.ShiftsOK = true;
                minIdx = Math.min(i, minIdx);
                maxIdx = i;

                float delayTime = ca.getFloat(HeaderIndex_TieEventType);

                if (HeaderIndex_Uphole < 0)
                {
                    HeaderIndex_Static = ens.HeaderIndex_TravelTime[recL];
                }
                else
                {
                    uphole = ca.getFloat(HeaderIndex_Uphole);
                    HeaderIndex_Static = ens.HeaderIndex_TravelTime[recL];
                }

                float recTT = ca.getFloat(HeaderIndex_Static);

                float shotDT = ca.getFloat(ens.HeaderIndex_ShotDT[recL]);
                float recDT = ca.getFloat(ens.HeaderIndex_RecDT[recL]);

                float shotAnisAz = ca.getFloat(ens.HeaderIndex_ShotDTAnisAz[recL]);
                float shotAnisShift = ca.getFloat(ens.HeaderIndex_ShotDTAnisMag[recL]) * (float) Math.cos(2.0f * (azimuth - shotAnisAz));

                float recAnisAz = ca.getFloat(ens.HeaderIndex_RecDTAnisAz[recL]);
                float recAnisShift = ca.getFloat(ens.HeaderIndex_RecDTAnisMag[recL]) * (float) Math.cos(2.0f * (azimuth - recAnisAz));

                float shift = recTT + recDT + shotDT + recAnisShift + shotAnisShift - uphole;

                if (useAnisotropy)
                {
                    offElev = ca.getFloat(HeaderIndex_Elevation);
                    trace.data().addShiftToFirstSampleCoord(offElev);
                }

                if (useOffset)
                {
                    trace.ShiftUpholeCorrection = uphole;
                    trace.data().addShiftToFirstSampleCoord(uphole);
                }

                if (useReceiver)
                {
                    trace.ShiftTT = recTT;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                    trace.ShiftVel = 1000f * travTime / trace.ShiftTT;
                }

                if (useShot)
                {
                    trace.ShiftDT = shotDT + recDT;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                }

                if (useElevation)
                {
                    trace.data().addShiftToFirstSampleCoord(-shotAnisShift);
                    trace.data().addShiftToFirstSampleCoord(-recAnisShift);
                }

                float residual = delayTime - shift;
                if (Math.abs(residual) < 400.0f)
                {
                    ca.putFloat(destAddr, residual);
                }
            }

            if (minIdx <= maxIdx)
            {
                // Traces before the first layered trace take its shifts.
                EnsembleTrace trace = ens.trace(minIdx);
                for (int i = 0; i < minIdx; i++)
                {
                    EnsembleTrace trace1 = ens.trace(i);
                    if (useOffset)
                    {
                        trace1.data().addShiftToFirstSampleCoord(trace.ShiftUpholeCorrection);
                    }

                    if (useReceiver)
                    {
                        float travTime = trace1.header().getFloat(HeaderIndex_TravelTime);
                        float timeShift = 1000f * travTime / trace.ShiftVel;
                        trace1.data().addShiftToFirstSampleCoord(-timeShift);
                    }

                    if (useShot)
                    {
                        trace1.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                    }
                }

                // Traces after the last layered trace take its shifts.
                trace = ens.trace(maxIdx);
                for (int i = maxIdx + 1; i < ens.traceCount(); i++)
                {
                    EnsembleTrace trace1 = ens.trace(i);
                    if (useOffset)
                    {
                        trace1.data().addShiftToFirstSampleCoord(trace.ShiftUpholeCorrection);
                    }

                    if (useReceiver)
                    {
                        float travTime = trace1.header().getFloat(HeaderIndex_TravelTime);
                        float timeShift = 1000f * travTime / trace.ShiftVel;
                        trace1.data().addShiftToFirstSampleCoord(-timeShift);
                    }

                    if (useShot)
                    {
                        trace1.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                    }
                }

                // Gaps between layered traces get linearly interpolated shifts.
                for (int i = minIdx + 1; i < maxIdx; i++)
                {
                    EnsembleTrace gapTrace = ens.trace(i);
                    if (gapTrace.ShiftsOK)
                    {
                        continue;
                    }

                    int j = i - 1;
                    EnsembleTrace trace1 = ens.trace(j);
                    while (!trace1.ShiftsOK)
                    {
                        j--;
                        trace1 = ens.trace(j);
                    }

                    int k = i + 1;
                    EnsembleTrace trace2 = ens.trace(k);
                    while (!trace2.ShiftsOK)
                    {
                        k++;
                        trace2 = ens.trace(k);
                    }

                    float distRatio = (float) (i - j) / (float) (k - j);
                    float mu = 1.0f - distRatio;

                    if (useReceiver)
                    {
                        float travTime = gapTrace.header().getFloat(HeaderIndex_TravelTime);
                        float vel = mu * trace1.ShiftVel + distRatio * trace2.ShiftVel;
                        float timeShift = 1000f * travTime / vel;
                        gapTrace.data().addShiftToFirstSampleCoord(-timeShift);
                    }

                    if (useOffset)
                    {
                        float uphole = mu * trace1.ShiftUpholeCorrection + distRatio * trace2.ShiftUpholeCorrection;
                        gapTrace.data().addShiftToFirstSampleCoord(uphole);
                    }

                    if (useShot)
                    {
                        float dt = mu * trace1.ShiftDT + distRatio * trace2.ShiftDT;
                        gapTrace.data().addShiftToFirstSampleCoord(-dt);
                    }
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Applies the time shifts of the first layer to every trace and stores the residual against the tie event.
     *
     * @param ens           the ensemble whose traces will be shifted
     * @param useShot       whether to remove the shot and receiver delay times
     * @param useReceiver   whether to remove the layer travel time
     * @param useOffset     whether to apply the uphole correction
     * @param useElevation  whether to remove the anisotropic delay terms
     * @param useAnisotropy whether to apply the elevation static
     */
    protected void applySingleLayerShifts(Ensemble ens, boolean useShot, boolean useReceiver, boolean useOffset, boolean useElevation, boolean useAnisotropy) throws Exception
    {
        try
        {
            int DO_NOT_USE_THRESHOLD = -9999;
            int HeaderIndex_Uphole = DO_NOT_USE_THRESHOLD;
            int HeaderIndex_Elevation = DO_NOT_USE_THRESHOLD;
            int HeaderIndex_Azimuth = DO_NOT_USE_THRESHOLD;

            if (useOffset)
            {
                UpholeHeaders profilePort = UpholeHeaders.getInstance();
                profilePort.addHeaders(ens);
                HeaderIndex_Uphole = ens.dictionary().getEntryIndex(lookupStrings[0], lookupStrings[7]);
            }

            if (useAnisotropy)
            {
                ElevationHeaders elevPort = ElevationHeaders.getInstance();
                elevPort.addHeaders(ens);
                HeaderIndex_Elevation = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[3]);
            }

            if (settings.hasLayer(1))
            {
                Tools_Ensemble.computeAzimuthAndOffset(ens);
                if (!ens.dictionary().containsEntry(lookupStrings[5], lookupStrings[4]))
                {
                    return;
                }

                HeaderIndex_Azimuth = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[4]);
            }
            else
            {
                return;
            }

            int HeaderIndex_TravelTime = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[2]);
            int HeaderIndex_TravelTimeL2 = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[1]);
            int HeaderIndex_TieEventType = ens.dictionary().getEntryIndex(lookupStrings[5], lookupStrings[10]);
            int destAddr = ens.dictionary().addEntry(lookupStrings[5], lookupStrings[11], DataType.Float);

            ens.prepDelayTimeAnalysisIndices();
            int minIdx = Integer.MAX_VALUE;
            int maxIdx = 0;

            for (int i = 0; i < ens.traceCount(); i++)
            {
                EnsembleTrace trace = ens.trace(i);
                trace.ShiftsOK = false;
                Column_Abstract ca = trace.header();

                ca.putFloat(destAddr, 0.0f);

                int recL = 1;
                float travTime = ca.getFloat(HeaderIndex_TravelTime);
                float azimuth = ca.getFloat(HeaderIndex_TravelTimeL2);
                float uphole = 0.0f;
                float offElev = 0.0f;
                int HeaderIndex_Static = 0;

                if (recL < 1)
                {
                    continue;
                }

                trace.ShiftsOK = true;
                minIdx = Math.min(i, minIdx);
                maxIdx = i;

                float delayTime = ca.getFloat(HeaderIndex_TieEventType);

                if (HeaderIndex_Uphole < 0)
                {
                    HeaderIndex_Static = ens.HeaderIndex_TravelTime[recL];
                }
                else
                {
                    uphole = ca.getFloat(HeaderIndex_Uphole);
                    HeaderIndex_Static = ens.HeaderIndex_TravelTime[recL];
                }

                float recTT = ca.getFloat(HeaderIndex_Static);

                float shotDT = ca.getFloat(ens.HeaderIndex_ShotDT[recL]);
                float recDT = ca.getFloat(ens.HeaderIndex_RecDT[recL]);

                float shotAnisAz = ca.getFloat(ens.HeaderIndex_ShotDTAnisAz[recL]);
                float shotAnisShift = ca.getFloat(ens.HeaderIndex_ShotDTAnisMag[recL]) * (float) Math.cos(2.0f * (azimuth - shotAnisAz));

                float recAnisAz = ca.getFloat(ens.HeaderIndex_RecDTAnisAz[recL]);
                float recAnisShift = ca.getFloat(ens.HeaderIndex_RecDTAnisMag[recL]) * (float) Math.cos(2.0f * (azimuth - recAnisAz));

                float shift = recTT + recDT + shotDT + recAnisShift + shotAnisShift - uphole;

                if (useAnisotropy)
                {
                    offElev = ca.getFloat(HeaderIndex_Elevation);
                    trace.data().addShiftToFirstSampleCoord(offElev);
                }

                if (useOffset)
                {
                    trace.ShiftUpholeCorrection = uphole;
                    trace.data().addShiftToFirstSampleCoord(uphole);
                }

                if (useReceiver)
                {
                    trace.ShiftTT = recTT;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                    trace.ShiftVel = 1000f * travTime / trace.ShiftTT;
                }

                if (useShot)
                {
                    trace.ShiftDT = shotDT + recDT;
                    trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                }

                if (useElevation)
                {
                    trace.data().addShiftToFirstSampleCoord(-shotAnisShift);
                    trace.data().addShiftToFirstSampleCoord(-recAnisShift);
                }

                float residual = delayTime - shift;
                if (Math.abs(residual) < 400.0f)
                {
                    ca.putFloat(destAddr, residual);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Returns the file system path root used for managing layer artifacts.
     *
     * @return absolute path to the corrector working directory
     */
    public String getBasePath()
    {
        return basePath;
    }

    /**
     * Adds the delay/velocity/error/count columns for the specified layer to the given station table, fills delay and
     * velocity from the layer settings at each station position and registers the columns with the data source.
     *
     * @param ta         station table to modify
     * @param layerIndex layer identifier whose columns should be created
     */
    public void addLayerColumns(Table_Abstract ta, int layerIndex)
    {
        try
        {
            double X = 0.0;
            double Y = 0.0;

            if (!settings.evaluate(layerIndex, X, Y))
            {
                return;
            }

            String colNameError = Pecos.getColNameError(layerIndex);
            String colNameCount = Pecos.getColNameCount(layerIndex);
            String colNameTimeDelay = Pecos.getColNameDT(layerIndex);
            String colNameVelocity = Pecos.getColNameVel(layerIndex);

            int destTimeIdx = ta.column_append(colNameTimeDelay, DataType.Double);
            int destVelIdx = ta.column_append(colNameVelocity, DataType.Double);
            int destCountIdx = ta.column_append(colNameCount, DataType.Double);
            int destErrorIdx = ta.column_append(colNameError, DataType.Double);

            int srcX = ta.column_indexOfColumn(lookupStrings[17]);
            int srcY = ta.column_indexOfColumn(lookupStrings[16]);

            X = 0.0;
            Y = 0.0;

            for (int i = 0; i < ta.row_count(); i++)
            {
                X = ta.getDouble(i, srcX);
                Y = ta.getDouble(i, srcY);
                settings.evaluate(layerIndex, X, Y);

                ta.putDouble(i, destTimeIdx, settings.delayTime);
                ta.putDouble(i, destVelIdx, settings.velocity);
                ta.putDouble(i, destCountIdx, 0.0);
                ta.putDouble(i, destErrorIdx, 0.0);
            }

            DataSource2 ds = projectRef.get().dataSource();
            ds.addColumn(ta.name(), colNameTimeDelay, DataType.Double);
            ds.addColumn(ta.name(), colNameVelocity, DataType.Double);
            ds.addColumn(ta.name(), colNameError, DataType.Double);
            ds.addColumn(ta.name(), colNameCount, DataType.Double);

            ds.updateColumn(ta, colNameTimeDelay);
            ds.updateColumn(ta, colNameVelocity);

            ds.execute(String.format(lookupStrings[15], ta.name(), colNameError));
            ds.execute(String.format(lookupStrings[15], ta.name(), colNameCount));
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Ensures that each configured layer has the necessary columns present in both shot and receiver tables, creating
     * them when missing.
     */
    public void ensureLayerColumns()
    {
        try
        {
            int layerCount = settings.getLayerCount();
            Table_Abstract ta = projectRef.get().receiverTable();
            Table_Abstract ta1 = projectRef.get().shotTable();

            for (int i = 1; i <= layerCount; i++)
            {
                String colNameTimeDelay = Pecos.getColNameDT(i);
                String colNameVelocity = Pecos.getColNameVel(i);

                if (!ta.column_exists(colNameTimeDelay) || !ta.column_exists(colNameVelocity))
                {
                    addLayerColumns(ta, i);
                }
                if (ta1.column_exists(colNameTimeDelay))
                {
                    if (ta1.column_exists(colNameVelocity))
                    {
                        continue;
                    }
                }

                addLayerColumns(ta1, i);
            }

            projectRef.get().refresh();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Removes the columns of all layers and rebuilds the columns of every configured layer in both station tables.
     */
    public void rebuildLayerColumns()
    {
        try
        {
            setupFirstLayer();
            int layerCount = settings.getLayerCount();
            Table_Abstract ta = projectRef.get().receiverTable();
            Table_Abstract ta1 = projectRef.get().shotTable();
            for (int i = 1; i <= layerCount; i++)
            {
                addLayerColumns(ta, i);
                addLayerColumns(ta1, i);
            }

            projectRef.get().refresh();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Initializes the anisotropy magnitude and azimuth columns of every configured layer with 0.0.
     */
    public void clearAnisotropyColumns()
    {
        try
        {
            int layerCount = settings.getLayerCount();
            projectRef.get().dataSource();
            for (int i = 1; i <= layerCount; i++)
            {
                String colA = Pecos.getColNameDtAnisAz(i);
                String colM = Pecos.getColNameDtAnisMag(i);

                projectRef.get().initShotColumn(colM, 0.0);
                projectRef.get().initShotColumn(colA, 0.0);
                projectRef.get().initReceiverColumn(colM, 0.0);
                projectRef.get().initReceiverColumn(colA, 0.0);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Resets all anisotropy-related columns for every layer in the runtime configuration to 0.0 and updates them in the
     * data source.
     */
    public void resetAnisotropyTables()
    {
        try
        {
            clearAnisotropyColumns();
            int layerCount = settings.getLayerCount();

            DataSource2 ds = projectRef.get().dataSource();
            Table_Abstract ta = projectRef.get().shotTable();
            Table_Abstract ta1 = projectRef.get().receiverTable();

            for (int i = 1; i <= layerCount; i++)
            {
                String colA = Pecos.getColNameDtAnisAz(i);
                String colM = Pecos.getColNameDtAnisMag(i);

                ta.column_setToValue(ta.column_indexOfColumn(colM), 0.0);
                ta.column_setToValue(ta.column_indexOfColumn(colA), 0.0);

                ta1.column_setToValue(ta1.column_indexOfColumn(colM), 0.0);
                ta1.column_setToValue(ta1.column_indexOfColumn(colA), 0.0);

                ds.updateColumn(ta1, colA);
                ds.updateColumn(ta1, colM);
                ds.updateColumn(ta, colA);
                ds.updateColumn(ta, colM);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Removes the layer columns of all layers, starting with the first, from the data source.
     */
    public void setupFirstLayer()
    {
        try
        {
            registerLayerColumns(1);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Removes the layer columns of all layers above the current layer count from the data source.
     */
    public void setupNextLayer()
    {
        try
        {
            registerLayerColumns(settings.getLayerCount() + 1);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Removes the layer columns from the given start layer up to layer 6 from the data source, together with the maximum
     * offset columns starting one layer below.
     *
     * @param pLayerStart layer number to begin with (1-based)
     */
    public void registerLayerColumns(int pLayerStart)
    {
        try
        {
            settings.getLayerCount();
            DataSource2 ds = projectRef.get().dataSource();

            for (int i = pLayerStart; i <= 6; i++)
            {
                String colNameTimeDelay = Pecos.getColNameDT(i);
                String colNameVelocity = Pecos.getColNameVel(i);
                String colNameError = Pecos.getColNameError(i);
                String colNameCount = Pecos.getColNameCount(i);
                String colNameElevation = Pecos.getColNameElev(i);
                String colNameDtAz = Pecos.getColNameDtAnisAz(i);
                String colNameDm = Pecos.getColNameDtAnisMag(i);

                ds.removeColumn(lookupStrings[0], colNameDtAz);
                ds.removeColumn(lookupStrings[8], colNameDtAz);
                ds.removeColumn(lookupStrings[0], colNameDm);
                ds.removeColumn(lookupStrings[8], colNameDm);
                ds.removeColumn(lookupStrings[0], colNameElevation);
                ds.removeColumn(lookupStrings[8], colNameElevation);
                ds.removeColumn(lookupStrings[0], colNameCount);
                ds.removeColumn(lookupStrings[8], colNameCount);
                ds.removeColumn(lookupStrings[0], colNameError);
                ds.removeColumn(lookupStrings[8], colNameError);
                ds.removeColumn(lookupStrings[0], colNameTimeDelay);
                ds.removeColumn(lookupStrings[8], colNameTimeDelay);
                ds.removeColumn(lookupStrings[0], colNameVelocity);
                ds.removeColumn(lookupStrings[8], colNameVelocity);
            }

            for (int i = pLayerStart - 1; i <= 6; i++)
            {
                if (i < 0)
                {
                    continue;
                }

                String colNameMaxOff = Pecos.getColNameMaxOff(i);
                ds.removeColumn(lookupStrings[0], colNameMaxOff);
                ds.removeColumn(lookupStrings[8], colNameMaxOff);
            }

            projectRef.get().refresh();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Provides the absolute path to the persisted settings file.
     *
     * @return settings file path
     */
    public String getConfigPath()
    {
        return settingsPath;
    }

    /**
     * Returns the in-memory {@link RuntimeFlags2} instance describing the active layer configuration.
     *
     * @return active runtime settings
     */
    public RuntimeFlags2 getConfig()
    {
        return settings;
    }

    /**
     * Replaces the stored settings instance, persists the updates to disk, and hands the corrector history to the
     * settings.
     *
     * @param Scfg new settings configuration object
     */
    public void setConfig(RuntimeFlags2 Scfg) throws Exception
    {
        try
        {
            if (Scfg == null)
            {
                return;
            }

            settings = Scfg;
            saveConfig();
            settings.setHistory(history);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Persists the current settings to the on-disk configuration file.
     */
    public void saveConfig() throws Exception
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
}
