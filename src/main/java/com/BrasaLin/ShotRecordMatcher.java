/*
 * Scans a calibration table and, for each row in group zero, checks it against every match record
 * whose number equals the row's value. For each such pairing it compares a time built from a
 * hyperbola value plus shift arrays with the sum of shot and receiver statics and a
 * velocity-derived time. Each pairing either writes -9999 into the trace table or adds one to a
 * bin of the record's histogram. Before the scan, execute rebuilds the record set from the trace
 * table's columns and sets each record's active flag from the public filter fields. Shot,
 * receiver, grids and the calibration table come from static CalibrationContext state, which must
 * be filled before execute runs.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.Iterator;

public class ShotRecordMatcher extends WorkerTask {
   /**
    * Compared case-insensitively with each record's label when setting its active flag.
    */
   public String filterText = "";
   /**
    * Compared with each record's recompute flag, so by default only records that do not recompute
    * can be active.
    */
   public boolean invertMatch = false;
   public int threshold = -9999;
   /**
    * Raised to at least 10 in execute; an active record whose difference exceeds it gets its trace
    * value rejected.
    */
   public float tolerance = 10000.0F;
   /**
    * When set, tests the shot table's coordinates at the row's shot index.
    */
   public boolean useAltCheck = false;
   /**
    * When set, tests the receiver table's coordinates at the row's receiver index.
    */
   public boolean checkShotRange = false;
   /**
    * When set, tests the x and y columns of the calibration row itself.
    */
   public boolean checkRecRange = false;
   public boolean enableShotCheck = true;
   /**
    * Needs to be set before execute whenever any of the three range flags is on, since contains is
    * called on it directly.
    */
   public RangeFilter rangeChecker;
   /**
    * Both tables come from the session that is current when the task is constructed.
    */
   protected Table_Abstract shotTable = ProjectSession.current().shotTable();
   protected Table_Abstract recTable = ProjectSession.current().receiverTable();
   /**
    * Filled by the constructor; both stay null if the first createMapID call throws, because the
    * exception is only recorded.
    */
   protected HashMap_Integer shotMap;
   protected HashMap_Integer recMap;
   /**
    * Five strings used as the task name, column names and the progress message format.
    */
   private static final String[] STRINGS;

   static {
      String[] table = new String[5];
      int index = 0;
      String encoded = "";
      int step = -1;

      // Each pass XORs every char of the current string with a key picked by its position mod 5,
      // then stores the interned result; step chains the slots 0, 1, 2, 3, 4 and breaks out after
      // slot 4. For example, position 7 gives 7 % 5 = 2, so key 1 is used.
      decode:
      while(true) {
         char[] chars = encoded.toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            byte key;
            switch(pos % 5) {
            case 0:
               key = 50;
               break;
            case 1:
               key = 52;
               break;
            case 2:
               key = 1;
               break;
            case 3:
               key = 1;
               break;
            default:
               key = 126;
            }

            chars[pos] ^= key;
         }

         String decoded = new String(chars).intern();
         switch(step) {
         case 0:
            table[index] = decoded;
            encoded = "";
            index = 2;
            step = 1;
            break;
         case 1:
            table[index] = decoded;
            encoded = "";
            index = 3;
            step = 2;
            break;
         case 2:
            table[index] = decoded;
            encoded = "";
            index = 4;
            step = 3;
            break;
         case 3:
            table[index] = decoded;
            break decode;
         default:
            table[index] = decoded;
            encoded = "";
            index = 1;
            step = 0;
         }
      }

      STRINGS = table;
   }

   /**
    * The task starts disabled, keeps running past errors and owns its resources.
    */
   public ShotRecordMatcher() {
      this.ownsResources = true;
      this.name = STRINGS[4];
      this.ignoreErrors = true;
      this.priority = 512;
      this.enabled = false;

      try {
         this.shotMap = this.shotTable.createMapID();
         this.recMap = this.recTable.createMapID();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public boolean execute(IProgressMonitor monitor) {
      try {
         ProjectSession session = ProjectSession.current();
         ITraceTable traceTable = session.traceData().traceTable();
         ITraceTable calTable = CalibrationContext.calibrationTable;
         GridData tx2 = CalibrationContext.lines.velocityGrid();
         CalibrationContext.shot.setGrid(tx2);
         CalibrationContext.shot.applySettings(CalibrationContext.lines.getSettings());
         CalibrationContext.receiver.setGrid(CalibrationContext.lines.baseGrid());
         MatchRecordSet matchRecordSet = session.getMatchRecordSet();
         // The record list is emptied before records are fetched again for every column and index
         // below.
         matchRecordSet.records.clear();
         Iterator columnIterator = traceTable.columns(STRINGS[0]).iterator();

         while(columnIterator.hasNext()) {
            String colName = (String)columnIterator.next();
            int colIndex = traceTable.column_indexOfColumn(colName);

            // Indices run from 1 to maxIndex inclusive, and each column and index pair yields two
            // records, one per value of the last getRecord argument.
            for(int m = 1; m <= CalibrationContext.maxIndex; ++m) {
               MatchRecord matchRecord = matchRecordSet.getRecord(colName, colIndex, m, true);
               matchRecord.active = matchRecord.label.equalsIgnoreCase(this.filterText) && matchRecord.recompute == this.invertMatch && matchRecord.number == this.threshold;
               MatchRecord matchRecordAlt = matchRecordSet.getRecord(colName, colIndex, m, false);
               matchRecordAlt.active = matchRecordAlt.label.equalsIgnoreCase(this.filterText) && matchRecordAlt.recompute == this.invertMatch && matchRecordAlt.number == this.threshold;
            }
         }

         // A tolerance of 2.5 becomes 10 here, and the raised value stays in the field after the
         // call.
         this.tolerance = Math.max(this.tolerance, 10.0F);
         boolean anyRangeCheck = this.useAltCheck || this.checkShotRange || this.checkRecRange;
         boolean checkPending = anyRangeCheck;
         int shotColX = this.shotTable.column_indexOfColumn(STRINGS[3]);
         int shotColY = this.shotTable.column_indexOfColumn(STRINGS[1]);
         int recColX = this.recTable.column_indexOfColumn(STRINGS[3]);
         int recColY = this.recTable.column_indexOfColumn(STRINGS[1]);
         long rowIndex = 0L;

         // One pass per calibration row; the labelled continue at the end of the record scan moves
         // to the next row.
         rows:
         while(rowIndex < calTable.rowCount()) {
            int row = calTable.getInt(rowIndex, CalibrationContext.rowColumn);
            int r = calTable.getInt(rowIndex, CalibrationContext.groupColumn);
            float shotTime = calTable.getFloat(rowIndex, CalibrationContext.shotTimeColumn);
            float recTime = calTable.getFloat(rowIndex, CalibrationContext.recTimeColumn);
            int shotIndex = calTable.getInt(rowIndex, CalibrationContext.shotIndexColumn);
            int recIndex = calTable.getInt(rowIndex, CalibrationContext.recIndexColumn);
            Iterator recordIterator = matchRecordSet.records.iterator();

            while(true) {
               while(true) {
                  MatchRecord matchRecord;
                  // The inner loops skip records whose number differs from the row value, and skip
                  // every record when the group value is nonzero.
                  do {
                     do {
                        if (!recordIterator.hasNext()) {
                           // Progress is reported every 50000 rows, including row 0.
                           if (rowIndex % 50000L == 0L) {
                              monitor.setMessage_Level2(String.format(STRINGS[2], rowIndex, traceTable.rowCount()));
                              monitor.setPercentDone(100.0D * rowIndex / traceTable.rowCount());
                           }
                           ++rowIndex;
                           continue rows;
                        }

                        matchRecord = (MatchRecord)recordIterator.next();
                     } while(row != matchRecord.number);
                  } while(r != 0);

                  float hyperbola = calTable.getFloat(rowIndex, CalibrationContext.hyperbolaColumn);
                  // With shotTime 0.2 and velocities 1800 and 2200, the mean is 2000 and the
                  // result is 200 / 2000 = 0.1.
                  float timeStatic = 1000.0F * shotTime / (0.5F * (CalibrationContext.shot.getVelocity(row, shotIndex) + CalibrationContext.receiver.getVelocity(row, recIndex)));
                  float shotStatic = CalibrationContext.shot.getStatic(row, shotIndex);
                  // Records flagged for recompute replace the stored static with one computed from
                  // the receiver time.
                  if (matchRecord.recompute) {
                     shotStatic = CalibrationContext.shot.computeStatic(row, shotIndex, recTime, true, false);
                  }

                  // Negative statics are clamped to zero before they enter the difference.
                  shotStatic = Math.max(shotStatic, 0.0F);
                  float recStatic = CalibrationContext.receiver.getStatic(row, recIndex);
                  if (matchRecord.recompute) {
                     recStatic = CalibrationContext.receiver.computeStatic(row, recIndex, recTime, true, false);
                  }

                  recStatic = Math.max(recStatic, 0.0F);
                  float calculatedTime = hyperbola + CalibrationContext.shot.baseShift[shotIndex][row] + CalibrationContext.shot.extraShift[shotIndex][row] + CalibrationContext.receiver.extraShift[recIndex][row];
                  // For example, calculatedTime 50, recStatic 10, shotStatic 15 and timeStatic 5
                  // give diff 20.
                  float diff = Math.abs(calculatedTime - recStatic - shotStatic - timeStatic);
                  // Only active records can be rejected on tolerance; inactive ones still go
                  // through the range and near-zero checks.
                  boolean match = matchRecord.active && diff > this.tolerance;
                  boolean excluded = false;
                  // The enabled checks are ORed, so a single failing check excludes the row.
                  if (checkPending) {
                     // enableShotCheck excludes points inside the range, otherwise points outside it
                     if (this.enableShotCheck) {
                        if (this.useAltCheck) {
                           double xw = this.shotTable.getDouble((long)shotIndex, shotColX);
                           double yw = this.shotTable.getDouble((long)shotIndex, shotColY);
                           if (this.rangeChecker.contains(xw, yw)) {
                              excluded = true;
                           }
                        }

                        if (this.checkShotRange) {
                           double xw = this.recTable.getDouble((long)recIndex, recColX);
                           double yw = this.recTable.getDouble((long)recIndex, recColY);
                           if (this.rangeChecker.contains(xw, yw)) {
                              excluded = true;
                           }
                        }

                        if (this.checkRecRange) {
                           double xw1 = calTable.getFloat(rowIndex, CalibrationContext.xColumn);
                           double yw1 = calTable.getFloat(rowIndex, CalibrationContext.yColumn);
                           if (this.rangeChecker.contains(xw1, yw1)) {
                              excluded = true;
                           }
                        }
                     } else {
                        if (this.useAltCheck) {
                           double xw = this.shotTable.getDouble((long)shotIndex, shotColX);
                           double yw = this.shotTable.getDouble((long)shotIndex, shotColY);
                           if (!this.rangeChecker.contains(xw, yw)) {
                              excluded = true;
                           }
                        }

                        if (this.checkShotRange) {
                           double xw = this.recTable.getDouble((long)recIndex, recColX);
                           double yw = this.recTable.getDouble((long)recIndex, recColY);
                           if (!this.rangeChecker.contains(xw, yw)) {
                              excluded = true;
                           }
                        }

                        if (this.checkRecRange) {
                           double xw1 = calTable.getFloat(rowIndex, CalibrationContext.xColumn);
                           double yw1 = calTable.getFloat(rowIndex, CalibrationContext.yColumn);
                           if (!this.rangeChecker.contains(xw1, yw1)) {
                              excluded = true;
                           }
                        }
                     }
                  }

                  // A calculated time below 0.01, a tolerance failure or a range exclusion writes
                  // -9999 into the record's target column at the trace row named by the
                  // calibration row.
                  if (calculatedTime < 0.01F || match || excluded) {
                     int thresholdRow = calTable.getInt(rowIndex, CalibrationContext.traceRowColumn);
                     traceTable.putFloat((long)thresholdRow, matchRecord.targetColumn, -9999.0F);
                  } else {
                     // Truncation picks the bin: diff 3.7 goes to bin 3, and with 100 bins a diff
                     // of 500 is clamped into bin 99.
                     int i = (int)diff;
                     i = Math.min(i, matchRecord.histogram.length - 1);
                     ++matchRecord.histogram[i];
                  }
               }
            }
         }

         // The trace section is saved and the session updated only after every row has been
         // scanned.
         traceTable.saveCurrentSection();
         session.update();
         return true;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         this.failureReason = e.getMessage();
         this.failed = true;
         return false;
      }
   }
}
