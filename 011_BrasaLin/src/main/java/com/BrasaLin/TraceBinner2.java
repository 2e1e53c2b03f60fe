/*
 * Builds a per-trace geometry table for a survey and writes it to disk. buildTraceTable drives the
 * run: it reloads the application context and refreshes delays and velocities, then sets
 * rangeCount and calls loadStations. It then reads each input trace's shot and receiver IDs and
 * computes midpoint, offset, azimuth and offset bin from the station coordinates. Rows go into an
 * in-memory table, are flushed in batches to a disk TraceTable, and are reopened at the end so
 * that the column-index fields point at the disk table. shiftStations and refreshSurvey work on
 * the shots and receivers that loadStations creates, so that setup must run first.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.Serializable;

/**
 * Holds the run's state in public fields so callers can read the station sets, distance extremes
 * and resolved column indexes after a build.
 */
public class TraceBinner2 implements Serializable
{
        /**
         * Must be assigned before buildTraceTable runs, which dereferences it at once; without it
         * the build stops inside its own catch and only records the exception.
         */
        public IProgressMonitor                 progressMonitor;

        
        /**
         * Number of offset ranges, taken from the delay corrector's offset ranges during a build.
         * Every loop over ranges runs from 1 to this value inclusive.
         */
        public int                              rangeCount;
        public String                   outputDirectory;
        
        public BinGeometry                      binGrid;
        
        
        /**
         * Smallest offset seen per profile number, indexed directly by the bin number 1..19;
         * buildTraceTable never writes slot 0.
         */
        public double       minDistances[]      = new double[MAX_OFFSET_BINS];
        /**
         * Largest offset seen per profile number, filled alongside minDistances and reset at the
         * start of each build.
         */
        public double       maxDistances[]      = new double[MAX_OFFSET_BINS];
        
        public TraceTable               outputTable;

        public StationSet                       shots;
        public StationSet                       receivers;
        
                
        /**
         * Sizes both distance arrays (20) and, halved, the rangeColumns array (10).
         */
        private static final int                        MAX_OFFSET_BINS     = 20;
        
        /**
         * Column indexes are first assigned when the memory table is built, then looked up by name
         * again on the reopened disk table.
         */
        public int                                      flagCountColumn;
        public int                                      binColumn;
        public int                                      spareColumn;
        public int                                      midXColumn;
        public int                                      midYColumn;
        public int                                      shotIndexColumn;
        public int                                      receiverIndexColumn;
        public int                                      offsetColumn;
        public int                                      azimuthColumn;

        
        /**
         * Entries hold -9999 until a build assigns index 1..rangeCount, so -9999 marks a range
         * with no column.
         */
        public int                      rangeColumns[]      = new int[MAX_OFFSET_BINS/2];
        public int                                      traceRowColumn;
        public int                                      valueColumn;


        /**
         * Creates shot and receiver station sets from the context's tables and builds the bin
         * geometry from a resized copy of the survey grid; rangeCount must already be set because
         * both StationSet instances receive it.
         */
        protected void loadStations()
        throws Exception {
            
            try {
                AppContext c = AppContext.getInstance();
                                
                this.shots = new StationSet(c.shotTable(), c.shotStationInfo(), this.rangeCount );
                this.receivers = new StationSet(c.receiverTable(), c.receiverStationInfo(), this.rangeCount );
                                
                // Search distance for both station sets depends on units: 10000 when the survey is
                // in feet, otherwise 1600.
                if (c.units_feet()) {
                    this.receivers.maxDistance = 10000.0;
                    this.shots.maxDistance = 10000.0;
                }
                else {
                    this.receivers.maxDistance = 1600.0;
                    this.shots.maxDistance = 1600.0;
                }
                

                                
                //get the gridconversion object for the survey geometry we need here 
                AppContext.getInstance();
                // Works on a clone so that changing the bin size here leaves the context's shared
                // grid untouched.
                Grid3D_Conversion      grid  = c.grid().clone();
                double                  binfactor = AppContext.delayTimeCorrector().binSize();
                grid.setBinSize(binfactor, binfactor);
                // Called after setBinSize so the range finder is prepared for the new bin size.
                grid.prepareRangeFinder();

                DebugTool.inspect(grid);

                this.binGrid = new BinGeometry(grid);
            }
            catch (Exception e) {
                // Records the failure and rethrows it, so a build that calls this stops before
                // touching the trace table.
                ExceptionMonitor.add(e);
                throw e;
            }
        }

        /**
         * For each range, takes half the difference between shot and receiver delay and optionally
         * moves both toward it. Example: shot delay 12, receiver delay 8 gives dt = 2, so the shot
         * moves to 10 and the receiver to 10.
         */
        public void shiftStations( boolean shiftStationsToMidpoints )
        {
            try {
                double dt;
                for (int i = 1; i <= this.rangeCount; i++) {
                    dt = (this.shots.getDelay(i) - this.receivers.getDelay(i))/2.0;
                    
                    // Printed for every range even when shiftStationsToMidpoints is false, so the
                    // method can be used just to report the half differences.
                    System.out.println(TEXT_0+dt);
                    
                    if (shiftStationsToMidpoints) {
                        this.shots.shiftDelay(i, -dt);
                        this.receivers.shiftDelay(i, dt);
                    }
                }
            }
            catch (Exception e) {
                    // Failures are recorded but not rethrown, so the caller cannot tell from this
                    // call whether every range was shifted.
                    ExceptionMonitor.add(e);
            }
        }
        
        
        /**
         * Refreshes the station sets and the corrector's delays and velocities, marks both sets as
         * changed when either refresh reports new data, then applies the corrector parameters and
         * reloads the context.
         */
        public void refreshSurvey( boolean force )
        throws Exception {
            try {
                AppContext                      c                   = AppContext.getInstance();
                DelayTimeCorrector              delayTime           = AppContext.delayTimeCorrector();
                
                if (!force) { this.shots.refresh( force); }
                this.receivers.refresh( force);
                // The boolean results of refreshDelays and refreshVelocities are the only signals
                // that set the delaysChanged and velocitiesChanged flags here.
                boolean                         refreshed_delay     = delayTime.refreshDelays();
                
                if (refreshed_delay) { this.shots.delaysChanged = true; }
                if (refreshed_delay) { this.receivers.delaysChanged = true; }
                boolean                         refreshed_velocity  = delayTime.refreshVelocities();
                
                if (refreshed_velocity) { this.shots.velocitiesChanged = true; }
                if (refreshed_velocity) { this.receivers.velocitiesChanged = true; }
                
                // On a forced refresh, receiver and shot delay times are compared for each range
                // before the update overwrites them.
                if (force) {
                    DebugTool dt = new DebugTool();
                    for (int i = 1; i <= this.rangeCount; i++) {
                        dt.compare(this.receivers.delayTimes, this.shots.delayTimes, Pecos.getConvWave_DT(i));
                    }
                }
                
                // Both sets are updated from the same parameters before c.reload(), so the
                // reloaded context sees the updated stations.
                this.shots.update( delayTime.parameters , force);
                this.receivers.update( delayTime.parameters , force);
                c.reload();
            }
            catch (Exception e) {
                ExceptionMonitor.add(e);
                throw e;
            }
        }
        
        /**
         * Smooths distance values over a fine grid and writes the smoothed values back into the
         * caller's distances and s_distances arrays in place. Either point set may be null, and
         * each xlines and distances array must be at least as long as its inlines array.
         */
        public void computeBinning( double binsize, double inlines[], double xlines[], double distances[], double s_inlines[], double s_xlines[], double s_distances[] )
        throws Exception {
            try {
            
                // Cells are a tenth of the bin size on each axis, for example binsize 50 gives
                // cells of 5.
                BinGeometry g = AppContext.getInstance().createBinGeometry(0.1*binsize, 0.1*binsize, 0.1*binsize);
                
                // Emptied before points are added so values from an earlier call do not mix into
                // this one.
                g.clear();
                g.reset();
                
                //nothing to bin
                if ((inlines == null) && (s_inlines == null)) {
                    // Returns before smoothing, leaving both distance arrays unchanged.
                    return;
                }
            
                if (inlines != null) {
                    for (int i = 0; i < inlines.length; i++) { 
                        g.addPoint(inlines[i], xlines[i], (float) distances[i], 0.0F);
                    }
                }
                if (s_inlines != null) {
                    for (int i = 0; i < s_inlines.length; i++) {
                        g.addPoint(s_inlines[i], s_xlines[i], (float) s_distances[i], 0.0F);
                    }
                }
                
                // Runs after both point sets are added, so each output value is smoothed from the
                // combined set, not from its own set alone.
                g.smooth(10);
                
                // Each distance is replaced by the smoothed grid value at its own inline and
                // crossline position.
                if (inlines != null) {
                    for (int i = 0; i < inlines.length; i++) {
                        distances[i] = g.valueAt(inlines[i], xlines[i]);
                    }
                }
    
                if (s_inlines != null) {
                    for (int i = 0; i < s_inlines.length; i++) { 
                        s_distances[i] = g.valueAt(s_inlines[i], s_xlines[i]);
                    }
                }
            }
            catch (Exception e) {
                ExceptionMonitor.add(e);
                throw e;
            }
        }
        
        
        /**
         * Rebuilds the binned trace table under workDirectory. When withHeader is true, every
         * trace whose stations are found is kept; otherwise only binned traces with an accepted
         * value are kept. Exceptions are recorded and not rethrown.
         */
        public void buildTraceTable( String workDirectory, boolean withHeader )
        {
            try {
                this.outputDirectory = workDirectory;
                this.progressMonitor.setPercentDone(0);
                this.progressMonitor.setDescription(TEXT_3);
    
                AppContext c = AppContext.getInstance();
                // Reloads the context before reading delays so the range count and station tables
                // reflect current settings.
                c.reload();
                DelayTimeCorrector delay = AppContext.delayTimeCorrector();
                
                delay.refreshDelays();
                delay.refreshVelocities();
                
                // Set before loadStations, which passes it into both StationSet constructors.
                this.rangeCount = delay.offsetRanges().count();
                
                //load the shot/receiver station info
                this.loadStations();
    
                // Min starts at the largest double and max at Double.MIN_VALUE, so the first
                // binned offset in a bin replaces both.
                for (int i = 0; i < this.minDistances.length; i++) {
                    this.minDistances[i] = Double.MAX_VALUE;
                    this.maxDistances[i] = Double.MIN_VALUE;
                }
    
                for (int i = 0; i < this.rangeColumns.length; i++) {
                    this.rangeColumns[i] = -9999;
                }
    
                
                
                //build a memory table used as a temporary
                //cache before writing to the traceTable on disk
                ITraceTable inputTable = c.traceStore().traceTable();
                // Acts as a write buffer whose columns also define the disk table's layout; rows
                // are flushed to outputTable in batches.
                Table_Abstract traceTable = new Table_Memory(); 
                this.flagCountColumn = traceTable.column_append(COL_NAME_FLAGCOUNT, DataType.Int);
                binColumn = traceTable.column_append(COL_NAME_BIN, DataType.Int);
                spareColumn = traceTable.column_append(COL_NAME_SPARE, DataType.Int);
                midXColumn = traceTable.column_append(COL_NAME_MIDPOINT_X, DataType.Int);
                midYColumn = traceTable.column_append(COL_NAME_MIDPOINT_Y, DataType.Int);
                shotIndexColumn = traceTable.column_append(COL_NAME_SHOT_INDEX, DataType.Int);
                receiverIndexColumn = traceTable.column_append(COL_NAME_RECEIVER_INDEX, DataType.Int);
                traceRowColumn = traceTable.column_append(COL_NAME_TRACE_INDEX, DataType.Int);
                valueColumn = traceTable.column_append(COL_NAME_VALUE, DataType.Float);
                
                // One float column per offset range, named by appending the range number to the
                // base name (range 3 gets the base name plus "3").
                for (int i = 1; i <= rangeCount; i++) {
                    String name = COL_NAME_OFFSET_BIN + Integer.toString(i);
                    rangeColumns[i] = traceTable.column_append(name, DataType.Float);
                }
                offsetColumn = traceTable.column_append(COL_NAME_OFFSET, DataType.Float);
                azimuthColumn = traceTable.column_append(COL_NAME_AZIMUTH, DataType.Float);
                
                //initialize the appropriate traceTable object
                String outputPath = Tools_FileSystem.confirmSubDirectoryExists(this.outputDirectory, WORK_TAG);
                // The memory table is passed so the disk table takes its column layout before any
                // rows are appended.
                this.outputTable = new TraceTable( outputPath, WORK_TAG, traceTable, 4 );
                
                //find the columns we need from the trace table... 
                RuntimeFlags2 flags = c.settings().flags();   
                // The flag and value columns are optional in the input; -9999 marks a missing one,
                // and later steps test for >= 0 before reading it.
                int inputSkippedFlagColumn = inputTable.column_exists(COL_NAME_FLAGCOUNT) ? inputTable.column_indexOfColumn(COL_NAME_FLAGCOUNT) : -9999;
                int inputTflaggedColumn = inputTable.column_exists(COL_NAME_VALUE) ? inputTable.column_indexOfColumn(COL_NAME_VALUE) : -9999;
                int shotIDColumn = inputTable.column_indexOfColumn(COL_NAME_SHOT);
                int receiverIDColumn = inputTable.column_indexOfColumn(COL_NAME_RECEIVER_ID);
                int skipped = 0;
                
                //loop over the input traces
                for (int row = 0; row < inputTable.rowCount(); row++) {
                    //get the shot/receiver IDs on this trace
                    int shotID = inputTable.getInt( row, shotIDColumn);
                    int receiverID = inputTable.getInt( row, receiverIDColumn);
    
                    //check the station stores for the associated station coordinates
                    boolean contains_station;
                    // A trace counts as found only when both its shot ID and its receiver ID have
                    // entries in the station index maps.
                    contains_station = this.shots.stationIndex.containsKey(shotID);
                    contains_station = contains_station && this.receivers.stationIndex.containsKey(receiverID);
                    
                    if (!contains_station) {
                        // Counts traces whose stations are missing; the total is printed after the
                        // loop.
                        skipped++;
                    }
                    if (!contains_station) {
                        continue;
                    }
                    
                    //grab the associated station data array indexes
                    shotID = this.shots.stationIndex.get(shotID);
                    receiverID = this.receivers.stationIndex.get(receiverID);
                    
                    boolean shotStationExists = this.shots.exists[shotID];
                    boolean receiverStationExists = this.receivers.exists[receiverID];
                    
                    // Any nonzero input flag becomes 1, so the flag count adds at most one for it.
                    int skippedFlagValue = inputSkippedFlagColumn >= 0 ? inputTable.getInt(row, inputSkippedFlagColumn) : 0;
                    skippedFlagValue = skippedFlagValue != 0 ? 1 : 0;
                    
                    //one flag each for a missing shot, a missing receiver and a skipped input trace
                    int flagValue = 0;
                    // The flag count ranges from 0 to 3. Example: a missing shot station plus a
                    // flagged input trace gives 2.
                    flagValue += !shotStationExists ? 1 : 0;
                    flagValue += !receiverStationExists ? 1 : 0;
                    flagValue += skippedFlagValue;
                    
                    //here's a bit of quick geometry
                    double receiver_x = this.receivers.x[receiverID];
                    double receiver_y = this.receivers.y[receiverID];
                    double shot_x = this.shots.x[shotID];
                    double shot_y = this.shots.y[shotID];
                    
                    double midpoint_x = 0.5 * (receiver_x + shot_x);
                    double midpoint_y = 0.5 * (receiver_y + shot_y);
                    
                    double dx = receiver_x-shot_x;
                    double dy = receiver_y-shot_y;
                    // The tiny term keeps the square root above zero when the stations coincide.
                    // Example: dx = 3, dy = 4 gives offset 5.
                    double offset = Math.sqrt(dx*dx+ dy*dy + 1.0e-20);
                    
                    //no atan2(...) for a (near) zero offset
                    double azimuth = 0;
                    // Azimuth stays 0 for offsets at or below 0.00001. Otherwise it is atan2(dy,
                    // dx) in radians, between -pi and pi, measured from the x axis.
                    if (offset > 0.00001) {
                        azimuth = Math.atan2(dy,dx);
                    }
                    
                    //which offset bin does this station pairing fall into?
                    int profileNumber = flags.offsetBin(midpoint_x, midpoint_y, offset);
                                
                    
                    boolean skip = false;
                    // Only bins 1..19 fit the distance arrays; these update the extremes and mark
                    // the row as binned.
                    if ((profileNumber >= 1) && (profileNumber < this.minDistances.length)) {
                        skip = true;

                        this.minDistances[profileNumber ] = Math.min(this.minDistances[profileNumber ], offset);
                        this.maxDistances[profileNumber ] = Math.max(this.maxDistances[profileNumber ], offset);
                    }
                    
                    // A value of -200 or below rejects the trace; with no value column, every
                    // trace is accepted.
                    boolean valueAccepted = true;
                    if (inputTflaggedColumn >= 0) {
                        float  traceAmp = inputTable.getInt( row,inputTflaggedColumn);
                        valueAccepted = traceAmp > -200.0f;
                    }

                    //unless every trace is kept, only binned traces with an accepted value are stored
                    if (!withHeader && !(skip && valueAccepted)) {
                        continue;
                    }
                    
                    
                    int newRow = traceTable.row_increment();
                    traceTable.putInt(newRow , traceRowColumn, row );
                    traceTable.putInt(newRow , flagCountColumn, flagValue);

                    traceTable.putInt(newRow , binColumn, profileNumber);
                    // -9999 is the stored value when the input has no value column.
                    traceTable.putFloat(newRow , valueColumn, -9999.0f);
                    if (inputTflaggedColumn >= 0) {
                        float  traceAmp = inputTable.getFloat( row,inputTflaggedColumn);
                        
                        traceTable.putFloat(newRow , valueColumn, traceAmp);
                    }
                    
                    traceTable.putFloat(newRow , offsetColumn, (float) offset);
                    traceTable.putFloat(newRow , azimuthColumn, (float) azimuth);
                    
                    traceTable.putInt(newRow , shotIndexColumn, shotID);
                    traceTable.putInt(newRow , receiverIndexColumn, receiverID);
                    // Midpoints are cast to int, which truncates toward zero, for example 1234.9
                    // becomes 1234.
                    traceTable.putInt(newRow , midXColumn, (int) midpoint_x);
                    traceTable.putInt(newRow , midYColumn, (int) midpoint_y);
                    
                    // Flushes once the buffer holds more than 50000 rows, which bounds memory use.
                    // Progress is the share of input rows read, for example row 25000 of 100000
                    // gives 25.
                    if (traceTable.row_count() > 50000) {
                        this.outputTable.appendTable(traceTable);
                        traceTable.row_clear(false);
                        
                        double percentdone = 100.0*row/inputTable.rowCount();
                        this.progressMonitor.setPercentDone(percentdone);
                    }
                }
                
                System.out.println(TEXT_46+skipped);
                
                //if we've just built a trace table in memory, write the trace
                //table to disk and re-set a handle on the disk based traceTable
                if (traceTable.row_count() > 0) {
                    this.outputTable.appendTable(traceTable);
                    traceTable.row_clear(false);
                }
                
                //reopen the trace table from disk
                outputTable.finishedAppending(null);
                this.outputTable = null;
                this.outputTable = new TraceTable( outputPath, WORK_TAG );
                // Column indexes are looked up by name again so they refer to the reopened disk
                // table, not the discarded memory table.
                this.flagCountColumn = outputTable.column_indexOfColumn(COL_NAME_FLAGCOUNT);
                binColumn = outputTable.column_indexOfColumn(COL_NAME_BIN);
                spareColumn = outputTable.column_indexOfColumn(COL_NAME_SPARE);
                midXColumn = outputTable.column_indexOfColumn(COL_NAME_MIDPOINT_X);
                midYColumn = outputTable.column_indexOfColumn(COL_NAME_MIDPOINT_Y);
                shotIndexColumn = outputTable.column_indexOfColumn(COL_NAME_SHOT_INDEX);
                receiverIndexColumn = outputTable.column_indexOfColumn(COL_NAME_RECEIVER_INDEX);
                
                // Range column indexes are looked up with the same names used when they were
                // created.
                for (int i = 1; i <= this.rangeCount; i++) {
                    String name = COL_NAME_OFFSET_BIN + Integer.toString(i);
                    this.rangeColumns[i] = outputTable.column_indexOfColumn(name);
                }
                offsetColumn = outputTable.column_indexOfColumn(COL_NAME_OFFSET);
                azimuthColumn = outputTable.column_indexOfColumn(COL_NAME_AZIMUTH);
                
                this.progressMonitor.setPercentDone(0);           
            }
            catch (Exception e) {
                ExceptionMonitor.add(e);
            }
        }
        
        
        /**
         * Does no setup; progressMonitor must be assigned before buildTraceTable is called.
         */
        public TraceBinner2()
        {
        }
        
                
    //---------------------------------------------------------------------
    // String table
    //---------------------------------------------------------------------
        
        private static final String[]                   lookupStrings;
        
        static {
            //XOR-decode the string table
            String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
            };
            // Each string in the table is transformed character by character into a new array of
            // the same length.
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int key;
                    // The key depends on the character's position modulo 5, so five key values
                    // repeat in a cycle along the string.
                    switch (k % 5) {
                        case 0:
                            key = 120;
                            break;
                        case 1:
                            key = 80;
                            break;
                        case 2:
                            key = 112;
                            break;
                        case 3:
                            key = 66;
                            break;
                        default:
                            key = 8;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ key);
                }
                // Interned, so each constant shares one instance with any equal string.
                decoded[index] = new String(chars).intern();
            }
            lookupStrings = decoded;
        }
        
        /**
         * The constants below take fixed entries of the table; their order does not follow the
         * table's order.
         */
        private static final String                     TEXT_0          = lookupStrings[0];
        private static final String                     TEXT_3          = lookupStrings[4];
        private static final String                     WORK_TAG        = lookupStrings[12];
        
        private static final String                     TEXT_46         = lookupStrings[13];
        
        /**
         * Column-name constants are used both to create columns and to look them up again, so each
         * create and its lookup use the same string.
         */
        private static final String                     COL_NAME_FLAGCOUNT = lookupStrings[10];
        private static final String                     COL_NAME_BIN = lookupStrings[8];
        private static final String                     COL_NAME_SPARE = lookupStrings[6];
        private static final String                     COL_NAME_OFFSET_BIN = lookupStrings[2];
        
        private static final String                     COL_NAME_MIDPOINT_X = lookupStrings[1];
        private static final String                     COL_NAME_MIDPOINT_Y = lookupStrings[3];
        private static final String                     COL_NAME_OFFSET = lookupStrings[14];
        private static final String                     COL_NAME_AZIMUTH = lookupStrings[5];
        private static final String                     COL_NAME_SHOT_INDEX = lookupStrings[9];
        private static final String                     COL_NAME_RECEIVER_INDEX = lookupStrings[16];
        
        private static final String                     COL_NAME_TRACE_INDEX = lookupStrings[15];
        private static final String                     COL_NAME_VALUE = lookupStrings[7];
        
        /**
         * Names of the input table's shot and receiver ID columns, which buildTraceTable looks up
         * without first checking that they exist.
         */
        private static final String                     COL_NAME_SHOT = lookupStrings[17];
        private static final String                     COL_NAME_RECEIVER_ID = lookupStrings[11];
}
