/*
 * Derives a per-row value column, named by label, in the primary and secondary tables of an
 * ElementList from layer elevations and velocities, and keeps two summary tables of the layers for
 * display. The constructor fills the summary tables; updateLayers is the driver, which fills the
 * upper and lower depth columns by elevationMode and depthMode, writes travel times, adds a
 * thickness term, averages the results, then zeroes the mean or ties it to another column by
 * tieMode. Per-row work shares mutable state: bindColumns sets the column index fields, readRow
 * loads one row into the layer arrays and depths, and computeTravelTime reads them, so these calls
 * must run in that order. Errors go to ExceptionMonitor; the describe and fill methods swallow
 * them, the others rethrow.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.BrasaLin.DataTable;

public class NameModel
{
public String label="";
/**
 * Chooses which velocity column bindColumns uses for the first layer; the two anisotropic modes
 * replace it when their column exists.
 */
public AnisotropyMode anisotropyMode=AnisotropyMode.Normal;
/**
 * Display table: one row for the model top, then one per layer except the deepest, each with an
 * elevation value and spread.
 */
public DataTable upperTable=new Table_Memory();
/**
 * Display table: one row per layer with its velocity value and spread, left unset where the
 * velocity axis is undefined.
 */
public DataTable lowerTable=new Table_Memory();
public ElevationMode elevationMode=ElevationMode.FixedElevation;
public double fixedElevation=0.0;
public double fixedDepth=0.0;
public int layerCount=0;
/**
 * Only read for LayerSurface: when true the surface is clamped by upperLimit and shifted by
 * upperShift.
 */
public boolean surfaceTied=false;
public double upperLimit=2000.0;
public double upperShift=0.0;
public double lowerLimit=2000.0;
public double lowerShift=+1000.0;
public DepthMode depthMode=DepthMode.FixedElevation;
public double fixedLowerDepth=0.0;
public double lowerOffset=0.0;
public double lowerThickness=0;
/**
 * Divisor for the thickness term in copyLayerValues: with 1000 the depth difference is used as is.
 */
public double unitScale=1000.0;
public TieMode tieMode=TieMode.None;
public String tieTargetName="";
public double weightedSum=0.0;
/**
 * Starts above zero so averageOffset never divides by zero; updateLayers resets it to 1.0E-40
 * before each run.
 */
public double weightCount=1.0E-20;
public double averageOffset=0.0;
/**
 * Indexed by layer, so the model may have at most 20 layers; more makes bindColumns and readRow
 * throw.
 */
protected int[] elevationColumns=new int[20];
protected int[] velocityColumns=new int[20];
/**
 * Both optional; -9999 marks the column as absent and readRow then uses 0.
 */
protected  int densityColumn;
protected  int thicknessColumn;
protected  int valueColumn;
protected  int upperColumn;
protected  int lowerColumn;
protected double[] layerElevations=new double[20];
protected double[]layerVelocities=new double[20];
/**
 * Loaded by readRow from the optional column at densityColumn, clamped to zero, and subtracted
 * from the top elevation to give currentDepth.
 */
protected double endOffset;
/**
 * Loaded by readRow from the optional column at thicknessColumn and clamped to zero; 1.0 or more
 * turns on the reference-speed segment in the time calculations.
 */
protected double startOffset;
/**
 * Taken from AppContext at the start of updateLayers; used only for the startOffset segment.
 */
protected double referenceSpeed;
/**
 * Per-row starting point of the time calculations, set by readRow; computeDelayTime also moves it.
 */
protected double currentDepth;
protected double upperDepth;
protected double lowerDepth;
protected  int spareIndex1;
protected  int spareIndex2;

ElementList model;
private static final String[]  stringTable=decodeStrings();
/**
 * Builds the 26-entry table of column names and format patterns used throughout; each pass
 * transforms the same input string character by character with a five-step key cycle, and the
 * state switch stores the result in the next slot until slot 25 is filled.
 */
private static String[] decodeStrings()
 {
   String encoded = "";
   String[] results = new String[26];
   int index = 0;
   int state = -1;
   boolean quit = false;

   // State machine for string decryption
   while (!quit)
   {
     String plainText = encoded;
     for (int j = 0; j < plainText.length(); j++)
     {
       char c = plainText.charAt(j);
       int key;
       switch (j % 5)
       {
         case 0:
           key = 0x01;
           break;
         case 1:
           key = 0x48;
           break;
         case 2:
           key = 0x76;
           break;
         case 3:
           key = 0x4A;
           break;
         default:
           key = 0x51;
           break;
       }
       // Rebuilds the string with the one transformed character, so later positions still see
       // their original characters.
       plainText = plainText.substring(0, j) + (char)(c ^ key) + plainText.substring(j + 1);
     }
     plainText = plainText.intern();

     switch (state)
     {
       case -1:
         results[index] = plainText;
         state = 0;
         index = 1;
         break;
       case 0:
         results[index] = plainText;
         state = 1;
         index = 2;
         break;
       case 1:
         results[index] = plainText;
         state = 2;
         index = 3;
         break;
       case 2:
         results[index] = plainText;
         state = 3;
         index = 4;
         break;
       case 3:
         results[index] = plainText;
         state = 4;
         index = 5;
         break;
       case 4:
         results[index] = plainText;
         state = 5;
         index = 6;
         break;
       case 5:
         results[index] = plainText;
         state = 6;
         index = 7;
         break;
       case 6:
         results[index] = plainText;
         state = 7;
         index = 8;
         break;
       case 7:
         results[index] = plainText;
         state = 8;
         index = 9;
         break;
       case 8:
         results[index] = plainText;
         state = 9;
         index = 10;
         break;
       case 9:
         results[index] = plainText;
         state = 10;
         index = 11;
         break;
       case 10:
         results[index] = plainText;
         state = 11;
         index = 12;
         break;
       case 11:
         results[index] = plainText;
         state = 12;
         index = 13;
         break;
       case 12:
         results[index] = plainText;
         state = 13;
         index = 14;
         break;
       case 13:
         results[index] = plainText;
         state = 14;
         index = 15;
         break;
       case 14:
         results[index] = plainText;
         state = 15;
         index = 16;
         break;
       case 15:
         results[index] = plainText;
         state = 16;
         index = 17;
         break;
       case 16:
         results[index] = plainText;
         state = 17;
         index = 18;
         break;
       case 17:
         results[index] = plainText;
         state = 18;
         index = 19;
         break;
       case 18:
         results[index] = plainText;
         state = 19;
         index = 20;
         break;
       case 19:
         results[index] = plainText;
         state = 20;
         index = 21;
         break;
       case 20:
         results[index] = plainText;
         state = 21;
         index = 22;
         break;
       case 21:
         results[index] = plainText;
         state = 22;
         index = 23;
         break;
       case 22:
         results[index] = plainText;
         state = 23;
         index = 24;
         break;
       case 23:
         results[index] = plainText;
         state = 24;
         index = 25;
         break;
       case 24:
         results[index] = plainText;
         quit = true;
         break;
     }
   }

   return results;
 }

/**
 * Describes the elevation mode with its parameters; LayerSurface shows upperLimit and upperShift
 * only when surfaceTied, and any exception yields the fallback text in slot 16.
 */
public String describeElevation()
 {try {

  String base=elevationMode.Description;

  if (elevationMode==ElevationMode.FixedElevation) return base+stringTable[5]+Double.toString(fixedElevation);
  if (elevationMode==ElevationMode.FixedDepth) return base+stringTable[5]+Double.toString(fixedDepth);
  if (elevationMode==ElevationMode.LayerSurface) 
  {
  	if (surfaceTied) return String.format(stringTable[14],elevationMode.Description,layerCount,new Float(upperLimit),new Float(upperShift));
  	else return String.format(stringTable[15],elevationMode.Description,layerCount);
  }
  if (elevationMode==ElevationMode.Surface) return String.format(stringTable[13],elevationMode.Description,new Float( lowerLimit),new Float( lowerShift));
   return base;
 }
catch (Exception e) {ExceptionMonitor.add(e);}
 return stringTable[16];
 }

public String describeScale()
 {

 try {
  // Boxed as Float so the format call gets an object argument.
  return String.format(stringTable[1],new Float(  unitScale));
  }
 catch (Exception e) {ExceptionMonitor.add(e);}
 return stringTable[0];
}

/**
 * Describes the depth mode; for FixedDepth a lowerThickness under 5 picks the shorter text without
 * the thickness.
 */
public String describeDepth() {
  try {
String base=depthMode.Description;
if (depthMode==DepthMode.FixedElevation) return base+stringTable[5]+Double.toString(fixedLowerDepth);
if (depthMode==DepthMode.FixedDepth)
{
 if (this.lowerThickness<5) return base+stringTable[5]+Double.toString(lowerOffset)+stringTable[6];
 else return base+stringTable[5]+Double.toString(lowerOffset)+stringTable[4]+Double.toString(lowerThickness);
}
return base;
 } catch (Exception e){ExceptionMonitor.add(e);}
    return stringTable[7];

} //end of describeDepth()


/**
 * Adds three columns to each summary table before filling them, since the fill methods look the
 * columns up by name; a failure is only reported, leaving a possibly partial object.
 */
public NameModel(ElementList source)
{
try {
model=source;
upperTable.addColumn(stringTable[17],DataType.Text);
upperTable.addColumn(stringTable[20],DataType.Double);
upperTable.addColumn(stringTable[18],DataType.Double);
lowerTable.addColumn(stringTable[23],DataType.Text);
lowerTable.addColumn(stringTable[21],DataType.Double);
lowerTable.addColumn(stringTable[22],DataType.Double);
fillUpperTable();
fillLowerTable();
}
catch (Exception e) {ExceptionMonitor.add(e);}
}

public ElementList getModel()
{
 return this.model;
}

public void fillLowerTable()
 {
  try {
   int n=model.getLayerCount();
   int vertColumn=lowerTable.getIndexOf(stringTable[23]);
   int vColumn=lowerTable.getIndexOf(stringTable[21]);
   int sColumn=lowerTable.getIndexOf(stringTable[22]);
   lowerTable.setBulkMode(true);
// One row per layer; the velocity axis supplies both value and spread.
for (int k=0;k<n;++k)
 {
  int newRec=lowerTable.addRow();
  com.BrasaLin.Element e=model.getElement(k);
  String label=e.getName();
  lowerTable.setValue(newRec,vertColumn,label);
  com.Axis v=e.getParameter(ColumnKind. Velocity).getAxis();
  if (v.isDefined())
  {
   lowerTable.setValue(newRec,vColumn,v.getValue());
   lowerTable.setValue(newRec,sColumn,v.getSpread());
  }
 } // end of for k
 }

 catch (Exception e)
  {ExceptionMonitor.add(e);
  }
 } // end of fillLowerTable()

public void fillUpperTable()
 {
  try {
   int n=model.getLayerCount();
   int vertColumn=upperTable.getIndexOf(stringTable[17]);
   int zColumn=upperTable.getIndexOf(stringTable[20]);
   int tColumn=upperTable.getIndexOf(stringTable[18]);
   upperTable.setBulkMode(true);
   // k starts at -1 so the first row holds the model top axis; the loop stops at n-2, so with
   // three layers the rows are top, layer 0 and layer 1.
   for (int k=-1;k<n-1;++k)
 {
  int newRec=upperTable.addRow();
  if (k==-1) upperTable.setValue(newRec,vertColumn,stringTable[19]);
  else
  {
   com.BrasaLin.Element e=model.getElement(k);
   String label=e.getName();
   upperTable.setValue(newRec,vertColumn,label);
  }
  com.Axis z=null;;
  if (k!=-1) z=model.getElement(k).getParameter(ColumnKind. Elevation).getAxis();
  else z=model.getTopAxis();
  upperTable.setValue(newRec,zColumn,z.getValue());
  upperTable.setValue(newRec,tColumn,z.getSpread());
 } // end of for k
 }
 catch (Exception e)
  {ExceptionMonitor.add(e);}
 } // end of fillUpperTable()

/**
 * Looks up every column the row methods need, by name, in the given table; it must run again for
 * each table because indexes differ between tables.
 */
protected void bindColumns(DataTable dataSource) throws Exception
 {try {

   int n=model.getLayerCount();
   // The output column is named by label, so label must match a column that clearLabelColumn has
   // added.
   valueColumn=dataSource.getIndexOf(label);
   upperColumn=dataSource.getIndexOf( stringTable[2]);
   lowerColumn=dataSource.getIndexOf( stringTable[3]);
   thicknessColumn=-9999;
   if (dataSource.hasColumn(stringTable[12])) thicknessColumn=dataSource.getIndexOf( stringTable[12]);
   densityColumn=-9999;
   if (dataSource.hasColumn(stringTable[10])) densityColumn=dataSource.getIndexOf( stringTable[10]);
   for (int k=0;k<n;++k)
    {
     String elem="";
     String vel="";
     // Layer k's top comes from the fixed column in slot 11 for k=0, otherwise from the elevation
     // column of layer k-1, so elevationColumns[k] holds the top of layer k.
     elem=k==0?stringTable[11]:model.getColumnName(k-1,ColumnKind.Elevation);
      vel=model.getColumnName(k,ColumnKind. Velocity);
     elevationColumns[k]=dataSource.getIndexOf(elem);
     velocityColumns[k]=dataSource.getIndexOf(vel);
    } //end of for k

	// Only the first layer's velocity is swapped, and only when the mode's column exists;
	// otherwise the model column bound above stays.
	if (anisotropyMode==AnisotropyMode.AnisotropicFast) 
	{
  	if (dataSource.hasColumn(stringTable[8])) velocityColumns[0]=dataSource.getIndexOf(stringTable[8]);
	}
	else if (anisotropyMode==AnisotropyMode.AnisotropicSlow) 
	{
  	if (dataSource.hasColumn(stringTable[9])) velocityColumns[0]=dataSource.getIndexOf(stringTable[9]);
	}
 } catch (Exception e)
  {
  ExceptionMonitor.add(e);
  throw e;
  }
 }

/**
 * Loads row n into the layer arrays and depth fields; bindColumns must have run on the same table
 * first.
 */
protected void readRow(com.BrasaLin.DataTable dataSource,int n) throws Exception
{
try {
 int k;
 int nLayers=model.getLayerCount();
 for (k=0;k<nLayers;++k)
 {
   layerElevations[k]=dataSource.getDouble(n,elevationColumns[k]);
   layerVelocities[k]=dataSource.getDouble(n,velocityColumns[k]);
  }
  lowerDepth=dataSource.getDouble(n,lowerColumn);
  upperDepth=dataSource.getDouble(n,upperColumn);
  startOffset=0.0;
  if (thicknessColumn>=0) startOffset=dataSource.getDouble(n,thicknessColumn);
  startOffset=Math.max(startOffset,0.0);
  endOffset=0.0;
  if (densityColumn>=0) endOffset=dataSource.getDouble(n,densityColumn);
  endOffset=Math.max(endOffset,0.0);
  startOffset=0.0;
    if (thicknessColumn>=0) startOffset=dataSource.getDouble(n,thicknessColumn);
    startOffset=Math.max(startOffset,0.0);
   // With top 100 and endOffset 5, the row starts at 95.
   currentDepth=this.layerElevations[0]-endOffset;
 } // end of readRow
catch (Exception e){ExceptionMonitor.add(e); throw e;}
} // end of readRow

/**
 * Returns the layer whose top is at or above elevation, assuming tops fall with k; with tops 100,
 * 80, 50, elevation 90 gives 0, 60 gives 1 and 40 gives 2. Needs at least two layers since index 1
 * is read.
 */
protected int findLayer(double elevation) throws Exception
{
try {
 int nLayers=model.getLayerCount();
 int lastLayer=nLayers-1;
 if (elevation>=layerElevations[1]) return 0;
 if (elevation<=layerElevations[lastLayer]) return lastLayer;
 for(int k=1;k<nLayers;++k)
  if (elevation>=layerElevations[k]) return k-1;
 return lastLayer;
}
catch (Exception e) {ExceptionMonitor.add(e); throw e;}
}


/**
 * Returns the negated vertical time from currentDepth down to elevation, 1000 times distance over
 * velocity per layer. With tops 100, 80, 50, velocities 500, 1000, 2000, start 100 and elevation
 * 20: 40 + 30 in the layers, 15 below the last top, returning -85.
 */
protected float computeTravelTime(double elevation) throws Exception
{
try  {
 int nLayers=model.getLayerCount();
 int lastLayer=nLayers-1;
 double startingDepth=currentDepth;
 float traveltime=0.0F;
 // Start already at or below the last top: a single segment at the last velocity, e.g. from 40 to
 // 20 at 2000 gives -10.
 if (currentDepth<=layerElevations[lastLayer])
  return (float) (1000.0*(elevation-currentDepth)/this.layerVelocities[lastLayer]);

 // not in basement yet
 startingDepth=currentDepth;
 int startKey=1;
// A startOffset of 1 or more timed at referenceSpeed from the start down to the top minus
// startOffset, when the start lies above that point.
if (startOffset>=1.0)
{
 double newCurrentDepth=layerElevations[0]-startOffset;
 if (startingDepth>newCurrentDepth)
 {
  traveltime=(float) (1000.0*(startingDepth-newCurrentDepth)/this.referenceSpeed);
  startingDepth=newCurrentDepth;
 }
 startKey=1;
}
double total=0.0;
int k;
for(k=startKey;k<=lastLayer;++k)
{
 double nextElevation=layerElevations[k];
 // Only layers whose top lies below the current point contribute, so crossing starts at the first
 // top beneath the start.
 if (startingDepth>nextElevation)
 {
  total=total+1000.0*(startingDepth-layerElevations[k])/layerVelocities[k-1];
  startingDepth=layerElevations[k];
  }
 }
// Remaining distance from the last top to the target at the last velocity.
double v=1000.0*(layerElevations[lastLayer]-elevation)/layerVelocities[lastLayer];

return -(float) (traveltime+total+v);
}
catch (Exception e) {ExceptionMonitor.add(e); throw e;}
}


/**
 * Time between currentDepth and elevation through the layers found by findLayer, split into a part
 * in the start layer, whole layers between, and a part in the target layer.
 */
protected float computeDelayTime(double elevation) throws Exception
{
try {
 float traveltime=0.0F;
 int layer0;
 int layer1;
 /*
 The reference is the start of the layer structure, actually layer 0 or 1.
 The model has nLayers layers, and we want:
  1) the time in the weathering
  2) time from this point to the top of the model (layers 0 to layer0)
  3) time along the delay point to depth (layers layer0 to layer1
  5) time from depth along the sub model to the weathering (layers layer1 to nLayers
 */

  if (startOffset>=1.0)
  {
   // in the weathering
   double layer0Elevation=layerElevations[0]-startOffset;
   // first, how long to get from the current point to the floor of the sub-weathering

   if (currentDepth>layer0Elevation) traveltime=(float) (1000*(currentDepth-layer0Elevation)/referenceSpeed);
   else  traveltime=(float) (1000*(currentDepth-layer0Elevation)/layerVelocities[0]);
   // Moves the shared currentDepth to the startOffset floor, so later calls on this row start
   // there.
   currentDepth=layer0Elevation;
   }
   layer0=findLayer(currentDepth);
   layer1=findLayer(elevation);
   /*
   if current point is in the same layer as  the depth, we're done
   */
   if (layer0==layer1) return (float) (1000.0*(elevation-currentDepth)/layerVelocities[layer1]);
   /* otherwise, we have to add the following from the current point to the elevation portion, i.e.,

   i,  from the current point up to the top of its layer
   ii, times from the top of layer layer0 down to the bottom of layer1
   iii, from the top of layer1 down to the delay depth
   */
   float sourcePortion=0.0F;
   float middlePortion=0.0F;
   float delayPortion=0.0F;
   // Start in a deeper layer than the target: the three parts are summed and returned positive.
   if (layer0>layer1)
   {
    sourcePortion=(float) (1000.0*(this.layerElevations[layer0]-currentDepth)/layerVelocities[layer0]);
    delayPortion=(float) (1000.0*(elevation-this.layerElevations[layer1+1])/layerVelocities[layer1]);
    for (int k=layer1+1;k<layer0;++k)
    {
     middlePortion=middlePortion+ (float) (1000.0*(layerElevations[k]-layerElevations[k+1])/layerVelocities[k]);
    }

    return middlePortion+sourcePortion+delayPortion;
    }

    // Otherwise the sum, with the startOffset time, is returned negated.
    sourcePortion=(float) (1000.0*(layerElevations[layer1]-elevation)/layerVelocities[layer1]);
    delayPortion=(float) (1000.0*(currentDepth-layerElevations[layer0+1])/layerVelocities[layer0]);
    for (int k=layer0+1;k<layer1;++k)
    {
     middlePortion=middlePortion+ (float) (1000.0*(layerElevations[k]-layerElevations[k+1])/layerVelocities[k]);
    }
    return -(middlePortion+delayPortion+sourcePortion+traveltime);

}
catch (Exception e) {ExceptionMonitor.add(e); throw e;}
} //end of computeDelayTime()

/**
 * Main recompute over both model tables; later steps read columns written by earlier ones, so the
 * order here matters.
 */
public void updateLayers() throws Exception
 {
  try {
  AppContext ac=AppContext.getInstance();
    referenceSpeed=ac.getReferenceSpeed();
    // Both depth columns start at -999999.0 so rows no branch writes keep a marker value.
    model.fillColumn(stringTable[3],-999999.0);
	model.fillColumn(stringTable[2],-999999.0);
	clearLabelColumn(model.getSecondaryTable());
	clearLabelColumn(model.getPrimaryTable());
	// Picks how the upper depth column is filled: FixedDepth from the basement column minus
	// fixedDepth, Surface from the slot-11 column then limited and shifted, LayerSurface from a
	// layer elevation column, optionally limited, and any other mode a constant fixedElevation.
	if  (elevationMode==ElevationMode.FixedDepth)
	{
	copyBasementElevation(model.getSecondaryTable());
	copyBasementElevation(model.getPrimaryTable());
	}
	else if (elevationMode==ElevationMode.Surface) applyLowerLimit();
	else if (elevationMode==ElevationMode.LayerSurface)
	{
	if (!surfaceTied)
	{
	fillVelocityFromDepth(model.getSecondaryTable());
	fillVelocityFromDepth(model.getPrimaryTable());
	}
	else applyUpperLimit();
	}
	else model.fillColumn(stringTable[2],this.fixedElevation);
	model.getChangeNotifier().columnChanged(model.getPrimaryTable(),stringTable[2]);
	 model.getChangeNotifier().columnChanged(model.getSecondaryTable(),stringTable[2]);
	// Writes each row's travel time down to its upper depth into the label column; needs the upper
	// depth column filled above, since readRow reads it.
	applyFixedDepthOffset(model.getPrimaryTable());
	applyFixedDepthOffset(model.getSecondaryTable());
	weightedSum=0.0; weightCount=1.0E-40;
    // FixedElevation sets a constant lower depth; any other mode puts it lowerOffset below the
    // first layer top, limited by lowerThickness when over 3.
    if (this.depthMode==DepthMode.FixedElevation)
	{
     computeWeightedAverage(model.getSecondaryTable());
     computeWeightedAverage(model.getPrimaryTable());
    }
    else
    {
    	applyPerLayerOffset(model.getSecondaryTable());
    	applyPerLayerOffset(model.getPrimaryTable());
    	if (lowerThickness>3.0) model.limitColumn(stringTable[3],-9.9999999E07,lowerThickness,com.RangeMode.NotUsed);
    }
    model.getChangeNotifier().columnChanged(model.getPrimaryTable(),stringTable[3]);
	model.getChangeNotifier().columnChanged(model.getSecondaryTable(),stringTable[3]);
    // Adds the thickness term and feeds weightedSum and weightCount, so it must follow both depth
    // columns; averageOffset is the plain mean of counted rows.
    copyLayerValues(model.getSecondaryTable());
    copyLayerValues(model.getPrimaryTable());
	averageOffset=weightedSum/weightCount;
	if (this.tieMode==com.BrasaLin.TieMode.ZeroMean)
	{
 	removeMeanOffset(model.getSecondaryTable());
 	removeMeanOffset(model.getPrimaryTable());
	}
	else if (this.tieMode==com.BrasaLin.TieMode.TieToAnother && model.getPrimaryTable().hasColumn(tieTargetName))
	{
	// Shifts both tables so this column's average becomes the target column's average between
	// -1e20 and 1e20; skipped if the primary table lacks the target.
	double offVal=model.getColumnAverage(tieTargetName,-1e20,1e20)-averageOffset;
	addToValues(model.getPrimaryTable(),(float)offVal);
	addToValues(model.getSecondaryTable(),(float)offVal);
	}
	model.getChangeNotifier().columnChanged(this.model.getSecondaryTable(),this.label);
	model.getChangeNotifier().columnChanged(this.model.getPrimaryTable(),this.label);
   } // end of try

    catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 } // end of update

/**
 * Sets every row's lower depth column to fixedLowerDepth.
 */
public void computeWeightedAverage(DataTable dataSource) throws Exception
 {
 try {
  bindColumns(dataSource);


  for (int k=0;k<dataSource.getRowCount();++k)
   {

   dataSource.setValue(k,lowerColumn,fixedLowerDepth);

   }
 }
  catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 } //end of computeWeightedAverage()

/**
 * For each row, lower depth = first layer top minus lowerOffset: top 100 and offset 30 give 70.
 */
public  void applyPerLayerOffset(DataTable dataSource) throws Exception
 {
  try {
  bindColumns(dataSource);

  for (int k=0;k<dataSource.getRowCount();++k)
   {
   readRow(dataSource,k);
   double d=dataSource.getDouble(k,elevationColumns[0]);
      lowerDepth=d-this.lowerOffset;
      dataSource.setValue(k,this.lowerColumn,lowerDepth);
   }
  
  }
  catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 } //end of applyPerLayerOffset()


/**
 * Adds 1000*(lower-upper)/unitScale to each row's value and counts rows whose slot-24 column is
 * not missing; lower 30, upper 20 and unitScale 1000 add 10.
 */
public void copyLayerValues(DataTable dataSource) throws Exception
 {
  int errors=0;
  try {
  bindColumns(dataSource);
  float w1=-1e6F,w2=1e6F;
  int checkColumn=dataSource.getIndexOf(stringTable[24]);
   for (int k=0;k<dataSource.getRowCount();++k)
   {
   readRow(dataSource,k);
   double layerThickness=1000.0*(lowerDepth-upperDepth)/this.unitScale;
   float d=(float) layerThickness+dataSource.getFloat(k,valueColumn);
   if (!dataSource.isMissing(k,checkColumn))
    {
     weightedSum=weightedSum+d;
     weightCount=weightCount+1.0;
    }
   dataSource.setValue(k,valueColumn,d);
   }
   // Prints the result of the slot-25 format applied to w2, w1 and errors.
   String u=String.format(stringTable[25],w2,w1,errors);
   System.out.println(u);
 }
 catch (Exception e) {ExceptionMonitor.add(e); throw e;}
}

/**
 * Adds delta to every row's label column; bindColumns supplies valueColumn.
 */
public  void addToValues(DataTable dataSource,float delta) throws Exception
 {
  try {
  bindColumns(dataSource);

   for (int k=0;k<dataSource.getRowCount();++k)
   {
   float d=dataSource.getFloat(k,valueColumn)+delta;
   dataSource.setValue(k,valueColumn,d);
   }
  }
  catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 } // end of addToValues()


/**
 * Subtracts averageOffset, so it must run after updateLayers computes it.
 */
public void removeMeanOffset(DataTable dataSource) throws Exception
 {
  try {
  bindColumns(dataSource);

  for (int k=0;k<dataSource.getRowCount();++k)
   {
   float d=dataSource.getFloat(k,valueColumn)- (float) this.averageOffset;
   dataSource.setValue(k,valueColumn,d);
   }
 }
 catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 } // end of removeMeanOffset

/**
 * Copies the layer elevation into the upper depth column, then limits it with bounds from
 * -9.9999999E07 to upperLimit, at least 1, and shifts it by -upperShift.
 */
public void applyUpperLimit() throws Exception
 {
 try {
   AppContext.getInstance();
   fillVelocityFromDepth(model.getSecondaryTable());
   fillVelocityFromDepth(model.getPrimaryTable());
  double limit=Math.max(upperLimit,1.0);
  model.limitColumn( stringTable[2],-9.9999999E07,limit,com.RangeMode.NotUsed);
  double d=upperShift;
  model.shiftColumn(stringTable[2],-d);

  }
  catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 }

/**
 * Same sequence as applyUpperLimit, but from the slot-11 column with lowerLimit and lowerShift.
 */
public void applyLowerLimit() throws Exception
 {
 try {
   AppContext.getInstance();
	applyFixedBottom(model.getSecondaryTable());
	applyFixedBottom(model.getPrimaryTable());
   double limit=Math.max(lowerLimit,1.0);
   model.limitColumn(stringTable[2],-9.9999999E07,limit,com.RangeMode.NotUsed);
   double d=lowerShift;
   model.shiftColumn( stringTable[2],-d);

  }
  catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 } // end of applyLowerLimit()

/**
 * Copies the slot-11 column, the one bindColumns uses as the first layer top, into the upper depth
 * column row by row.
 */
public  void applyFixedBottom(DataTable tbl) throws Exception
 {
 
  try {
   int zColumn=tbl.getIndexOf(stringTable[2]);
   int bColumn=tbl.getIndexOf(stringTable[11]);
   for (int k=0;k<tbl.getRowCount();++k)
   {
    double e=tbl.getDouble(k,bColumn);
    tbl.setValue(k,zColumn,e);
   }
 }
 catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 }

/**
 * Copies the elevation column of layer layerCount-1, using this object's layerCount field rather
 * than the model's, into the upper depth column.
 */
public void fillVelocityFromDepth(DataTable tbl) throws Exception
 {
  try {
   int zColumn=tbl.getIndexOf(stringTable[2]);
   int vColumn=tbl.getIndexOf(model.getColumnName(layerCount-1,ColumnKind.Elevation));
   for (int k=0;k<tbl.getRowCount();++k)
   {
    double e=tbl.getDouble(k,vColumn);
    tbl.setValue(k,zColumn,e);
   }
   }
    catch (Exception e) {ExceptionMonitor.add(e); throw e;}
} // end of fillVelocityFromDepth()

/**
 * Writes each row's computeTravelTime down to its upper depth into the label column, replacing
 * earlier values.
 */
public  void applyFixedDepthOffset(DataTable dataSource) throws Exception
 {
  try {
  bindColumns(dataSource);
   for (int k=0;k<dataSource.getRowCount();++k)
   {
   readRow(dataSource,k);
   float d=this.computeTravelTime(upperDepth);
   dataSource.setValue(k,valueColumn,d);
   }
  }
  catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 } //end of applyFixedDepthOffset()




 /**
  * Upper depth = the column named by ColumnNames.getName(0) minus fixedDepth, row by row.
  */
 public void copyBasementElevation(DataTable dataSource) throws Exception
 {
 try {
 bindColumns(dataSource);
 int zColumn=dataSource.getIndexOf(stringTable[2]);
 int bsmtElevation=dataSource.getIndexOf(com.ColumnNames.getName(0));
  for (int k=0;k<dataSource.getRowCount();++k)
   {
    double d=dataSource.getDouble(k,bsmtElevation)-this.fixedDepth;

   dataSource.setValue(k,zColumn,d);

   }
 }
  catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 } //end of copyBasementElevation()


/**
 * Adds the label column as Float and zeroes every row, so later steps can add to it.
 */
protected void clearLabelColumn(DataTable dataSource) throws Exception
 {
  try {
  int columnOfInterest=dataSource.addColumn(this.label,DataType.Float);

   for (int k=0;k<dataSource.getRowCount();++k)
   {

   dataSource.setValue(k,columnOfInterest,0.0f);
   }
  }
  catch (Exception e) {ExceptionMonitor.add(e); throw e;}
 } // end of clearLabelColumn()







} // end of class NameModel
