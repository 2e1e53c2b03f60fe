/*
 * Keeps a layered delay-time model, loaded from a file derived from the project path, together
 * with a history of its changes. It uses the model to condition the per-layer velocity and
 * delay-time columns of the shot and receiver tables, and to compute static shifts into ensemble
 * trace headers and trace data. Construction loads the model first, then resets database columns
 * for layer slots beyond the model and zeroes the anisotropy columns, so the owning project must
 * still be reachable through its weak reference at that point. The ensemble methods run the shot
 * and receiver header calculations they need, then read per-layer header indices that the ensemble
 * prepares. Every dictionary key, table name, path suffix and message comes from a string table
 * decoded once when the class loads.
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

// Layered delay-time model kept beside a project's files, with helpers that keep the
// shot and receiver tables and the ensemble headers in step with it.
public class DelayTimeModel
{
    /**
     * Base path of the project; the model file and the history file are this path with a suffix
     * from the string table appended.
     */
    protected String           filePath;
    /**
     * Layer model that the other methods query for the layer count, layer presence, per-position
     * evaluation and layer assignment; setModel replaces it.
     */
    protected Constants        model;
    protected String           modelPath;
    /**
     * The constructor overwrites this initial value, and in this class only getDelayLimit reads
     * it.
     */
    protected double           delayLimit = 300.0;// 100, tripled when the project uses feet
    /**
     * Per-layer scratch accumulators indexed directly by layer number, with slot 0 unused;
     * computeShotDelays resets them at the start of each run, so the layer count and every trace
     * layer value must stay below 20.
     */
    protected double[]         sums     = new double[20];
    protected double[]         counts   = new double[20];
    /**
     * Weak, so project.get() returns null once the project is collected; any method that
     * dereferences it then throws NullPointerException, which the surrounding catch sends to
     * ExceptionMonitor.
     */
    protected WeakReference<AppContext> project;                         // owning project
    protected String                    historyPath;
    protected History                   history;
    
    /**
     * Cleared by adjustVelocityTables and set only by the first-layer velocity cap in
     * adjustVelocityColumns; the deeper-layer clamps and adjustDtColumns change only their own
     * local flag.
     */
    public boolean modified = false;
    
    /**
     * Steps run in a fixed order: the project is stored, the path is checked, the delay limit is
     * set, and the model is loaded before the column helpers read its layer count. The history is
     * opened last. Any exception is logged and rethrown, so the caller never receives a partly
     * built instance.
     */
    public DelayTimeModel(String path,AppContext p) throws Exception
    {
        try
        {
            // Stored first because units_feet below and the column helpers later in the
            // constructor all reach the project through this reference.
            project       = new WeakReference<>(p);
            boolean ok   = Tools_FileSystem.exists_path(path);
            if (!ok)
            {
                // A path that does not exist aborts construction; the catch below logs this
                // exception and rethrows it.
                throw new Exception(strings[11]);
            }

            filePath      = path;
            // Example: a project in feet ends with 100 * 3 = 300; any other project keeps 100.
            delayLimit    = 100;
            if (project.get().units_feet())
            {
                delayLimit*=3.0;
            }
            model         = new Constants();
            // The model is loaded from here immediately, and saveModel later writes back to the
            // same path.
            modelPath     = filePath + strings[12];
            model.load(modelPath);
            
            // Must follow the model load, because it starts at layerCount() + 1; with 3 layers,
            // for example, slots 4 to 6 are reset.
            defineExtraColumns();
            resetAnisotropyColumns();
            historyPath   = filePath + strings[13];
            history       = new History(historyPath);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    public History getHistory()
    {
        return history;
    }

    /**
     * Both tables come from AppContext.current(), not from the stored project reference. Both
     * adjustments always run, because both calls complete before their results are combined, and
     * the result is true if either table changed.
     */
    public boolean adjustVelocityTables()
    {
        try
        {
            modified                = false;
            Table_Abstract shots    = AppContext.current().shotTable();
            Table_Abstract recs     = AppContext.current().receiverTable();
            boolean ok1             = adjustVelocityColumns(shots);
            boolean ok2             = adjustVelocityColumns(recs);
            return ok1 || ok2;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        return false;
    }
    
    /**
     * Makes each row's layer velocities increase with depth, in two passes. First, the layer-0
     * velocity is capped at 80% of the layer-1 velocity. Then, from shallow to deep, each layer
     * from 2 to NL is raised to at least the previous layer plus 1. A layer whose column or
     * predecessor column is missing is skipped, and the pass continues with the next layer.
     * Returns false when there are no layers or when an exception is logged.
     */
    public boolean adjustVelocityColumns(Table_Abstract table)
    {
        try
        {
            boolean modified = false;
            
            // Smallest allowed step between neighbouring layer velocities in the second pass.
            double minThick      = 1;
            int NL               = model.layerCount();
            if (NL<1)
            {
                return modified;
            }
            
            String velCol0        = Pecos.getColNameVel(0);
            String velCol1        = Pecos.getColNameVel(1);
            boolean has1          = table.column_exists(velCol1);
            // The cap needs both the layer-0 and layer-1 columns; if either is absent, this pass
            // is skipped for every row.
            if (has1 && table.column_exists(velCol0))
            {
                int i0            = table.column_indexOfColumn(velCol0);
                int i1            = table.column_indexOfColumn(velCol1);
                for (int r=0 ; r<table.row_count() ; r++)
                {   
                    double v0     = table.getDouble(r,i0);
                    double v1     = table.getDouble(r,i1);
                    // Example: v0 = 1800 and v1 = 2000 gives a limit of 1600, so v0 becomes 1600;
                    // v0 = 1500 is left unchanged.
                    if (v0>0.8*v1)
                    {
                        this.modified = true;
                        modified= true;
                        table.putDouble(r,i0,v1*0.8);// make sure first layer is less than second
                    }
                }
            }        
            
            // Ascending order matters: a value raised at layer L is already in the table when
            // layer L+1 is compared against it, so a change cascades downward.
            for (int L=2;L<=NL;L++)
            {
                String velColPrev     = Pecos.getColNameVel(L-1);
                String velColL        = Pecos.getColNameVel(L);
                boolean hasL          = table.column_exists(velColL);
                if (hasL)
                {
                    boolean hasprev   = table.column_exists(velColPrev);
                    if (hasprev)
                    {
                        int iprev     = table.column_indexOfColumn(velColPrev);
                        int iL        = table.column_indexOfColumn(velColL);
                        for (int r=0 ; r<table.row_count() ; r++)
                        {   
                            double vprev  = table.getDouble(r,iprev);
                            double vL     = table.getDouble(r,iL);
                            // Example: vprev = 2500 and vL = 2400 raises vL to 2501; vL = 2501
                            // already passes and is left unchanged.
                            if (vL<vprev+minThick)
                            {
                                modified= true;
                                table.putDouble(r,iL,vprev+minThick);// make sure velocities always increase with depth
                            }
                        }
                    }
                }        
            }
            
            return modified;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        return false;
    }
    
    /**
     * Same pattern as adjustVelocityTables, applied to the delay-time columns of the shot and
     * receiver tables. This method leaves the public modified flag as it was.
     */
    public boolean adjustDtTables()
    {
        try
        {
            Table_Abstract shots  = AppContext.current().shotTable();
            Table_Abstract recs   = AppContext.current().receiverTable();
            boolean ok1           = adjustDtColumns(shots);
            boolean ok2           = adjustDtColumns(recs);
            return ok1 || ok2;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        return false;
    }
    
    /**
     * Raises each layer's delay time from layer 2 down to at least the previous layer's value plus
     * 0.1, row by row and in ascending order, so each raise carries into the next layer. Unlike
     * the velocity pass, there is no layer-0 cap. With fewer than two layers the loop body never
     * runs, and the method returns false.
     */
    public boolean adjustDtColumns(Table_Abstract table)
    {
        try
        {
            boolean modified   = false;
            
            double minThick      = 0.1;
            int NL               = model.layerCount();

            for (int L=2;L<=NL;L++)
            {
                String DTColPrev      = Pecos.getColNameDT(L-1);
                String DTColL         = Pecos.getColNameDT(L);
                boolean hasL          = table.column_exists(DTColL);
                if (hasL)
                {
                    boolean hasprev       = table.column_exists(DTColPrev);
                    if (hasprev)
                    {
                        int iprev             = table.column_indexOfColumn(DTColPrev);
                        int iL                = table.column_indexOfColumn(DTColL);
                        for (int r=0 ; r<table.row_count() ; r++)
                        {   
                            double dtprev         = table.getDouble(r,iprev);
                            double dtL            = table.getDouble(r,iL);
                            // Example: dtprev = 12.0 and dtL = 11.5 raises dtL to 12.1.
                            if (dtL<dtprev+minThick)
                            {
                                modified= true;
                                table.putDouble(r,iL,dtprev+minThick);// make sure DT's are increasing with depth
                            }
                        }
                    }
                }        
            }
            
            return modified;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        return false;
    }
    
    /**
     * Estimates one delay time per layer for the whole ensemble. Each trace assigned to a layer
     * contributes its picked time plus the shot and receiver header values, minus the layer travel
     * term and minus that layer's receiver delay time. Negative contributions count as zero. The
     * per-layer mean is then written back. The method returns without changing anything when the
     * ensemble has no time entry.
     */
    public void computeShotDelays(Ensemble ensemble)
    {
        try
        {
            if (!ensemble.dictionary().containsEntry(strings[1], strings[7]))
            {
                return;
            }
            int timeIndex              = ensemble.dictionary().getEntryIndex(strings[1], strings[7]);
            // Each header calculation runs immediately before the dictionary lookup of its own
            // entry.
            ShotHeaderCalc.instance().compute(ensemble);
            int ShotDTIndex            = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);
            ReceiverHeaderCalc.instance().compute(ensemble);
            int RecDTIndex             = ensemble.dictionary().getEntryIndex(strings[1], strings[6]);
            
            int NL                     = getModel().layerCount();
            // Counts start at 1e-50, not 0, so a layer with no traces divides 0 by 1e-50 and
            // yields 0 instead of NaN. A layer with n traces ends at n + 1e-50, which is
            // effectively n.
            for (int L=1;L<=NL;L++)
            {
                sums[L]             = 0;
                counts[L]           = 1e-50;
            }
            
            // Writes each trace's layer into the strings[3] entry; prepDelayTimeAnalysisIndices is
            // called before any HeaderIndex_ array is read below.
            getModel().assignLayers(ensemble, strings[3]);
            ensemble.prepDelayTimeAnalysisIndices();
            int layerIndex         = ensemble.dictionary().getEntryIndex(strings[1], strings[3]);
            int thicknessIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[0]);
            int layer;
            for (int T=0;T<ensemble.traceCount();T++)
            {
                Column_Abstract header = ensemble.trace(T).header();
                layer                  = header.getInt(layerIndex);
                // Traces with a layer below 1 neither add to the sums nor raise the counts.
                if (layer>=1)
                {
                    float layThick        = (float)header.getDouble(thicknessIndex);
                    float layVel          = (float)header.getDouble(ensemble.HeaderIndex_RecVel[layer]);
                    float q               = (float)header.getDouble(ensemble.HeaderIndex_ShotVel[layer]);
                    // The layer velocity is the mean of the receiver and shot velocities; for
                    // example, 2000 and 2200 give 2100.
                    layVel=0.5f*(layVel+q);
                    
                    // Example: a header value of 21 at strings[0] with a mean velocity of 2100
                    // gives 1000 * 21 / 2100 = 10.
                    float offset          = 1000.0f*layThick/layVel;
                    double rdt            = header.getDouble(ensemble.HeaderIndex_RecDT[layer]);
                    double shotDt         = header.getDouble(ShotDTIndex);               
                    double recDt          = header.getDouble(RecDTIndex);               

                    // Example: time 50, shotDt 3, recDt 2, travel term 10 and rdt 8 gives 37. A
                    // result of -4 adds 0 but still raises the count, which pulls the layer mean
                    // toward zero.
                    double lthick      = header.getDouble(timeIndex)+shotDt+recDt-offset-rdt;// negative contributions count as zero
                    sums[layer]         +=Math.max(lthick,0);
                    counts[layer]       ++;
                }
            }

            // the mean per layer goes into the shot DT header of every trace
            for (int L=1;L<=NL;L++)
            {
                // Example: sums 74 over 2 traces gives 37. This value overwrites the layer's
                // shot-DT entry on every trace, including traces assigned to another layer or to
                // none.
                double x            = sums[L]/counts[L];
                int DTIndex         = ensemble.HeaderIndex_ShotDT[L];
                for (int T=0;T<ensemble.traceCount();T++)
                {
                    Column_Abstract header = ensemble.trace(T).header();
                    double v            = header.getDouble(DTIndex);
                    header.putDouble(DTIndex,x);
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public double getDelayLimit()
    {
        return delayLimit;
    }
    
    /**
     * For each model layer, adds a header entry named strings[2] followed by the layer number.
     * Each trace receives 1000 times its strings[0] value divided by the mean of that layer's
     * receiver and shot velocities. Every trace is filled for every layer, whatever layer it was
     * assigned to. Float division by a zero mean velocity gives Infinity or NaN rather than an
     * exception.
     */
    public void addVelocityHeaders(Ensemble ensemble)
    {
        try
        {
            // Must run before the HeaderIndex_RecVel and HeaderIndex_ShotVel arrays are read in
            // the loop.
            ensemble.prepDelayTimeAnalysisIndices();
            int offsetIndex        = ensemble.dictionary().getEntryIndex(strings[1], strings[0]);
            for (int L=1;L<=getModel().layerCount();L++)
            {
                String AVname      = strings[2]+Integer.toString(L);
                int velIndex       = ensemble.dictionary().addEntry(strings[1], AVname, DataType.Double);
                for (int T=0;T<ensemble.traceCount();T++)
                {
                    Column_Abstract header = ensemble.trace(T).header();
                    float layThick      = (float)1000.0f*header.getFloat(offsetIndex);
                    float layVel        = (float)0.5f*(header.getFloat(ensemble.HeaderIndex_RecVel[L])+ header.getFloat(ensemble.HeaderIndex_ShotVel[L]));
                    // Example: a value of 3 at strings[0] with velocities 1500 and 2500 gives 3000
                    // / 2000 = 1.5.
                    float schV          = layThick/layVel;
                    header.putFloat(velIndex,schV);
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Computes one float static per trace into the strings[14] entry. Traces without a layer keep
     * -9999. A trace with a layer gets the sum of the selected terms: minus the receiver header
     * time, minus the uphole value, plus the layer travel time, plus the shot and receiver delay
     * times, and minus the two anisotropy terms. The method returns early when the model has no
     * layers, lacks layer 1, or the ensemble has no layer entry. Exceptions are logged and
     * rethrown.
     */
    public void applyStaticShifts(Ensemble ensemble,boolean useShotDT,boolean correctVE,boolean upholeCorr,boolean anisCorr,boolean useRecDT) throws Exception
    {
        try
        {
            int NL             = model.layerCount();
            if (NL<1)
            {
                return;
            }

            int upholeIndex,reltimeIndex;
            
            // -9999 marks an index that was never looked up; the upholeIndex >= 0 test below
            // relies on it.
            upholeIndex     = -9999;
            if (upholeCorr)
            {
                ShotHeaderCalc.instance().compute(ensemble);
                upholeIndex     = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);
            }
            
            // The sentinel is never used as an index, because reltimeIndex is read only under
            // useRecDT, the same flag that sets it.
            reltimeIndex    = -9999;
            if (useRecDT)
            {
                ReceiverHeaderCalc.instance().compute(ensemble);
                reltimeIndex    = ensemble.dictionary().getEntryIndex(strings[1], strings[6]);
            }

            // This return and the one below can happen after the header calculations above have
            // already run on the ensemble.
            boolean hasVE   = model.hasLayer(1);
            if (!hasVE)
            {
                return;
            }
            // Fills the offset and azimuth entries that are read per trace below.
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            boolean ok  = ensemble.dictionary().containsEntry(strings[1], strings[3]);
            if (!ok)
            {
                return;
            }
            int vzIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[3]);
            
            int offsetIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[0]);
            int shotAzIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[9]);
            int staticIndex     = ensemble.dictionary().addEntry(strings[1], strings[14], DataType.Float);
            
            ensemble.prepDelayTimeAnalysisIndices();
            
            // only the header value is computed here, the trace data is not shifted
            for (int T=0;T<ensemble.traceCount();T++)
            {
                EnsembleTrace trace     = ensemble.trace(T);
                // This method never sets ShiftsOK back to true, so every trace it handles ends up
                // marked without recorded shifts.
                trace.ShiftsOK          = false;
                Column_Abstract header  = trace.header();
                
                header.putFloat(staticIndex,-9999);
                
                int layer               = header.getInt(vzIndex);
                float off               = header.getFloat(offsetIndex);
                float shotAz            = header.getFloat(shotAzIndex);
                
                if (layer>=1)
                {
                    float shift         = 0;
                    float upholeCorrection   = 0;
                    if (upholeIndex>=0)
                    {
                        upholeCorrection     = header.getFloat(upholeIndex);
                    }
                    
                    int TTIndex         = ensemble.HeaderIndex_TravelTime[layer];
                    float tt            = header.getFloat(TTIndex);
                    float shotDT        = header.getFloat(ensemble.HeaderIndex_ShotDT[layer]);
                    float recDT         = header.getFloat(ensemble.HeaderIndex_RecDT[layer]);
                    
                    float sa            = header.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[layer]);
                    // Magnitude times cos(2 * (shot azimuth - anisotropy azimuth)), with Math.cos
                    // taking radians. Example: a magnitude of 2 gives 2 at a difference of 0, 0 at
                    // pi/4 and -2 at pi/2.
                    float shotMagShift  = header.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[layer])*(float)Math.cos(2.0f*(shotAz-sa));

                    sa                  = header.getFloat(ensemble.HeaderIndex_RecDTAnisAz[layer]);
                    float recMagShift   = header.getFloat(ensemble.HeaderIndex_RecDTAnisMag[layer])*(float)Math.cos(2.0f*(shotAz-sa));
                    
                    // Example with every flag set: header time 5, uphole 3, tt 40, shotDT 6, recDT
                    // 4 and an anisotropy sum of 1 give 0 - 5 - 3 + 40 + 10 - 1 = 41.
                    if (useRecDT)
                    {
                        float schVB           = header.getFloat(reltimeIndex);
                        shift               = shift-schVB;
                    }
                    
                    if (upholeCorr)
                    {
                        shift               = shift-upholeCorrection;
                    }
                    
                    if (correctVE)
                    {
                        shift               = shift+tt;
                    }
                    
                    if (useShotDT)
                    {
                        shift               = shift+(shotDT+recDT);
                    }
                    
                    if (anisCorr)
                    {
                        shift               = shift-(shotMagShift+recMagShift);
                    }
                    
                    header.putFloat(staticIndex,shift);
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
     * Forwards to the interpolating variant, not to applyStaticShifts, with useRecDT always true.
     */
    public void applyStaticShiftsDefault(Ensemble ensemble,boolean useShotDT,boolean correctVE,boolean upholeCorr,boolean anisCorr) throws Exception
    {
        applyShiftsWithInterpolation(ensemble,useShotDT,correctVE,upholeCorr,anisCorr,true);
    }
    
    /**
     * Moves trace data by adding to each trace's first-sample coordinate. Each trace with a layer
     * records its uphole, travel-time, velocity and delay-time parts and gets a residual in the
     * strings[8] entry. Afterwards, traces before the first and after the last usable trace copy
     * from those edge traces, and gaps between usable traces are interpolated. A single-layer
     * model goes to applyShifts instead, which has no fill-in step. Exceptions are logged and
     * rethrown.
     */
    public void applyShiftsWithInterpolation(Ensemble ensemble,boolean useShotDT,boolean correctVE,boolean upholeCorr,boolean anisCorr,boolean useRecDT) throws Exception
    {
        try
        {
            int NL             = model.layerCount();
            if (NL<1)
            {
                return;
            }
            if (NL==1)
            {
                // applyShifts treats every trace as layer 1, so every trace is usable there and no
                // fill-in is needed.
                applyShifts(ensemble,useShotDT,correctVE,upholeCorr,anisCorr,useRecDT);
                return;
            }

            int upholeIndex,reltimeIndex;
            
            upholeIndex     = -9999;
            if (upholeCorr)
            {
                ShotHeaderCalc.instance().compute(ensemble);
                upholeIndex     = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);
            }
            
            reltimeIndex    = -9999;
            if (useRecDT)
            {
                ReceiverHeaderCalc.instance().compute(ensemble);
                reltimeIndex    = ensemble.dictionary().getEntryIndex(strings[1], strings[6]);
            }

            boolean hasVE   = model.hasLayer(1);
            if (!hasVE)
            {
                return;
            }
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            boolean ok  = ensemble.dictionary().containsEntry(strings[1], strings[3]);
            if (!ok)
            {
                return;
            }
            int vzIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[3]);
            
            int offsetIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[0]);
            int shotAzIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[9]);
            
            int timeIndex       = ensemble.dictionary().getEntryIndex(strings[1], strings[7]);
            // Each trace's residual starts at 0 and stays 0 unless a residual within range is
            // written below.
            int staticIndex     = ensemble.dictionary().addEntry(strings[1], strings[8], DataType.Float);
            
            ensemble.prepDelayTimeAnalysisIndices();
            
            // These become the first and last trace with a layer of at least 1; with none, they
            // stay MAX_VALUE and 0, which the check after the loop catches.
            int minIndex= Integer.MAX_VALUE;
            int maxIndex= 0;
            for (int T=0;T<ensemble.traceCount();T++)
            {
                EnsembleTrace trace=ensemble.trace(T);
                trace.ShiftsOK=false;
                Column_Abstract header=trace.header();
                
                header.putFloat(staticIndex,0);
                
                int layer=header.getInt(vzIndex);
                float off=header.getFloat(offsetIndex);
                float shotAz=header.getFloat(shotAzIndex);
                
                if (layer>=1)
                {
                    // ShiftsOK marks the traces whose shift parts are recorded; these are the only
                    // anchors the fill-in loops read.
                    trace.ShiftsOK=true;

                    float PredShift=0;
                    float upholeCorrection=0;
                    if (upholeIndex>=0)
                    {
                        upholeCorrection=header.getFloat(upholeIndex);
                    }
                    
                    int TTIndex=ensemble.HeaderIndex_TravelTime[layer];
                    float tt=header.getFloat(TTIndex);
                    float shotDT=header.getFloat(ensemble.HeaderIndex_ShotDT[layer]);
                    float recDT=header.getFloat(ensemble.HeaderIndex_RecDT[layer]);

                    float sa=header.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[layer]);
                    float shotMagShift=header.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[layer])*(float)Math.cos(2.0f*(shotAz-sa));

                    sa=header.getFloat(ensemble.HeaderIndex_RecDTAnisAz[layer]);
                    float recMagShift=header.getFloat(ensemble.HeaderIndex_RecDTAnisMag[layer])*(float)Math.cos(2.0f*(shotAz-sa));
                    
                    // The predicted total always includes every term, whatever the flags say, and
                    // adds the anisotropy terms with a plus sign. The uphole value subtracted
                    // below is 0 unless upholeCorr was set. Example: tt 40, recDT 4, shotDT 6 and
                    // anisotropy 1 with uphole 3 give 48.
                    PredShift=PredShift+tt+recDT+shotDT+recMagShift+shotMagShift;
                    PredShift=PredShift-upholeCorrection;
                    if (useRecDT)
                    {
                        float schVB=header.getFloat(reltimeIndex);
                        float shotHeaderReltime       = schVB;
                        // The receiver header time is added to the coordinate but not stored on
                        // the trace, so the fill-in loops never apply it to other traces.
                        trace.data().addShiftToFirstSampleCoord(shotHeaderReltime);
                    }
                    
                    if (upholeCorr)
                    {
                        trace.ShiftUpholeCorrection=upholeCorrection;
                        trace.data().addShiftToFirstSampleCoord(upholeCorrection);
                    }
                    
                    if (correctVE)
                    {
                        trace.ShiftTT=tt;
                        trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                        
                        // The travel time is turned into a velocity so other traces can rebuild
                        // their own travel time from their own offset. Example: off 1.2 and tt 40
                        // give 1.2 * 1000 / 40 = 30. A tt of 0 gives Infinity.
                        float v=off*1000/trace.ShiftTT;
                        trace.ShiftVel=v;
                    }
                    
                    if (useShotDT)
                    {
                        trace.ShiftDT=shotDT + recDT;
                        trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                    }
                    
                    if (anisCorr)
                    {
                        // The anisotropy terms are applied only here and are not stored on the
                        // trace, so the fill-in loops below do not apply them.
                        trace.data().addShiftToFirstSampleCoord(-shotMagShift);
                        trace.data().addShiftToFirstSampleCoord(-recMagShift);
                    }
                    
                    {
                        // Residual of the picked time against the predicted total; it is stored
                        // only when under 400 in size. Example: time 50 and prediction 48 store 2,
                        // while time 500 leaves the entry at 0.
                        float sy            = header.getFloat(timeIndex)-PredShift;
                        if (Math.abs(sy)<400)
                        {
                            header.putFloat(staticIndex,sy);
                        }
                    }
                    
                    minIndex=Math.min(T, minIndex);
                    maxIndex=T;
                }
            }
            
            if (minIndex>maxIndex)
            {
                return;
            }
            
            // traces before the first usable one take its shifts
            EnsembleTrace trace=ensemble.trace(minIndex);
            // Each leading trace reuses the first usable trace's uphole and delay-time shifts, but
            // rebuilds travel time from its own offset and that trace's velocity. Example:
            // ShiftVel 30 and offset 0.9 subtract 1000 * 0.9 / 30 = 30. ShiftVel is set only under
            // correctVE, which is the same flag that guards its use here.
            for (int T=0;T<minIndex;T++)
            {
                EnsembleTrace t=ensemble.trace(T);
                if (upholeCorr)
                {
                    t.data().addShiftToFirstSampleCoord(trace.ShiftUpholeCorrection);
                }
                if (correctVE)
                {
                    float off=1000*t.header().getFloat(offsetIndex)/trace.ShiftVel;
                    t.data().addShiftToFirstSampleCoord(-off);
                }
                if (useShotDT)
                {
                    t.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                }
            }
            
            // traces after the last usable one take its shifts
            trace=ensemble.trace(maxIndex);
            // Same copying as for the leading traces, anchored on the last usable trace.
            for (int T=maxIndex+1;T<ensemble.traceCount();T++)
            {
                EnsembleTrace t=ensemble.trace(T);
                if (upholeCorr)
                {
                    t.data().addShiftToFirstSampleCoord(trace.ShiftUpholeCorrection);
                }
                if (correctVE)
                {
                    float off=1000*t.header().getFloat(offsetIndex)/trace.ShiftVel;
                    t.data().addShiftToFirstSampleCoord(-off);
                }
                if (useShotDT)
                {
                    t.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                }
            }
            
            // gaps between usable traces are interpolated linearly from their neighbours
            for (int T=minIndex+1;T<maxIndex;T++)
            {
                trace=ensemble.trace(T);
                if (!trace.ShiftsOK)
                {
                    int T2=T-1;
                    EnsembleTrace t2=ensemble.trace(T2);
                    while (!t2.ShiftsOK)
                    {
                        T2--;
                        t2=ensemble.trace(T2);
                    }
                    int T3=T+1;
                    EnsembleTrace t3=ensemble.trace(T3);
                    while (!t3.ShiftsOK)
                    {
                        T3++;
                        t3=ensemble.trace(T3);
                    }
                    // Linear weights by trace distance; example: T2 = 3, T = 4 and T3 = 7 give w3
                    // = 0.25 and w2 = 0.75.
                    float w3=(float)(T-T2)/(T3-T2),w2=1-w3;
                    
                    if (correctVE)
                    {
                        // Velocity is interpolated, not travel time, and the travel time is then
                        // rebuilt from this trace's own offset.
                        float v=(float)(w2*t2.ShiftVel+w3*t3.ShiftVel);
                        float shift=1000*trace.header().getFloat(offsetIndex)/v;
                        trace.data().addShiftToFirstSampleCoord(-shift);
                    }
                    
                    if (upholeCorr)
                     {
                         float shift=(float)(w2*t2.ShiftUpholeCorrection+w3*t3.ShiftUpholeCorrection);
                         trace.data().addShiftToFirstSampleCoord(shift);
                     }
                    
                    if (useShotDT)
                    {
                        float shift=(float)(w2*t2.ShiftDT+w3*t3.ShiftDT);
                        trace.data().addShiftToFirstSampleCoord(-shift);
                    }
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
     * Single-layer form of the interpolating method's per-trace step. Every trace uses layer 1 and
     * is marked ShiftsOK, receives the same data shifts, and gets a residual under the same rule.
     * No fill-in step runs. Exceptions are logged and rethrown.
     */
    protected void applyShifts(Ensemble ensemble,boolean useShotDT,boolean correctVE,boolean upholeCorr,boolean anisCorr,boolean useRecDT) throws Exception
    {
        try
        {
            int upholeIndex,reltimeIndex;
            
            upholeIndex     = -9999;
            if (upholeCorr)
            {
                ShotHeaderCalc.instance().compute(ensemble);
                upholeIndex     = ensemble.dictionary().getEntryIndex(strings[5], strings[4]);
            }
            
            reltimeIndex    = -9999;
            if (useRecDT)
            {
                ReceiverHeaderCalc.instance().compute(ensemble);
                reltimeIndex    = ensemble.dictionary().getEntryIndex(strings[1], strings[6]);
            }

            boolean hasVE   = model.hasLayer(1);
            if (!hasVE)
            {
                return;
            }
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            boolean ok  = ensemble.dictionary().containsEntry(strings[1], strings[3]);
            if (!ok)
            {
                return;
            }
            int vzIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[3]);
            
            int offsetIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[0]);
            int shotAzIndex     = ensemble.dictionary().getEntryIndex(strings[1], strings[9]);
            int timeIndex       = ensemble.dictionary().getEntryIndex(strings[1], strings[7]);
            int staticIndex     = ensemble.dictionary().addEntry(strings[1], strings[8], DataType.Float);
            
            ensemble.prepDelayTimeAnalysisIndices();
            
            int minIndex= Integer.MAX_VALUE;
            int maxIndex= 0;
            // single layer model: every trace uses layer 1
            for (int T=0;T<ensemble.traceCount();T++)
            {
                EnsembleTrace trace     = ensemble.trace(T);
                trace.ShiftsOK          = false;
                Column_Abstract header  = trace.header();
                
                header.putFloat(staticIndex,0);
                
                int layer               = 1;
                float off               = header.getFloat(offsetIndex);
                float shotAz            = header.getFloat(shotAzIndex);
                
                if (layer>=1)
                {
                    trace.ShiftsOK      = true;

                    float shift         = 0;
                    float upholeCorrection   = 0;
                    if (upholeIndex>=0)
                    {
                        upholeCorrection     = header.getFloat(upholeIndex);
                    }
                    
                    int TTIndex         = ensemble.HeaderIndex_TravelTime[layer];
                    float tt            = header.getFloat(TTIndex);
                    float shotDT        = header.getFloat(ensemble.HeaderIndex_ShotDT[layer]);
                    float recDT         = header.getFloat(ensemble.HeaderIndex_RecDT[layer]);
                    
                    float sa            = header.getFloat(ensemble.HeaderIndex_ShotDTAnisAz[layer]);
                    float shotMagShift  = header.getFloat(ensemble.HeaderIndex_ShotDTAnisMag[layer])*(float)Math.cos(2.0f*(shotAz-sa));
                    
                    sa                  = header.getFloat(ensemble.HeaderIndex_RecDTAnisAz[layer]);
                    float recMagShift   = header.getFloat(ensemble.HeaderIndex_RecDTAnisMag[layer])*(float)Math.cos(2.0f*(shotAz-sa));
                    
                    // Same predicted total as in the interpolating method, with every term
                    // included regardless of the flags.
                    shift               = shift+tt+recDT+shotDT+recMagShift+shotMagShift;
                    shift               = shift-upholeCorrection;
                    if (useRecDT)
                    {
                        float schVB           = header.getFloat(reltimeIndex);
                        float shotHeaderReltime       = schVB;
                        trace.data().addShiftToFirstSampleCoord(shotHeaderReltime);
                    }
                    
                    if (upholeCorr)
                    {
                        trace.ShiftUpholeCorrection=upholeCorrection;
                        trace.data().addShiftToFirstSampleCoord(upholeCorrection);
                    }
                    
                    if (correctVE)
                    {
                        trace.ShiftTT       = tt;
                        trace.data().addShiftToFirstSampleCoord(-trace.ShiftTT);
                        
                        float v             = off*1000/trace.ShiftTT;
                        trace.ShiftVel      = v;
                    }
                    
                    if (useShotDT)
                    {
                        trace.ShiftDT       = shotDT+recDT;
                        trace.data().addShiftToFirstSampleCoord(-trace.ShiftDT);
                    }
                    
                    if (anisCorr)
                    {
                        trace.data().addShiftToFirstSampleCoord(-shotMagShift);
                        trace.data().addShiftToFirstSampleCoord(-recMagShift);
                    }
                    
                    {
                        // Example: time 30 and predicted total 27 store 3; any residual of 400 or
                        // more in size leaves the 0 written earlier.
                        float sy            = header.getFloat(timeIndex)-shift;
                        if (Math.abs(sy)<400)
                        {
                            header.putFloat(staticIndex,sy);
                        }
                    }
                    
                    minIndex            = Math.min(T, minIndex);
                    maxIndex            = T;
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    public String getFilePath()
    {
        return filePath;
    }
    
    /**
     * Only runs when the model reports that the given iteration exists, tested at position (0, 0).
     * It appends DT, velocity, count and error columns to the in-memory table. DT and velocity are
     * filled by evaluating the model at each row's strings[17] and strings[15] columns, and count
     * and error are set to 0. The four columns are then added to the database, where DT and
     * velocity are written and error and count are handled by the formatted statement from
     * strings[16]. Exceptions are only logged.
     */
    public void appendIterationColumns(Table_Abstract table,int iteration)
    {
        try
        {
            boolean doit           = model.evaluate(iteration,0,0);
            if (!doit)
            {
                return;
            }
            String errorColName    = Pecos.getColNameError(iteration);
            String countColName    = Pecos.getColNameCount(iteration);
            String dtColumnName    = Pecos.getColNameDT(iteration);
            String velColumnName   = Pecos.getColNameVel(iteration);
            
            int dndx               = table.column_append(dtColumnName,DataType.Double);
            int vndx               = table.column_append(velColumnName,DataType.Double);
            int cndx               = table.column_append(countColName,DataType.Double);
            int endx               = table.column_append(errorColName,DataType.Double);
            
            int xIndex             = table.column_indexOfColumn(strings[17]);
            int yIndex             = table.column_indexOfColumn(strings[15]);
            for (int r=0 ; r<table.row_count() ; r++)
            {
                double x           = table.getDouble(r, xIndex);
                double y           = table.getDouble(r, yIndex);
                // evaluate leaves its results in model.dt and model.vel, so they must be read
                // before the next evaluate call.
                model.evaluate(iteration,x,y);
                table.putDouble(r,dndx,model.dt);
                table.putDouble(r,vndx,model.vel);
                table.putDouble(r,cndx,0);
                table.putDouble(r,endx,0);
            }
            
            // The database is updated only after the in-memory table is complete; a failure here
            // leaves the appended in-memory columns in place.
            DatabaseAccess db      = project.get().database();
            db.addColumn(table.name(), dtColumnName,DataType.Double);
            db.addColumn(table.name(), velColumnName,DataType.Double);
            db.addColumn(table.name(), errorColName,DataType.Double);
            db.addColumn(table.name(), countColName,DataType.Double);
            db.writeColumn(table, dtColumnName);
            db.writeColumn(table, velColumnName);
            db.execute(String.format(strings[16], table.name(),errorColName));
            db.execute(String.format(strings[16], table.name(),countColName));
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * For each model layer, appends iteration columns to whichever of the receiver and shot tables
     * lacks either the DT or the velocity column, then refreshes the tables once.
     */
    public void ensureColumns()
    {
        try
        {
            int NL              = model.layerCount();
            Table_Abstract rtab = project.get().receiverTable();
            Table_Abstract stab = project.get().shotTable();
            for (int L=1;L<=NL;L++)
            {
                String DTColName= Pecos.getColNameDT(L);             
                String VColName= Pecos.getColNameVel(L);             
                boolean ok2        = (rtab.column_exists(DTColName)&& rtab.column_exists(VColName));
                boolean ok3        = (stab.column_exists(DTColName)&& stab.column_exists(VColName));
                // each table gets the columns it lacks
                if (!ok2)
                {
                    appendIterationColumns(rtab,L);
                }
                if (!ok3)
                {
                    appendIterationColumns(stab,L);
                }
            }
            project.get().refreshTables();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    
    /**
     * Resets every layer slot from 1 to 6 first, then appends iteration columns for each model
     * layer to both tables without checking what already exists, then refreshes.
     */
    public void refreshColumns()
    {
        try
        {
            defineAllColumns();
            int NL              = model.layerCount();
            Table_Abstract rtab = project.get().receiverTable();
            Table_Abstract stab = project.get().shotTable();
            for (int L=1;L<=NL;L++)
            {
                appendIterationColumns(rtab,L);
                appendIterationColumns(stab,L);
            }
            project.get().refreshTables();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Initializes the anisotropy magnitude and azimuth columns of both tables to 0.0 for each
     * model layer. The inner catch rethrows, so the first failure ends the loop and is logged by
     * the outer catch.
     */
    public void resetAnisotropyColumns()
    {
        try
        {
            int NL              = model.layerCount();
            DatabaseAccess db   = project.get().database();
            for (int L=1;L<=NL;L++)
            {
                String dtAzColName    = Pecos.getColNameDtAnisAz(L);           
                String dtMagColName   = Pecos.getColNameDtAnisMag(L);
                try
                {
                    project.get().initShotColumn(dtMagColName,0.0);
                    project.get().initShotColumn(dtAzColName,0.0);
                    project.get().initReceiverColumn(dtMagColName,0.0);
                    project.get().initReceiverColumn(dtAzColName,0.0);
                }
                catch (Exception ex)
                {
                    throw ex;
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Runs resetAnisotropyColumns first, so the columns exist before their indices are looked up.
     * It then zeroes the in-memory columns and writes all four to the database per layer. The
     * first failure in the inner block ends the loop and is logged.
     */
    public void resetAnisotropyTables()
    {
        try
        {
            resetAnisotropyColumns();
            int NL              = model.layerCount();
            DatabaseAccess db   = project.get().database();
            Table_Abstract shots = project.get().shotTable();
            Table_Abstract recs  = project.get().receiverTable();
            for (int L=1;L<=NL;L++)
            {
                String dtAzColName    = Pecos.getColNameDtAnisAz(L);           
                String dtMagColName   = Pecos.getColNameDtAnisMag(L);
                int dndx            = shots.column_indexOfColumn(dtMagColName);
                shots.column_setToValue(dndx, 0.0);
                dndx            = shots.column_indexOfColumn(dtAzColName);
                shots.column_setToValue(dndx, 0.0);
                
                dndx            = recs.column_indexOfColumn(dtMagColName);
                recs.column_setToValue(dndx, 0.0);
                dndx            = recs.column_indexOfColumn(dtAzColName);
                try
                {
                    recs.column_setToValue(dndx, 0.0);
                    db.writeColumn(recs, dtAzColName);
                    db.writeColumn(recs, dtMagColName);
                    db.writeColumn(shots, dtAzColName);
                    db.writeColumn(shots, dtMagColName);
                }
                catch (Exception ex)
                {
                    throw ex;
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Unlike defineExtraColumns, this resets the slots the current model uses as well.
     */
    public void defineAllColumns()
    {
        try
        {
            defineColumnsFrom(1);// every layer slot
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void defineExtraColumns()
    {
        try
        {
            defineColumnsFrom(model.layerCount()+1);// only the slots beyond the model's layers
        }
        catch (Exception ex) 
        {    
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Resets seven column kinds in both tables for each slot from startingEntry up to the fixed
     * limit 6, whatever the model's layer count. The max-offset columns are reset from one slot
     * lower. Example: startingEntry 4 resets slots 4 to 6 and max-offset 3 to 6. A six-layer model
     * gives startingEntry 7, which skips the first loop but still resets max-offset slot 6.
     */
    public void defineColumnsFrom(int startingEntry)
    {
        try
        {
            int NL              = model.layerCount();
            DatabaseAccess db   = project.get().database();
            for (int L=startingEntry;L<=6;L++)
            {
                String dtColName      = Pecos.getColNameDT(L);             
                String velColName     = Pecos.getColNameVel(L);             
                String errorColName   = Pecos.getColNameError(L);          
                String countColName   = Pecos.getColNameCount(L);           
                String elvColName     = Pecos.getColNameElev(L);            
                String dtAzColName    = Pecos.getColNameDtAnisAz(L);        
                String dtMagColName   = Pecos.getColNameDtAnisMag(L);       
            
                db.resetColumn(strings[5],dtAzColName);
                db.resetColumn(strings[10],dtAzColName);
                db.resetColumn(strings[5],dtMagColName);
                db.resetColumn(strings[10],dtMagColName);
                db.resetColumn(strings[5],elvColName);
                db.resetColumn(strings[10],elvColName);
                db.resetColumn(strings[5],countColName);
                db.resetColumn(strings[10],countColName);
                db.resetColumn(strings[5],errorColName);
                db.resetColumn(strings[10],errorColName);
                db.resetColumn(strings[5],dtColName);
                db.resetColumn(strings[10],dtColName);
                db.resetColumn(strings[5],velColName);
                db.resetColumn(strings[10],velColName);
            }
            
            for (int L=startingEntry-1;L<=6;L++)
            {
                // Skips slot -1, which occurs only when startingEntry is 0.
                if (L>=0)
                {
                    String mocol    = Pecos.getColNameMaxOff(L);           
                    db.resetColumn(strings[5],mocol);
                    db.resetColumn(strings[10],mocol);
                }
            }
            // Refreshed once, after every reset.
            project.get().refreshTables();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public String getModelPath()
    {
        return modelPath;
    }
    
    public Constants getModel()
    {
        return model;
    }
    
    /**
     * A null model is ignored. Otherwise the new model replaces the current one before it is
     * saved, so a failed save leaves it in memory with no history entry, because the history is
     * written only after the save succeeds. Exceptions are logged and rethrown.
     */
    public void setModel(Constants m) throws Exception
    {
        try
        {
            if (m==null)
            {
                return;
            }
            model         = m;
            saveModel();
            model.addToHistory(history);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    /**
     * Writes the current model to the path it was loaded from; exceptions are logged and rethrown.
     */
    public void saveModel() throws Exception
    {
        try
        {
            model.save(modelPath);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Fixed-position table of keys, table names, path suffixes, a message and a statement format
     * used throughout the class; code refers to entries only by index.
     */
    private static final String[] strings;

    /**
     * Decodes the entries in order once, at class load, so strings[n] always comes from
     * encoded[n].
     */
    static
    {
        String[] encoded= new String[] {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings= new String[encoded.length];
        for (int n= 0; n<encoded.length; n++)
        {
            strings[n]= decode(encoded[n]);
        }
    }

    /**
     * XORs each character with a key chosen by its position modulo 5; for example, position 7
     * gives 7 % 5 = 2 and the key 54. Decoding is position-based, so the same character decodes
     * differently at different positions.
     */
    private static String decode(String string)
    {
        char[] chars= string.toCharArray();
        for (int i= 0; i<chars.length; i++)
        {
            int k;
            switch (i%5)
            {
                case 0: k= 19; break;
                case 1: k= 9; break;
                case 2: k= 54; break;
                case 3: k= 10; break;
                default: k= 82; break;
            }
            chars[i]^= k;
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }
}
