/*
 * Builds top and bottom point sides from the shared AppContext configuration, then pairs every
 * record of the current potential-file index whose source ID is on the top side and whose target
 * ID is on the bottom side. For each kept pair it writes a row with the midpoint, separation
 * length, direction angle, zone and an activity count. load is the entry point: it sets
 * pointCount, calls buildModel to create sideOne, sideTwo and mesh, and writes rows through a
 * TableWriter in batches. It then reopens the finished file and refreshes the column fields from
 * it by name. adjustSides and syncSides work on the sides, so they need buildModel to have run
 * first, while fillMesh builds its own local encoder and works only on caller arrays.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.DataType;
import com.CoordinateMapper;
import com.DefaultTableModel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.GeoConstants;
import com.IndexResolver;
import com.TableWriter;
import java.util.logging.Logger;

/*
 * ProfileFitter.java
 *
 *   Pairs points of the top and bottom sides and writes the paired
 * records to a table file.
 */


public class ProfileFitter {
    
    /**
     * load creates this writer for output, closes it after the last batch and then replaces it
     * with a writer opened on the finished file.
     */
    public TableWriter table;
    
    // Properties
    public String filePath;            // Path of the data file.
    /**
     * load sets these from addColumn while building the table, and again from getColumnIndex after
     * reopening the file; idColumn, sliceColumn and threshold are only set the first time.
     */
    public int idColumn;               // Column indexes in the output table.
    public int angleColumn;
    public int xColumn;
    public int yColumn;
    public int zColumn;
    public int meanValue;
    public int sigmaValue;
    public int sourceColumn;
    public int targetColumn;
    /**
     * Despite its name this holds a Float column index, whose cells get the optional input column
     * value or -9999.0f.
     */
    public int threshold;
    public int sliceColumn;
    
    /**
     * From index 1 up to pointCount, each slot holds the output column index of one per-point
     * column; load resets every slot to -9999, and slot 0 keeps that value.
     */
    public int pointIds[] = new int[10];
    
    /**
     * Point positions run from 1 to pointCount in adjustSides, syncSides and load; load takes the
     * count from the water balance model's layers.
     */
    public int pointCount;             // Number of points handled on each side.
    
    /**
     * Indexed by zone number; load resets every entry, then widens each zone's bounds with the
     * separation length of rows whose zone is from 1 to 19.
     */
    public double minValues[] = new double[20]; // Minimum values.
    public double maxValues[] = new double[20]; // Maximum values.
    
    public PlaneData sideOne;          // Top side points.
    public PlaneData sideTwo;          // Bottom side points.
    
    /**
     * Created by buildModel from a mapper whose cell size is the model grid step; fillMesh uses
     * its own local Encoder, not this field.
     */
    public Encoder mesh;               // Interpolation mesh.
    
    public ProgressListener progress; // Interface to progress display.
    
    /**
     * Built once when the class loads; code reads entries by fixed index for column names, the
     * output file name parts and console messages.
     */
    private static final String[] STRINGS;
    
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        
        // The result array matches the source one for one, so each index keeps its meaning.
        STRINGS = new String[encoded.length];
        
        // Each entry is XORed with a repeating five-value key.
        for(int index = 0; index < encoded.length; index ++)
        {
            char[] chars = encoded[index].toCharArray();
            
            for(int pos = 0; pos < chars.length; pos ++)
            {
                int key;
                
                // Only the position modulo 5 picks the key, so positions 2, 7 and 12 share one
                // value.
                switch(pos % 5)
                {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 27;
                        break;
                    case 3:
                        key = 74;
                        break;
                    default:
                        key = 36;
                        break;
                }
                
                // XOR with the same key undoes itself, so running this loop twice on an entry
                // gives it back unchanged.
                chars[pos] = (char)(chars[pos] ^ key);
            }
            
            // Interning lets equal entries share one String instance.
            STRINGS[index] = new String(chars).intern();
        }
    }

    /*
     *  buildModel
     *
     *      Creates both sides and the interpolation mesh.
     */
    protected void buildModel()
            throws Exception
    {
        // Failures are recorded and rethrown, so load's own catch ends the run before any table is
        // built.
        try
        {
            AppContext config = AppContext.getInstance();
            
            // Both sides are sized with pointCount, so load sets it before calling this method.
            sideOne = new PlaneData(config.getTopSurface(), config.getTopPoints(), pointCount);
            sideTwo = new PlaneData(config.getBottomSurface(), config.getBottomPoints(), pointCount);
            
            // Wide search raises the maximum distance from 1600.0 to 10000.0, and both sides are
            // given the same value in either case.
            if(config.useWideSearch()) {
                
                sideTwo.maxDistance = 10000.0;
                sideOne.maxDistance = 10000.0;
                
            } else {
                
                sideOne.maxDistance = 1600.0;
                sideTwo.maxDistance = 1600.0;
            }
            
            AppContext.getInstance();
            
            // The mapper gets the water balance grid step in both directions and is initialized
            // before GridFactory.configure and the Encoder receive it.
            CoordinateMapper pm = config.getMapSettings().createMapper();
            
            double step = AppContext.getWaterBalanceModel().getGridStep();
            
            pm.setCellSize(step,step);
            pm.initialize();
            
            GridFactory.configure(pm);
            
            mesh = new Encoder(pm);
        }
        catch(Exception exError)
        {
            ExceptionMonitor.add(exError);
            throw exError;
        }
    }


    /*
     *  adjustSides
     *
     *      Moves top and bottom points to their mean depth.
     */
    public void adjustSides(boolean changeDepth)
    {
        try
        {
            // With top depth 120 and bottom depth 100, change is 10, and when changeDepth is set
            // the top is shifted by -10 and the bottom by +10.
            for(int iPnt = 1; iPnt <= pointCount; iPnt ++)
            {
                double change = 0.5 * (sideOne.getDepth(iPnt) - sideTwo.getDepth(iPnt));
                // The change is printed for every point even when changeDepth is false, so such a
                // call only reports the offsets.
                System.out.println(STRINGS[17] + change);

                if(changeDepth)
                {
                    sideOne.shiftDepth(iPnt,-change);
                    sideTwo.shiftDepth(iPnt,change);
                }
            }
        }
        catch(Exception exError)
        {
            // Errors are recorded but not rethrown, so callers cannot tell that the loop stopped
            // early.
            ExceptionMonitor.add(exError);
        }
    }


    /*
     *  syncSides
     *
     *      Prepares both sides, sets their flags and
     * their interpolation mode.
     */
    public void syncSides(boolean useVelocity)
            throws Exception
    {
        try
        {
            AppContext config = AppContext.getInstance();
            WaterBalanceModel wbm = AppContext.getWaterBalanceModel();
            
            // The top side is prepared only when useVelocity is false, while the bottom side is
            // prepared on every call.
            if(!useVelocity)
            {
                sideOne.prepare(useVelocity);
            }
            
            sideTwo.prepare(useVelocity);
            
            // Model flags can only turn these side flags on; a disabled model flag leaves an
            // earlier true value in place.
            if(wbm.isEdgeNodesEnabled())
            {
                sideOne.edgeNodesEnabled = true;
                sideTwo.edgeNodesEnabled = true;
            }
            
            if(wbm.isVelocityEnabled())
            {
                sideOne.velocityEnabled = true;
                sideTwo.velocityEnabled = true;
            }
            
            // In velocity mode each position from 1 to pointCount is blended between the bottom
            // and top depth arrays at the index GeoConstants.pointIndex gives.
            if(useVelocity)
            {
                GridFactory pci = new GridFactory();
                
                for(int iPnt = 1; iPnt <= pointCount; iPnt ++)
                {
                    pci.blend(sideTwo.depths,
                                sideOne.depths,GeoConstants.pointIndex(iPnt));
                }
            }
            
            // Interpolation runs after the flags and any blending are set, and config.update
            // follows it.
            sideOne.interpolate(wbm.interpolationMode,useVelocity);
            sideTwo.interpolate(wbm.interpolationMode,useVelocity);
            
            config.update();
        }
        catch(Exception exError)
        {
            ExceptionMonitor.add(exError);
            throw exError;
        }
    }


    /*
     *  fillMesh
     *
     *      Interpolates the given points on a mesh of the given step size
     * and writes the interpolated values back into the z arrays.
     */
    public void fillMesh(double step, double[] contourPointsX, double[] contourPointsY,
            double[] contourPointsZ, double[] profPointsX, double[] profPointsY, double[] profPointsZ)
            throws Exception
    {
        try
        {
            AppContext config = AppContext.getInstance();
            
            // The encoder cell size in all three directions is a tenth of step, so step 50 gives
            // cells of 5.
            Encoder mesh = config.createEncoder(step * 0.1,step * 0.1,step * 0.1);
            
            // Clearing first means only the points passed in this call shape the solution.
            mesh.clearPoints();
            mesh.resetGrid();
            
            // The solve runs only when at least one X array is given; with both null, nothing is
            // solved or written.
            if(contourPointsX != null || profPointsX != null)
            {
                if(contourPointsX != null)
                {
                    // Y and Z arrays must be at least as long as their X array; Z values are
                    // narrowed to float and each point gets 0.0f as its last argument.
                    for(int iPnt = 0; iPnt < contourPointsX.length; iPnt ++)
                    {
                        mesh.addPoint(contourPointsX[iPnt],contourPointsY[iPnt],
                            (float)contourPointsZ[iPnt],0.0f);
                    }
                }
                
                if(profPointsX != null)
                {
                    for(int iPnt = 0; iPnt < profPointsX.length; iPnt ++)
                    {
                        mesh.addPoint(profPointsX[iPnt],profPointsY[iPnt],
                            (float)profPointsZ[iPnt],0.0f);
                    }
                }
                
                // Both point sets are added before a single solve, so contour and profile points
                // shape one shared surface.
                mesh.solve(10);
            }
            
            if(contourPointsX != null)
            {
                // The caller's Z arrays are overwritten in place with the solved value at each
                // point's X and Y.
                for(int iPnt = 0; iPnt < contourPointsX.length; iPnt ++)
                {
                    contourPointsZ[iPnt] = mesh.valueAt(contourPointsX[iPnt],
                        contourPointsY[iPnt]);
                }
            }
            
            if(profPointsX != null)
            {
                for(int iPnt = 0; iPnt < profPointsX.length; iPnt ++)
                {
                    profPointsZ[iPnt] = mesh.valueAt(profPointsX[iPnt],
                        profPointsY[iPnt]);
                }
            }
        }
        catch(Exception exError)
        {
            ExceptionMonitor.add(exError);
            throw exError;
        }
    }


    /*
     *  load
     *
     *      Pairs the records of the current data source with the points
     * of both sides and writes them to a table file.
     */
    public void load(String newPath, boolean cleanSweep)
    {
        try {
            
            // The path is stored first because the output file is built under it.
            filePath = newPath;
            
            progress.setProgress(0.0);
            progress.setMessage(STRINGS[16]);
            
            AppContext config = AppContext.getInstance();
            
            config.update();
            
            WaterBalanceModel wbm = AppContext.getWaterBalanceModel();
            
            wbm.isEdgeNodesEnabled();
            wbm.isVelocityEnabled();
            
            // pointCount must be set before buildModel, which sizes both sides with it.
            pointCount = wbm.getLayers().getPointCount();
            buildModel();
            
            // Bounds start at extreme values so the first thickness in a zone replaces them
            // through Math.min and Math.max.
            for(int iPnt = 0; iPnt < minValues.length; iPnt ++)
            {
                minValues[iPnt] = Double.MAX_VALUE;
                maxValues[iPnt] = Double.MIN_VALUE;
            }
            
            for(int iPnt = 0; iPnt < pointIds.length; iPnt ++)
            {
                pointIds[iPnt] = -9999;
            }
            
            IndexResolver potentialFileIndex = config.getPotentialFiles().getCurrent();
            
            // Column order is fixed: the nine Int and Float columns from idColumn to threshold,
            // then one Float column per point, then meanValue and sigmaValue.
            Table_Abstract outputTable = new DefaultTableModel();
            
            idColumn = outputTable.addColumn(STRINGS[3],DataType.Int);
            angleColumn = outputTable.addColumn(STRINGS[12],DataType.Int);
            xColumn = outputTable.addColumn(STRINGS[5],DataType.Int);
            yColumn = outputTable.addColumn(STRINGS[4],DataType.Int);
            zColumn = outputTable.addColumn(STRINGS[9],DataType.Int);
            sourceColumn = outputTable.addColumn(STRINGS[0],DataType.Int);
            targetColumn = outputTable.addColumn(STRINGS[10],DataType.Int);
            sliceColumn = outputTable.addColumn(STRINGS[1],DataType.Int);
            threshold = outputTable.addColumn(STRINGS[8],DataType.Float);
            
            // Per-point column names are a fixed prefix plus the 1-based point number, which lets
            // load find them again by name after reopening.
            for(int iPnt = 1; iPnt <= this.pointCount; iPnt ++)
            {
                String newColumnName = STRINGS[15] +
                        Integer.toString(iPnt);
                
                pointIds[iPnt] = outputTable.addColumn(newColumnName,DataType.Float);
            }
            
            meanValue = outputTable.addColumn(STRINGS[11],DataType.Float);
            sigmaValue = outputTable.addColumn(STRINGS[7],DataType.Float);
            
            // This local filePath shadows the field and names the output file built from the field
            // path and STRINGS[14].
            String filePath = FileUtil.buildPath(this.filePath,STRINGS[14]);
            table = new TableWriter(filePath,STRINGS[14],outputTable,
                            4);
            
            Options co = config.getOptionsManager().getOptions();
            
            // Optional input columns fall back to -9999, which later >= 0 checks treat as absent;
            // source and target columns are looked up with no check.
            int idColumnIdx = potentialFileIndex.hasColumn(STRINGS[3]) ?
                potentialFileIndex.getColumnIndex(STRINGS[3]) : -9999;
            int angleColumnIdx = potentialFileIndex.hasColumn(STRINGS[8]) ? 
                potentialFileIndex.getColumnIndex(STRINGS[8]) : -9999;
            int sourceIdx = potentialFileIndex.getColumnIndex(STRINGS[6]);
            int targetIdx = potentialFileIndex.getColumnIndex(STRINGS[13]);
            
            int skippedRows = 0;
            
            // Rows whose source ID is not on the top side or whose target ID is not on the bottom
            // side are only counted in skippedRows.
            for(int iRcd = 0; iRcd < potentialFileIndex.getRowCount(); iRcd ++)
            {
                // Point IDs from the points file.
                int sourceId = potentialFileIndex.getInt(iRcd,sourceIdx);
                int targetId = potentialFileIndex.getInt(iRcd,targetIdx);
                
                boolean isValid = sideOne.pointIndex.contains(sourceId) &&
                        sideTwo.pointIndex.contains(targetId);
                
                if(!isValid)
                {
                    skippedRows ++;
                    continue;
                }
                
                // From here sourceId and targetId are positions in the side arrays, not point IDs,
                // and these positions are what the table stores.
                sourceId = sideOne.pointIndex.indexOf(sourceId);
                targetId = sideTwo.pointIndex.indexOf(targetId);
                
                boolean isSourceActive = !sideOne.inactive[sourceId];
                boolean isTargetActive = !sideTwo.inactive[targetId];
                
                boolean hasLayerId = false;
                
                if(idColumnIdx >= 0)
                {
                    hasLayerId = potentialFileIndex.getInt(iRcd,idColumnIdx) != 0;
                }
                
                // alphaFlag counts from 0 to 3, one each for an active source, an active target
                // and a nonzero ID value; an active source, inactive target and nonzero ID give 2.
                int alphaFlag = 0;
                
                if(isSourceActive)
                {
                    alphaFlag ++;
                }
                
                if(isTargetActive)
                {
                    alphaFlag ++;
                }
                
                if(hasLayerId)
                {
                    alphaFlag ++;
                }
                
                // Midpoint, distance and direction of the point pair.
                double xSum = sideTwo.xCoords[targetId] + sideOne.xCoords[sourceId];
                double ySum = sideTwo.yCoords[targetId] + sideOne.yCoords[sourceId];
                
                double xAvg = 0.5 * xSum;
                double yAvg = 0.5 * ySum;
                
                // rho and thetaY are the X and Y offsets from top to bottom point; top (0,0) and
                // bottom (3,4) give thickness 5 and angle atan2(4,3), about 0.927 radians.
                double rho = sideTwo.xCoords[targetId] - sideOne.xCoords[sourceId];
                
                double thetaY = sideTwo.yCoords[targetId] - sideOne.yCoords[sourceId];
                // The 1e-20 term keeps the square root argument above zero when the two points
                // coincide.
                double thickness = Math.sqrt(rho * rho + thetaY * thetaY + 1e-20);
                
                double angle = 0.0;
                
                // Below 1e-05 the angle stays 0.0, so coincident points get no direction from
                // near-zero offsets.
                if(thickness > 1e-05)
                {
                    angle = Math.atan2(thetaY, rho);
                }
                
                // Only zones 1 to 19 fit the bounds arrays and count as in range.
                int zone = co.getZone(xAvg, yAvg, thickness);
                
                boolean inRange = false;
                
                if(zone >= 1 && zone < this.minValues.length)
                {
                    inRange = true;
                    minValues[zone] = Math.min(minValues[zone], thickness);
                    maxValues[zone] = Math.max(maxValues[zone], thickness);
                }
                
                boolean aboveLimit = true;
                
                // Without the optional column every row passes this test; with it, a row passes
                // only when its value is above -200.
                if(angleColumnIdx >= 0)
                {
                    float limitValue = potentialFileIndex.getInt(iRcd,angleColumnIdx);
                    aboveLimit = limitValue > -200.0f;
                }
                
                // cleanSweep writes every paired row whatever its zone or limit value.
                if(cleanSweep || (inRange && aboveLimit))
                {
                    int pointSlice = outputTable.addRow();
                    
                    // The slice column keeps the input row number, so each output row can be
                    // traced back to its record.
                    outputTable.setInt(pointSlice,sliceColumn,iRcd);
                    outputTable.setInt(pointSlice,idColumn,alphaFlag);
                    outputTable.setInt(pointSlice,angleColumn,zone);
                    // -9999.0f stays in this column when the input has no optional column.
                    outputTable.setFloat(pointSlice,threshold,-9999.0f);
                    
                    if(angleColumnIdx >= 0)
                    {
                        outputTable.setFloat(pointSlice,threshold,
                                potentialFileIndex.getFloat((long)iRcd,angleColumnIdx));
                    }
                    
                    outputTable.setFloat(pointSlice,meanValue,(float)thickness);
                    outputTable.setFloat(pointSlice,sigmaValue,(float)angle);
                    
                    outputTable.setInt(pointSlice,sourceColumn,sourceId);
                    outputTable.setInt(pointSlice,targetColumn,targetId);
                    outputTable.setInt(pointSlice,yColumn,(int)xAvg);
                    outputTable.setInt(pointSlice,zColumn,(int)yAvg);
                    
                    // pointSlice is reused to hold the number of buffered rows.
                    pointSlice = outputTable.getRowCount();
                    
                    // Flush the buffered rows to the file.
                    if(pointSlice > 50000)
                    {
                        table.write(outputTable);
                        
                        outputTable.clear(false);
                        
                        // Progress is the share of input rows read, so a flush at row 25000 of
                        // 100000 reports 25.0.
                        double updatePercent = 100.0 * (double)iRcd /
                                (double)potentialFileIndex.getRowCount();
                        
                        progress.setProgress(updatePercent);
                    }
                }
            }
            
            System.out.println(STRINGS[2] + skippedRows);
            int remainingPointSlice = outputTable.getRowCount();
            
            // Rows left below the batch limit are written here, so none are lost when the input
            // ends mid-batch.
            if(remainingPointSlice > 0)
            {
                table.write(outputTable);
                outputTable.clear(false);
            }
            
            // After closing, the writer is reopened on the finished file and the column fields are
            // refreshed by name, so later users get the indexes the file holds.
            table.close((Logger) null);
            table = null;
            
            table = new TableWriter(filePath,STRINGS[14]);
            
            angleColumn = table.getColumnIndex(STRINGS[12]);
            xColumn = table.getColumnIndex(STRINGS[5]);
            yColumn = table.getColumnIndex(STRINGS[4]);
            zColumn = table.getColumnIndex(STRINGS[9]);
            sourceColumn = table.getColumnIndex(STRINGS[0]);
            targetColumn = table.getColumnIndex(STRINGS[10]);
            
            for(int iPnt = 1; iPnt <= this.pointCount; iPnt ++)
            {
                String newColumnName = STRINGS[15] +
                        Integer.toString(iPnt);
                
                pointIds[iPnt] = table.getColumnIndex(newColumnName);
            }
            
            meanValue = table.getColumnIndex(STRINGS[11]);
            sigmaValue = table.getColumnIndex(STRINGS[7]);
            
            progress.setProgress(0.0);
        }
        catch(Exception exError)
        {
            // Failures, including those rethrown by buildModel, are recorded here and not passed
            // on, and the final progress reset is then skipped.
            ExceptionMonitor.add(exError);
        }
    }
}
