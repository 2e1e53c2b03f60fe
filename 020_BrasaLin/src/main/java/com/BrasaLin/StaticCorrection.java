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
 * Holds one settings object, its file paths and the history for the survey reached through
 * surveyRef; every layer loop reads its upper bound from settings.layerCount(), so settings must
 * be loaded before any other method runs.
 */
public class StaticCorrection
{
   protected String filePath ;
   protected Config settings ;
   protected String settingsPath ;
   /**
    * Starts at 300 but the constructor replaces it: 300 when the owning survey uses feet,
    * otherwise 100.
    */
   protected double threshold = 300 ;
   
   /**
    * Per-layer accumulators used only by applyAverageShotDelays, indexed by layer number starting
    * at 1 so slot 0 is never touched; the size of 20 bounds the layer numbers that can be stored.
    */
   protected double[] delaySums = new double[20] ;
   protected double[] sampleCounts = new double[20] ;
   
   /**
    * Held weakly so this object does not keep the owning context alive; each use calls get() again
    * instead of caching the context.
    */
   protected WeakReference<AppContext> surveyRef ;
   protected String historyPath ;
   protected History history ;
   
   /**
    * Filled once when the class is initialised; the rest of the class uses only indexes into it
    * for dictionary groups, entry names, file suffixes, column names and a format string.
    */
   private static final String[] strings ;
   
   static
   {
      // encoded string table, each character is XOR-ed with a rolling five-value mask
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" } ;
      // The decoded table has the same length as the encoded one, so the indexes used elsewhere
      // refer to the same positions in both.
      strings = new String[encoded.length] ;
      for( int s = 0; s < encoded.length; s++ )
      {
         char[] chars = encoded[s].toCharArray() ;
         for( int c = 0; c < chars.length; c++ )
         {
            int mask ;
            // The mask depends only on the character position modulo 5, so positions 0, 5, 10… use
            // 20, positions 1, 6… use 61, and position 7 (7 % 5 = 2) uses 64; because XOR is its
            // own inverse, the same masks turn plain text back into the stored form.
            switch( c % 5 )
            {
               case 0:
                  mask = 20 ;
                  break ;
               case 1:
                  mask = 61 ;
                  break ;
               case 2:
                  mask = 64 ;
                  break ;
               case 3:
                  mask = 72 ;
                  break ;
               default:
                  mask = 42 ;
                  break ;
            }
            chars[c] = (char)( chars[c] ^ mask ) ;
         }
         // Interning makes each decoded name a shared canonical String instance.
         strings[s] = new String(chars).intern() ;
      }
   }
   
   /**
    * The order of steps matters: the path check comes first, then the units set the threshold,
    * then settings load, and only then do initNextLayer and resetAnisotropyColumns run, because
    * both read settings.layerCount(). Any failure is logged and rethrown, so the caller never gets
    * a partly built object.
    */
   public StaticCorrection(String path, AppContext owningSurvey) throws Exception
   {  
      this.surveyRef = new WeakReference<AppContext>(owningSurvey);
      boolean feet = false ;
         
      try
      {
         // A missing path fails before any field except surveyRef is set.
         if(!Tools_FileSystem.exists_path(path))
         {
            throw( new Exception(strings[5]) ) ;
         }
         
         this.filePath = path ;
         
         threshold = 100 ;
         // Reads the owning survey's units through the weak reference; with feet the threshold is
         // 300, otherwise it stays at 100.
         feet = surveyRef.get().units_feet() ;
         if( feet )
         {
            threshold = 300 ;
         }
         
         this.settings = new com.BrasaLin.Config() ;
         // The settings file is the data path with a table suffix appended directly, with no
         // separator added by the empty string.
         settingsPath = filePath + "" + strings[3] ;
         settings.load(settingsPath) ;
         // Removes data-source columns for every layer number above the loaded layer count, up to
         // 6.
         initNextLayer() ;
         resetAnisotropyColumns() ;
         // The history file sits beside the settings file, using a different suffix from the
         // table.
         historyPath = filePath + "" + strings[4] ;
         history = new History( historyPath ) ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
         throw( e ) ;
      }
   }
   
   public History getHistory() { return history ; }
   
   /**
    * Set to true only when limitVelocityColumns lowers a layer-0 velocity;
    * limitShotReceiverVelocities clears it first, so after that call it reports whether either
    * table had such a clamp.
    */
   public boolean changed = false ;
   
   /**
    * Applies the velocity limits to the current shot table and then the receiver table. Both calls
    * run before the results are combined, so the receiver table is processed even when the shot
    * table already changed. The method returns true if either table was modified, and false on any
    * exception.
    */
   public boolean limitShotReceiverVelocities()
   {
      try
      {
         changed = false ;
         boolean shot = false, rec = false ;
         Table_Abstract shotTable = AppContext.current().shotTable() ;
         Table_Abstract receiverTable = AppContext.current().receiverTable() ;
      
         shot = limitVelocityColumns( shotTable ) ;
         rec = limitVelocityColumns( receiverTable ) ;
      
         
         if( shot || rec )
         {
            return true ;
         }
         return false ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
      return false ;
   }
   
   /**
    * Makes velocities increase with depth in two passes. First, layer 0 is capped at 80% of layer
    * 1: with v0 = 2000 and v1 = 2200 the cap is 1760, so v0 becomes 1760. Then, for each pair of
    * consecutive layers from (1,2) upward, the deeper value must be at least `step` above the one
    * above it: 1500 then 1500.5 becomes 1501. The method returns whether any cell was written.
    */
   public boolean limitVelocityColumns( Table_Abstract table )
   {
      try
      {
         boolean limited = false ;
         
         double step = 1.0 ;
      
         int layers = settings.layerCount();
      
         int l1 = 0 ;
         // With no configured layers there is nothing to compare, so the table is left untouched.
         if( layers < 1 )
         {
            return( limited ) ;
         }
            
         // l1 is always 0 here, so this is the layer-0 velocity column.
         String vel = Pecos.getColNameVel(l1) ;
         String vel1 = Pecos.getColNameVel(1) ;
         
         int iColVel0, iColVel1 ;
         double v0, v1 ;
         
         // The layer-0 cap runs only when both the layer-0 and layer-1 velocity columns exist.
         if( table.column_exists(vel1) && table.column_exists(vel) )
         {
            iColVel0 = table.column_indexOfColumn(vel) ;
            iColVel1 = table.column_indexOfColumn(vel1) ;
      
            for( int r = 0; r < table.row_count(); r++ )
            {
               v0 = table.getDouble(r, iColVel0) ;
               v1 = table.getDouble(r, iColVel1) ;
         
               if( v0 > 0.8*v1 )
               {
                  changed = true ;
                  limited = true ;
                  table.putDouble( r, iColVel0, 0.8*v1 ) ;
               }
            }
         }
      
         String vel_0minus1_Name = "" ;
         
         int minus1 = 0; 
         // Layers are visited from shallow to deep, so a value raised for layer l is the one
         // compared against layer l+1 and a raise can carry down through several layers; a pair
         // where either column is missing is skipped without stopping the loop.
         for( int l = 2; l <= layers; l++ )
         {
            // for the current layer l
            minus1 = l-1 ;
            vel_0minus1_Name = Pecos.getColNameVel(minus1) ;
            vel = Pecos.getColNameVel(l) ;
         
            if( !table.column_exists(vel) )
            {
               continue ;
            }
         
            if( !table.column_exists(vel_0minus1_Name) )
            {
               continue ;
            }
         
            iColVel0 = table.column_indexOfColumn(vel_0minus1_Name) ;
            iColVel1 = table.column_indexOfColumn(vel) ;
         
            for( int r = 0; r < table.row_count(); r++ )
            {
               v0 = table.getDouble(r, iColVel0) ;
               v1 = table.getDouble(r, iColVel1) ;
            
               if( v1 < v0 + step )
               {
                  limited = true ;
                  table.putDouble( r, iColVel1, v0+step ) ;
               }
            }
         }
         
         return( limited ) ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
      return false ;
   }
   
   /**
    * Runs the same shot-then-receiver sequence as limitShotReceiverVelocities for delay-time
    * columns; it does not touch the changed flag.
    */
   public boolean limitShotReceiverDelayTimes()
   {
      try
      {
         boolean shot = false, rec = false ;
         Table_Abstract shotTable = AppContext.current().shotTable() ;
         Table_Abstract receiverTable = AppContext.current().receiverTable() ;
      
         shot = limitDelayTimeColumns( shotTable ) ;
         rec = limitDelayTimeColumns( receiverTable ) ;
      
         
         if( shot || rec )
         {
            return true ;
         }
         return false ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
      return false ;
   }
   
   /**
    * Makes delay times grow with depth: for each consecutive pair of layers from (1,2) up to
    * layerCount, a deeper delay time below the shallower one plus 0.1 is raised to that value. For
    * example, 12.0 followed by 12.05 becomes 12.1. Unlike the velocity version, there is no
    * layer-0 pass. Returns whether any cell was written.
    */
   public boolean limitDelayTimeColumns( Table_Abstract table )
   {
      try
      {
         boolean limited = false ;
         
         double step = 0.1 ;
      
         int layers = settings.layerCount();
      
         String delayTimeColName0, delayTimeColName1 ;   
         for( int l = 2; l <= layers; l++ )
         {
            // for the current layer l
            delayTimeColName0 = Pecos.getColNameDT(l-1) ;
            delayTimeColName1 = Pecos.getColNameDT(l) ;
         
            if( !table.column_exists(delayTimeColName1) )
            {
               continue ;
            }
         
            if( !table.column_exists(delayTimeColName0) )
            {
               continue ;
            }
         
            int iColDT0 = table.column_indexOfColumn(delayTimeColName0) ;
            int iColDT1 = table.column_indexOfColumn(delayTimeColName1) ;
         
            double dt0, dt1 ;
            for( int r = 0; r < table.row_count(); r++ )
            {
               dt0 = table.getDouble(r, iColDT0) ;
               dt1 = table.getDouble(r, iColDT1) ;
            
               if( dt1 < dt0 + step )
               {
                  limited = true ;
                  table.putDouble( r, iColDT1, dt0+step ) ;
               }
            }
         }
      
         return( limited ) ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
      return false ;
   }
   
   /**
    * Computes one average residual delay per layer and writes it into every trace's per-layer shot
    * delay-time header. For each trace assigned to a layer, the residual is measured + previous
    * record delay + receiver refined delay − calculated time − the layer's receiver delay, with
    * negative residuals counted as 0. It returns early when the measured entry is absent.
    */
   public void applyAverageShotDelays( Ensemble ens )
   {
      try
      {
         if( !ens.dictionary().containsEntry(strings[8], strings[7]) )
         {
            return ;
         }
         // Looked up before the refiners run; the refiners are expected to add the entries whose
         // indexes are fetched right after each of them.
         int measuredEntryIndex = ens.dictionary().getEntryIndex(strings[8], strings[7]);
      
         ShotRefiner.instance().apply(ens) ;
         int prevRecordDTEntryIndex = ens.dictionary().getEntryIndex(strings[9], strings[11]) ;
      
         ReceiverRefiner.instance().apply(ens) ;
         int recDTEntryIndex = ens.dictionary().getEntryIndex(strings[8], strings[10]) ;
      
         int layers = getSettings().layerCount();
         // A count of 1e-50 instead of 0 avoids division by zero: a layer with no traces averages
         // 0/1e-50 = 0.
         for( int k = 1; k <= layers; k++ )
         {
            delaySums[k] = 0 ;
            sampleCounts[k] = 1e-50;
         }

         // Layer assignment has to precede prepDelayTimeAnalysisIndices and the lookup of the
         // assigned-layer entry below, because both depend on what it writes.
         getSettings().assignLayers(ens, strings[14]) ;
         ens.prepDelayTimeAnalysisIndices();
      
         int shotDTEntryIndex = ens.dictionary().getEntryIndex(strings[8], strings[14]) ;
         int shotVelEntryIndex = ens.dictionary().getEntryIndex(strings[8], strings[6]) ;
      
         double dt = 0 ;
         int layer ;
         for( int t = 0; t < ens.traceCount(); t++ )
         {
            Column_Abstract headers = ens.trace(t).header() ;
            layer = headers.getInt(shotDTEntryIndex);
            // Traces with no assigned layer (below 1) contribute neither to a sum nor to a count.
            if( layer < 1 )
            {
               continue ;
            }
         
            // Calculated time is 1000 times the header value divided by the mean of the layer's
            // receiver and shot velocities: a value of 500 with velocities 2000 and 3000 gives
            // 1000·500/2500 = 200.
            float ttCalc = (float) 1000 * (float) (headers.getDouble(shotVelEntryIndex)) 
               /( 0.5f*( (float)(headers.getDouble(ens.HeaderIndex_RecVel[layer]) ) + (float)(headers.getDouble(ens.HeaderIndex_ShotVel[layer])) ) ) ;
            double d = headers.getDouble(ens.HeaderIndex_RecDT[layer]) ;
            double prevRecordDT = headers.getDouble(prevRecordDTEntryIndex) ;
            double recDT = headers.getDouble(recDTEntryIndex) ;
         
            //  measured - calculated
            dt = headers.getDouble(measuredEntryIndex) + prevRecordDT + recDT - ttCalc - d ;
            
            // Example: measured 250, other delays 0, calculated 200 and receiver delay 30 give 20
            // added to the sum; a result of −5 would add 0 but still count the trace.
            delaySums[layer] += Math.max(dt, 0) ;
            sampleCounts[layer] += 1 ;
         }
         
         double sum = 0, N = 0. ;
         // Every trace receives the average of every layer, not only the layer it was assigned to.
         for( int l = 1; l <= layers; l++ )
         {
            sum = delaySums[l] ;
            N = sampleCounts[l] ;
         
            double dtAvg = sum/N ;
         
            int imaxAllDTShot = ens.HeaderIndex_ShotDT[l] ;
         
            for( int t = 0; t < ens.traceCount(); t++ )
            {
               Column_Abstract headers = ens.trace(t).header() ;
               
               headers.getDouble(imaxAllDTShot) ;
               headers.putDouble(imaxAllDTShot, dtAvg) ;
            }
         }
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   /**
    * Threshold chosen in the constructor from the survey's units.
    */
   public double getThreshold() { return threshold ; }
   
   /**
    * Adds one Double header entry per layer, named by a table prefix followed by the layer number
    * (layer 2 gets the prefix plus "2"). The entry holds the same calculated time as
    * applyAverageShotDelays: 1000 times the header value divided by the mean of that layer's
    * receiver and shot velocities.
    */
   public void addVelocityEntries( Ensemble bgens )
   {
      try
      {
         // Fills the per-layer HeaderIndex arrays that the loop below reads.
         bgens.prepDelayTimeAnalysisIndices();
      
         int shotVelEntryIndex = bgens.dictionary().getEntryIndex(strings[8], strings[6]) ;
      
         for( int k = 1; k <= getSettings().layerCount(); k++ )
         {
            String str = strings[16] + Integer.toString(k) ;
      
            int ki = bgens.dictionary().addEntry(strings[8], str, DataType.Double) ;
         
            for( int t = 0; t < bgens.traceCount(); t++ )
            {
               Column_Abstract hdrs = bgens.trace(t).header() ;
            
               float vel = (float) 1000 * hdrs.getFloat( shotVelEntryIndex )/
                     ( 0.5f*( hdrs.getFloat(bgens.HeaderIndex_RecVel[k]) + 
                     hdrs.getFloat(bgens.HeaderIndex_ShotVel[k]) ) ) ;
               hdrs.putFloat(ki, vel);
            }
         }
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   /**
    * Writes the selected static corrections as a signed sum into a Float header entry without
    * moving any trace data. The receiver refinement, uphole and anisotropy terms are subtracted,
    * while travel time and shot plus receiver delay are added. It returns early with no layers,
    * with layer 1 undefined, or when the assigned-layer entry is missing; the refiners may already
    * have run by then.
    */
   public void applyStaticCorrections( Ensemble ens, boolean sd, boolean tt, boolean sw, boolean aniso, boolean rec )  throws Exception
   {
      try
      {
         int layers = settings.layerCount();
         
         if( layers < 1 )
         {
            return;
         }
            
         // −9999 marks the uphole entry as not requested; the per-trace read checks for an index
         // of at least 0.
         int uphole_entry_index = -9999 ;
         if( sw )
         {
            ShotRefiner.instance().apply(ens) ;
            uphole_entry_index = ens.dictionary().getEntryIndex(strings[9], strings[11]) ;
         }
            
         int rec_entry_index = -9999 ;
         if( rec )
         {
            ReceiverRefiner.instance().apply(ens) ;
            rec_entry_index = ens.dictionary().getEntryIndex(strings[8], strings[10]) ;
         }
         
         boolean ready = settings.isLayerDefined(1) ;
         
         if( !ready )
         {
            return ;
         }
         
         // Azimuth and offset are computed before reading the azimuth entry below.
         Tools_Ensemble.computeAzimuthAndOffset(ens);
         if( !ens.dictionary().containsEntry(strings[8], strings[14]) )
         {
            return ;
         }
         
         int v2Index = ens.dictionary().getEntryIndex(strings[8], strings[14]) ;
         int shotVelEntry = ens.dictionary().getEntryIndex(strings[8], strings[6]) ;
         int azimIndex = ens.dictionary().getEntryIndex(strings[8], strings[13]) ;
         int sumIndex = ens.dictionary().addEntry(strings[8], strings[17], DataType.Float ) ;
      
         Column_Abstract headers ;
         int shot_layer_nr ;
            
         float uphole ;
         float shot_dt, rec_dt ;
         float shot_az, rec_az, shot_mag, rec_mag, phi;
         float azimuth ;
         float travel_time ;
         float staticSum, shot_dt_anisotropy_corr, rec_dt_anisotropy_corr ; 
         
         ens.prepDelayTimeAnalysisIndices();
         
         for( int t = 0; t < ens.traceCount(); t++ )
         {
            EnsembleTrace trc = ens.trace( t ) ;
            trc.ShiftsOK = false;
            headers = trc.header() ;
            // Traces with no layer keep −9999 as a marker, so they can be told apart from a real
            // sum of 0.
            headers.putFloat( sumIndex, -9999.0f );
            shot_layer_nr = headers.getInt(v2Index) ;
               
            headers.getFloat(shotVelEntry) ;
            azimuth = headers.getFloat(azimIndex) ;
            
            if( shot_layer_nr < 1 )
            {
               continue;
            }
            
            uphole = 0.0f ;
            if( uphole_entry_index >= 0 )
            {
               uphole = headers.getFloat(uphole_entry_index);
            }
            
            travel_time = headers.getFloat(ens.HeaderIndex_TravelTime[shot_layer_nr]) ;

            shot_dt = headers.getFloat(ens.HeaderIndex_ShotDT[shot_layer_nr]) ;
            rec_dt = headers.getFloat(ens.HeaderIndex_RecDT[shot_layer_nr]) ;
               
            shot_az = headers.getFloat(ens.HeaderIndex_ShotDTAnisAz[shot_layer_nr]) ;
            shot_mag = headers.getFloat(ens.HeaderIndex_ShotDTAnisMag[shot_layer_nr]);
            // Math.cos works in radians, so the azimuth difference is taken as radians; the
            // doubled angle gives a 180°-periodic term, for example magnitude 4 with difference 0
            // gives 4, and with difference π/4 gives 4·cos(π/2) = 0.
            phi = (float) (2*(azimuth - shot_az)) ;
            shot_dt_anisotropy_corr = shot_mag*(float)Math.cos(phi) ;
               
            rec_az = headers.getFloat(ens.HeaderIndex_RecDTAnisAz[shot_layer_nr]);
            rec_mag = headers.getFloat(ens.HeaderIndex_RecDTAnisMag[shot_layer_nr]);
            phi = (float)(2*(azimuth - rec_az)) ;
            rec_dt_anisotropy_corr = rec_mag*(float)Math.cos(phi) ;
               
            // sum of the selected static corrections
            staticSum = 0;
               
            if( rec )
            {
               staticSum -= headers.getFloat(rec_entry_index);
            }
               
            if( sw )
            {
               staticSum -= uphole;
            }
               
            if( tt )
            {
               staticSum += travel_time;
            }
            if( sd )
            {
               staticSum += shot_dt + rec_dt;
            }
            
            if( aniso )
            {
               staticSum -= shot_dt_anisotropy_corr + rec_dt_anisotropy_corr;
            }
            headers.putFloat(sumIndex, staticSum );
         }
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
         throw( e ) ;
      }
   }
   /**
    * Shifts traces rather than only writing a header sum, and always includes the receiver
    * refinement correction.
    */
   public void applyStaticCorrectionsDefault( Ensemble ens, boolean sd, boolean tt, boolean sw, boolean aniso ) throws Exception
   {
      shiftTracesForStatics( ens, sd, tt, sw, aniso, true ) ; 
   }
      
   /**
    * Moves each trace's first-sample coordinate by the selected corrections and records per-trace
    * shift values. These shifts are then copied to traces with no layer or interpolated between
    * valid neighbours. With exactly one layer it delegates to shiftTracesSingleLayer. It also
    * writes measured minus modelled time into a header entry, but only when that difference is
    * below 400 in magnitude.
    */
   public void shiftTracesForStatics( Ensemble ens, boolean sd, boolean tt, boolean sw, boolean aniso, boolean rec ) throws Exception
   {
      try
      {
         int layers = settings.layerCount();
         
         if( layers < 1 )
         {
            return;
         }
         
         if( layers == 1 )
         {
            shiftTracesSingleLayer( ens, sd, tt, sw, aniso, rec ) ;
            return ;
         }
         
         
         // −9999 marks the uphole entry as not requested, as in applyStaticCorrections.
         int uphole_entry_index = -9999 ;
         if( sw )
         {
            ShotRefiner.instance().apply(ens) ;
            uphole_entry_index = ens.dictionary().getEntryIndex(strings[9], strings[11]) ;
         }
            
         int rec_entry_index = -9999 ;
         if( rec )
         {
            ReceiverRefiner.instance().apply(ens) ;
            rec_entry_index = ens.dictionary().getEntryIndex(strings[8], strings[10]) ;
         }
         
         boolean ready = settings.isLayerDefined(1) ;
         
         if( !ready )
         {
            return ;
         }
         
         Tools_Ensemble.computeAzimuthAndOffset(ens);
         if( !ens.dictionary().containsEntry(strings[8], strings[14]) )
         {
            return ;
         }
         
         int v2Index = ens.dictionary().getEntryIndex(strings[8], strings[14]) ;
         int shotVelEntry = ens.dictionary().getEntryIndex(strings[8], strings[6]) ;
         int azimIndex = ens.dictionary().getEntryIndex(strings[8], strings[13]) ;
         int measuredEntry = ens.dictionary().getEntryIndex(strings[8], strings[7]) ;
         int sumIndex = ens.dictionary().addEntry(strings[8], strings[12], DataType.Float ) ;
      
         Column_Abstract headers ;
         int shot_layer_nr ;
            
         float uphole ;
         float shot_dt, rec_dt ;
         float shot_az, rec_az, shot_mag, rec_mag, phi;
         float azimuth ;
         float travel_time ;
         float staticSum, shot_dt_anisotropy_corr, rec_dt_anisotropy_corr ;
         
         float shot_vel_2 ;
         float measured ;
         float rms_dt_plus_static ;
      
         // refTraceIndex ends as the first trace with a layer and maxTrace as the last one; if no
         // trace has a layer, refTraceIndex stays at Integer.MAX_VALUE, which is above maxTrace =
         // 0, and the fill passes below are skipped.
         int refTraceIndex = Integer.MAX_VALUE ;
         int maxTrace = 0 ;
         
         ens.prepDelayTimeAnalysisIndices();
         
         for( int t = 0; t < ens.traceCount(); t++ )
         {
            EnsembleTrace trc = ens.trace( t ) ;
            // Cleared on every trace first so that only traces processed in this call count as
            // interpolation anchors.
            trc.ShiftsOK = false;
            
            headers = trc.header() ;
            // Residual header defaults to 0 so traces without a layer, or with an out-of-range
            // residual, still hold a defined value.
            headers.putFloat( sumIndex, 0.0f );
            shot_layer_nr = headers.getInt(v2Index) ;
               
            shot_vel_2 = headers.getFloat(shotVelEntry) ;
            azimuth = headers.getFloat(azimIndex) ;
            
            if( shot_layer_nr < 1 )
            {
               continue;
            }
            // Only traces marked here store ShiftVel, ShiftUpholeCorrection and ShiftDT, which the
            // fill passes read from neighbours.
            trc.ShiftsOK = true;
            
            if( refTraceIndex > t )
            {
               refTraceIndex = t ;
            }
            maxTrace = t ;
            
            measured = headers.getFloat(measuredEntry) ;
            
            uphole = 0.0f ;
            if( uphole_entry_index >= 0 )
            {
               uphole = headers.getFloat(uphole_entry_index);
            }
            travel_time = headers.getFloat(ens.HeaderIndex_TravelTime[shot_layer_nr]) ;

            shot_dt = headers.getFloat(ens.HeaderIndex_ShotDT[shot_layer_nr]) ;
            rec_dt = headers.getFloat(ens.HeaderIndex_RecDT[shot_layer_nr]) ;
               
            shot_az = headers.getFloat(ens.HeaderIndex_ShotDTAnisAz[shot_layer_nr]) ;
            shot_mag = headers.getFloat(ens.HeaderIndex_ShotDTAnisMag[shot_layer_nr]);
            phi = 2*(azimuth - shot_az) ;
            shot_dt_anisotropy_corr = shot_mag*(float)Math.cos(phi) ;
               
            rec_az = headers.getFloat(ens.HeaderIndex_RecDTAnisAz[shot_layer_nr]);
            rec_mag = headers.getFloat(ens.HeaderIndex_RecDTAnisMag[shot_layer_nr]);
            phi = 2*(azimuth - rec_az) ;
            rec_dt_anisotropy_corr = rec_mag*(float)Math.cos(phi) ;
               
            // modelled time, compared below with the measured one
            staticSum = travel_time + rec_dt + shot_dt + rec_dt_anisotropy_corr + shot_dt_anisotropy_corr - uphole ;
               
            // Sign convention for shifts: the receiver refinement and uphole move the first sample
            // forward, while travel time, delays and anisotropy move it back.
            if( rec )
            {
               trc.data().addShiftToFirstSampleCoord(headers.getFloat(rec_entry_index));
            }
               
            if( sw )
            {
               trc.ShiftUpholeCorrection = uphole ;
               trc.data().addShiftToFirstSampleCoord(trc.ShiftUpholeCorrection);
            }
               
            if( tt )
            {
               trc.ShiftTT = travel_time ;
               trc.data().addShiftToFirstSampleCoord(-trc.ShiftTT) ;
               
               // Inverts the travel-time formula so another trace can rebuild a time from its own
               // header value: a value of 500 with a time of 200 gives 2500, and a neighbour with
               // 600 then gets 1000·600/2500 = 240.
               trc.ShiftVel = 1000*shot_vel_2/trc.ShiftTT;

            }
            if( sd )
            {
               trc.ShiftDT = shot_dt + rec_dt ;
               trc.data().addShiftToFirstSampleCoord(-trc.ShiftDT) ;
            }
            
            if( aniso )
            {
               trc.data().addShiftToFirstSampleCoord(-shot_dt_anisotropy_corr) ;
               trc.data().addShiftToFirstSampleCoord(-rec_dt_anisotropy_corr) ;
            }
            rms_dt_plus_static = measured - staticSum; 
            // Differences of 400 or more in magnitude are left at the 0 written earlier instead of
            // being stored.
            if( Math.abs( rms_dt_plus_static ) < 400 )
            {
               headers.putFloat(sumIndex, rms_dt_plus_static );
            }
         }
         
         if( refTraceIndex > maxTrace )
         {
            return ;
         }
         
         // traces before the first valid trace take its shifts
         EnsembleTrace refTrace = ens.trace(refTraceIndex) ;
         // Leading traces without a layer copy the uphole and delay shifts of the first valid
         // trace and rebuild a travel time from that trace's ShiftVel; receiver and anisotropy
         // shifts are not applied to them.
         for( int t = 0; t < refTraceIndex; t++ )
         {
            EnsembleTrace trc = ens.trace( t ) ;
         
            if( sw )
            {
               trc.data().addShiftToFirstSampleCoord(refTrace.ShiftUpholeCorrection);
            }
               
            if( tt )
            {
               float traceShift = 1000*((float)trc.header().getFloat(shotVelEntry))/refTrace.ShiftVel;
               trc.data().addShiftToFirstSampleCoord(-traceShift) ;
            }
         
            if( sd )
            {
               trc.data().addShiftToFirstSampleCoord(-refTrace.ShiftDT);
            }
         }
         
         // traces after the last valid trace take its shifts
         refTrace = ens.trace(maxTrace) ;
         // Trailing traces after the last valid one are filled the same way from that last trace.
         for( int t = maxTrace+1; t < ens.traceCount(); t++ )
         {
            EnsembleTrace trc = ens.trace( t ) ;
            
            if( sw )
            {
               trc.data().addShiftToFirstSampleCoord(refTrace.ShiftUpholeCorrection);
            }
               
            if( tt )
            {
               float traceShift = 1000*((float)trc.header().getFloat(shotVelEntry))/refTrace.ShiftVel;
               trc.data().addShiftToFirstSampleCoord(-traceShift) ;
            }
         
            if( sd )
            {
               trc.data().addShiftToFirstSampleCoord(-refTrace.ShiftDT);
            }
         }
         
         // invalid traces in between are interpolated from their valid neighbours
         for( int t = refTraceIndex+1; t < maxTrace; t++ )
         {
            EnsembleTrace trc = ens.trace( t ) ;
            // Traces with their own shifts are skipped; only gaps strictly between the first and
            // last valid traces are filled here.
            if( trc.ShiftsOK )
            {
               continue ;
            }
            
            // Both searches stop, because refTraceIndex and maxTrace are valid traces and t lies
            // strictly between them.
            int t0 = t-1 ;
            EnsembleTrace trc0 = ens.trace( t0 ) ; 
            while( !trc0.ShiftsOK )
            {
               t0-- ;
               trc0 = ens.trace( t0 ) ;
            }
            
            int t1 = t+1 ;
            EnsembleTrace trc1 = ens.trace( t1 ) ;
            while( !trc1.ShiftsOK )
            {
               t1++ ;
               trc1 = ens.trace( t1 ) ;
            }
            
            // Linear weights by trace index: with t0 = 4, t = 5 and t1 = 7, drel = 1/3, so the
            // result is 2/3 of trc0 plus 1/3 of trc1.
            float drel = (float)(t-t0)/(float)(t1-t0) ;
            float drel1 = 1 - drel ;
            
            if( tt )
            {
               // Velocity is interpolated, not time, and the time is rebuilt from this trace's own
               // header value.
               float interpVel = drel1*trc0.ShiftVel + drel*trc1.ShiftVel ;
               float trace_shift = 1000*((float)trc.header().getFloat(shotVelEntry))/interpVel;
               trc.data().addShiftToFirstSampleCoord(-trace_shift) ;
            }
            if( sw )
            {
               float upholeInterp = drel1*trc0.ShiftUpholeCorrection + drel*trc1.ShiftUpholeCorrection;
               trc.data().addShiftToFirstSampleCoord(upholeInterp) ;
            }
            if( sd )
            {
               float sdInterp = drel1*trc0.ShiftDT + drel*trc1.ShiftDT ;
               trc.data().addShiftToFirstSampleCoord(-sdInterp);
            }
         }
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
         throw( e ) ;
      }
   }
   
   
   /**
    * Treats every trace as layer 1, so every trace is marked valid and no fill or interpolation
    * pass is needed. It runs the same refinement, shift and residual steps as the multi-layer
    * path, except that it needs no assigned-layer value in the header.
    */
   protected void shiftTracesSingleLayer( Ensemble ens, boolean sd, boolean tt, boolean sw, boolean aniso, boolean rec ) throws Exception
   {
      try
      {
         int layers = 1 ;
         
         int uphole_entry_index = -9999 ;
         if( sw )
         {
            ShotRefiner.instance().apply(ens) ;
            uphole_entry_index = ens.dictionary().getEntryIndex(strings[9], strings[11]) ;
         }
            
         int rec_entry_index = -9999 ;
         if( rec )
         {
            ReceiverRefiner.instance().apply(ens) ;
            rec_entry_index = ens.dictionary().getEntryIndex(strings[8], strings[10]) ;
         }
         
         boolean ready = settings.isLayerDefined(1) ;
         
         if( !ready )
         {
            return ;
         }
         
         Tools_Ensemble.computeAzimuthAndOffset(ens);
         if( !ens.dictionary().containsEntry(strings[8], strings[14]) )
         {
            return ;
         }
         
         ens.dictionary().getEntryIndex(strings[8], strings[14]) ;
         int shotVelEntry = ens.dictionary().getEntryIndex(strings[8], strings[6]) ;
         int azimIndex = ens.dictionary().getEntryIndex(strings[8], strings[13]) ;
         int measuredEntry = ens.dictionary().getEntryIndex(strings[8], strings[7]) ;
         int sumIndex = ens.dictionary().addEntry(strings[8], strings[12], DataType.Float ) ;
      
         Column_Abstract headers ;
         int shot_layer_nr ;
            
         float uphole ;
         float shot_dt, rec_dt ;
         float shot_az, rec_az, shot_mag, rec_mag, phi;
         float azimuth ;
         float travel_time ;
         float staticSum, shot_dt_anisotropy_corr, rec_dt_anisotropy_corr ;
                     
         float shot_vel_2 ;
         float measured ;
         float rms_dt_plus_static ;
         
         int refTraceIndex = Integer.MAX_VALUE ;
         int maxTrace = 0 ;
         
         ens.prepDelayTimeAnalysisIndices();
         
         for( int t = 0; t < ens.traceCount(); t++ )
         {
            EnsembleTrace trc = ens.trace( t ) ;
            trc.ShiftsOK = false;
            
            headers = trc.header() ;
            headers.putFloat( sumIndex, 0.0f );
            // Forced to 1, so the following check never skips a trace.
            shot_layer_nr = 1 ;
               
            shot_vel_2 = headers.getFloat(shotVelEntry) ;
            
            azimuth = headers.getFloat(azimIndex) ;
            
            if( shot_layer_nr < 1 )
            {
               continue;
            }
            trc.ShiftsOK = true ;
            
            if( refTraceIndex > t )
            {
               refTraceIndex = t ;
            }
            maxTrace = t ;
            
            measured = headers.getFloat(measuredEntry) ;
            
            uphole = 0.0f ;
            if( uphole_entry_index >= 0 )
            {
               uphole = headers.getFloat(uphole_entry_index);
            }
            travel_time = headers.getFloat(ens.HeaderIndex_TravelTime[shot_layer_nr]) ;

            shot_dt = headers.getFloat(ens.HeaderIndex_ShotDT[shot_layer_nr]) ;
            rec_dt = headers.getFloat(ens.HeaderIndex_RecDT[shot_layer_nr]) ;
               
            shot_az = headers.getFloat(ens.HeaderIndex_ShotDTAnisAz[shot_layer_nr]) ;
            shot_mag = headers.getFloat(ens.HeaderIndex_ShotDTAnisMag[shot_layer_nr]);
            phi = 2*(azimuth - shot_az) ;
            shot_dt_anisotropy_corr = shot_mag*(float)Math.cos(phi) ;
               
            rec_az = headers.getFloat(ens.HeaderIndex_RecDTAnisAz[shot_layer_nr]);
            rec_mag = headers.getFloat(ens.HeaderIndex_RecDTAnisMag[shot_layer_nr]);
            phi = 2*(azimuth - rec_az) ;
            rec_dt_anisotropy_corr = rec_mag*(float)Math.cos(phi) ;
               
            // modelled time, compared below with the measured one
            staticSum = travel_time + rec_dt + shot_dt + rec_dt_anisotropy_corr + shot_dt_anisotropy_corr - uphole ;
            
            if( rec )
            {
               trc.data().addShiftToFirstSampleCoord(headers.getFloat(rec_entry_index));
            }
              
            if( sw )
            {
               trc.ShiftUpholeCorrection = uphole ;
               trc.data().addShiftToFirstSampleCoord(trc.ShiftUpholeCorrection);
            }
               
            if( tt )
            {
               trc.ShiftTT = travel_time ;
               trc.data().addShiftToFirstSampleCoord(-trc.ShiftTT) ;
               
               trc.ShiftVel = 1000*shot_vel_2/trc.ShiftTT;
            }
            if( sd )
            {
               trc.ShiftDT = shot_dt + rec_dt ;
               trc.data().addShiftToFirstSampleCoord(-trc.ShiftDT) ;
            }
            
            if( aniso )
            {
               trc.data().addShiftToFirstSampleCoord(-shot_dt_anisotropy_corr) ;
               trc.data().addShiftToFirstSampleCoord(-rec_dt_anisotropy_corr) ;
            }
            rms_dt_plus_static = measured - staticSum; 
            if( Math.abs( rms_dt_plus_static ) < 400 )
            {
               headers.putFloat(sumIndex, rms_dt_plus_static );
            }
         }
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
         throw( e ) ;
      }
   }
   
   public String getFilePath()   { return filePath ; }
   
   /**
    * Appends delay-time, velocity, count and error columns for one layer. Each row gets the delay
    * time and velocity that the settings give at its x and y, while count and error are set to 0.
    * The new columns are then registered in the data source: delay time and velocity are written
    * from the table, and count and error are set through a formatted statement. Nothing happens
    * when the layer does not evaluate at (0, 0).
    */
   public void addLayerColumns( Table_Abstract table, int layer )
   {
      try
      {
         boolean tmp = settings.evaluateLayer(layer, 0, 0) ;
         if( !tmp )
         {
            return;
         }
         
         String errorName = Pecos.getColNameError(layer) ;
         String countName = Pecos.getColNameCount(layer) ;
         String dtName = Pecos.getColNameDT(layer) ;
         String velName = Pecos.getColNameVel(layer) ;
      
         int dtColIndex = table.column_append(dtName, DataType.Double) ;
         int velColIndex = table.column_append(velName, DataType.Double) ;
         int countColIndex = table.column_append(countName, DataType.Double) ;
         int errorColIndex = table.column_append(errorName, DataType.Double) ;
         
         int xColIndex = 0 ;
         // X and y are read from columns named in the table; if a name is missing, the returned
         // index is used as is.
         xColIndex = table.column_indexOfColumn(strings[1]) ;
         int yColIndex = 0 ;
         yColIndex = table.column_indexOfColumn(strings[0]) ;
         
         double x = 0, y = 0 ;
         double dt = 0, vel = 0 ;
         double count = 0 ;
         double error = 0 ;
         
         for( int row = 0; row < table.row_count(); row++ )
         {
            x = table.getDouble(row, xColIndex) ;
            y = table.getDouble(row, yColIndex) ;
         
            // The delay time and velocity are read from the settings fields that this call fills,
            // so the call must come before those reads.
            settings.evaluateLayer(layer, x, y);
            
            dt = settings.delayTime ;
            vel = settings.velocity ;
            count = 0 ;
            error = 0 ;
            
            table.putDouble(row, dtColIndex, dt) ;
            table.putDouble(row, velColIndex, vel) ;
            table.putDouble(row, countColIndex, count) ;
            table.putDouble(row, errorColIndex, error) ;
            
         }
         
         DataSource2 dataSource = surveyRef.get().dataSource() ;
         
         dataSource.addColumn(table.name(), dtName, DataType.Double) ;
         dataSource.addColumn(table.name(), velName, DataType.Double) ;
         dataSource.addColumn(table.name(), errorName, DataType.Double) ;
         dataSource.addColumn(table.name(), countName, DataType.Double) ;
         
         dataSource.writeColumn(table, dtName) ;
         dataSource.writeColumn(table, velName) ;
         dataSource.execute(String.format(strings[2], table.name(), errorName)) ;
         dataSource.execute(String.format(strings[2], table.name(), countName)) ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   /**
    * Adds layer columns to each table only for layers where the delay-time or velocity column is
    * missing, and then commits the survey.
    */
   public void ensureLayerColumns()
   {
      try
      {
         int layers = settings.layerCount();
         
         Table_Abstract receiverTable = surveyRef.get().receiverTable() ; 
         Table_Abstract shotTable = surveyRef.get().shotTable() ;
            
         String dtcolName = "", velcolName = "" ;                
         for( int l = 1; l <= layers; l++ )
         {
            dtcolName = Pecos.getColNameDT(l) ;
            velcolName = Pecos.getColNameVel(l) ;
               
            if( !receiverTable.column_exists(dtcolName)
               || !receiverTable.column_exists(velcolName) )
            {
               addLayerColumns(receiverTable, l);
            }
            if( !shotTable.column_exists(dtcolName)
               || !shotTable.column_exists(velcolName) )
            {
               addLayerColumns(shotTable, l);
            }
         }
            
         surveyRef.get().commit() ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   
   /**
    * Removes all per-layer metadata columns from layer 1 upward, then appends the columns again
    * for every configured layer in both tables and commits.
    */
   public void rebuildLayerColumns()
   {
      try
      {   
         initLayers() ;
         
         int layers = settings.layerCount();
   
         Table_Abstract receiverTable = surveyRef.get().receiverTable() ; 
         Table_Abstract shotTable = surveyRef.get().shotTable() ;
            
         for( int l = 1; l <= layers; l++ )
         {
            addLayerColumns(receiverTable, l);
            addLayerColumns(shotTable, l);
         }
            
         surveyRef.get().commit() ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   /**
    * Sets both the default and the initial value of each layer's anisotropy azimuth and magnitude
    * to 0.0 on the owning survey; the table contents are not changed.
    */
   public void resetAnisotropyColumns()
   {
      try
      {  
         int layers = settings.layerCount();
      
         surveyRef.get().dataSource() ;
         
         String azimuthColName = "" ;
         String mag_col_name = "" ;
         for( int iLayer = 1; iLayer <= layers; iLayer++ )
         {
            azimuthColName = Pecos.getColNameDtAnisAz(iLayer) ;
            mag_col_name = Pecos.getColNameDtAnisMag(iLayer) ;
            
            surveyRef.get().setDefaultValue(mag_col_name, 0.0) ;
            surveyRef.get().setDefaultValue(azimuthColName, 0.0) ;

            surveyRef.get().setInitialValue(mag_col_name, 0.0);
            surveyRef.get().setInitialValue(azimuthColName, 0.0) ;
         }
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   /**
    * Resets the anisotropy defaults, then sets every value in each layer's anisotropy azimuth and
    * magnitude columns of both tables to 0.0 and writes each column back to the data source.
    */
   public void clearAnisotropyColumns()
   {
      try
      {  
         resetAnisotropyColumns() ;
         
         int layers = settings.layerCount();
      
         DataSource2 dataSource = surveyRef.get().dataSource() ;
         
         Table_Abstract shotTable = surveyRef.get().shotTable() ;
         Table_Abstract receiverTable = surveyRef.get().receiverTable() ;
         
         String azimuthColName = "" ;
         String mag_col_name = "" ;
         for( int iLayer = 1; iLayer <= layers; iLayer++ )
         {
            azimuthColName = Pecos.getColNameDtAnisAz(iLayer) ;
            mag_col_name = Pecos.getColNameDtAnisMag(iLayer) ;
            
            int col_index = shotTable.column_indexOfColumn(mag_col_name) ;
            shotTable.column_setToValue(col_index, 0.0) ;

            col_index = shotTable.column_indexOfColumn(azimuthColName) ;
            shotTable.column_setToValue(col_index,0.0);
               
            col_index = receiverTable.column_indexOfColumn(mag_col_name) ;
            receiverTable.column_setToValue(col_index,0.0);
               
            col_index = receiverTable.column_indexOfColumn(azimuthColName) ;
            receiverTable.column_setToValue(col_index,0.0);
               
            dataSource.writeColumn(receiverTable, azimuthColName) ;
            dataSource.writeColumn(receiverTable, mag_col_name);
            dataSource.writeColumn(shotTable, azimuthColName);
            dataSource.writeColumn(shotTable, mag_col_name);
         }
         
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   
   /**
    * Removes metadata columns starting from layer 1, which covers every layer.
    */
   public void initLayers() 
   {
      try
      {
         registerLayerMetadata(1) ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   /**
    * Removes columns only for layer numbers above the current layer count: with 3 layers, layers 4
    * to 6 are cleared and layers 1 to 3 are kept.
    */
   public void initNextLayer()
   {
      try
      {
         registerLayerMetadata( settings.layerCount()+1 ) ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   /**
    * Removes the anisotropy, elevation, count, error, delay-time and velocity columns for layers
    * l0 to 6 from two table groups in the data source. It also removes the max-offset columns from
    * layer l0−1 upward, and then commits the survey.
    */
   public void registerLayerMetadata( int l0 ) 
   {
      try
      {
         settings.layerCount();
            
         DataSource2 dataSource = surveyRef.get().dataSource() ;
         // The upper bound of 6 is fixed and does not depend on the settings.
         for( int l = l0; l <= 6; l++ )
         {
            String colNameDT = Pecos.getColNameDT(l) ;
            String colNameVel = Pecos.getColNameVel(l) ;
            String colNameError = Pecos.getColNameError(l) ;
            String colNameCount = Pecos.getColNameCount(l) ;
            String colNameElev = Pecos.getColNameElev(l) ;
            String colNameDtAnisAz = Pecos.getColNameDtAnisAz(l) ;
            String colNameDtAnisMag = Pecos.getColNameDtAnisMag(l) ;
            
            dataSource.removeColumn(strings[9], colNameDtAnisAz);
            dataSource.removeColumn(strings[15], colNameDtAnisAz);
            dataSource.removeColumn(strings[9], colNameDtAnisMag);
            dataSource.removeColumn(strings[15], colNameDtAnisMag);

            dataSource.removeColumn(strings[9], colNameElev);
            dataSource.removeColumn(strings[15], colNameElev);
        
            dataSource.removeColumn(strings[9], colNameCount);
            dataSource.removeColumn(strings[15],colNameCount);
            
            dataSource.removeColumn(strings[9], colNameError);
            dataSource.removeColumn(strings[15], colNameError);
          
            dataSource.removeColumn(strings[9], colNameDT);
            dataSource.removeColumn(strings[15],colNameDT);
            
            dataSource.removeColumn(strings[9], colNameVel);
            dataSource.removeColumn(strings[15], colNameVel);
         }
         
         // Max-offset columns start one layer lower and skip negative numbers: l0 = 1 clears
         // layers 0 to 6, and l0 = 4 clears layers 3 to 6.
         for( int l = l0-1; l <= 6; l++ )
         {
            if( l >= 0 )
            {
               String colNameMaxOffset = Pecos.getColNameMaxOff( l ) ; 
               dataSource.removeColumn(strings[9], colNameMaxOffset);
               dataSource.removeColumn(strings[15], colNameMaxOffset);
            }
         }
         
         surveyRef.get().commit() ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
      }
   }
   
   public String getSettingsPath() { return settingsPath ; }
   public Config getSettings() { return settings ; }
   
   /**
    * Replaces the settings, saves them to settingsPath and then adds them to the history. A null
    * argument is ignored. If the save fails, the error is logged and rethrown before the history
    * entry is added, although the field has already been replaced.
    */
   public void setSettings( Config _settings ) throws Exception
   {
      try
      {
         if( _settings == null )
         {
            return ;
         }
         this.settings = _settings ;
         saveSettings();
         settings.addToHistory(history) ;
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
         throw( e ) ;
      }
   }
   
   /**
    * Writes the current settings to the path fixed in the constructor; failures are logged and
    * rethrown.
    */
   public void saveSettings() throws Exception
   {
      try
      {
         settings.save(settingsPath); 
      }
      catch(Exception e)
      {
         ExceptionMonitor.add( e ) ;
         throw( e ) ;
      }
   }
}
