/*
 * Holds a 3D grid of float values indexed [z][x][y] together with its coordinate bounds, stored on
 * disk as a fixed-size header followed by raw float data, and draws one Z slice as coloured cells
 * through the Plottable interface. The constructor only records the path and default geometry;
 * isLoaded calls load lazily while no grid is held, and save writes the same layout that load
 * reads. configure allocates an empty grid for setSlice to fill before saving. Drawing, extent and
 * range requests act only for slice indices in [thresholdLow, thresholdMid), which map to Z by
 * subtracting thresholdLow. The global Settings2.muted flag stops every loop early and blocks the
 * lazy load, and most failures go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GridVolume implements Plottable
{
    /**
     * Byte length of the file header; load and save both use it, and every header field offset
     * below 100 lies inside it.
     */
    protected int headerSize;

    protected double spacing;
    
    protected double minX,maxX;
    /**
     * Distance between adjacent X samples; load and configure recompute it as (maxX - minX) /
     * (countX - 1), so the constructor value only applies before either runs.
     */
    protected double stepX;
    protected int countX;
    
    protected double minY,maxY;
    protected double stepY;
    protected int countY;
    
    protected double minZ,maxZ;
    protected int countZ;

    /**
     * Indexed [z][x][y]; null until load or configure succeeds, and isLoaded treats null as not
     * loaded.
     */
    protected float[][][] values;
    protected Range_Double valueRange;
    
    /**
     * Set by load and setSlice and cleared by draw when the slice index is outside the grid band.
     */
    protected boolean dirty;
    
    /**
     * Slice index bands; for example index 100003 lies in [thresholdLow, thresholdMid) and
     * addresses Z slice 3.
     */
    public int thresholdLow = 100000, thresholdMid = 200000, thresholdHigh = 300000;
    
    private static final String[] STRINGS;
    
    // Strings are stored XOR-encoded and decoded once at class load
    static
    {
        String[] encoded = { "", "", "" };
        STRINGS = new String[encoded.length];
        for(int iString = 0; iString < encoded.length; ++iString)
        {
            char[] chars = encoded[iString].toCharArray();
            for(int iChar = 0; iChar < chars.length; ++iChar)
            {
                int key;
                switch(iChar % 5)
                {
                    case 0: key = 102; break;
                    case 1: key = 19; break;
                    case 2: key = 36; break;
                    case 3: key = 120; break;
                    default: key = 94; break;
                }
                chars[iChar] = (char)(chars[iChar] ^ key);
            }
            STRINGS[iString] = new String(chars).intern();
        }
    }
    
    /**
     * As long as values stays null, each call tries load again, so a missing or invalid file is
     * re-read on every check; when muted, no load is attempted.
     */
    public boolean isLoaded()
    {
        if(!Settings2.muted && values == null)
            load();
        
        return values != null; 
    }
    
    public double getSpacing() { return spacing; }
    
    public double getMinX() { return minX; }
    
    public double getMaxX() { return maxX; }
    
    public int getCountX() { return countX; }
    
    public double getMinY() { return minY; }
    
    public double getMaxY() { return maxY; }
    
    public double getStepY() { return stepY; }
    
    public int getCountY() { return countY; }
    
    public double getMinZ() { return minZ; }
    
    public double getMaxZ() { return maxZ; }
    
    protected String filePath;
    
    /**
     * These defaults describe the geometry only until a valid header overwrites them in load or
     * configure replaces them.
     */
    public GridVolume(String iFilePath)
    {
        headerSize = 1000;
        
        spacing = 25;
        
        minX = 1400;
        maxX = 5700;
        stepX = 5700;
        countX = 50;
        
        minY = minZ = 0;
        maxZ = 16000;
        countY = 50;
        
        valueRange = new Range_Double();
        
        dirty = false;
        
        try
        {
            filePath = iFilePath;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Results of findPoint; both indices stay -9999 when no cell qualifies.
     */
    public int bestIndexY;
    public int bestIndexX;
    public double foundX;
    public double foundY;
    
    /**
     * Rounds the query to the nearest sample, e.g. minY 0, stepY 25, query 60 gives (int)(0.5 +
     * 2.4) = 2, then searches the 11 by 11 window around it for the largest value above 0.1.
     * beginSubIndex is used directly as the Z index, with no threshold offset. The arguments come
     * Y first, then X. It returns false when no cell exceeds 0.1 or when an exception, such as
     * null values or an out-of-range Z, is caught.
     */
    public boolean findPoint(double iQueryY, double iQueryX, int beginSubIndex)
    {
        try
        {
            float[][] layer = values[beginSubIndex];
            
            int sampleY = (int)(0.5 + (iQueryY - minY) / stepY);
            int sampleX = (int)(0.5 + (iQueryX - minX) / stepX);
            float bestValue = 0.1f;
            bestIndexY = -9999;
            bestIndexX = -9999;
            for(int iY = sampleY - 5; iY <= sampleY + 5; ++iY)
            {
                for(int iX = sampleX - 5; iX <= sampleX + 5; ++iX)
                {
                    // The first and last row and column are skipped, so the result is never on the
                    // grid border.
                    if(iY < 1 || iY >= countY-1)
                        continue;
                        
                    if(iX < 1 || iX >= countX-1)
                        continue;
                    
                    float test = layer[iX][iY];
                    
                    if(test > bestValue)
                    {
                        bestValue = test;
                        bestIndexY = iY;
                        bestIndexX = iX;
                    }
                }
            }
            
            if(bestIndexY < 0)
                return false;
                
            // Converts the winning indices back to data coordinates at the sample position.
            foundX = minX + bestIndexX * stepX;
            foundY = minY + bestIndexY * stepY;
            
            return true;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
        
        return false;
    }
    
    /**
     * Clears values and the range first, so any early return or exception leaves the grid
     * unloaded. The header holds three ints at 0, 4 and 8 (a required value 49254, the data byte
     * count and the header size 1000), then the Z, Y and X counts at 12, 16 and 20, and doubles
     * for spacing at 30 and Z, Y and X bounds at 40/48, 60/68 and 80/88.
     */
    public void load()
    {
        try
        {
            dirty = true;
            valueRange.clearRange();
            values = null;
        
            if(!Tools_FileSystem.exists_file(filePath))
                return;
                
            RandomAccessFile file = new RandomAccessFile(filePath, STRINGS[0]);
            
            // Read the header
            ByteBuffer header = ByteBuffer_Shared.buffer(0, headerSize);
            file.read(header.array(), 0, headerSize);
          
            int v1 = header.getInt(0);
            int v2 = header.getInt(4);
            int v3 = header.getInt(8);
            
            if(v1 != 49254)
                return;

            if(v2 < 3)
                return;
                
            if(v3 != 1000)
                return;

            countZ = header.getInt(12);
            countY = header.getInt(16);
            countX = header.getInt(20);

            // The byte count must equal four bytes per float times the cell count, and the file
            // must hold that many bytes after the header; e.g. 10 by 50 by 50 cells need exactly
            // 100000. The multiplication is done in long so large counts cannot wrap.
            if(countZ < 1 || countY < 1 || countX < 1
                    || 4L * countZ * countY * countX != v2
                    || file.length() - headerSize < v2)
            {
                file.close();
                return;
            }

            spacing = header.getDouble(30);

            minZ = header.getDouble(40);
            maxZ = header.getDouble(48);

            minY = header.getDouble(60);
            maxY = header.getDouble(68);

            minX = header.getDouble(80);
            maxX = header.getDouble(88);

            // For example, X from 1400 to 5700 with 44 samples gives 4300 / 43 = 100 per step.
            stepX = (maxX - minX) / (countX -1);
            // The Y step is rounded through float precision, unlike the X step.
            stepY = (float) ((maxY - minY) / (float) (countY - 1));
            
            // Read the data
            int dataSize = v2;
            ByteBuffer data = ByteBuffer_Shared.buffer(0, dataSize);
            file.read(data.array(), 0, dataSize);

            // The middle loop runs over countX and the inner loop over countY, so Y varies fastest
            // in the file within each X column of each Z slice; if muted is set mid-read, the
            // remaining cells stay 0.
            values = new float[countZ][countX][countY];

            int filePointer = 0;
            for(int iZ = 0;!Settings2.muted && iZ < countZ; ++iZ)
            {
                for(int iY = 0;!Settings2.muted && iY < countX; ++iY)
                {
                    for(int iX = 0;!Settings2.muted && iX < countY; ++iX)
                    {
                        values[iZ][iY][iX] = data.getFloat(filePointer);
                        filePointer += 4;
                    }
                }
            }

            file.close();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Recomputes valueRange from every cell and prints its minimum and maximum between the two
     * label strings.
     */
    protected void printRange()
    {
        try
        {
            valueRange.clearRange();
            
            if(values == null)
                return;
            
            for(int iZ = 0;!Settings2.muted && iZ < countZ; ++iZ)
            {
                for(int iY = 0;!Settings2.muted && iY < countX; ++iY)
                {
                    for(int iX = 0;!Settings2.muted && iX < countY; ++iX)
                    {
                        valueRange.expandRange(values[iZ][iY][iX]);
                    }
                }
            }
            
            System.out.println(STRINGS[1] + valueRange.rangeMin() + STRINGS[2] + valueRange.rangeMax());
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Saves the model to a file
     */
    public void save()
    {
        try
        {
            RandomAccessFile file = new RandomAccessFile(filePath, STRINGS[0]);
            
            // Write the header
            ByteBuffer header = ByteBuffer_Shared.buffer(0, headerSize);
            
            // Unlike load's check, this product is computed in int.
            int dataSize = 0;
            if(values != null)
                dataSize = 4 * countZ * countY * countX;
                
            header.putInt(0, 49254);
            header.putInt(4, dataSize);
            header.putInt(8, 1000);
            
            if(dataSize < 1)
            {
                file.write(header.array(), 0, headerSize);
                file.close();
                return;
            }
            
            header.putInt(12, countZ);
            header.putInt(16, countY);
            header.putInt(20, countX);

            header.putDouble(30, spacing);

            header.putDouble(40, minZ);
            header.putDouble(48, maxZ);

            header.putDouble(60, minY);
            header.putDouble(68, maxY);

            header.putDouble(80, minX);
            header.putDouble(88, maxX);

            file.write(header.array(), 0, headerSize);
            
            // Write the data
            ByteBuffer data = ByteBuffer_Shared.buffer(0, dataSize);

            int filePointer = 0;
            // Uses the same Z, X, Y order as load, so a save followed by a load restores the same
            // cells.
            for(int iZ = 0;!Settings2.muted && iZ < countZ; ++iZ)
            {
                for(int iY = 0;!Settings2.muted && iY < countX; ++iY)
                {
                    for(int iX = 0;!Settings2.muted && iX < countY; ++iX)
                    {
                        data.putFloat(filePointer, values[iZ][iY][iX]);
                        filePointer += 4;
                    }
                }
            }
            
            file.write(data.array(), 0, dataSize);

            file.close();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Copies iValues, indexed [x][y], into Z slice iZ. values must already be allocated by
     * configure or load and iValues must be at least countX by countY; any failure is recorded and
     * then rethrown to the caller.
     */
    public void setSlice(int iZ, float[][] iValues) throws Exception
    {
        try
        {
            dirty = true;
            valueRange.clearRange();
            
            for(int iY = 0;!Settings2.muted && iY < countX; ++iY)
                for(int iX = 0;!Settings2.muted && iX < countY; ++iX)
                    values[iZ][iY][iX] = iValues[iY][iX];
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
    
    /**
     * Replaces the geometry and allocates a zero-filled grid, discarding any loaded values. A
     * negative count makes the allocation throw, and values is then left null.
     */
    public void configure(int iCountZ, double iMinZ, double iMaxZ,
            double iMinY, double iMaxY, int iCountY,
            double iMinX, double iMaxX, int iCountX,
            double iSpacing)
    {
        try
        {
            countZ = iCountZ;

            minZ = iMinZ;
            maxZ = iMaxZ;

            minY = iMinY;
            maxY = iMaxY;
            countY = iCountY;

            minX = iMinX;
            maxX = iMaxX;
            countX = iCountX;

            stepX = (maxX - minX) / (countX -1);
            stepY = (float) ((maxY - minY) / (float) (countY - 1));

            spacing = iSpacing;

            values = new float[countZ][countX][countY];
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            values = null;
        }
    }
    
    @Override
    public boolean isVisible(int iSliceIndex)
    {
        return true;
    }
    
    @Override
    public int getSubCount(int iSliceIndex)
    {
        return 0;
    }
    
    /**
     * Maps each cell to screen space with the chart's scale and offset, shifted back half a step
     * so each rectangle is centred on its sample. Cells are filled only where the data view
     * reports the value in range. With scaleX 0.1 and stepX 100, cells are 1 + 10 = 11 pixels
     * wide, one more than the truncated size so neighbouring rectangles overlap instead of leaving
     * gaps.
     */
    protected void drawGrid(PaintContext iContext, int iSliceIndex)
    {
        try
        {
            DataView colorMap = iContext.dataView;
            Chart viewTransform = iContext.chart;
            Graphics2D g = iContext.graphics;
            
            double scaleX = viewTransform.getScaleX();
            double offsetX = viewTransform.getOffsetX();
            double scaleY = viewTransform.getScaleY();
            double offsetY = viewTransform.getOffsetY();
            
            int cellWidth = 1 + (int)(scaleX * this.stepX);
            float rowStep = (float)(scaleY * this.stepY);
            int cellHeight = 1 + (int)rowStep;
            
            for(int iX = 0;!Settings2.muted && iX < countX; ++iX)
            {
                int x = (int)(offsetX + scaleX * (minX + (iX - 0.5) * this.stepX));
                double y = scaleY * (minY - 0.5 * this.stepY) + offsetY;
                for(int iY = 0;!Settings2.muted && iY < countY; ++iY)
                {
                    double value = values[iSliceIndex][iX][iY];
                    
                    if(colorMap.inRange(value))
                    {
                        g.setColor(colorMap.getColor(value));
                        g.fillRect(x, (int)y, cellWidth, cellHeight);
                    }
                    
                    // The row position stays a double and is truncated only when drawing, so
                    // rounding does not build up down the column.
                    y += rowStep;
                }
            }
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * A grid index such as thresholdLow + 2 draws Z slice 2; other indices draw nothing and clear
     * dirty.
     */
    @Override
    public void draw(PaintContext iContext, final int iSliceIndex)
    {
        try
        {
            if(!isLoaded())
                return;

            // Only indices in [thresholdLow, thresholdMid) address grid slices
            if(iSliceIndex >= thresholdLow && iSliceIndex < thresholdMid)
            {
                drawGrid(iContext, iSliceIndex - thresholdLow);
                return;
            }

            dirty = false;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public void prepare(PaintContext iContext)
    {
    }
    
    /**
     * Only grid indices pad the extent, by 100 in X and 40 in Y beyond the data bounds, in data
     * units.
     */
    @Override
    public void expandExtent(Range_Double xRange, Range_Double yRange, int iSliceIndex)
    {
        try
        {
            if(!isLoaded())
                return;

            if(iSliceIndex >= thresholdLow && iSliceIndex < thresholdMid)
            {
                xRange.expandRange(minX - 100);
                xRange.expandRange(maxX + 100);

                yRange.expandRange(minY - 40);
                yRange.expandRange(maxY + 40);
            }
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Zero and 0.001 are added first, so the range is never empty or zero-width even for a
     * constant slice; then every cell of the addressed slice widens it.
     */
    @Override
    public void expandRange(Range_Double iRange, int iSliceIndex)
    {
        try
        {
            if(!isLoaded())
                return;

            if(iSliceIndex >= thresholdLow && iSliceIndex < thresholdMid)
            {
                iRange.expandRange(0);
                iRange.expandRange(0.001);
                iSliceIndex -= thresholdLow;
                
                for(int iX = 0;!Settings2.muted && iX < countX; ++iX)
                    for(int iY = 0;!Settings2.muted && iY < countY; ++iY)
                    {
                        double value = values[iSliceIndex][iX][iY];
                        iRange.expandRange(value);
                    }
            }
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
