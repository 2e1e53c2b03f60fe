package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

/**
 * Keeps one {@link ResponseModel} per collected trace of an ensemble and applies
 * moveout corrections to the traces of an ensemble, optionally stacking the
 * corrected traces inside a header window.
 */
public class TraceStacker2
{
    public int getModelCount() { return this.modelCount; }

    protected ArrayList<ResponseModel> models = new ArrayList<ResponseModel>();
    protected int modelCount = 0;

    protected float[] sampleBuffer = new float[10];

    /**
     * Applies {@link #applyNmoCorrection} to the ensemble, then stacks the corrected traces whose
     * header value lies within [minSt, maxSt].  Only the samples that lie strictly between the two
     * header values written by the correction are added.  The stack is finally scaled by a fold
     * value taken from the neighbouring samples.  Returns null on error.
     */
    public float[] stackWindowedTraces(Ensemble en, float[] velocities, float startVelocity, float velocityIncrement, double time_interval_secs, double minSt, double maxSt)
    {
        try
        {
            applyNmoCorrection(en, velocities, startVelocity, velocityIncrement, time_interval_secs);

            float[] windowedStack = new float[velocities.length];
            float[] cum = new float[velocities.length];

            float[] traceValues = new float[velocities.length];

            for(int i=0; i<velocities.length;i++){ windowedStack[i]=0.0f; cum[i]=1e-40f; } //Small starting fold so that no fold is exactly zero.

            if(en.traceCount()<1) return windowedStack;

            EnsembleHeaderDictionary mdc = en.dictionary();

            int station_index            = mdc.getEntryIndex(stringTable[2], stringTable[4]);
            int nmo_velocity_array_index = mdc.getEntryIndex(stringTable[2], stringTable[6]);
            int semblance_array_index    = mdc.getEntryIndex(stringTable[2], stringTable[5]);

            for(int trace_index=0; trace_index < en.traceCount(); trace_index++)
            {
                EnsembleTrace eta = en.trace(trace_index);

                Column_Abstract  metadata = eta.header();
                double shot_station = metadata.getFloat(station_index);

                float cmp_station = metadata.getFloat(nmo_velocity_array_index);
                float dsrpt       = metadata.getFloat(semblance_array_index);
                if(!(shot_station>=minSt && shot_station<=maxSt)) continue;
                eta.data().copyToArray(traceValues);

                float dd = startVelocity;
                for(int lt=0; lt<velocities.length; lt++){

                    if( (dd>cmp_station)&&(dd<dsrpt) ) { windowedStack[lt]+= traceValues[lt]; cum[lt]++; }

                    dd+=velocityIncrement;
                }
            }
            for(int i=0; i<traceValues.length;i++) traceValues[i]=0.0f;
            for(int i=0; i<traceValues.length;i++)
            {
                for(int i2=i-5; i2<=(i+5); i2++) if(i2>=0) if(i2<cum.length) traceValues[i]+=cum[i2];
            }
            for(int i=0; i<windowedStack.length;i++) windowedStack[i]*=traceValues[i];
            return windowedStack;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
            return null;
        }
    }




    /**
     * Replaces the samples of every trace by moveout-corrected values on the axis
     * startVelocity + i*velocityIncrement, one value of velocities per output sample.
     * The first corrected axis value and the first axis value that falls inside the
     * trace model are written into the trace header.
     */
    public void applyNmoCorrection(Ensemble en, float[] velocities, float startVelocity, float velocityIncrement, double time_interval_secs)
    {
        try
        {
            if(en.traceCount()<1) return;

            EnsembleHeaderDictionary mdc = en.dictionary();

            int travel_time_array_index  = mdc.getEntryIndex(stringTable[2], stringTable[4]);

            int nmo_velocity_array_index = mdc.addEntry(stringTable[2], stringTable[6], DataType.Double);
            int semblance_array_index    = mdc.addEntry(stringTable[2], stringTable[5], DataType.Double);
            ResponseModel model = getOrCreateModel(0);

            time_interval_secs = Math.max(time_interval_secs, 1.0);
            double theta = 0.01*time_interval_secs;
            double sin_2_theta = 1.0+theta;
            double sin_theta   = Math.sqrt(sin_2_theta*sin_2_theta-1.0);
            float[] newValues = new float[velocities.length];
            for(int c=0; c< en.traceCount(); ++c)
            {
                EnsembleTrace et = en.trace(c);
                Column_Abstract  hdc = et.header();

                double cmpVal = hdc.getDouble(travel_time_array_index);

                FloatArrayWrapper dfs = et.data();

                if(sampleBuffer.length!=dfs.length())
                    sampleBuffer = new float[dfs.length()];
                dfs.copyToArray(sampleBuffer);
                model.setSamples(sampleBuffer, dfs.getFirstSampleCoord_WithShifts(), dfs.getSampleInterval());
                model.setOffset(cmpVal);

                float timeVal = -9999.0f;
                float velVal = startVelocity+velocityIncrement*(velocities.length-1);
                boolean sawout = false;
                boolean inModel = false;
                for(int i=0; i< velocities.length; i++)
                {
                    float tval       = startVelocity+velocityIncrement*i;
                    float vel        = velocities[i];
                    double velocity  = (1000.0)*cmpVal / (vel*sin_theta);

                    if(tval>velocity)
                    {
                        if(!sawout) { timeVal = tval; sawout = true; }
                        float offsetTime = 1000.0f*(float)cmpVal/vel;
                        float value = (float)Math.sqrt(tval*tval+offsetTime*offsetTime);
                        if((value>=model.startTime)&&(!inModel)) { velVal = tval; inModel = true; }
                        newValues[i] =model.sampleAt(value);
                    }
                    else newValues[i] =0;

                }
                hdc.putFloat(nmo_velocity_array_index, timeVal);
                hdc.putFloat(semblance_array_index, velVal);

                dfs.setFirstSampleCoord(0);
                dfs.setSampleInterval(velocityIncrement);
                dfs.insertArray(newValues, newValues.length);
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }



    /**
     * Sets up the axis from the sample interval and length of the first trace, then replaces the
     * samples of every trace by moveout-corrected values, taking the velocity of each output sample
     * from the axis for the trace's header values.  The first corrected time and the first time that
     * falls inside the trace model are written into the trace header.
     */
    public void applyNmoCorrectionToAxis(Ensemble eta, Constants axis, float startVelocity, double velocityIncrement)
    {
        try
        {
            if(eta.traceCount()<1) return;
            int length=eta.trace(0).data().length();

            float inc = eta.trace(0).data().getSampleInterval();
            axis.setAxis(0, inc, length);

            EnsembleHeaderDictionary mdc = eta.dictionary();

            int station_index = mdc.getEntryIndex(stringTable[2], stringTable[7]);
            int line_index    = mdc.getEntryIndex(stringTable[2], stringTable[7]);

            int travel_time_array_index  = mdc.getEntryIndex(stringTable[2], stringTable[4]);
            int nmo_velocity_array_index = mdc.addEntry(stringTable[2], stringTable[6],DataType.Double);
            int semblance_array_index    = mdc.addEntry(stringTable[2], stringTable[5], DataType.Double);

            ResponseModel model = getOrCreateModel(0);

            velocityIncrement = Math.max(velocityIncrement, 1.0);
            double theta = 0.01*velocityIncrement;
            double sin_2_theta = 1.0+theta;
            double sin_theta   = Math.sqrt(sin_2_theta*sin_2_theta-1.0);
            float[] newValues = new float[length];
            for(int c=0; c< eta.traceCount(); ++c)
            {
                EnsembleTrace et = eta.trace(c);
                Column_Abstract  hdc = et.header();

                double cmpVal = hdc.getDouble(travel_time_array_index);

                float[] timeVector = axis.getVelocities(hdc.getDouble(station_index), hdc.getDouble(line_index));

                FloatArrayWrapper dfs = et.data();

                if(sampleBuffer.length!=dfs.length())
                    sampleBuffer = new float[dfs.length()];
                dfs.copyToArray(sampleBuffer);
                model.setSamples(sampleBuffer, dfs.getFirstSampleCoord_WithShifts(), dfs.getSampleInterval());
                model.setOffset(cmpVal);

                float timeVal = -9999.0f;
                float velVal = startVelocity+inc*(timeVector.length-1);
                boolean sawout=false;
                boolean inModel=false;
                for(int i=0; i< timeVector.length; i++)
                {
                    float tval       = startVelocity+inc*i;
                    float vel        = timeVector[i];
                    double velocity  = (1000.0)*cmpVal / (vel*sin_theta);

                    if(tval>velocity)
                    {
                        if(!sawout) { timeVal = tval; sawout = true; }
                        float offsetTime = 1000.0f*(float)cmpVal/vel;
                        float value = (float)Math.sqrt(tval*tval+offsetTime*offsetTime);
                        if((value>=model.startTime)&&(!inModel)) { velVal = tval; inModel = true; }
                        newValues[i] =model.sampleAt(value);
                    }
                    else newValues[i] =0;
                }
                hdc.putFloat(nmo_velocity_array_index,timeVal);
                hdc.putFloat(semblance_array_index, velVal);
                dfs.setFirstSampleCoord(0);
                dfs.setSampleInterval(inc);
                dfs.insertArray(newValues, newValues.length);
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Loads the samples and header value of every usable trace of the ensemble into one
     * ResponseModel each, in trace order, and returns the number of models filled.
     * Unless guessedModel is set, traces with any of three header flags set are skipped;
     * traces without data are always skipped.
     */
    public int collectModels(Ensemble en, boolean guessedModel) throws Exception
    {
        try
        {
            EnsembleHeaderDictionary mdc = en.dictionary();
            int cmpCrdInt=-999;
            int velModelInd=-999;
            int modelFlagInd=-999;
            int travelTimeArrayIndex=mdc.getEntryIndex_ReturnInvalid(stringTable[2], stringTable[4]);

            if((!guessedModel))
            {
                cmpCrdInt=mdc.getEntryIndex_ReturnInvalid(stringTable[1], stringTable[3]);
                velModelInd=mdc.getEntryIndex_ReturnInvalid(stringTable[0], stringTable[3]);
                modelFlagInd=mdc.getEntryIndex_ReturnInvalid(stringTable[2], stringTable[3]);
            }

            modelCount=0;
            for(int trace_index=0; trace_index < en.traceCount(); trace_index++)
            {
                EnsembleTrace eta = en.trace(trace_index);
                Column_Abstract  metadata = eta.header();

                boolean hasFlag =cmpCrdInt<0 || !metadata.getBool(cmpCrdInt);
                boolean hasVel  =hasFlag && (velModelInd<0 || !metadata.getBool(velModelInd));
                boolean hasModel=hasVel && (modelFlagInd<0 || !metadata.getBool(modelFlagInd));

                boolean hasData=hasModel&&eta.hasData();

                if(hasData)
                {
                    FloatArrayWrapper dfs = eta.data();

                    if(sampleBuffer.length!=dfs.length())
                        sampleBuffer = new float[dfs.length()];
                    dfs.copyToArray(sampleBuffer);
                    ResponseModel model = getOrCreateModel(modelCount);
                    model.setSamples(sampleBuffer, dfs.getFirstSampleCoord_WithShifts(), dfs.getSampleInterval());
                    model.setOffset(metadata.getDouble(travelTimeArrayIndex));
                    modelCount++;
                }
            }
            return this.modelCount;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /** Discards all saved models. */
    public void clearModels()
    {
        try
        {
            models.clear();
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns a ResponseModel with the specified index, creating empty models up to it as needed.
     * Caution: a model with this index value may not have been assigned yet.
     */
    public ResponseModel getOrCreateModel(int listIndex) throws Exception
    {
        try
        {
            while(models.size()<=listIndex) models.add(new ResponseModel());
            return models.get(listIndex);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }



    //___________________________________________
    // OBFUSCATED STRING POOL
    //-------------------------------------------

    private static final String[] stringTable; static { String[] _t=new String[8]; String[] _r=_t; int _i=0; String _a=""; int _s=-1; while(true){ int _k=_s; char[] _c=_a.toCharArray(); int _n=_c.length; char[] _d=_c; for(int _j=0; _j<_n; _j++){ char[] _q=_d; int _p=_j; char _v=_q[_p]; int _m; switch(_j%5){ case 0: _m=70;break; case 1: _m=3;break; case 2: _m=86;break; case 3: _m=35;break; default: _m=68; } _q[_p]=(char)(_v^_m); } String _b=new String(_d).intern(); _n=_n; switch(_k){ case 0:{ _r[_i]=_b; _r=_t; _i=2; _a=""; _s=1; continue; } case 1:{ _r[_i]=_b; _r=_t; _i=3; _a=""; _s=2; continue; } case 2:{ _r[_i]=_b; _r=_t; _i=4; _a=""; _s=3; continue; } case 3:{ _r[_i]=_b; _r=_t; _i=5; _a=""; _s=4; continue; } case 4:{ _r[_i]=_b; _r=_t; _i=6; _a=""; _s=5; continue; } case 5:{ _r[_i]=_b; _r=_t; _i=7; _a=""; _s=6; continue; } case 6:{ _r[_i]=_b; stringTable=_t; break; } default:{ _r[_i]=_b; _r=_t; _i=1; _a=""; _s=0; continue; } } break; } }


}
