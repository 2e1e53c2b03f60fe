/*
 * Builds a per-trace markup table for the project's trace data and writes it to a large on-disk
 * trace table. buildTraceTable is the entry point: it calls initRangeFinder to load the shot and
 * receiver point sets, then reads every input trace, derives midpoint, offset distance, azimuth
 * and bin, and appends the kept rows in batches. adjustLayerOffsets and prepareGeometry work on
 * the shotPoints and receiverPoints fields, which initRangeFinder fills. The public column-index
 * fields first point into the in-memory layout and are then reset against the reopened output
 * table. fillRangeFinder stands apart: it smooths shot and receiver values through a fresh
 * calibration curve.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.Serializable;

// $codepro.audit.disable excessivePublicCount

public class GatherTableBuilder implements Serializable {
 /**
  * Text used as column names, the output subdirectory and table name, and log and progress
  * messages, filled once by the static block below.
  */
 private static final String[] strings = new String[18];
	static	
{
strings[0] = decode("");
strings[1] = decode("");
strings[2] = decode("");
strings[3] = decode("");
strings[4] = decode("");
strings[5] = decode("");
strings[6] = decode("");
strings[7] = decode("");
strings[8] = decode("");
strings[9] = decode("");
strings[10] = decode("");
strings[11] = decode("");
strings[12] = decode("");
strings[13] = decode("");
strings[14] = decode("");
strings[15] = decode("");
strings[16] = decode("");
strings[17] = decode("");
}

 // strings are stored XOR-encoded with a five character key
 private static String decode(String encoded)
 {
  char[] chars = encoded.toCharArray();
  // Each character is XORed with one of five keys chosen by its position modulo 5, so the key
  // pattern repeats every five characters.
  for (int index = 0; index < chars.length; index++)
  {
   int key;
   switch (index % 5)
   {
    case 0:
     key = 8;
     break;
    case 1:
     key = 118;
     break;
    case 2:
     key = 108;
     break;
    case 3:
     key = 81;
     break;
    default:
     key = 85;
     break;
   }
   chars[index] = (char) (chars[index] ^ key);
  }
  // Interning lets equal decoded strings share one instance.
  return new String(chars).intern();
 }

/**
 * Overwritten by buildTraceTable from the shot parameters; layers are numbered from 1, and
 * layerColumns is indexed 1..layerCount, so a value above 9 would run past its 10 slots.
 */
public int layerCount;
/**
 * Per-bin extremes of shot-receiver distance, indexed by bin number; buildTraceTable updates only
 * bins 1 to 19.
 */
public double[] maxDistances = new double[20];
public double[] minDistances = new double[20];
public String outputDirectory;
public IProgressMonitor progressMonitor;
public PointSet shotPoints;
public PointSet receiverPoints;
 public TraceTable_Huge outputTable;
 /**
  * Column indexes that first point into the in-memory markup table and, after buildTraceTable
  * finishes, into the reopened outputTable.
  */
 public int flagCountColumn;
 public int binColumn;
 public int auxColumn;
 public int midXColumn;
 public int midYColumn;
 public int distanceColumn;
 public int azimuthColumn;
 public int shotIndexColumn;
 public int receiverIndexColumn;
 /**
  * Slot 0 is unused; -9999 marks a layer with no column.
  */
 public int[] layerColumns = new int[10];
 public int traceIndexColumn;
 public int valueColumn;
public CalibrationCurve rangeFinder;

 // create the point sets and the range finder grid
 protected void initRangeFinder()
    throws Exception
 {
  try
  {
   ProjectSession project = ProjectSession.getInstance();
   shotPoints = new PointSet(project.shotTable(), 
    project.shotParameters(), layerCount);
   receiverPoints = new PointSet(project.receiverTable(), 
    project.receiverParameters(), layerCount);
   // Shot and receiver sets share one distance limit, which depends only on whether the project
   // uses feet.
   if (project.units_feet())
    receiverPoints.distanceLimit = 10000.0;
   else
    receiverPoints.distanceLimit = 1600.0;
   shotPoints.distanceLimit = receiverPoints.distanceLimit;
    
   ProjectSession.getInstance();
   // Works on a clone of the project's grid conversion rather than on the instance it returns; the
   // statics unit scale sets both bin dimensions.
   Grid3D_Conversion grid = project.getGridConversion().clone();
   double area = ProjectSession.getShotStatics().getUnitScale();
   grid.setBinSize(area, area);
   grid.prepareRangeFinder();
   ChartConfig.configureRangeFinder(grid);
   rangeFinder = new CalibrationCurve(grid); 
  }
  catch (Exception e)
  {
   ExceptionMonitor.add( e);
   // Rethrown after logging, so buildTraceTable's handler also sees the failure.
   throw e;
  }
 }

 // prepare adjusted point sets
 public void adjustLayerOffsets(boolean usePoint)
 {
  try
  {
   for (int layer = 1; layer <= layerCount; layer++)
   {
    // Half the difference between the two layer offsets, e.g. shot 12 and receiver 8 give 2, and
    // the offsets are then set to -2 and 2; without usePoint the value is only printed.
    double zOffset = 0.5 * (shotPoints.getLayerOffset(layer) 
     - receiverPoints.getLayerOffset(layer));
    System.out.println( strings[17]
     + zOffset);
    if (usePoint)
    {
     shotPoints.setLayerOffset(layer, -zOffset);
     receiverPoints.setLayerOffset(layer, zOffset);
    }
   }
  }
  catch (Exception e)
  {
   // Errors are logged and swallowed, so the caller cannot tell whether all layers were processed.
   ExceptionMonitor.add( e);
  }
 }

 // prepare adjusted point sets
 public void prepareGeometry(boolean recalcAll)
    throws Exception
 {
  try
  {
   ProjectSession project = ProjectSession.getInstance();
   ShotStatics shootPars = ProjectSession.getShotStatics();
   // Shot delays are adjusted only when not recalculating all; receiver delays always are.
   if (!recalcAll)
    shotPoints.adjustDelays(recalcAll);
   receiverPoints.adjustDelays(recalcAll);
   // A clamp that reports a change marks both point sets, so each sees the same dt or velocity
   // state.
   if (shootPars.clampAllDtTables())
   {
    shotPoints.dtChanged = true;
    receiverPoints.dtChanged = true;
   }
   if (shootPars.clampAllVelocityTables())
   {
    shotPoints.velocityChanged = true;
    receiverPoints.velocityChanged = true;
   }
   if (recalcAll)
   {
    ChartConfig factorPars = new ChartConfig();
    // Applies each layer's conversion factor to the receiver and shot delays in turn, layer 1
    // first.
    for (int layer = 1; layer <= layerCount; layer++)
    {
     factorPars.applyFactor(receiverPoints.delays,
      shotPoints.delays,  Pecos.getConvWave_DT( layer));
    }
   }
   // Modifications come after delays and change flags are settled; project.update then publishes
   // the result.
   shotPoints.applyModifications( shootPars.modified, recalcAll);
   receiverPoints.applyModifications( shootPars.modified, recalcAll);
   project.update();
  }
  catch (Exception e)
  {
   ExceptionMonitor.add( e);
   throw e;
  }
 }                    
 
 // build range finder and put findings in the range finder curve
 public void fillRangeFinder(double binSize, double[] shotX, 
    double[] shotY, double[] shotValues, double[] recvX,
    double[] recvY , double[] recvValues)
    throws Exception
 {
  try
  {
   ProjectSession session = ProjectSession.getInstance();
   // Cell size is a tenth of binSize in all three dimensions, e.g. binSize 25 gives 2.5.
   CalibrationCurve range = session.createCalibrationCurve( 0.1 * binSize, 0.1 * binSize,
    0.1 * binSize);
   range.clearPoints();
   range.resetGrid();   
   // Smoothing runs only when at least one set of input points exists; y and value arrays must be
   // at least as long as their x array.
   if (shotX != null || recvX != null)
   {   
    if (shotX != null)
     for (int shotIndex = 0; shotIndex < shotX.length; shotIndex++)
     {
      range.addPoint( shotX[ shotIndex], shotY[ shotIndex], 
       (float) shotValues[ shotIndex], 0);
     }
    if (recvX != null)
     for (int recvIndex = 0; recvIndex < recvX.length; recvIndex++)
     {
      range.addPoint( recvX[ recvIndex], recvY[ recvIndex], 
       (float) recvValues[ recvIndex], 0);
     }

    range.smooth( 10);
   }
   
   // The input value arrays are overwritten in place with the smoothed curve sampled at each
   // point's own position.
   if (shotX != null)
    for (int shotIndex = 0; shotIndex < shotX.length; shotIndex++)
    {
     shotValues[ shotIndex] = range.valueAt( shotX[ shotIndex],
      shotY[ shotIndex]);
    } 
   if (recvX != null)
    for (int recvIndex = 0; recvIndex < recvX.length; recvIndex++)
    {
     recvValues[ recvIndex] = range.valueAt( recvX[ recvIndex],
      recvY[ recvIndex]);
    }
  }  
  catch (Exception e)
  {
   ExceptionMonitor.add( e);
   throw e;
  }
 }

 // build the markup trace table from the project's trace table
 public void buildTraceTable( String traceTableName,
    boolean markupKeepTraces)
 {
  try
  {
   // The given name is used as the parent directory for the output table.
   outputDirectory = traceTableName;
   progressMonitor.setPercentDone( 0.0);
   progressMonitor.setDescription( strings[16]);
   ProjectSession project = ProjectSession.getInstance();
   project.update();
   ShotStatics shootPars = ProjectSession.getShotStatics();
   shootPars.clampAllDtTables();
   shootPars.clampAllVelocityTables();
   layerCount = shootPars.getParameters().getLayerCount();
   initRangeFinder();
   // Min starts at MAX_VALUE so that the first distance seen for a bin replaces it.
   for (int cl = 0; cl < minDistances.length; cl++)
   {
    minDistances[ cl] = Double.MAX_VALUE;
    maxDistances[ cl] = Double.MIN_VALUE;
   }

   int layer;
   for (layer = 0; layer < layerColumns.length; layer++)
    layerColumns[ layer] = -9999;

   ITraceTable inputTable = project.getTraceData()
    .traceTable();
   Table_Abstract markupTable = new Table_Memory();
   // Markup columns are appended in a fixed order; the indexes returned here are what the row
   // writes below use.
   flagCountColumn = markupTable.column_append( strings[0],
    DataType.Int); 
   binColumn = markupTable.column_append( strings[13],
    DataType.Int);
   auxColumn = markupTable.column_append( strings[11],
    DataType.Int);
   midXColumn = markupTable.column_append( strings[9],
    DataType.Int);
   midYColumn = markupTable.column_append( strings[8],
    DataType.Int);
   shotIndexColumn = markupTable.column_append( strings[3],
    DataType.Int);
   receiverIndexColumn = markupTable.column_append( strings[14],
    DataType.Int);
   traceIndexColumn = markupTable.column_append( strings[15],
    DataType.Int); // trace index
   valueColumn= markupTable.column_append( strings[4], DataType.Float);

   // One float column per layer, named by appending the layer number to a shared prefix.
   for (layer = 1; layer <= layerCount; layer++)
   {
    String layerName = strings[2] + Integer.toString(layer);
    layerColumns[ layer] = markupTable.column_append( layerName,
     DataType.Float); 
   } 
   distanceColumn = markupTable.column_append( strings[1],
    DataType.Float);
   azimuthColumn = markupTable.column_append( strings[6],
    DataType.Float);

   String fullPath = Tools_FileSystem.confirmSubDirectoryExists(
    outputDirectory, strings[10]);
   // Creates the output table in its own subdirectory with the markup table as its column layout.
   outputTable = new TraceTable_Huge( fullPath,
    strings[10], markupTable, 4);       

   BinMapper binner = project.getBinning().getBinMapper();

   // These locals shadow the fields and index the input table; -9999 means the column is absent,
   // so the >= 0 tests skip it.
   int flagCountColumn = -9999;
   if (inputTable.column_exists( strings[0]))
    flagCountColumn = inputTable.column_indexOfColumn(
     strings[0]); 
   int valueColumn = -9999;
   if (inputTable.column_exists(strings[4]))
    valueColumn = inputTable.column_indexOfColumn(
     strings[4]);
   int shotColumn = inputTable.column_indexOfColumn(
    strings[5]); 
   int receiverColumn = inputTable.column_indexOfColumn(
    strings[7]);

   int rejectCount = 0;
   for (long tn = 0; tn < inputTable.rowCount(); tn++)
   {
    int shotNumber = inputTable.getInt(tn, shotColumn);
    int receiverNumber = inputTable.getInt(tn, receiverColumn); 
    // Traces whose shot or receiver number is not in the point sets are counted in rejectCount and
    // skipped.
    boolean okExternalKeys = shotPoints.indexByNumber.containsKey( shotNumber)
     && receiverPoints.indexByNumber.containsKey( receiverNumber);

    if (!okExternalKeys)
    {
     rejectCount++;
     continue;
    }
     
    int shotIndex = shotPoints.indexByNumber.get( shotNumber);
    int receiverIndex = receiverPoints.indexByNumber.get( 
     receiverNumber);
    boolean excludedShot = !shotPoints.active[ shotIndex];
    boolean excludedReceiver = !receiverPoints.active[ receiverIndex]; 
    boolean aux = false;
    if (flagCountColumn >= 0)
     aux = inputTable.getInt(tn, flagCountColumn) != 0;

    // Counts, from 0 to 3, the excluded shot, the excluded receiver and a nonzero input flag; the
    // total goes into the flag-count column.
    int inValue = 0;
    if (excludedShot)
     inValue++;
    if (excludedReceiver)
     inValue++;
    if (aux)
     inValue++;

    double x1 = receiverPoints.x[ receiverIndex];
    double y1 = receiverPoints.y[ receiverIndex];
    double x2 = shotPoints.x[ shotIndex];
    double y2 = shotPoints.y[ shotIndex];
    
    // Example: receiver at (100,0) and shot at (0,0) give midpoint (50,0), distance 100 and
    // azimuth atan2(0,100) = 0.
    double midx = 0.5 * (x1 + x2);
    double midy = 0.5 * (y1 + y2);
    double dx = x1 - x2;
    double dy = y1 - y2;
    // The tiny addend keeps the square root argument above zero; for coincident points the azimuth
    // stays 0 because atan2 would give no meaningful direction.
    double dist = Math.sqrt( dx * dx + dy * dy + 1.0e-20);
    
    double azimuth = 0.0;
    if (dist > 1.0e-5)
     azimuth = Math.atan2( dy, dx);
    
    int bin = binner.findBin( midx, midy, dist);
    // Only bins 1 to 19 update the distance extremes and can be kept.
    boolean validRange = bin > 0 && bin < minDistances.length; 
    if (validRange)
    {
     minDistances[ bin] = Math.min( minDistances[ bin], dist);  
     maxDistances[ bin] = Math.max( maxDistances[ bin], dist);
    }
    
    // A trace is kept when its bin is valid and, if a value column exists, its pick value exceeds
    // -200; markupKeepTraces keeps every trace with known keys.
    boolean inclusiveMarkup = true;
    if (valueColumn >= 0)
    {
     float pickValue = inputTable.getInt(tn, valueColumn);
     boolean validValue = pickValue > -200.0f;
     inclusiveMarkup = validValue;
    }
    inclusiveMarkup = validRange && inclusiveMarkup;
    if (markupKeepTraces)
     inclusiveMarkup = true;
    if (!inclusiveMarkup)
     continue;
    
    int mtn = markupTable.row_increment();    
    markupTable.putLong( mtn, traceIndexColumn, tn);    
    markupTable.putInt( mtn, this.flagCountColumn, inValue);
    markupTable.putInt( mtn, binColumn, bin);
    // -9999 stays as the value when the input has no value column.
    markupTable.putFloat( mtn, this.valueColumn, -9999.0f);
    if (valueColumn >= 0)
    {
     double traceValue = inputTable.getFloat( tn, valueColumn);
     markupTable.putFloat( mtn, this.valueColumn, (float) traceValue); 
    } 
    markupTable.putFloat( mtn, distanceColumn, (float) dist);
    markupTable.putFloat( mtn, azimuthColumn, (float) azimuth);
    markupTable.putInt( mtn, shotIndexColumn, shotIndex);
    markupTable.putInt( mtn, receiverIndexColumn, receiverIndex);    
    // Midpoint coordinates are truncated to int, matching their Int columns.
    markupTable.putInt( mtn, midXColumn, (int) midx);
    markupTable.putInt( mtn, midYColumn, (int) midy);
    // After more than 50000 rows the batch is flushed and cleared, and progress is reported as the
    // share of input rows read, e.g. row 250000 of 1000000 gives 25 percent.
    if (markupTable.row_count() > 50000)
    {
     outputTable.appendTable( markupTable);
     markupTable.row_clear(false);    
      double percentDone = 100.0 * tn
        / inputTable.rowCount();
      progressMonitor.setPercentDone( percentDone);
    }
   }
   System.out.println( strings[12] + rejectCount);
   int count = markupTable.row_count();
   // Flushes the last partial batch before the table is closed.
   if (count > 0)
   {
    outputTable.appendTable( markupTable);
    markupTable.row_clear(false);   
   }  
   outputTable.finishedAppending( null);
   outputTable = null;
   // Reopens the finished table by path and name, and the field indexes are refreshed from its
   // columns.
   outputTable = new TraceTable_Huge( fullPath,
    strings[10]); 

   this.flagCountColumn = outputTable.column_indexOfColumn(
    strings[0]);
   binColumn = outputTable.column_indexOfColumn( strings[13]);
   auxColumn = outputTable.column_indexOfColumn( strings[11]);
   midXColumn = outputTable.column_indexOfColumn( strings[9]);
   midYColumn = outputTable.column_indexOfColumn( strings[8]);
   shotIndexColumn = outputTable.column_indexOfColumn(
    strings[3]);
   receiverIndexColumn = outputTable.column_indexOfColumn(
    strings[14]);
   
   for (int layer2 = 1; layer2 <= layerCount; layer2++)
   {
    String columnName2 = strings[2] + Integer.toString(layer2);
    layerColumns[ layer2] = outputTable.column_indexOfColumn(
     columnName2);
   } 
   distanceColumn = outputTable.column_indexOfColumn(
    strings[1]);
   azimuthColumn = outputTable.column_indexOfColumn(
    strings[6]);
   progressMonitor.setPercentDone( 0.0);
  }
  catch (Exception e)
  {
   // Errors are logged and swallowed, so callers get no exception and may see a partly built
   // table.
   ExceptionMonitor.add( e);
  }
 }
  
}
