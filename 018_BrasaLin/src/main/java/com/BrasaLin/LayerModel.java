package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

/**
 Layer-based model that computes travel times through a stack of
 layers and writes them to the profile tables.
 
*/
public class LayerModel {

  // Column name used to hold calculated times
  public String columnName = "";

  // Mode for anisotropy model
  public AnisotropyMode  anisotropyMode = AnisotropyMode.Normal;

  // Table listing the layers and their elevation ranges
  public Table_Abstract  layerTable     = new Table_Memory();

  // Table listing the layers and their velocity ranges
  public Table_Abstract  velocityTable  = new Table_Memory();

  // === Profile properties ===

  // Mode for setting the elevation of the tracing start point
  public ElevationMode   elevationMode   = ElevationMode.FixedElevation;

  // Fixed value for setting the elevation of the start point in tracing
  public double          fixedElevation  = 0.f;

  // Depth subtracted from the top elevation in FixedDepth mode
  public double fixedDepth      =  0.f;

  // === Basic layer / surface properties ===

  // Number of layers
  public int  layerCount = 0;

  // 'Limit to surface' elevation option
  public boolean surfaceEnabled    = false;
  public double  surfaceUpperLimit = 2000;
  public double  surfaceOffset     =    0;

  // 'Limit to upper layer' elevation option
  public double  layerUpperLimit = 2000;
  public double  layerOffset     = 1000;

  // === Reference surface properties ===
  
  // Mode for setting the depth of the tracing start point
  public DepthMode  depthMode = DepthMode.FixedElevation;

  // Fixed value for setting the depth of the start point in tracing
  public double fixedThickness =  0.;

  // Reference value for setting the depth of the start point in tracing
  public double referenceValue =  0.;

  // === Layer offsets and scaling ===

  // Limit applied to the depth column when depth follows the reference value
  public double thickness = 0.f;

  // Velocity converting the depth difference into a time shift
  public double velocityScale = 1000.f;

  // === Velocity shift methods ===

  // Auto-shift options: none, zeromean or tie-to-another column in the data table
  public ShiftMode shiftMode = ShiftMode.None;

  // Column whose mean the results are tied to; only used in shiftMode = tie-to-another
  public String tieColumn = "";

  // === Temporary variables and calculations ===

  // Sum and count of the unflagged result values, and their mean
  public double  velocitySum   =    0.f;
  public double  velocityCount = 1.0e-20;
  public double  meanShift     =    0.f;

  // === Protected members ===

  // Column indices for layer data
  protected int[] layerElevationColumns = new int[20];
  protected int[] layerVelocityColumns  = new int[20];

  // Additional column index numbers
  protected int lowerOffsetColumn;
  protected int upperOffsetColumn;
  protected int resultColumn;
  protected int baseElevationColumn;
  protected int depthColumn;

  // Current layer values
  protected double[] layerElevations = new double[20];
  protected double[] layerVelocities = new double[20];

  // Offsets under the upper boundary
  protected double offset;
  protected double upperOffset;

  // Velocity used above the offset surface
  protected double baseVelocity;

  // Surface elevation of the current point
  protected double surfaceElevation;

  // Values for the current point being traced
  protected double pointElevation;
  protected double pointDepth;

  protected int cachedIndexA;
  protected int cachedIndexB;

  /**
   Profile this model was built for.
  */
  RenderState renderState;

  // === End member data ===

public String describeElevation()
{
  try
    {
      String out = elevationMode.Description;

      if (elevationMode == ElevationMode.FixedElevation)
	out += __STR[1]  + Double.toString(fixedElevation);
      else if (elevationMode == ElevationMode.FixedDepth)
	out += __STR[1]  + Double.toString(fixedDepth);
      else if (elevationMode == ElevationMode.LayerSurface)
	if (surfaceEnabled)
	  out = String.format(__STR[3],
			      elevationMode.Description, layerCount,
			      (float) surfaceUpperLimit, (float) surfaceOffset);
	else
	  out = String.format(__STR[2],
			      elevationMode.Description, layerCount);
      else if (elevationMode == ElevationMode.Surface)
	out = String.format(__STR[5],
			    elevationMode.Description, (float) layerUpperLimit, (float) layerOffset);

      return out;
    }
  catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      return __STR[4];
    }
}

public String describeVelocityScale()
{
  try
    {
      String out = String.format(__STR[14], (float) velocityScale);

      return out;
    }
  catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      return __STR[15];
    }
}

public String describeDepth()
{
  try
    {
      String out = depthMode.Description;

      if (depthMode == DepthMode.FixedElevation)
	out += __STR[1]  + Double.toString(fixedThickness);
      else if (depthMode == DepthMode.FixedDepth)
      {
	if (thickness < 5)
	  out += __STR[1]  + Double.toString(referenceValue) + __STR[18];
	else
	  out += __STR[1]  + Double.toString(referenceValue) + __STR[16] + Double.toString(thickness);
      }

      return out;
    }
  catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      return __STR[17];
    }
}

  /**
   LayerModel constructor.

   @param renderState Profile the layer model is built for.
  */
  public LayerModel(RenderState renderState)
  {
    try
      {
	this.renderState = renderState;

	// Set up the layer table and velocity tables
	layerTable   .column_append(__STR[13], DataType.Text);
	layerTable   .column_append(__STR[12], DataType.Double);
	layerTable   .column_append(__STR[10], DataType.Double);
	velocityTable.column_append(__STR[8], DataType.Text);
	velocityTable.column_append(__STR[7], DataType.Double);
	velocityTable.column_append(__STR[6], DataType.Double);

	fillLayerTable();
	fillVelocityTable();
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
      }
  }

  /**
   Returns the profile this object is based on.
   @return Profile data.
  */
  public RenderState getProfile()
  {
    return renderState;
  }

  /** Completely fills the velocity table based on the profile object velocity data. */
  public void fillVelocityTable()
  {
    try
      {
	int lc = renderState.getLayerCount();
	int columnLayerName = velocityTable.column_indexOfColumn(__STR[8]);
	int columnStartVel =  velocityTable.column_indexOfColumn(__STR[7]);
	int columnGradient =  velocityTable.column_indexOfColumn(__STR[6]);

	velocityTable.row_clear(true);

	for (int c = 0; c < lc; c++)
	  {
	    int r = velocityTable.row_increment();
	    // write the name of the layer to the velocity table
	    Element2 tempLayer = renderState.getLayer(c);
	    String tempName = tempLayer.getName();
	    velocityTable.putString(r, columnLayerName, tempName);
	    Range_Double velLim = tempLayer.getProperty(Label.Velocity).getRange();
	    if (velLim.rangeValid())
	      {
		velocityTable.putDouble(r, columnStartVel, velLim.rangeMin());
		velocityTable.putDouble(r, columnGradient, velLim.rangeMax());
	      }
	  }
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
      }
  }

  /** Completely fills the layer table based on the profile object layer data. */
  public void fillLayerTable()
  {
    try
      {
	int lc = renderState.getLayerCount();
	int columnLayerName = layerTable.column_indexOfColumn(__STR[13]);
	int columnStartElev = layerTable.column_indexOfColumn(__STR[12]);
	int columnThickness = layerTable.column_indexOfColumn(__STR[10]);

	layerTable.row_clear(true);

	for (int c = -1; c < lc-1; c++)
	  {
	    int r = layerTable.row_increment();
	    Range_Double elevLim;

	    // write the name of the layer to the profile table
	    if (c == -1)
	      {
		// write the name for the surface layer first
		layerTable.putString(r, columnLayerName, __STR[11]);
		elevLim = renderState.getSurfaceRange();
	      }
	    else
	      {
		// write the names for the rest of the layers
		Element2 tempLayer = renderState.getLayer(c);
		String tempName = tempLayer.getName();
		layerTable.putString(r, columnLayerName, tempName);
		elevLim = tempLayer.getProperty(Label.Elevation).getRange();
	      }

	    // Write the elevation range as elevLim.rangeMin() and elevLim.rangeMax()
	    layerTable.putDouble(r, columnStartElev, elevLim.rangeMin());
	    layerTable.putDouble(r, columnThickness, elevLim.rangeMax());
	  }
      }

    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
      }
  }

  /**
   Locate the needed column indices in the data table.

   @param dataTable Point input data to be used.

   @throws Exception Column names not found.
  */
  protected void bindColumns(Table_Abstract dataTable) throws Exception
  {
    try
      {
	// Locate column numbers needed to extract position and calculate
	int lc = renderState.getLayerCount();
	resultColumn =         dataTable.column_indexOfColumn(columnName);
	baseElevationColumn =  dataTable.column_indexOfColumn(__STR[0]);
	depthColumn =          dataTable.column_indexOfColumn(__STR[9]);
	upperOffsetColumn =    -9999;
	if (dataTable.column_exists(__STR[25])) upperOffsetColumn   = dataTable.column_indexOfColumn(__STR[25]);
	upperOffsetColumn =    -9999;
	if (dataTable.column_exists(__STR[25])) upperOffsetColumn   = dataTable.column_indexOfColumn(__STR[25]);
	lowerOffsetColumn =    -9999;
	if (dataTable.column_exists(__STR[23])) lowerOffsetColumn   = dataTable.column_indexOfColumn(__STR[23]);

	// Locate column numbers for each boundary elevation and layer velocity value
	for (int c = 0; c < lc; c++)
	  {
	    String   XM = c == 0 ? __STR[21] : renderState.getColumnName(c-1, Label.Elevation);
	    String   VM = renderState.getColumnName(c, Label.Velocity);
	    layerElevationColumns[c] = dataTable.column_indexOfColumn(XM);
	    layerVelocityColumns[c]  = dataTable.column_indexOfColumn(VM);
	  }

	// Check if we are supposed to read an anisotropic velocity
	if   (   ( anisotropyMode == AnisotropyMode.AnisotropicFast   ) &&
		 ( dataTable.column_exists(__STR[24]) ) )
	  layerVelocityColumns[0] = dataTable.column_indexOfColumn(__STR[24]);
	else if ( ( anisotropyMode == AnisotropyMode.AnisotropicSlow   )      &&
		  ( dataTable.column_exists(__STR[22]) )  )
	  layerVelocityColumns[0] = dataTable.column_indexOfColumn(__STR[22]);
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Read a data row from the input table.

   Several column numbers must already have been located and set
   by the <code> bindColumns() </code> method.

   @param dataTable Point input data to be used
   @param pointNum The point to be read and extracted

   @throws Exception Column names not found.
  */
  protected void readRow(Table_Abstract dataTable, int pointNum) throws Exception
  {
    try
      {
	int lc = renderState.getLayerCount();

	// Transfer boundary elevations and velocities to global variables
	for (int layer = 0; layer < lc; layer++)
	  {
	    layerElevations[layer] = dataTable.getDouble(pointNum, layerElevationColumns[layer]);
	    layerVelocities[layer] = dataTable.getDouble(pointNum, layerVelocityColumns[layer]);
	  }
	pointElevation =         dataTable.getDouble(pointNum, baseElevationColumn);
	pointDepth     =         dataTable.getDouble(pointNum, depthColumn);

	upperOffset    = 0.f;
	if (upperOffsetColumn >= 0) upperOffset = dataTable.getDouble(pointNum, upperOffsetColumn);
	upperOffset    = Math.max(upperOffset, 0.0);

	offset    = 0.f;
	if (lowerOffsetColumn >= 0) offset = dataTable.getDouble(pointNum, lowerOffsetColumn);
	offset    = Math.max(offset, 0.0);
	upperOffset = 0.;
	if (upperOffsetColumn >= 0) upperOffset = dataTable.getDouble(pointNum, upperOffsetColumn);
	upperOffset    = Math.max(upperOffset, 0.0);
	surfaceElevation = layerElevations[0] - offset;
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Using variables filled out by readRow() quickly determines which
   layer elevation contains a given measurement point.

   @param elevation Elevation to be checked
   @return Index of the layer which contains the given elevation, 0 if at or above the second boundary

  */
  protected int findLayerIndex(double elevation) throws Exception
  {
    try
      {
	int lc = renderState.getLayerCount();
	int layerIndex = lc - 1;
	if (elevation >= layerElevations[1])
	  return 0;
	else if (elevation <= layerElevations[layerIndex])
	  return layerIndex;

	for (int layer = 1; layer < lc; layer++)
	  {
	    if (elevation >= layerElevations[layer])
	      return layer-1;
	  }

	return layerIndex;
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Calculates the travel time from the surface elevation of the current
   point down through the layers to the given elevation.

   This method uses layerElevations[] and layerVelocities[] as filled
   by readRow().

   @param elevation The z position in meters.

   @return Travel time, negated when summed through the layers
  */
  protected float computeTravelTime(double elevation) throws Exception
  {
    try
      {
	int  lowerLayerIndex = renderState.getLayerCount()-1;
	float   timeAlongRay  =    0;

	// surface at or below the lowest boundary
	if (surfaceElevation <= layerElevations[lowerLayerIndex])
	  return (float) (1000.*(elevation - surfaceElevation) / layerVelocities[lowerLayerIndex]);

	// start at the surface elevation
	double verticalDistance = surfaceElevation;
	// But if there is an offset under the surface...
	if (upperOffset >= 1.)
	  {
	    double z1 = layerElevations[0] - upperOffset;
	    // If the start is above the offset surface calculate the time within the gap
	    if (verticalDistance > z1)
	      {
		timeAlongRay = (float) (1000.*(verticalDistance - z1) / baseVelocity);
		verticalDistance = z1;
	      }
	  }

	double velocity = 0.f;
	double bottomElevation = 0.f;
	double layerTime = 0.;

	// Now we loop down through the column incrementing our times by the layer crossing times
	for (int layer=1; layer <= lowerLayerIndex; layer++)
	  {
	    if (verticalDistance > layerElevations[layer])
	      {
		double slowness;

		bottomElevation = layerElevations[layer];
		slowness = 1000.* (verticalDistance - layerElevations[layer]);
		velocity        = layerVelocities[layer-1];
		layerTime += slowness / velocity;
		verticalDistance = bottomElevation;
	      }
	  }

	// And then we calculate the time in the lower layer
	{
	  double slowness = 1000.*(layerElevations[lowerLayerIndex] - elevation);
	  velocity = layerVelocities[lowerLayerIndex];
	  return -(float) (timeAlongRay + layerTime + slowness / velocity);
	}
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Calculates the travel time between the surface elevation of the
   current point and the given elevation.

   This method uses layerElevations[] and layerVelocities[] as filled
   by readRow().

   @param elevation Elevation in meters.

   @return Travel time between the two elevations
  */
  protected float computeTimeFromSurface(double elevation) throws Exception
  {
    try
      {
	float timeISO = 0.0f;

	// First we need to handle the surface effects ...
	if (upperOffset >= 1.)
	  {
	    double dThick = layerElevations[0] - upperOffset;
	    if (surfaceElevation > dThick)
	      {
		timeISO          =  (float) (1000.f*(surfaceElevation - dThick) / baseVelocity);
	      }
	    else
	      timeISO += (float) (1000.f*(surfaceElevation - dThick) / layerVelocities[0]);
	    surfaceElevation  = dThick;
	  }

	// find first layer index traversed by this ray
	int firstTraversedLayer = findLayerIndex(surfaceElevation);

	// find last layer index traversed by this ray
	int lastTraversedLayer  = findLayerIndex(elevation);

	// If the two elevations are in the same layer...
	if (firstTraversedLayer == lastTraversedLayer)
	  {
	    return (float) (1000.*(elevation - surfaceElevation) / layerVelocities[lastTraversedLayer]);
	  }

	// Surface lies in a deeper layer than the given elevation
	if (firstTraversedLayer > lastTraversedLayer)
	  {
	    // time through the surface layer
	    float timeAlongRay = (float) (1000.*(layerElevations[firstTraversedLayer] - surfaceElevation) / layerVelocities[firstTraversedLayer]);

	    // time through the layer of the given elevation
	    float lastLayerTime = (float) (1000.*(elevation - layerElevations[lastTraversedLayer+1])
					   / layerVelocities[lastTraversedLayer]);

	    // loop sums up times through the crossed layers in between
	    float crossedTime = 0.0f;
	    for (int layerNum = lastTraversedLayer+1; layerNum < firstTraversedLayer; layerNum++)
	      {
		crossedTime += (float) (1000.*(layerElevations[layerNum]-layerElevations[layerNum+1]) / layerVelocities[layerNum]);
	      }

	    return crossedTime + timeAlongRay + lastLayerTime;
	  }

	// Given elevation lies in a deeper layer than the surface
	// time through the layer of the given elevation
	float timeAlongRay = (float) (1000.*(layerElevations[lastTraversedLayer]-elevation) / layerVelocities[lastTraversedLayer]);

	// time through the surface layer
	float firstLayerTime = (float) (1000.*(surfaceElevation-layerElevations[firstTraversedLayer+1])
					/ layerVelocities[firstTraversedLayer]);

	// loop sums up times through the crossed layers in between
	float crossedTime = 0.0f;
	for (int layerNum = firstTraversedLayer+1; layerNum < lastTraversedLayer; layerNum++)
	  {
	    crossedTime += (float) (1000.*(layerElevations[layerNum]-layerElevations[layerNum+1]) / layerVelocities[layerNum]);
	  }

	return -(crossedTime + firstLayerTime + timeAlongRay + timeISO);
      }
    catch   (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Performs all calculations and writes the results to the profile.

   @throws Exception File has problems.
  */
  public void calculate() throws Exception
  {
    try
      {
	// Read and store global settings
	AppContext appOptions = AppContext.getInstance();
	baseVelocity = appOptions.getBaseVelocity();

	// Initialize the new columns so they can be processed
	renderState.setColumn(__STR[9], -999999.0);
	renderState.setColumn(__STR[0], -999999.0);
	addResultColumn(renderState.getSecondaryTable());
	addResultColumn(renderState.getPrimaryTable());

	// Set layer boundary values for special modes
	if (elevationMode == ElevationMode.FixedDepth)
	  {
	    subtractReferenceElevation(renderState.getSecondaryTable());
	    subtractReferenceElevation(renderState.getPrimaryTable());
	  }
	else if (elevationMode == ElevationMode.Surface) applyLowerLimit();
	else if (elevationMode == ElevationMode.LayerSurface)
	  {
	    if (!surfaceEnabled)
	      {
		copyLastLayerColumn(renderState.getSecondaryTable());
		copyLastLayerColumn(renderState.getPrimaryTable());
	      }
	    else
	      applyUpperLimit();
	  }
	else
	  renderState.setColumn(__STR[0], fixedElevation);

	// Compute the travel times for every row of both tables
	renderState.getColumnStatistics().update(renderState.getPrimaryTable(), __STR[0]);
	renderState.getColumnStatistics().update(renderState.getSecondaryTable(), __STR[0]);
	fillResultColumn(renderState.getPrimaryTable());
	fillResultColumn(renderState.getSecondaryTable());
	velocitySum    = 0;
	velocityCount  = 1.0e-40;

	// Fill the depth column
	if (depthMode == DepthMode.FixedElevation)
	  {
	    setDepthColumn(renderState.getSecondaryTable());
	    setDepthColumn(renderState.getPrimaryTable());
	  }
	else
	  {
	    setPointDepths(renderState.getSecondaryTable());
	    setPointDepths(renderState.getPrimaryTable());

	    if (thickness > 3.)
	      renderState.limitColumn(__STR[9], -99999999., thickness, PolygonUsage.NotUsed);
	  }

	renderState.getColumnStatistics().update(renderState.getPrimaryTable(), __STR[9]);
	renderState.getColumnStatistics().update(renderState.getSecondaryTable(), __STR[9]);
	computeResultColumn(renderState.getSecondaryTable());
	computeResultColumn(renderState.getPrimaryTable());
	this.meanShift = velocitySum / velocityCount;

	if (shiftMode == ShiftMode.ZeroMean)
	  {
	    unshiftResultColumn(renderState.getSecondaryTable());
	    unshiftResultColumn(renderState.getPrimaryTable());
	  }
	else if (shiftMode == ShiftMode.TieToAnother)
	  {
	    if (renderState.getPrimaryTable().column_exists(tieColumn))
	      {
		double delta = renderState.getColumnMean(tieColumn, -1.e+20, 1.e+20) - meanShift;

		shiftResultColumn(renderState.getPrimaryTable(), (float) delta);
		shiftResultColumn(renderState.getSecondaryTable(), (float) delta);
	      }
	  }
	renderState.getColumnStatistics().update(renderState.getSecondaryTable(), columnName);
	renderState.getColumnStatistics().update(renderState.getPrimaryTable(), columnName);
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Set the depth column of every row to the fixed value.

   @throws Exception File problems.
  */
  public void setDepthColumn(Table_Abstract dataTable) throws Exception
  {
    try
      {
	// Locate column numbers needed to extract position and calculate
	bindColumns(dataTable);

	for   (int dii = 0; dii < dataTable.row_count(); dii++)
	  dataTable.putDouble(dii, depthColumn, fixedThickness);
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Set the depth column of every row to the top elevation minus the reference value.

   @throws Exception File problems.
  */
  public void setPointDepths(Table_Abstract dataTable) throws Exception
  {
    try
      {
	// Locate column numbers needed to extract position and calculate
	bindColumns(dataTable);

	for   (int dii = 0; dii < dataTable.row_count(); dii++)
	  {
	    readRow(dataTable, dii);
	    double topElevation = dataTable.getDouble(dii, layerElevationColumns[0]);
	    pointDepth = topElevation - referenceValue;
	    dataTable.putDouble(dii, depthColumn, pointDepth);
	  }
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Add the time between point elevation and depth to the result column
   and sum the unflagged results for the mean shift.

   @param dataTable The input data used for the calculations.

   @throws Exception File problems.
  */
  public void computeResultColumn(Table_Abstract dataTable) throws Exception
  {
    try
      {
	// Locate column numbers needed to extract position and calculate
	bindColumns(dataTable);

	// values reported after the loop
	float maxVal = -1.e+06f;
	float minVal = 1.e+06f;
	int   numVal = 0;

	// flag column; flagged rows are left out of the sum
	int   sourceColumn = dataTable.column_indexOfColumn(__STR[19]);

	for   (int dii = 0; dii < dataTable.row_count(); dii++)
	  {
	    // Read the row and calculate the traveltime
	    readRow(dataTable, dii);
	    double delta = 1000.*(pointDepth - pointElevation) / velocityScale;
	    float T = dataTable.getFloat(dii, resultColumn) + (float) delta;
	    if (dataTable.getBool(dii, sourceColumn) == false)
	      {
		velocitySum    += T;
		velocityCount  += 1.;
	      }

	    // change the value in the table
	    dataTable.putFloat(dii, resultColumn, T);
	  }

	// output some of table info
	String traveltimeString = String.format(__STR[20], minVal, maxVal, numVal);
	System.out.println(traveltimeString);
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw   ex;
      }
  }

  /**
   Loop through the result column and add the specified shift.

   @param dataTable The input data used for the shift.
   @param timeShift A constant value to be added to each data point.

   @throws Exception File problems.
  */
  public void shiftResultColumn(Table_Abstract dataTable, float timeShift) throws Exception
  {
    try
      {
	// Read required column numbers
	bindColumns(dataTable);

	for   (int dii = 0; dii < dataTable.row_count(); dii++)
	  dataTable.putFloat(dii, resultColumn, timeShift + dataTable.getFloat(dii, resultColumn));
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Subtract the mean shift from the result column.

   @param dataTable The input data used for the calculations.

   @throws Exception File problems.
  */
  public void unshiftResultColumn(Table_Abstract dataTable) throws Exception
  {
    try
      {
	// Locate column numbers needed to extract position and calculate
	bindColumns(dataTable);

	for   (int dii = 0; dii < dataTable.row_count(); dii++)
	  {
	    float timeShift = dataTable.getFloat(dii, resultColumn) - (float) this.meanShift;

	    dataTable.putFloat(dii, resultColumn, timeShift);
	  }
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw   ex;
      }
  }

  /**
   Correct layer boundaries for the upper limit parameter.

   @throws Exception File problems.
  */
  public void applyUpperLimit() throws Exception
  {
    try
      {
	AppContext.getInstance();

	// Copy the last boundary to zero and apply the upper limit
	copyLastLayerColumn(renderState.getSecondaryTable());
	copyLastLayerColumn(renderState.getPrimaryTable());
	double ulimit = Math.max(surfaceUpperLimit, 1.0);

	renderState.limitColumn(__STR[0], -99999999, ulimit, PolygonUsage.NotUsed);

	// Add the surface offset
	double offset = this.surfaceOffset;
	renderState.addToColumn(__STR[0], -offset);
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Correct layer boundaries for the upper limit parameter.

   @throws Exception File problems.
  */
  public void applyLowerLimit() throws Exception
  {
    try
      {
	AppContext.getInstance();

	// Copy the surface boundary to zero and apply the upper limit
	copyOffsetColumn(renderState.getSecondaryTable());
	copyOffsetColumn(renderState.getPrimaryTable());
	double ulimit = Math.max(layerUpperLimit, 1.0);

	renderState.limitColumn(__STR[0], -99999999, ulimit, PolygonUsage.NotUsed);

	// Add the layer offset
	double offset = this.layerOffset;
	renderState.addToColumn(__STR[0], -offset);
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Copy the elevation column for the surface layer to the zero column.

   @throws Exception File problems.
  */
  public void copyOffsetColumn(Table_Abstract dataTable) throws Exception
  {
    try
      {
	int zcol   =   dataTable.column_indexOfColumn(__STR[0]);
	int lcol = dataTable.column_indexOfColumn(__STR[21]);
	for   (int i = 0; i < dataTable.row_count(); i++)
	  dataTable.putDouble(i, zcol, dataTable.getDouble(i, lcol));
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Copy the elevation column of the last layer to the zero column.

   @throws Exception File problems.
  */
  public void copyLastLayerColumn(Table_Abstract dataTable) throws Exception
  {
    try
      {
	int zcol   =   dataTable.column_indexOfColumn(__STR[0]);
	int lcol = layerCount - 1;
	int xcol   = dataTable.column_indexOfColumn(renderState.getColumnName(lcol, Label.Elevation));
	for   (int i = 0; i < dataTable.row_count(); i++)
	  dataTable.putDouble(i, zcol, dataTable.getDouble(i, xcol));
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Write the travel time of every row to the result column.

   @param dataTable The input data used for the calculations.

   @throws Exception File problems.
  */
  public void fillResultColumn(Table_Abstract dataTable) throws Exception
  {
    try
      {
	// Locate column numbers needed to extract position and calculate
	bindColumns(dataTable);

	for   (int dii = 0; dii < dataTable.row_count(); dii++)
	  {
	    readRow(dataTable, dii);
	    float T = computeTravelTime(pointElevation);
	    dataTable.putFloat(dii, resultColumn, T);
	  }
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Write the top elevation minus the fixed depth to the zero column.

   @throws Exception File problems.
  */
  public void subtractReferenceElevation(Table_Abstract dataTable) throws Exception
  {
    try
      {
	bindColumns(dataTable);

	int zcol   =   dataTable.column_indexOfColumn(__STR[0]);
	int lcol = dataTable.column_indexOfColumn(Pecos.getColNameElev(0));
	for   (int i = 0; i < dataTable.row_count(); i++)
	  dataTable.putDouble(i, zcol, dataTable.getDouble(i, lcol) - fixedDepth);
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

  /**
   Append the result column and fill it with zeros.
  */
  protected void addResultColumn(Table_Abstract dataTable) throws Exception
  {
    try
      {
	// set up the new columns
	int tmpCol = dataTable.column_append(columnName, DataType.Float);
	for   (int i = 0; i < dataTable.row_count(); i++)
	  dataTable.putFloat(i, tmpCol, 0.0f);
      }
    catch (Exception ex)
      {
	ExceptionMonitor.add(ex);
	throw ex;
      }
  }

// String decryption table
private static final String[] __STR;
static {
  String array[] = new String[26] , elem = "";
  String [] current = array;
  int offset = 0, index = 0;
  char buffer[], data;
  while (true) {
    buffer = elem.toCharArray();
    for (int r = 0, limit = buffer.length; limit > r; ++r) {
      switch (r % 5) {
        case 0: data = 37;
                break;
        case 1: data = 26;
                break;
        case 2: data = 67;
                break;
        case 3: data = 121;
                break;
        default: data = 40;
                break;
      }
      buffer[r] = ((char) (buffer[r] ^ data));
    }
    elem = new String(buffer).intern();
    switch (offset) {
      case 0: current[index] = elem; current = array; index = 1;
              elem = ""; offset = 1; continue;
      case 1: current[index] = elem; current = array; index = 2;
              elem = ""; offset = 2; continue;
      case 2: current[index] = elem; current = array; index = 3;
              elem = ""; offset = 3; continue;
      case 3: current[index] = elem; current = array; index = 4;
              elem = ""; offset = 4; continue;
      case 4: current[index] = elem; current = array; index = 5;
              elem = ""; offset = 5; continue;
      case 5: current[index] = elem; current = array; index = 6;
              elem = ""; offset = 6; continue;
      case 6: current[index] = elem; current = array; index = 7;
              elem = ""; offset = 7; continue;
      case 7: current[index] = elem; current = array; index = 8;
              elem = ""; offset = 8; continue;
      case 8: current[index] = elem; current = array; index = 9;
              elem = ""; offset = 9; continue;
      case 9: current[index] = elem; current = array; index = 10;
              elem = ""; offset = 10; continue;
      case 10: current[index] = elem; current = array; index = 11;
               elem = ""; offset = 11; continue;
      case 11: current[index] = elem; current = array; index = 12;
               elem = ""; offset = 12; continue;
      case 12: current[index] = elem; current = array; index = 13;
               elem = ""; offset = 13; continue;
      case 13: current[index] = elem; current = array; index = 14;
               elem = ""; offset = 14; continue;
      case 14: current[index] = elem; current = array; index = 15;
               elem = ""; offset = 15; continue;
      case 15: current[index] = elem; current = array; index = 16;
               elem = ""; offset = 16; continue;
      case 16: current[index] = elem; current = array; index = 17;
               elem = ""; offset = 17; continue;
      case 17: current[index] = elem; current = array; index = 18;
               elem = ""; offset = 18; continue;
      case 18: current[index] = elem; current = array; index = 19;
               elem = ""; offset = 19; continue;
      case 19: current[index] = elem; current = array; index = 20;
               elem = ""; offset = 20; continue;
      case 20: current[index] = elem; current = array; index = 21;
               elem = ""; offset = 21; continue;
      case 21: current[index] = elem; current = array; index = 22;
               elem = ""; offset = 22; continue;
      case 22: current[index] = elem; current = array; index = 23;
               elem = ""; offset = 23; continue;
      case 23: current[index] = elem; current = array; index = 24;
               elem = ""; offset = 24; continue;
      case 24: current[index] = elem; current = array; index = 25;
               elem = ""; offset = 25; continue;
      case 25: current[index] = elem; array[25] = elem; break;
    }
    break;
  }
  __STR = array;
}}
