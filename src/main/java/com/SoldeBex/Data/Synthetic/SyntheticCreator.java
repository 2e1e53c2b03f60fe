/*
 * Builds the shot and receiver grids, then derives traces and picks from them. createGeometry
 * fills two in-memory tables and the id-to-row maps, and stores the grid sizes, spans and origins.
 * setVelocityModel loads three layer thicknesses and four velocities. findReceivers uses the grid
 * fields to choose fold receivers in a patch near one shot. createEnsemble and createBinaryPicks
 * call findReceivers, then compute the earliest arrival time over one direct path and three
 * refracted paths. Both createGeometry and setVelocityModel must run first, because every other
 * method reads the tables, maps and model fields they set.
 */
package com.SoldeBex.Data.Synthetic;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
   Creates a synthetic shot and receiver geometry on regular grids,
   and from it synthetic shot gathers and binary first-arrival picks
   over a model of three layers above a half space.
 */

public class SyntheticCreator  {

   /**
      Default number of Shots.
   */
   public static final int SHOTCOUNT = 1000;

   /**
      Default number of Receiver Stations.
   */
   public static final int RECEIVERCOUNT = 2000;

   /**
      Default Shot Fold.
   */
   public static final int SHOTFOLD = 500;

   /**
      Default Shot Spacing.
   */
   public static final double SHOTSPACING = 100.0;

   /**
      Default Shot Line Spacing.
   */
   public static final double SHOTLINESPACING = 800.0;

   /**
      Default Receiver Spacing.
   */
   public static final double RECEIVERSPACING = 100.0;

   /**
      Default Receiver Line Spacing.
   */
   public static final double RECEIVERLINESPACING = 800.0;

   /**
      Maximum Time (T-max).
   */

   public static final double MAXTIME = 2000.0;

   /**
      Default midpoint of the area.
   */

   public static final double MIDX = 100000.0;
   /**
    * Read in createGeometry as the defaults for the grid centre; that method may move the centre
    * outward before placing the grids.
    */
   public static final double MIDY = 100000.0;

   /**
      Default layer thicknesses (H0, H1, H2) and layer velocities
      (V0 to V3, V3 being the half space).
   */

   public static final double H0 = 300.0;
   public static final double H1 = 300.0;
   public static final double H2 = 300.0;
   /**
    * Velocities must rise with depth. The arrival formulas take sqrt(Vn² − Vk²) for every
    * shallower layer k, so a slower deeper layer gives NaN, and Math.min then returns NaN as the
    * first arrival.
    */
   public static final double V0 = 3000.0;
   public static final double V1 = 5000.0;
   public static final double V2 = 7000.0;
   public static final double V3 = 9000.0;

   /**
      Constructor for Synthetic seismic data creator.
   */
   public SyntheticCreator() {
      // The tables start empty; createGeometry later names them and appends their columns and
      // rows.
      m_shotTable = new Table_Memory();
      m_receiverTable = new Table_Memory();
   }

   /**
      Create the ensemble for a single shot record.

      @param a_ensemble Empty ensemble to fill in.

      @param a_shot Shot number.

      @param a_generate_data If true, synthetic samples are generated;
             otherwise each trace holds one sample and the first-arrival time.
   */

   public void createEnsemble(
         Ensemble a_ensemble,
         int a_shot,
         boolean a_generate_data) {

      // Any exception in this method is passed to ExceptionMonitor and never reaches the caller,
      // so the ensemble may be left with only some of its traces or samples.
      try {
         // Prepare the ensemble dictionary

         int shot_SXCOL = a_ensemble.dictionary().addEntry(
               strings[12],
               strings[16],
               DataType.Int);

         // Each addEntry pairs a group name with an entry name and returns the index used by the
         // header put calls below. strings[12] groups the eight shot entries, strings[21] the
         // seven receiver entries and strings[37] the six trace entries.
         int shot_SXLINE = a_ensemble.dictionary().addEntry(
               strings[12],
               strings[11],
               DataType.Int);

         int shot_SXFLAG = a_ensemble.dictionary().addEntry(
               strings[12],
               strings[8],
               DataType.Int);

         int shot_SXE = a_ensemble.dictionary().addEntry(
               strings[12],
               strings[4],
               DataType.Double);

         int shot_SXN = a_ensemble.dictionary().addEntry(
               strings[12],
               strings[3],
               DataType.Double);

         int shot_SDPT = a_ensemble.dictionary().addEntry(
               strings[12],
               strings[5],
               DataType.Double);

         int shot_SID = a_ensemble.dictionary().addEntry(
               strings[12],
               strings[20],
               DataType.Int);

         int shot_PRSTA = a_ensemble.dictionary().addEntry(
               strings[12],
               strings[23],
               DataType.Bool);

         int rec_GXCOL = a_ensemble.dictionary().addEntry(
               strings[21],
               strings[16],
               DataType.Int);

         int rec_GXLINE = a_ensemble.dictionary().addEntry(
               strings[21],
               strings[11],
               DataType.Int);

         int rec_GXFLAG = a_ensemble.dictionary().addEntry(
               strings[21],
               strings[8],
               DataType.Int);

         int rec_GXE = a_ensemble.dictionary().addEntry(
               strings[21],
               strings[4],
               DataType.Double);

         int rec_GXN = a_ensemble.dictionary().addEntry(
               strings[21],
               strings[3],
               DataType.Double);

         int rec_GAPD = a_ensemble.dictionary().addEntry(
               strings[21],
               strings[5],
               DataType.Double);

         int rec_PRSTA = a_ensemble.dictionary().addEntry(
               strings[21],
               strings[23],
               DataType.Bool);


         int trace_TRNO = a_ensemble.dictionary().addEntry(
               strings[37],
               strings[33],
               DataType.Int);

         int trace_CMPX = a_ensemble.dictionary().addEntry(
               strings[37],
               strings[38],
               DataType.Double);

         int trace_CMPY = a_ensemble.dictionary().addEntry(
               strings[37],
               strings[34],
               DataType.Double);

         int trace_SMPCDP = a_ensemble.dictionary().addEntry(
               strings[37],
               strings[35],
               DataType.Int);

         int trace_BSMPLN = a_ensemble.dictionary().addEntry(
               strings[37],
               strings[39],
               DataType.Int);

         int trace_MTRT = a_ensemble.dictionary().addEntry(
               strings[37],
               strings[32],
               DataType.Int);

         // Find corresponding shot record

         int shot_row = m_shotMap.get(a_shot);

         // Get column indices

         int shotIndexSXCOL = m_shotTable.column_indexOfColumn(strings[16]);
         // Columns are found by name, so createGeometry must already have appended them. The
         // receiver table uses the same column names as the shot table, which is why the rec
         // indices are looked up with the same strings.
         int shotIndexSXLINE = m_shotTable.column_indexOfColumn(strings[11]);
         int shotIndexSXFLAG = m_shotTable.column_indexOfColumn(strings[8]);
         int shotIndexSXE = m_shotTable.column_indexOfColumn(strings[4]);
         int shotIndexSXN = m_shotTable.column_indexOfColumn(strings[3]);
         int shotIndexSID = m_shotTable.column_indexOfColumn(strings[20]);
         int shotIndexPRSTA = m_shotTable.column_indexOfColumn(strings[23]);

         int recIndexSXCOL = m_receiverTable.column_indexOfColumn(strings[16]);
         int recIndexSXLINE = m_receiverTable.column_indexOfColumn(strings[11]);
         int recIndexSXFLAG = m_receiverTable.column_indexOfColumn(strings[8]);
         int recIndexSXE = m_receiverTable.column_indexOfColumn(strings[4]);
         int recIndexSXN = m_receiverTable.column_indexOfColumn(strings[3]);
         int recIndexPRSTA = m_receiverTable.column_indexOfColumn(strings[23]);

         // Shot Values

         int a_SXCOL = m_shotTable.getInt(shot_row, shotIndexSXCOL);

         // Shot values are read once and then copied into every trace of this ensemble.
         int a_SXLINE = m_shotTable.getInt(shot_row, shotIndexSXLINE);

         int a_SXFLAG = m_shotTable.getInt(shot_row, shotIndexSXFLAG);

         double a_SXE = m_shotTable.getDouble(shot_row, shotIndexSXE);

         double a_SXN = m_shotTable.getDouble(shot_row, shotIndexSXN);

         int a_SID = m_shotTable.getInt(shot_row, shotIndexSID);

         boolean a_PRSTA = m_shotTable.getBool(shot_row, shotIndexPRSTA);

         // Find Receivers for this shot
         int [] receivers;
         // With the defaults, the first shot gets the ids 1000–1062, 1126–1188 and so on: seven
         // full lines of 63, then 59 more. If findReceivers fails it returns null, and the loop
         // below then throws into the outer handler.
         receivers = findReceivers(a_shot);

         // Construct each trace

         for (int a_GXID : receivers) {

            // Traces are added in the order findReceivers returned them, and the data loops below
            // index them in that same order.
            EnsembleTrace trace = a_ensemble.addTrace();

            // Receiver Values

            int rec_row = m_receiverMap.get(a_GXID);

            // These values come from the receiver row found through m_receiverMap for this id.
            int a_GXCOL = m_receiverTable.getInt(rec_row, recIndexSXCOL);

            int a_GXLINE = m_receiverTable.getInt(rec_row, recIndexSXLINE);

            int a_GXFLAG = m_receiverTable.getInt(rec_row, recIndexSXFLAG);

            double a_GXE = m_receiverTable.getDouble(rec_row, recIndexSXE);

            double a_GXN = m_receiverTable.getDouble(rec_row, recIndexSXN);

            boolean a_GXPRSTA = 
               m_receiverTable.getBool(rec_row, recIndexPRSTA);

            // Populate the trace header

            trace.header().putInt(trace_TRNO, 1);

            // Shot entries

            trace.header().putInt(shot_SXCOL, a_SXCOL);

            trace.header().putInt(shot_SXLINE, a_SXLINE);

            trace.header().putInt(shot_SXFLAG, a_SXFLAG);

            trace.header().putDouble(shot_SXE, a_SXE);

            trace.header().putDouble(shot_SXN, a_SXN);

            // SDPT is always set to the SHOTSPACING constant, not to the spacing read from
            // settings.
            trace.header().putDouble(shot_SDPT, SHOTSPACING);

            trace.header().putInt(shot_SID, a_SID);

            trace.header().putBool(shot_PRSTA, a_PRSTA);

            // Receiver entries

            trace.header().putInt(rec_GXCOL, a_GXCOL);

            trace.header().putInt(rec_GXLINE, a_GXLINE);

            trace.header().putInt(rec_GXFLAG, a_GXFLAG);

            trace.header().putDouble(rec_GXE, a_GXE);

            trace.header().putDouble(rec_GXN, a_GXN);

            // GAPD is always set to the RECEIVERSPACING constant.
            trace.header().putDouble(rec_GAPD, RECEIVERSPACING);

            trace.header().putBool(rec_PRSTA, a_GXPRSTA);

            // CMP X and Y

            double a_CMPX = (a_SXE + a_GXE) / 2;

            // Midpoint of source and receiver. With the default grids, shot (95600, 95600) and
            // receiver (93750, 94000) give a CMP of (94675, 94800).
            double a_CMPY = (a_SXN + a_GXN) / 2;

            // CMP Columns and Line

            int a_SMPCDP = (int) (a_CMPX / SHOTSPACING);

            // Both bin numbers divide by SHOTSPACING and truncate, so (94675, 94800) gives SMPCDP
            // 946 and BSMPLN 948.
            int a_BSMPLN = (int) (a_CMPY / SHOTSPACING);

            // Put the Double Values

            try {
               trace.header().putDouble(trace_CMPX, a_CMPX);

               trace.header().putDouble(trace_CMPY, a_CMPY);

               // Put the Integer Values

               trace.header().putInt(trace_SMPCDP, a_SMPCDP);

               trace.header().putInt(trace_BSMPLN, a_BSMPLN);
            } catch(Exception e) {
               // Rethrown so the outer handler records it; any traces not yet built are then
               // skipped.
               throw(e);
            }
         }

         // Azimuth and Offset

         Tools_Ensemble.computeAzimuthAndOffset(a_ensemble);

         // Source-receiver distance entry

         int index_TOE_EX = a_ensemble.dictionary().getEntryIndex(strings[37], strings[36]);

         // Data

         if (a_generate_data == true) {

            // Each arrival adds a damped cosine wavelet
            // 100 * cos(t / 0.007) * exp(-t / 0.012),
            // t being the distance in seconds from the arrival time.

            // Sample interval in milliseconds

            double sample_interval = 4;

            // The sample count is maxTime divided by 4 ms, rounded to the nearest integer. The
            // createGeometry default of 3000 ms gives 750 samples.
            int params = (int) (0.5 + (m_maxTime / sample_interval));

            float data[] = null;

            // One buffer serves every trace; the four wavelets are summed into it with +=.
            data = new float[params];


            for (int trace_loop = 0; trace_loop < a_ensemble.traceCount(); ++trace_loop) {

               EnsembleTrace trace = a_ensemble.trace(trace_loop);

               double distance = trace.header().getDouble(index_TOE_EX);

               // Clears the sums left from the previous trace before the four wavelets are added
               // again.
               Arrays.fill( data, 0 );

               // Direct wave

               double Z0 = 1000.0 * distance / m_v0;
               // Sample i lies at i × 4 ms. The Z values are in ms because 1000 × distance /
               // velocity turns distance over velocity per second into milliseconds.
               for (int i=0; i < data.length; i++) { 
                  // t is the gap in seconds between the sample and the arrival. At t = 0 the
                  // wavelet peaks at 100, and by t = 0.012 s its decay factor has fallen to 1/e.
                  float t = (float) Math.abs(0.001 * (Z0 - i * sample_interval));
                  data[i] += 100.0F * (float) (Math.cos(t / 0.007F) * Math.exp(0.0 - t / 0.012F));
               }

               // 1st refracted wave

               double Z1 = 2.0 * (1000.0 * m_h0 * Math.sqrt( (m_v1 * m_v1) - (m_v0 * m_v0) ) / (m_v1 * m_v0) 
                                      ) + 1000.0 * distance / m_v1;
               // The intercept is 2 × 1000 × h0 × sqrt(v1² − v0²) / (v1 × v0). With the defaults
               // this is 2 × 80 = 160 ms, so Z1 = 160 + distance / 5.
               for (int i=0; i < data.length; i++) { 
                  float t = (float) Math.abs(0.001 * (Z1 - i * sample_interval));
                  data[i] += 100.0F * (float) (Math.cos(t / 0.007F) * Math.exp(0.0 - t / 0.012F));
               }

               // 2nd refracted wave

               double Z2 = 2.0 * (1000.0 * m_h0 * Math.sqrt( (m_v2 * m_v2) - (m_v0 * m_v0) ) / (m_v2 * m_v0) 
                                      + 1000.0 * m_h1 * Math.sqrt( (m_v2 * m_v2) - (m_v1 * m_v1) ) / (m_v2 * m_v1)
                                      ) + 1000.0 * distance / m_v2;
               // With the defaults the two intercept terms are 90.35 and 41.99 ms, giving Z2 =
               // 264.68 + distance / 7.
               for (int i=0; i < data.length; i++) { 
                  float t = (float) Math.abs(0.001 * (Z2 - i * sample_interval));
                  data[i] += 100.0F * (float) (Math.cos(t / 0.007F) * Math.exp(0.0 - t / 0.012F));
               }

               // 3rd refracted wave

               double Z3 = 2.0 * (1000.0 * m_h0 * Math.sqrt( (m_v3 * m_v3) - (m_v0 * m_v0) ) / (m_v3 * m_v0) 
                                      + 1000.0 * m_h1 * Math.sqrt( (m_v3 * m_v3) - (m_v1 * m_v1) ) / (m_v3 * m_v1) 
                                      + 1000.0 * m_h2 * Math.sqrt( (m_v3 * m_v3) - (m_v2 * m_v2) ) / (m_v3 * m_v2)
                                      ) + 1000.0 * distance / m_v3;
               // With the defaults the three terms are 94.28, 49.89 and 26.94 ms, giving Z3 =
               // 342.22 + distance / 9. At a distance of 3000 the times are Z0 1000, Z1 760, Z2
               // 693.25 and Z3 675.55.
               for (int i=0; i < data.length; i++) { 
                  float t = (float) Math.abs(0.001 * (Z3 - i * sample_interval));
                  data[i] += 100.0F * (float) (Math.cos(t / 0.007F) * Math.exp(0.0 - t / 0.012F));
               }

               // First arrival

               int minimum = (int) Math.min(Math.min(Z0, Z1), Math.min(Z2, Z3));

               // Put min time in the Trace Header
               // Insert the Trace
               try {
                  // The earliest arrival is truncated toward zero, so 675.55 ms is stored as 675.
                  trace.header().putInt(trace_MTRT, minimum);

                  trace.data().insertArray(data, data.length);

                  trace.data().setSampleInterval((float) sample_interval);

                  // The header samples start at 0 ms and step by 4 ms, which matches the sample
                  // times used in the wavelet sums above.
                  trace.data().setFirstSampleCoord((float) 0.0);
               } catch(Exception e) {
                  // Rethrown to the outer handler; any traces after this one get no data.
                  throw(e);
               }
            } // For Each Trace

         } else { // Picks only

            // Picks-only mode repeats the same four travel-time formulas, but keeps only the
            // earliest time, in the MTRT header.
            for (int trace_loop = 0; trace_loop < a_ensemble.traceCount(); ++trace_loop) {

               EnsembleTrace trace = a_ensemble.trace(trace_loop);

               float data[] = null;
               // A fresh one-sample array is made for each trace; its single sample stays 0.
               data = new float[1];

               double distance = trace.header().getDouble(index_TOE_EX);

               // Same expressions as in the data branch, so both modes give a trace the same MTRT
               // value.
               double Z0 = 1000.0 * distance / m_v0;
               double Z1 = 2.0 * (1000.0 * m_h0 * Math.sqrt( (m_v1 * m_v1) - (m_v0 * m_v0) ) / (m_v1 * m_v0) 
                                      ) + 1000.0 * distance / m_v1;
               double Z2 = 2.0 * (1000.0 * m_h0 * Math.sqrt( (m_v2 * m_v2) - (m_v0 * m_v0) ) / (m_v2 * m_v0) 
                                      + 1000.0 * m_h1 * Math.sqrt( (m_v2 * m_v2) - (m_v1 * m_v1) ) / (m_v2 * m_v1)
                                      ) + 1000.0 * distance / m_v2;
               double Z3 = 2.0 * (1000.0 * m_h0 * Math.sqrt( (m_v3 * m_v3) - (m_v0 * m_v0) ) / (m_v3 * m_v0) 
                                      + 1000.0 * m_h1 * Math.sqrt( (m_v3 * m_v3) - (m_v1 * m_v1) ) / (m_v3 * m_v1) 
                                      + 1000.0 * m_h2 * Math.sqrt( (m_v3 * m_v3) - (m_v2 * m_v2) ) / (m_v3 * m_v2)
                                      ) + 1000.0 * distance / m_v3;


               // First arrival

               int minimum = (int) Math.min(Math.min(Z0, Z1), Math.min(Z2, Z3));

               // Put min time in the Trace Header
               // Insert Zero-ed Trace
               try {
                  trace.header().putInt(trace_MTRT, minimum);

                  trace.data().insertArray(data, data.length);

                  // Set to 4 ms, the same interval the data branch uses.
                  trace.data().setSampleInterval((float) 4);

                  trace.data().setFirstSampleCoord((float) 0.0);
               } catch(Exception e) {
                  throw(e);
               }
            }  // Loop
         }  // Picks
      } catch(Exception e) {
         // The error is recorded and the method returns normally.
         ExceptionMonitor.add(e);
      }
   }

   /**
      Properties based creation of shots and geometry for seismic synthetic picks data.

      @param settings ParameterTree

   */

   public void createGeometry(ParameterTree settings) {

      // Settings not present fall back to the class constants. Any exception is recorded and the
      // method returns, which can leave the grid only partly built.
      try {
         // Get Shot and receiver counts from settings

         m_shotCount = settings.int_get(
               strings[7], 
               SHOTCOUNT);

         m_receiverCount = settings.int_get(
               strings[6], 
               RECEIVERCOUNT);

         // Get remaining parameters

         m_shotFold = settings.int_get(
               strings[13], 
               SHOTFOLD);

         m_shotSpacing = settings.double_get(
               strings[14], 
               SHOTSPACING);

         m_shotLineSpacing = settings.double_get(
               strings[10], 
               SHOTLINESPACING);

         m_receiverSpacing = settings.double_get(
               strings[17], 
               RECEIVERSPACING);

         m_receiverLineSpacing = settings.double_get(
               strings[9], 
               RECEIVERLINESPACING);

         // Midpoint (X, Y)

         m_midpointX = settings.double_get(
               strings[15], 
               MIDX);

         m_midpointY = settings.double_get(
               strings[19], 
               MIDY);

         // Total traces, shots times fold: 500,000 with the defaults. The product is formed in int
         // before it is stored in the long field.
         m_traceCount = (m_shotCount * m_shotFold);

         // The default here is 3000.0 ms, not MAXTIME. This is the only place m_maxTime is set.
         m_maxTime = settings.double_get(
               strings[22],
               3000.0);

         // Use the tables we already allocated to store the
         // generated data.

         m_shotTable.setName(strings[12]);

         // Names both tables with the same group strings that createEnsemble uses for its
         // dictionary entries.
         m_receiverTable.setName(strings[21]);

         // Shot table columns

         int index_SID = m_shotTable.column_append(strings[1], DataType.Int);

         // The shot table gets nine columns and the receiver table eight. The returned indices are
         // used by the put calls in the fill loops.
         int index_SXLINE = m_shotTable.column_append(strings[11], DataType.Int);

         int index_SXCOL = m_shotTable.column_append(strings[16], DataType.Int);

         int index_SXFLAG = m_shotTable.column_append(strings[8], DataType.Int);

         int index_SXE = m_shotTable.column_append(strings[4], DataType.Double);

         int index_SXN = m_shotTable.column_append(strings[3], DataType.Double);

         int index_SDPT = m_shotTable.column_append(strings[5], DataType.Double);

         // Filled with shot + 1 below. createEnsemble reads this column into its SID header, while
         // the strings[1] column holds shot + 1000.
         int index_paralel = m_shotTable.column_append(strings[20], DataType.Int);

         int index_PRSTA = m_shotTable.column_append(strings[23], DataType.Bool);

         // Receiver table columns

         int index_GXID = m_receiverTable.column_append(strings[18], DataType.Int);

         // Column names match the shot table's, so each column can be found by the same string in
         // either table.
         int index_GXLINE = m_receiverTable.column_append(strings[11], DataType.Int);

         int index_GXCOL = m_receiverTable.column_append(strings[16], DataType.Int);

         int index_GXFLAG = m_receiverTable.column_append(strings[8], DataType.Int);

         int index_GXE = m_receiverTable.column_append(strings[4], DataType.Double);

         int index_GXN = m_receiverTable.column_append(strings[3], DataType.Double);

         int index_GDPT = m_receiverTable.column_append(strings[5], DataType.Double);

         int index_GRST = m_receiverTable.column_append(strings[23], DataType.Bool);

         // Computed Shots and Receivers per Line

         double area = (m_shotCount * (m_shotLineSpacing / m_shotSpacing));
         // Per-line count is sqrt(count × lineSpacing / spacing), truncated. With the defaults,
         // shots give sqrt(8000) → 89 and receivers sqrt(16000) → 126.
         m_shotsPerLine = (int) (Math.sqrt(area));
         area = (m_receiverCount * (m_receiverLineSpacing / m_receiverSpacing));
         m_receiversPerLine = (int) (Math.sqrt(area));

         // Line count is count / sqrt(count × ratio), rounded up. With the defaults this gives
         // ceil(11.18) = 12 shot lines and ceil(15.81) = 16 receiver lines.
         m_shotLineCount = (int) Math.ceil(m_shotCount / Math.sqrt(m_shotCount * (m_shotLineSpacing / m_shotSpacing)));
         m_receiverLineCount = (int) Math.ceil(m_receiverCount / Math.sqrt(m_receiverCount * (m_receiverLineSpacing / m_receiverSpacing)));

         // Find spans of shots and receivers

         m_shotSpanX = (m_shotLineCount - 1) * m_shotLineSpacing;  // Shot Lines
         // With the defaults the shot spans are 11 × 800 = 8800 in X and 88 × 100 = 8800 in Y. The
         // receiver spans are 125 × 100 = 12500 in X and 15 × 800 = 12000 in Y.
         m_shotSpanY = (m_shotsPerLine - 1) * m_shotSpacing;  // Shots in a Line

         m_receiverSpanX = (m_receiversPerLine - 1) * m_receiverSpacing;  // Receivers in a Line
         m_receiverSpanY = (m_receiverLineCount - 1) * m_receiverLineSpacing;  // Receiver Lines

         // Shift the midpoint when half the larger span would reach
         // past the coordinate origin.

         double spanX = Math.max(m_shotSpanX, m_receiverSpanX);
         // Only the larger of the two grids decides whether the midpoint is moved.
         double spanY = Math.max(m_shotSpanY, m_receiverSpanY);

         // With a midpoint of 5000 and spanX 12500, half the span (6250) is at least 5000, so the
         // midpoint becomes 11250 and the receiver origin X becomes 5000. At the default 100000
         // there is no shift.
         if (spanX / 2.0 >= m_midpointX) {
            m_midpointX += spanX / 2.0;
         }

         if (spanY / 2.0 >= m_midpointY) {
            m_midpointY += spanY / 2.0;
         }

         // Grid origins, centred on the midpoint

         m_shotOriginX = m_midpointX - (m_shotSpanX / 2.0);
         // With the defaults the shot origin is (95600, 95600) and the receiver origin is (93750,
         // 94000).
         m_shotOriginY = m_midpointY - (m_shotSpanY / 2.0);
         m_receiverOriginX = m_midpointX - (m_receiverSpanX / 2.0);
         m_receiverOriginY = m_midpointY - (m_receiverSpanY / 2.0);

         // Fill shot grid table

         for (int shot = 0; shot < m_shotCount; ++shot) {

            // Pre-compute values for the current shot

            int a_SID = shot + 1000;

            int shotLine = (shot / m_shotsPerLine);
            int shotCol = (shot % m_shotsPerLine);

            // Line and column numbers start at 100, and ids start at 1000.
            int a_SXLINE = shotLine + 100;
            int a_SXCOL = shotCol + 100;

            // Shot lines step in X and the shots on a line step in Y. Receivers do the reverse, so
            // the shot lines and receiver lines cross at right angles.
            double a_SXE = (shotLine * m_shotLineSpacing) + m_shotOriginX;
            double a_SXN = (shotCol * m_shotSpacing) + m_shotOriginY;

            // The receiver spacing constant is stored as each shot's SDPT.
            double a_SDPT = RECEIVERSPACING;
            int a_paralel = shot + 1;

            // Fill in a new row

            int row = m_shotTable.row_increment();

            // Fill in Data

            try {
               m_shotTable.putInt(row, index_SID, a_SID);

               m_shotTable.putInt(row, index_SXLINE, a_SXLINE);

               m_shotTable.putInt(row, index_SXCOL, a_SXCOL);

               m_shotTable.putInt(row, index_SXFLAG, 1);

               m_shotTable.putDouble(row, index_SXE, a_SXE);

               m_shotTable.putDouble(row, index_SXN, a_SXN);

               m_shotTable.putDouble(row, index_SDPT, a_SDPT);

               m_shotTable.putInt(row, index_paralel, a_paralel);

               m_shotTable.putBool(row, index_PRSTA, false);
            } catch(Exception e) {
               throw(e);
            }
         }

         // map shot numbers
         m_shotMap = m_shotTable.createMapID();

         // Fill receiver table

         for (int receiver = 0; receiver < m_receiverCount; ++receiver) {
            // Receiver row r holds id r + 1000. findReceivers relies on this when it turns a grid
            // index into an id.
            int a_GXID = receiver + 1000;

            int receiverLine = (receiver / m_receiversPerLine);
            int receiverCol = (receiver % m_receiversPerLine);

            int a_GXLINE = (receiverLine + 100);
            int a_GXCOL = (receiverCol + 100);

            double a_GXE = (receiverCol * m_receiverSpacing) + m_receiverOriginX;
            double a_GXN = (receiverLine * m_receiverLineSpacing) + m_receiverOriginY;

            double a_GAPD = RECEIVERSPACING;

            int row = m_receiverTable.row_increment();

            // Fill in Data

            try {
               m_receiverTable.putInt(row, index_GXID, a_GXID);

               m_receiverTable.putInt(row, index_GXLINE, a_GXLINE);

               m_receiverTable.putInt(row, index_GXCOL, a_GXCOL);

               m_receiverTable.putInt(row, index_GXFLAG, 1);

               m_receiverTable.putDouble(row, index_GXE, a_GXE);

               m_receiverTable.putDouble(row, index_GXN, a_GXN);

               m_receiverTable.putDouble(row, index_GDPT, a_GAPD);

               m_receiverTable.putBool(row, index_GRST, false);
            } catch(Exception e) {
               throw(e);
            }
         }

         // map receiver ids to rows.
         m_receiverMap = m_receiverTable.createMapID();

      } catch(Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   /**
      Find receivers contributing fold to a single shot.

      @return receiver ids, or null on error.
   */
   public int[] findReceivers(int a_shotId) {
      try {
         // The patch aims at about fold receivers in a rectangle: columns are sqrt(fold × 8) and
         // lines sqrt(fold / 8) at the default ratio. With the defaults that is 63 and 7.
         m_traceSpread =
               (int) Math.sqrt(m_shotFold * (m_receiverLineSpacing / m_receiverSpacing));
         m_traceLineSpread =
               (int) Math.sqrt(m_shotFold * (m_receiverSpacing / m_receiverLineSpacing));

         // Allocate fold-N array
         int[] receivers = new int[m_shotFold];

         // Location of shot point
         int shot_row = m_shotMap.get(a_shotId);
         int shotIndex_SXE = m_shotTable.column_indexOfColumn(strings[4]);
         int shotIndex_SXN = m_shotTable.column_indexOfColumn(strings[3]);

         // Get shot X and Y
         double shot_X = m_shotTable.getDouble(shot_row, shotIndex_SXE);
         // The shot's northing becomes a receiver line number. With the defaults, (95600 − 94000)
         // / 800 = 2.
         double a_GXLINE = (m_shotTable.getDouble(
               shot_row, shotIndex_SXN) - m_receiverOriginY) / m_receiverLineSpacing;
         int center_GXLINE = (int) a_GXLINE;
         // Column 18 with the defaults, since (95600 − 93750) / 100 = 18.5 is truncated.
         int center_GXCOL = (int)
               ((shot_X - m_receiverOriginX) / m_receiverSpacing);

         // Bounds of the receiver patch around the shot
         int lower_GXLINE = center_GXLINE - m_traceLineSpread / 2;

         // For the first default shot the bounds are lines −1 to 5 and columns −13 to 49, before
         // the clamps below.
         int upper_GXLINE = center_GXLINE + m_traceLineSpread / 2;

         int left_GXCOL = center_GXCOL - m_traceSpread / 2;

         int right_GXCOL = center_GXCOL + m_traceSpread / 2;

         // If trace spread crosses grid boundaries, move it inside the grid
         if (upper_GXLINE >= m_receiverLineCount) {
            lower_GXLINE = m_receiverLineCount - m_traceLineSpread - 1;
         }

         if (right_GXCOL >= m_receiversPerLine) {
            // In the same way, columns at the right edge start at 126 − 63 − 1 = 62.
            left_GXCOL = m_receiversPerLine - m_traceSpread - 1;
         }

         if (lower_GXLINE < 0) {
            lower_GXLINE = 0;
         }

         if (left_GXCOL < 0) {
            left_GXCOL = 0;
         }

         if (m_shotFold > m_receiverCount) {
            m_shotFold = m_receiverCount;
            m_traceSpread = m_receiversPerLine;
            m_traceLineSpread = m_receiverLineCount;
            left_GXCOL = lower_GXLINE = 0;  // Start from the top.
         }

         // Counts the replacement receivers taken when a patch cell falls past the last receiver.
         int fold_index = 0;

         for (int fold_count = 0; fold_count < m_shotFold; ++fold_count) {

            int trace_line = (fold_count / m_traceSpread);

            int trace_column = (fold_count % m_traceSpread);

            int gxl = lower_GXLINE + trace_line;

            int gxc = left_GXCOL + trace_column;

            // This turns the line and column into a receiver row index, using the same numbering
            // as the receiver fill loop.
            gxc += (gxl * m_receiversPerLine);

            // Check range

            if (gxc < 0) {
               // The exception is caught below, so the method then returns null.
               throw new Exception(strings[31] + gxc);
            }

            // With the defaults the last line holds only 2000 − 15 × 126 = 110 receivers. Patch
            // cells at column 110 or beyond on that line land in this branch.
            if (gxc >= m_receiverCount) {

               // Past the last receiver: take receivers outside the patch

               if (lower_GXLINE > 0) {

                  // Takes receivers in turn from the line just below lower_GXLINE, starting at the
                  // patch's left column.
                  receivers[fold_count] = left_GXCOL + fold_index +
                        (lower_GXLINE - 1) * m_receiversPerLine + 1000;
                  ++fold_index;

               } else if (left_GXCOL > 0) {

                  // Takes the column just left of the patch on successive lines. Once the lines
                  // run out, the else branch uses columns right of the patch instead.
                  if (lower_GXLINE + fold_index < m_receiverLineCount) {

                     receivers[fold_count] = ( (left_GXCOL - 1) +
                           (lower_GXLINE + fold_index) * m_receiversPerLine) + 1000;
                     ++fold_index;
                  } else {
                     receivers[fold_count] = right_GXCOL + 1 +
                           ( (lower_GXLINE + fold_index) - m_receiverLineCount) *
                           m_receiversPerLine + 1000;
                     ++fold_index;
                  }

               } else {

                  // Takes the column just right of the patch on successive lines.
                  receivers[fold_count] = right_GXCOL + 1 +
                        (lower_GXLINE + fold_index) * m_receiversPerLine + 1000;
                  ++fold_index;

               }

            } else {

               // Adds the same +1000 offset the receiver table uses, so m_receiverMap can find the
               // row.
               receivers[fold_count] = gxc + 1000;

            }
         }
         return receivers;
      } catch(Exception e) {
         ExceptionMonitor.add(e);
      }
      // Reached only after an exception has been recorded.
      return null;
   }

   /**
      Write binary picks for every shot in the shot table: for each
      shot and receiver, the shot id, the receiver id and the
      first-arrival time computed from the velocity model.

      @param a_ba Byte buffer to hold data.

      @param a_fileoutchan Channel the picks are written to.

   */

   public void createBinaryPicks(
         ByteBuffer a_ba,
         FileChannel a_fileoutchan) throws Exception {

      try {
         // accepted_picks is reduced each time a progress line is printed; missile_picks keeps the
         // running total already reported.
         long accepted_picks = 0;
         long straight_picks = 0;
         long missile_picks = 0;

         // Shot rows were appended in order, so row index r is shot r with id r + 1000.
         for (int shot = 0; shot < m_shotTable.row_count(); ++shot) {

            int shotIndex_SID = m_shotTable.column_indexOfColumn(strings[1]);

            int shot_SXE = m_shotTable.column_indexOfColumn(strings[4]);

            int shot_SXN = m_shotTable.column_indexOfColumn(strings[3]);

            int group_GXE = m_receiverTable.column_indexOfColumn(strings[4]);

            int group_GXN = m_receiverTable.column_indexOfColumn(strings[3]);

            // This column holds r + 1000, the id that findReceivers looks up in m_shotMap.
            int shot_SID = m_shotTable.getInt(shot, shotIndex_SID);

            double shot_X = m_shotTable.getDouble(shot, shot_SXE);

            double shot_Y = m_shotTable.getDouble(shot, shot_SXN);

            // Use the geometry in the tables to compute the data

            int receivers[] = findReceivers(shot_SID);

            // Only the receivers in this shot's patch get picks, not the whole receiver grid.
            for (int receiver_SID : receivers) {

               // The id is turned back into the receiver row to read its coordinates.
               int rec_row = m_receiverMap.get(receiver_SID);

               // Find receiver coordinates

               double group_X = m_receiverTable.getDouble(rec_row, group_GXE);

               double group_Y = m_receiverTable.getDouble(rec_row, group_GXN);

               // Shot-to-receiver distance
               double S2G = ( Math.sqrt(
                     (shot_X - group_X) * (shot_X - group_X) +
                     (shot_Y - group_Y) * (shot_Y - group_Y)));

               // Uses the same four travel-time formulas as createEnsemble, but with the
               // straight-line distance computed here.
               double time0 = 1000.0 * S2G / m_v0;

               double time1 = 2.0 * (1000.0 * m_h0 * Math.sqrt( (m_v1 * m_v1) - (m_v0 * m_v0) ) / (m_v1 * m_v0) 
                                      ) + 1000.0 * S2G / m_v1;
               double time2 = 2.0 * (1000.0 * m_h0 * Math.sqrt( (m_v2 * m_v2) - (m_v0 * m_v0) ) / (m_v2 * m_v0) 
                                      + 1000.0 * m_h1 * Math.sqrt( (m_v2 * m_v2) - (m_v1 * m_v1) ) / (m_v2 * m_v1)
                                      ) + 1000.0 * S2G / m_v2;
               double time3 = 2.0 * (1000.0 * m_h0 * Math.sqrt( (m_v3 * m_v3) - (m_v0 * m_v0) ) / (m_v3 * m_v0) 
                                      + 1000.0 * m_h1 * Math.sqrt( (m_v3 * m_v3) - (m_v1 * m_v1) ) / (m_v3 * m_v1) 
                                      + 1000.0 * m_h2 * Math.sqrt( (m_v3 * m_v3) - (m_v2 * m_v2) ) / (m_v3 * m_v2)
                                      ) + 1000.0 * S2G / m_v3;

               double minimum = Math.min(Math.min(time0, time1), Math.min(time2, time3));

               // With positive velocities, time0 is zero only at zero distance, so a receiver at
               // the shot position writes no pick.
               if (minimum > 0) {
                  // Each record is 12 bytes: the shot id as int, the receiver id as int and the
                  // time as float. a_ba must have room for at least that much.
                  a_ba.putInt(shot_SID);

                  a_ba.putInt(receiver_SID);

                  a_ba.putFloat((float) minimum);

                  // Picks later than 1200 ms are counted and the total is printed at the end.
                  if (minimum > 1200) {

                     ++straight_picks;
                  }

                  ++accepted_picks;

                  // Periodic progress report
                  if (accepted_picks > 5000000) {
                     // The check is made after each increment, so a line is printed after every
                     // five million accepted picks, showing the running total.
                     missile_picks += 5000000;
                     System.out.println(strings[0] + missile_picks);
                     accepted_picks -= 5000000;
                  }

                  // flip limits the buffer to the 12 bytes just put, for the write. clear then
                  // readies the buffer for the next record, so each pick is written separately.
                  a_ba.flip();
                  a_fileoutchan.write(a_ba);

                  a_ba.clear();
               }
            }
         }
         // Prints the count of picks later than 1200 ms.
         System.out.println(strings[2] + straight_picks);
      } catch(Exception e) {
         // Unlike the other methods, this one passes errors on to its caller.
         throw(e);
      }  
   }

   /**
      Set Velocity Model

      @param settings ParameterTree

   */

   public void setVelocityModel(ParameterTree settings) {

      try {

         // Seven keys are read, each falling back to its class constant.
         m_h0 = settings.double_get(
                                    strings[30], 
                                    H0);

         m_h1 = settings.double_get(
                                    strings[28], 
                                    H1);

         m_h2 = settings.double_get(
                                    strings[24], 
                                    H2);

         m_v0 = settings.double_get(
                                    strings[27], 
                                    V0);

         m_v1 = settings.double_get(
                                    strings[25], 
                                    V1);

         m_v2 = settings.double_get(
                                    strings[29], 
                                    V2);

         m_v3 = settings.double_get(
                                    strings[26], 
                                    V3);
      } catch(Exception e) {
         // The error is recorded; fields set before the failure keep their new values.
         ExceptionMonitor.add(e);
      }
   }

   /**
      Return the number of shots to generate.

      @return
         Number of shots.
   */

   public int shotCount() {

      // Set by createGeometry; it stays 0 until that has run.
      return m_shotCount;
   }

   /**
    * Returns the live table, so changes made by the caller are seen by later lookups in this
    * class.
    */
   public Table_Abstract getShotTable() {

      return m_shotTable;
   }

   /**
    * Returns the live table, as getShotTable does.
    */
   public Table_Abstract getReceiverTable() {

      return m_receiverTable;
   }

   //-------------------------------------------------------------
   // Data
   //-------------------------------------------------------------

   protected Table_Abstract m_shotTable;

   /**
    * Both tables are made in the constructor and filled by createGeometry. Every later method
    * reads from them.
    */
   protected Table_Abstract m_receiverTable;

   /**
    * Built by createGeometry after the shot rows; get turns a shot id into its table row.
    */
   protected HashMap_Integer m_shotMap;

   /**
    * Built after the receiver rows; get turns a receiver id (row + 1000) into its row.
    */
   protected HashMap_Integer m_receiverMap;

   /**
    * Number of shot rows that createGeometry creates.
    */
   protected int m_shotCount;

   protected int m_receiverCount;

   /**
    * Receivers per shot. findReceivers sizes its result by this and may lower it to the receiver
    * count.
    */
   protected int m_shotFold;

   /**
    * Set to shots × fold in createGeometry.
    */
   protected long m_traceCount;

   protected double m_shotSpacing;

   protected double m_shotLineSpacing;

   protected double m_receiverSpacing;

   protected double m_receiverLineSpacing;

   /**
    * Per-line counts and line counts are derived in createGeometry from the counts and the spacing
    * ratios.
    */
   protected int m_shotsPerLine;

   protected int m_receiversPerLine;

   /**
    * Line counts are rounded up, so the last line may be only partly filled.
    */
   protected int m_shotLineCount;

   protected int m_receiverLineCount;

   /**
    * The grid origins are the lower-left corners. Shots and receivers are placed at multiples of
    * the spacings from them.
    */
   protected double m_shotOriginX;

   protected double m_shotOriginY;

   protected double m_receiverOriginX;

   protected double m_receiverOriginY;

   /**
    * Starts from the settings and may be moved in createGeometry when half the larger span would
    * reach it.
    */
   protected double m_midpointX;

   protected double m_midpointY;

   /**
    * Each span is the extent of a grid, (count − 1) × spacing along its axis.
    */
   protected double m_shotSpanX;

   protected double m_shotSpanY;

   protected double m_receiverSpanX;

   protected double m_receiverSpanY;

   /**
    * Patch width in columns and height in lines; findReceivers recomputes both on each call.
    */
   protected int m_traceSpread;

   protected int m_traceLineSpread;

   /**
    * The trace length in ms used by createEnsemble.
    */
   protected double m_maxTime;

   /** The names createGeometry and setVelocityModel read their settings under, in the order they read them. */
   public static String[] settingNames() {
      return new String[] { strings[7], strings[6], strings[13], strings[14], strings[10], strings[17], strings[9],
            strings[15], strings[19], strings[22], strings[30], strings[28], strings[24], strings[27], strings[25], strings[29], strings[26] };
   }

   /**
    * The layer thicknesses, in the same length unit as the coordinates.
    */
   protected double m_h0;
   protected double m_h1;
   protected double m_h2;

   /**
    * The layer velocities, in length units per second. v3 belongs to the half space.
    */
   protected double m_v0;
   protected double m_v1;
   protected double m_v2;
   protected double m_v3;

   /**
    * Table of names used for settings keys, column names, dictionary entries and printed messages,
    * each picked by a fixed index.
    */
   private static final  String[] strings;
   static {
      // Builds 40 entries, one at a time, when the class is loaded.
      String[] s = new String[40];
      for (int n = 0; n < s.length; ++n) {
         char[] cs = "".toCharArray();
         for (int i0 = 0; i0 < cs.length; ++i0) {
            int cgc;
            switch (i0 % 5) {
            case 0: cgc = 25; break;
            case 1: cgc = 31; break;
            case 2: cgc = 30; break;
            case 3: cgc = 72; break;
            default: cgc = 82; break;
            }
            // Each character is XORed with one of five fixed values, chosen by its position modulo
            // 5.
            cs[i0] = (char) (cs[i0] ^ cgc);
         }
         // Each entry is interned, so entries with equal text share one String instance.
         s[n] = (new String(cs)).intern();
      }
      strings = s;
   }

   public static int guard;

}  // SyntheticCreator
