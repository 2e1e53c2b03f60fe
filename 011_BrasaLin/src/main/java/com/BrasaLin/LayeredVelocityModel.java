/*
 * Computes a value for each row of a layered velocity model over the primary and secondary tables
 * held by a Constants object, and builds two small display tables that list each channel group's
 * elevation and velocity ranges. calculate runs the work in a fixed order: it fills a
 * reference-depth column according to elevationMode, writes each row's vertical travel time
 * through the layers into the output column, fills an altitude column according to depthMode, adds
 * a spacing-scaled altitude-minus-depth term, and then optionally removes the mean or ties it to
 * another column. Each per-table pass first calls initColumns to resolve column indexes into
 * fields. computeRow then loads one row's interfaces, velocities and offsets into shared fields
 * that findLayer, travelTime and depthShift read. Errors are logged through ExceptionMonitor, and
 * the computing methods other than addVelocityColumn also rethrow them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

/**
 * Instances hold both the user settings (the public fields) and the per-row scratch state (the
 * protected fields) that calculate's passes share, so one instance must not run two calculations
 * at the same time.
 */
public class LayeredVelocityModel {
  /**
   * Names the float column that addOutputColumn appends and that the travel-time, velocity and
   * mean passes read and overwrite.
   */
  public String outputColumnName = "";
  
  /**
   * Only AnisotropicFast and AnisotropicSlow change anything: initColumns then swaps the first
   * layer's velocity column for an alternative column when that column exists.
   */
  public SmoothingMode smoothing = SmoothingMode.Normal;

  public Table_Abstract layerTable = new Table_Memory();
  public Table_Abstract summaryTable = new Table_Memory();

  /**
   * Chooses how calculate fills the reference-depth column; any mode not tested there falls
   * through to the constant fixedElevation.
   */
  public ElevationMode elevationMode = ElevationMode.FixedElevation;
  public double   fixedElevation = 0;
  public double   fixedDepth     = 0;
  
  /**
   * Counts from 1: copyTopDepth reads the elevation column of group layerNumber - 1, so a value of
   * 2 reads group 1.
   */
  public int layerNumber = 0;

  /**
   * In LayerSurface mode, true makes calculate clamp the copied surface to upperLimit and shift it
   * down by upperOffset instead of copying it plain.
   */
  public boolean hasLimits = false; // used by elevation mode only
  public double  upperLimit = 2000;
  public double  upperOffset = 0;
  public double  lowerLimit = 2000;
  public double  lowerOffset = 1000;
  
  /**
   * FixedElevation fills the altitude column with depthValue; any other mode places it depthBase
   * below each row's first interface.
   */
  public DepthMode depthMode = DepthMode.FixedElevation;
  public double   depthValue = 0;
  public double   depthBase = 0;
  /**
   * Above 3 it caps the altitude column in calculate; below 5 depthModeDescription prints the
   * short form without a span.
   */
  public double   depthSpan = 0;

  /**
   * Divisor in computeVelocities: with spacing 1000, altitude 50 and depth 30, the added term is
   * 1000 * 20 / 1000 = 20.
   */
  public double spacing = 1000;
  
  public MeanMode meanMode = MeanMode.None;
  public String referenceColumnName = "";

  /**
   * Running total and count of the rows whose test column is false; calculate resets both before
   * computeVelocities adds to them.
   */
  public double sum      = 0;
  /**
   * Starting weight above zero keeps sum / weight defined: with no counted rows the mean is 0 /
   * 1e-40 = 0, and with four rows it is effectively sum / 4.
   */
  public double weight   = 1e-20;
  public double meanValue= 0; // the resulting mean after the calculation is done

  
  /**
   * Column indexes resolved by initColumns for the table currently being processed; they must be
   * refreshed before each table is read.
   */
  protected int topColumn;
  protected int bottomColumn;
  
  protected int[] layerDepthColumns = new int[20];

  protected int[] layerVelocityColumns = new int[20];

  /**
   * Set to -9999 when the optional offset column is missing, and computeRow skips reading any
   * negative index.
   */
  protected int offsetColumn2;
  protected int offsetColumn1;

  protected int outputColumn;

  protected int depthColumn;
  protected int altitudeColumn;

  protected double topValue;
  protected double bottomValue;
  /**
   * One row's interface elevations and layer velocities, indexed by channel group and filled by
   * computeRow; interfaces are expected to descend, so layerDepths[0] is the top surface.
   */
  protected double layerDepths[] = new double[20];
  protected double layerVelocities[] = new double[20];

  /**
   * Depths below the surface at which the curve is sampled, spaced by step from 0, with the
   * matching velocities that computeRow fills for each row.
   */
  protected float sampleDepths[];
  protected float sampleValues[];

  protected double offset2;
  protected double offset1;
  /**
   * Velocity applied to the gap between the start depth and the first interface less offset1;
   * calculate reads it from the AppController.
   */
  protected double scale;
  /**
   * Top of the travel path for the current row: the first interface less offset2.
   */
  protected double startDepth;
  protected double depth;
  protected double altitude;
  protected int  sampleCountA;
  protected int  sampleCountB;

  Constants constants;
  Curve curve;
  /**
   * Sample spacing for the curve; a bottom depth of 10 yields 1 + 10 / 0.5 = 21 samples at 0, 0.5,
   * ..., 10.
   */
  float step = 0.5f;

  public LayeredVelocityModel(Constants constants_in)
  {
    // Fields are only assigned after the static texts array has been built at class load, so the
    // column names are ready here.
    try {
      constants = constants_in;
      layerTable.column_append(texts[10], DataType.Text);
      layerTable.column_append(texts[9], DataType.Double);
      layerTable.column_append(texts[11], DataType.Double);

      summaryTable.column_append(texts[1], DataType.Text);
      summaryTable.column_append(texts[2], DataType.Double);
      summaryTable.column_append(texts[0], DataType.Double);
      
      // Both fills read the channel groups from constants, so constants_in must already hold them;
      // a failure here is logged and leaves a partly built object instead of throwing.
      fillLayerTable();
      fillSummaryTable();
    }
    catch(Exception e) { ExceptionMonitor.add(e); }
  }

  public String elevationDescription()
  {
    try {
      // Fixed modes append the value to the description; layer and surface modes replace the whole
      // text with a formatted template. If formatting fails, the fallback text is returned.
      String answer = elevationMode.Description;
      if(elevationMode == ElevationMode.FixedElevation) {
        answer += texts[15] + Double.toString(fixedElevation);
      }
      else if(elevationMode == ElevationMode.FixedDepth) {
        answer += texts[15] + Double.toString(fixedDepth);
      }
      else if(elevationMode == ElevationMode.LayerSurface) {
        if(hasLimits == false) {
          answer = String.format(texts[25], elevationMode.Description, layerNumber);
        }
        else { // if(hasLimits == true)
          // The limit and offset are cast to float so the template prints them the same way as the
          // other modes.
          answer = String.format(texts[27], elevationMode.Description,
              layerNumber,
              (float)upperLimit,(float)upperOffset);
        } 
      }
      else if(elevationMode == ElevationMode.Surface) {
        // Surface mode reports the lower limit and offset, matching the values applyLowerLimit
        // uses.
        answer = String.format(texts[24], elevationMode.Description,
            (float)lowerLimit, (float)lowerOffset);
      }
        
      return answer;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      return texts[26];
    }
  }
  
  public String spacingDescription()
  {
    try {
      // If the template does not accept the argument, the exception is logged and the fallback
      // text is returned.
      return String.format(texts[29], (float)spacing);
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      return texts[28];
    }
  }  

  public String depthModeDescription()
  {
    try {
      String answer = depthMode.Description;
      if(depthMode == DepthMode.FixedElevation) {
        answer += texts[15] + Double.toString(depthValue);
      }
      else if(depthMode == DepthMode.FixedDepth) {
        // A span under 5 is shown with the base value and a fixed suffix only; for example, a span
        // of 3 omits the span value, while a span of 8 is appended after its own separator.
        if(depthSpan < 5) {
          answer += texts[15] + Double.toString(depthBase) + texts[16];
        }
        else {
          String temp = texts[15] + Double.toString(depthBase);
          answer += temp + texts[14] + Double.toString(depthSpan);
        }
      }
      return answer;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      return texts[13];
    }
  }
  
  public Constants getConstants() { return constants; }
  
  public void fillSummaryTable()
  {
    try {
      
      double velocityMin, velocityMax;
      
      int nshots = constants.getChannelGroupCount();
      int textColumn = summaryTable.column_indexOfColumn(texts[1]);
      int velocityMinColumn = summaryTable.column_indexOfColumn(texts[2]);
      int velocityMaxColumn = summaryTable.column_indexOfColumn(texts[0]);
      // The table is emptied first so repeated calls rebuild it rather than append to it.
      summaryTable.row_clear(true);
      
      // Each channel group gets exactly one row, even when its velocity range is invalid.
      for(int iShot=0; iShot < nshots; ++iShot) {
        // add a row
        int row = summaryTable.row_increment();
        // text box code
        ChannelGroup trace = constants.getChannelGroup(iShot);
        String text = trace.getName();
        summaryTable.putString(row,textColumn, text);
        // min position code
        Range_Double velRange = trace.getChannel(ChannelKey.Velocity).getRange();
        // Without a valid range the two numeric cells of that row are left as row_increment
        // created them.
        if(velRange.rangeValid() == true) {
          velocityMin = velRange.rangeMin();
          velocityMax = velRange.rangeMax();
          summaryTable.putDouble(row,velocityMinColumn, velocityMin);
          summaryTable.putDouble(row,velocityMaxColumn, velocityMax);
        }
      }
    }
    catch(Exception e) { ExceptionMonitor.add(e); }
  }
  
  public void fillLayerTable()
  {
    try {
      int nshot = constants.getChannelGroupCount();
      int textColumn = layerTable.column_indexOfColumn(texts[10]);
      int positionMinColumn = layerTable.column_indexOfColumn(texts[9]);
      int velocityMaxColumn = layerTable.column_indexOfColumn(texts[11]);
      layerTable.row_clear(true);

      Range_Double elevRange;

      // Runs from -1 so that the first row carries the overall elevation range from constants; for
      // 3 groups, k takes -1, 0 and 1, so groups 0 and 1 are listed and group 2 is not.
      for(int k=-1; k < nshot-1; ++k) {
        int row = layerTable.row_increment();

        if(k == -1) { // blank row
          layerTable.putString(row,textColumn, texts[30]);
          elevRange = constants.getElevationRange();
        }
        else { // normal row
          ChannelGroup trace = constants.getChannelGroup(k);
          String text = trace.getName();
          layerTable.putString(row,textColumn, text);
          elevRange = trace.getChannel(ChannelKey.Elevation).getRange();
        }
        layerTable.putDouble(row,positionMinColumn, elevRange.rangeMin());
        layerTable.putDouble(row,velocityMaxColumn, elevRange.rangeMax());
      }
    }
    catch(Exception e) { ExceptionMonitor.add(e); }
  }

  protected void initColumns(Table_Abstract model) throws Exception
  {
    try {
      int n = constants.getChannelGroupCount();

      // The sampling setup runs only when group 0 is an uphole survey; otherwise curve keeps
      // whatever value it already holds.
      if(n > 0) { // use depth vs time curve set to create time samples
        ChannelGroup trace = constants.getChannelGroup(0);
        if(trace.getShotType() == ShotType.UpholeSurvey) {
          curve = trace.getCurve();
          // A missing curve aborts the pass, and the exception is logged and rethrown to the
          // caller.
          if(curve == null) { throw new Exception(texts[23]); }
          double bottomValue = curve.getBottomDepth();
          // A top at or above zero depth is moved to 0.5 so the curve's range starts below the
          // surface.
          if(curve.getTopDepth() <= 0.0) { curve.setDepthRange(0.5, bottomValue); }
          // Truncation leaves off any partial step past the bottom: a bottom of 10.2 gives 1 + 20
          // = 21 samples.
          int sampleCount = 1 + (int) (bottomValue  / step);
          // The arrays are reused when the size already matches, so their contents persist between
          // tables and rows until fillSamples overwrites them.
          if((sampleDepths == null) || (sampleValues == null) ||
              (sampleDepths.length != sampleCount) ||
              (sampleValues.length != sampleCount)) {
            sampleDepths = new float[sampleCount];
            sampleValues = new float[sampleCount];
          }
          float xsample = 0;
          for(int isample=0; isample < sampleCount; ++isample) {
            sampleDepths[isample] = xsample;
            xsample += step;
          }
        }
      }

      topColumn = model.column_indexOfColumn(texts[19]);
      bottomColumn = model.column_indexOfColumn(texts[20]);
      outputColumn = model.column_indexOfColumn(outputColumnName);
      depthColumn = model.column_indexOfColumn(texts[3]);
      altitudeColumn = model.column_indexOfColumn(texts[5]);
      // The -9999 marker stands for a missing offset column; computeRow treats any negative index
      // as absent.
      offsetColumn1 = -9999;
      if(model.column_exists(texts[22])) {
        offsetColumn1 = model.column_indexOfColumn(texts[22]);
      }
      offsetColumn1 = -9999;
      if(model.column_exists(texts[22])) {
        offsetColumn1 = model.column_indexOfColumn(texts[22]);
      }
      offsetColumn2 = -9999;
      if(model.column_exists(texts[18])) {
        offsetColumn2 = model.column_indexOfColumn(texts[18]);
      }

      // The arrays hold 20 entries, so the count of channel groups must not exceed 20.
      for(int i=0; i < n; ++i) {
        String layerDepthName, layerVelocityName;
        // Layer 0's top is the surface column; the top of layer i is the elevation column of group
        // i - 1, and its velocity comes from group i.
        if(i == 0) {
          layerDepthName = texts[12];
        } else {
          layerDepthName = constants.getColumnName(i - 1, ChannelKey.Elevation);
        }
        layerVelocityName = constants.getColumnName(i, ChannelKey.Velocity);
        layerDepthColumns[i] = model.column_indexOfColumn(layerDepthName);
        layerVelocityColumns[i] = model.column_indexOfColumn(layerVelocityName);
      }
      
      
      // The fast mode needs its column to exist before it is tested at all; the slow mode is
      // selected first and then checks whether its column exists.
      if((smoothing == SmoothingMode.AnisotropicFast) && model.column_exists(texts[17])) {
        layerVelocityColumns[0] = model.column_indexOfColumn(texts[17]);
      }
      else if(smoothing == SmoothingMode.AnisotropicSlow) {
        if(model.column_exists(texts[21])) {
          layerVelocityColumns[0] = model.column_indexOfColumn(texts[21]);
        }
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * initColumns must have run for the same table, because every read here uses the column indexes
   * it stored.
   */
  protected void computeRow(Table_Abstract model, int k) throws Exception
  {
    try {
      int n = constants.getChannelGroupCount();
      topValue = model.getDouble(k, topColumn);
      bottomValue = model.getDouble(k, bottomColumn);
      // Only the first n entries are refreshed; entries beyond n keep values from earlier rows.
      for(int i=0; i < n; ++i) {
        layerDepths[i] = model.getDouble(k, layerDepthColumns[i]);
        layerVelocities[i] = model.getDouble(k, layerVelocityColumns[i]);
      }
      depth = model.getDouble(k, depthColumn);
      altitude = model.getDouble(k, altitudeColumn);
      offset1 = 0.0;
      if(offsetColumn1 >= 0) {
        offset1 = model.getDouble(k, offsetColumn1);
      }
      // Negative or missing offsets become 0, so an offset2 of -3 with a surface at 100 still
      // gives a startDepth of 100.
      offset1 = Math.max(offset1, 0.0);

      offset2 = 0.0;
      if(offsetColumn2 >= 0) {
        offset2 = model.getDouble(k, offsetColumn2);
      }
      offset2 = Math.max(offset2, 0.0);

      offset1 = 0.0;
      if(offsetColumn1 >= 0) {
        offset1 = model.getDouble(k, offsetColumn1);
      }
      offset1 = Math.max(offset1, 0.0);
      // For example, a surface at 100 with offset2 set to 5 gives a startDepth of 95.
      startDepth = layerDepths[0] - offset2;
      

      if(curve != null) {
        // The samples are refilled for each row because they depend on that row's top, bottom and
        // surface values.
        curve.fillSamples(topValue, bottomValue, layerDepths[0], sampleDepths, sampleValues);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * Maps an elevation to the layer that contains it, with 0 meaning the layer between interfaces 0
   * and 1. Interfaces must descend. With layerDepths 100, 80, 60, 40 and n = 4: 90 gives 0, 70
   * gives 1 (first interface at or below it is 60, at i = 2), and 30 gives 3.
   */
  protected int findLayer(double depth) throws Exception
  {
    try {
      int n = constants.getChannelGroupCount();
      // returns 0 for the 0-1 layer, 1 for the 1-2 layer etc.
      if(depth >= layerDepths[1]) { return 0; }
      // Anything at or below the deepest interface belongs to the last layer, which extends
      // without a bottom.
      if(depth <= layerDepths[n-1]) { return n-1; }
      for(int i=1; i < n; ++i) {
        if(depth >= layerDepths[i]) { return i-1; }
      }
      return n-1;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * Returns the one-way time in milliseconds from startDepth down to the given elevation, summing
   * 1000 * thickness / velocity for each layer crossed, as a negative value for a downward path.
   */
  protected float travelTime(double elevation) throws Exception
  {
    try {
      int n = constants.getChannelGroupCount();
      int nloop = n - 1;

      // A start already at or below the deepest interface uses that layer's velocity alone; with
      // the start at 50, the deepest interface at 60, elevation 40 and velocity 2000, the result
      // is 1000 * -10 / 2000 = -5.
      if(startDepth <= layerDepths[nloop]) {
        return (float) (1000.0 * (elevation - startDepth) / layerVelocities[nloop]);
      }
      double old = startDepth;
      float lead = 0.0f;
      int start_layer = 1;

      // When offset1 is at least 1, the part of the path above the first interface less offset1 is
      // timed at scale rather than at a layer velocity.
      if(offset1 >= 1.0) {
        if(old > (layerDepths[0] - offset1)) {
          lead = (float) (1000.0 * (old - (layerDepths[0] - offset1)) / scale);
          old = layerDepths[0] - offset1;
        }
      }

      double time = 0;
      
      for(int i=start_layer; i <= nloop; i++) {
        // With a curve, the first layer is integrated sample by sample: each sample depth between
        // the current point and interface 1 adds its segment at that sample's velocity.
        if((curve != null) && (i == 1)) {
          int bestSample=-1;
          if(old > layerDepths[i]) {
            for(int k=0; k < sampleDepths.length; ++k) {
              double depth2 = layerDepths[0] - sampleDepths[k];
              double velocity2 = sampleValues[k];
              if(old > depth2) {
                if(depth2 > layerDepths[i]) {
                  time += (1000.0 * (old - depth2)) / velocity2;
                  bestSample = k;
                  old = depth2;
                }
              }
            }
          }
          // The last piece down to interface 1 uses the velocity of the last sample applied; if no
          // sample fell in the layer, nothing is added for that layer.
          if( (old > layerDepths[i]) && (bestSample >= 0)) {
            time += (1000.0 * (old - layerDepths[i])) / sampleValues[bestSample];
            old = layerDepths[i];
          }
        } else {
          if(old > layerDepths[i]) {
            // Without a curve, each layer above interface i is crossed at velocity i-1. For
            // interfaces 100, 80, 60, velocities 500, 1000, 2000, a start at 100 and elevation 40:
            // 40 + 20 ms, then 10 ms below 60, so the result is -70.
            time += (1000.0 * (old - layerDepths[i])) / layerVelocities[i-1];
            old = layerDepths[i];
          }
        }
      }

      return -(float) (lead + time + (1000.0 * (layerDepths[nloop] - elevation)) / layerVelocities[nloop]);
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * Returns the time in milliseconds between startDepth and the given elevation, walking the
   * layers between the two positions that findLayer reports. When offset1 is at least 1,
   * startDepth is overwritten with the first interface less offset1, so the field changes as a
   * side effect.
   */
  protected float depthShift(double elevation) throws Exception
  {
    try {
      float lead = 0.0f;

      if(offset1 >= 1.0) {
        double new_lead  = layerDepths[0] - offset1;
        if(startDepth > new_lead) {
          lead = (float) (1000.0 * (startDepth - new_lead) / scale);
        } else {
          lead = (float) (1000.0 * (startDepth - new_lead) / layerVelocities[0]);
        }
        startDepth = new_lead;
      }

      int index1 = findLayer(startDepth);
      int index2 = findLayer(elevation);

      float shift = 0.0f;

      // When both points lie in one layer, the shift is a single term at that layer's velocity.
      if(index1 == index2) {
        shift = (float) (1000.0 * (elevation - startDepth) / layerVelocities[index2]);
      }
      else if(index1 > index2) {
        // depth has decreased
        float droup = (float) (1000.0 * (layerDepths[index1] - startDepth) / layerVelocities[index1]);
        // The start lies in a deeper layer than the elevation: it adds the partial layer under the
        // start, the full layers between them, and the partial layer above, and the sum stays
        // positive.
        float base = (float) (1000.0 * (elevation - layerDepths[index2 + 1]) / layerVelocities[index2]);
        float rise = 0.0f;
        for(int i=index2+1; i < index1; ++i) {
          rise += (float) (1000.0 * (layerDepths[i] - layerDepths[i+1]) / layerVelocities[i]);
        }
        shift = rise + droup + base;
      }
      else { // index1 < index2: normal increase in depth
        // The elevation lies deeper than the start: it adds the partial layers at both ends, the
        // full layers between them and the lead, then negates the total.
        float rise = (float) (1000.0 * (layerDepths[index2] - elevation) / layerVelocities[index2]);
        float droup = (float) (1000.0 * (startDepth - layerDepths[index1 + 1]) / layerVelocities[index1]);
        float base = 0.0f;
        for(int i=index1+1; i < index2; ++i) {
          base += (float) (1000.0 * (layerDepths[i] - layerDepths[i+1]) / layerVelocities[i]);
        }
        shift = -(base + droup + rise + lead);
      }

      return shift;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  public void calculate() throws Exception
  {
    try {
      AppController appcontroller = AppController.getInstance();
      
      scale = appcontroller.getScale();
           
      // Both the altitude and depth columns are preset to a far-negative value, so rows that later
      // steps do not write keep a recognizable value.
      constants.setColumn(texts[5], -999999.0);
      constants.setColumn(texts[3], -999999.0);
      // The output column must exist and hold zeros before applyLowerLimitFromRows and
      // computeVelocities read or overwrite it.
      addOutputColumn(constants.getSecondaryTable());
      addOutputColumn(constants.getPrimaryTable());
      // set reference surface z-value
      if(elevationMode == ElevationMode.FixedDepth) {
        applyMeanShiftRows2(constants.getSecondaryTable());
        applyMeanShiftRows2(constants.getPrimaryTable());
      } else if(elevationMode == ElevationMode.Surface) {
        applyLowerLimit();
      } else if(elevationMode == ElevationMode.LayerSurface) {
        if(hasLimits == false) {
          copyTopDepth(constants.getSecondaryTable());
          copyTopDepth(constants.getPrimaryTable());
        } else {
          applyUpperLimit();
        }
      } else {
        // FixedElevation and any other unlisted mode use the constant reference elevation.
        constants.setColumn(texts[3], fixedElevation);
      }
      
      // The reference column is passed to the table sync for both tables before the travel times
      // are computed from it.
      constants.getTableSync().copyColumn(constants.getPrimaryTable(), texts[3]);  
      constants.getTableSync().copyColumn(constants.getSecondaryTable(), texts[3]);  
      // Writes each row's travel time from startDepth to the reference column into the output
      // column; computeVelocities then adds to these values.
      applyLowerLimitFromRows(constants.getPrimaryTable()); 
      applyLowerLimitFromRows(constants.getSecondaryTable()); 
      
      // reset the sums ready to compute the new mean
      sum = 0;
      // The sums are reset after the travel times so the mean covers only the values from
      // computeVelocities.
      weight = 1e-40;

      if(depthMode  == DepthMode.FixedElevation) {
        applyDepthOffset(constants.getSecondaryTable()); 
        applyDepthOffset(constants.getPrimaryTable()); 
      } else {
        applyElevationOffset(constants.getSecondaryTable()); 
        applyElevationOffset(constants.getPrimaryTable()); 
      }

      if(depthSpan > 3) {
        // Caps the altitude column at depthSpan, using a far-negative floor so low values pass
        // unchanged.
        constants.clampColumn(texts[5], -9.9999999e7, depthSpan, PolygonUsage.NotUsed);
      }
      
      constants.getTableSync().copyColumn(constants.getPrimaryTable(), texts[5]);  
      constants.getTableSync().copyColumn(constants.getSecondaryTable(), texts[5]);   

      computeVelocities(constants.getSecondaryTable()); 
      computeVelocities(constants.getPrimaryTable());  
      // The secondary table is processed first, but both tables add to sum and weight, so the mean
      // covers the rows of both.
      meanValue = sum / weight;
     

      if(meanMode == MeanMode.ZeroMean) {
        applyMeanShiftRows(constants.getSecondaryTable()); 
        applyMeanShiftRows(constants.getPrimaryTable());  
      }
      else if(meanMode == MeanMode.TieToAnother) {
        if(constants.getPrimaryTable().column_exists(referenceColumnName))
        {
          // The reference column's mean is taken between -1e20 and 1e20, which admits every
          // ordinary value; if the column is missing from the primary table, no shift is made.
          double tieElev = constants.getColumnMean(referenceColumnName,-1e20,1e20);
          // For example, a reference mean of 12 and a model mean of 10 raise every output value by
          // 2.
          double elevationShift = tieElev - meanValue;
          shiftElevation(constants.getPrimaryTable(), (float)(elevationShift));
          shiftElevation(constants.getSecondaryTable(), (float)(elevationShift));
        }
      }

      // copy one table to the other
      constants.getTableSync().copyColumn(constants.getSecondaryTable(),outputColumnName);
      constants.getTableSync().copyColumn(constants.getPrimaryTable(),outputColumnName);

      
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * Appends a new float column of interval velocity, computed as 1000 * |altitude - depth| / |time
   * + output|. If the time sum is zero, float division yields infinity or NaN instead of throwing.
   * Failures are logged and not rethrown.
   */
  protected void addVelocityColumn(Table_Abstract model)
  {
    try {
      int tColumn = model.column_indexOfColumn(texts[6]);
      int eColumn = model.column_indexOfColumn(outputColumnName);

      int mainColumn = model.column_indexOfColumn(texts[3]);
      int altColumn = model.column_indexOfColumn(texts[5]);

      int dColumn = model.column_append(texts[4], DataType.Float);

      for(int k=0; k < model.row_count(); ++k) {
        float tt = model.getFloat(k, tColumn);
        float elev_shift = model.getFloat(k, eColumn);
        float depth = model.getFloat(k, mainColumn);
        float elev = model.getFloat(k, altColumn);

        float dt = Math.abs(tt + elev_shift);
        float vel = 1000.f * Math.abs(elev - depth) / dt;
        model.putFloat(k, dColumn, vel);
      }
    }
    catch(Exception e) { ExceptionMonitor.add(e); }
  }

  /**
   * Fills every row's altitude column with the same depthValue; initColumns runs first only to
   * locate that column.
   */
  public void applyDepthOffset(Table_Abstract model) throws Exception
  {
    try {
      initColumns(model);
      for(int k=0; k < model.row_count(); ++k) {
        model.putDouble(k, altitudeColumn, depthValue);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  public void applyElevationOffset(Table_Abstract model) throws Exception
  {
    try {
      initColumns(model);

      for(int k=0; k < model.row_count(); ++k) {
        computeRow(model, k);
        // The altitude sits depthBase below each row's first interface: a surface at 120 with a
        // depthBase of 20 gives 100.
        double surface = model.getDouble(k, layerDepthColumns[0]);
        altitude = surface - depthBase;
        model.putDouble(k, altitudeColumn, altitude);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * Adds 1000 * (altitude - depth) / spacing to the travel time already in the output column, then
   * writes the total back. Only rows whose test column is false count toward the mean. The printed
   * report uses the fixed local bounds and count.
   */
  public void computeVelocities(Table_Abstract model) throws Exception
  {
    try {
      initColumns(model);
      float dmin = -1e06f;
      float dmax = 1e06f;
      int count = 0;

      int testColumn = model.column_indexOfColumn(texts[8]);
      for(int k=0; k < model.row_count(); ++k) {

        computeRow(model, k);

        // computeRow has just loaded this row's altitude and depth, so this line uses the current
        // row and not a stale one.
        double dznew = 1000.0 * (altitude - depth) / spacing;

        float velocity_difference = model.getFloat(k, outputColumn); 

        float value = (float) dznew + velocity_difference;
        if( (model.getBool(k, testColumn) == false) ) {
          sum += value;
          weight++;
        }
        model.putFloat(k, outputColumn, value);
      }
      String report = String.format(texts[7], dmax, dmin, count);
      System.out.println(report);
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * Adds the same amount to every output value; calculate passes the difference between the
   * reference mean and the model mean.
   */
  public void shiftElevation(Table_Abstract model, float shiftBy) throws Exception
  {
    try {
      initColumns(model);
      for(int k=0; k < model.row_count(); ++k) {
        float value = model.getFloat(k, outputColumn);
        float newvalue = value + shiftBy;
        model.putFloat(k, outputColumn, newvalue);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * Subtracts the mean gathered from both tables, so the output values afterward average to about
   * zero over the counted rows.
   */
  public void applyMeanShiftRows(Table_Abstract model) throws Exception
  {
    try {
      initColumns(model);

      for(int k=0; k < model.row_count(); ++k) {
        float value = model.getFloat(k, outputColumn);
        float newvalue = value - (float) meanValue;
        model.putFloat(k, outputColumn, newvalue);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  // copies the top layer surface, limits it to upperLimit and shifts it by -upperOffset
  public void applyUpperLimit() throws Exception
  {
    try {
      AppController.getInstance();
      copyTopDepth(constants.getSecondaryTable());
      copyTopDepth(constants.getPrimaryTable());
      // A limit below 1 is raised to 1, so an upperLimit of 0 clamps at 1; the far-negative first
      // bound leaves low values untouched.
      double limit = Math.max(upperLimit, 1);
      constants.clampColumn(texts[3], -9.9999999e7, limit, PolygonUsage.NotUsed);
      double offset = upperOffset;
      // The negated offset is passed, so an upperOffset of 10 lowers each value by 10.
      constants.offsetColumn(texts[3], -offset);
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
  
  // copies the lower surface, limits it to lowerLimit and shifts it by -lowerOffset
  public void applyLowerLimit() throws Exception
  {
    try {
      AppController.getInstance();
      copyLowerDepth(constants.getSecondaryTable());
      copyLowerDepth(constants.getPrimaryTable());
      // Same floor of 1 as in applyUpperLimit, applied to lowerLimit.
      double limit = Math.max(lowerLimit, 1);
      constants.clampColumn(texts[3], -9.9999999e7, limit, PolygonUsage.NotUsed);
      double offset = lowerOffset;
      constants.offsetColumn(texts[3], -offset);
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  public void copyLowerDepth(Table_Abstract model) throws Exception
  {
    try {
      int targetColumn = model.column_indexOfColumn(texts[3]);
      // Reads the same column that initColumns uses as the first layer's top, so the reference
      // starts at the surface before it is clamped and offset.
      int sourceColumn = model.column_indexOfColumn(texts[12]);
      
      for(int k=0; k < model.row_count(); ++k) {
        double depth = model.getDouble(k, sourceColumn);
        model.putDouble(k, targetColumn, depth);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  public void copyTopDepth(Table_Abstract model) throws Exception
  {
    try {
      int targetColumn = model.column_indexOfColumn(texts[3]);
      // Converts the 1-based layerNumber to the group index that getColumnName expects.
      int n = layerNumber - 1;
      int sourceColumn = model.column_indexOfColumn(constants.getColumnName(n, ChannelKey.Elevation));
      
      for(int k=0; k < model.row_count(); ++k) {
        double depth = model.getDouble(k, sourceColumn);
        model.putDouble(k, targetColumn, depth);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
  
  /**
   * Despite its name, it writes each row's travel time from startDepth down to that row's
   * reference depth into the output column.
   */
  public void applyLowerLimitFromRows(Table_Abstract model) throws Exception
  {
    try {
      initColumns(model);
      
      for(int k=0; k < model.row_count(); ++k) {
       
        // computeRow has to run before travelTime, because travelTime reads the row's interfaces,
        // velocities, offsets and startDepth from the fields it sets.
        computeRow(model, k);

        float value = travelTime(depth);
        model.putFloat(k, outputColumn, value);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * Sets each row's reference depth to the group 0 elevation column less fixedDepth: 120 - 20 =
   * 100.
   */
  public void applyMeanShiftRows2(Table_Abstract model) throws Exception
  {
    try {
      initColumns(model);
      
      int outCol = model.column_indexOfColumn(texts[3]);
      int inCol = model.column_indexOfColumn(Pecos.getColNameElev(0));
      
      for(int k=0; k < model.row_count(); ++k) {
        double value = model.getDouble(k,inCol) - fixedDepth;
        model.putDouble(k,outCol, value);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }  

  /**
   * Appends the output column as floats and zero-fills every row so that the later passes start
   * from defined values.
   */
  protected void addOutputColumn(Table_Abstract model) throws Exception
  {
    try {
      int outColumn = model.column_append(outputColumnName, DataType.Float);
      for(int k=0; k < model.row_count(); ++k) {
        model.putFloat(k, outColumn, 0.0f);
      }
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  // column names and messages, stored encoded and decoded when the class loads
  private static final String[] texts = decodeAll(new String[] {
      /*  0 */ "",
      /*  1 */ "",
      /*  2 */ "",
      /*  3 */ "",
      /*  4 */ "",
      /*  5 */ "",
      /*  6 */ "",
      /*  7 */ "",
      /*  8 */ "",
      /*  9 */ "",
      /* 10 */ "",
      /* 11 */ "",
      /* 12 */ "",
      /* 13 */ "",
      /* 14 */ "",
      /* 15 */ "",
      /* 16 */ "",
      /* 17 */ "",
      /* 18 */ "",
      /* 19 */ "",
      /* 20 */ "",
      /* 21 */ "",
      /* 22 */ "",
      /* 23 */ "",
      /* 24 */ "",
      /* 25 */ "",
      /* 26 */ "",
      /* 27 */ "",
      /* 28 */ "",
      /* 29 */ "",
      /* 30 */ ""});

  /**
   * Runs once while the class loads, decoding each entry in order so that each index keeps its
   * meaning.
   */
  private static String[] decodeAll(String[] encoded)
  {
    String[] decoded = new String[encoded.length];
    for(int i=0; i < encoded.length; ++i) {
      decoded[i] = decode(encoded[i]);
    }
    return decoded;
  }

  /**
   * XORs each character with one of five masks chosen by its position modulo 5; because XOR is its
   * own inverse, the same routine works in both directions. intern returns the shared string
   * instance for equal text.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for(int i=0; i < chars.length; ++i) {
      int mask;
      switch(i % 5) {
        case 0: mask = 27; break;
        case 1: mask = 16; break;
        case 2: mask = 18; break;
        case 3: mask = 90; break;
        default: mask = 111; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

}
