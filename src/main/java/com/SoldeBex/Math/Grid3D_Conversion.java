/*
 * Converts between world X/Y coordinates and inline/crossline line numbers on a rectangular grid
 * that is rotated by an angle about a world origin. It also tracks the inline/crossline extent
 * that covers a set of points. Geometry comes from the constructors, the setters or one of the
 * read methods. computeInternals then caches the sine, cosine and reciprocals that the conversions
 * use, and resets the range finder. Conversions write their results into shared public output
 * fields rather than returning them, so each call overwrites the previous results. setInlineAngle,
 * setBinSize, setOrigin and the read methods all reset the range, so the range finder should be
 * filled only after the geometry is final. Parameters can be stored either as a fixed binary
 * record or as a ParameterTree file.
 */
package com.SoldeBex.Math;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.geom.Point2D;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.List;

//=================================================================================================
// This object performs linear coordinate transformations for rotated 3D rectangular grids
//=================================================================================================
public class Grid3D_Conversion implements Serializable
{
    /**
     * Grid origin node; each conversion measures offsets from this point before rotating.
     */
    public double m_worldCoordAtOriginX = 0, m_worldCoordAtOriginY = 0; // in world coordinates
    /**
     * Line numbers of the origin node; moving one bin along an axis changes the line number by
     * that axis's increment.
     */
    public int m_inlineAtOrigin = 0, m_crosslineAtOrigin = 0;
    public int m_inlineIncrement = 1, m_crosslineIncrement = 1;
    /**
     * Bin spacing in world units; computeInternals raises any value below 10 to 10.
     */
    public double m_inlineBinSize = 25.0, m_crosslineBinSize = 25.0;
    /**
     * Grid X (the inline axis) points along world direction (cos, sin) of this angle; writing the
     * field directly, rather than through setInlineAngle, leaves the cached sine and cosine stale
     * until computeInternals runs.
     */
    public double m_inlineAngle = 0; // radians
    /**
     * Derived values written only by computeInternals.
     */
    protected double m_cosineInlineAngle = 0, m_sineInlineAngle = 0;
    protected double m_inverseInlineIncrement = 1, m_inverseCrosslineIncrement = 1;
    protected double m_inverseInlineBinSize = 1, m_inverseCrosslineBinSize = 1;

    /**
     * Extents filled by the range finder, or zero-based extents set by setBinCounts; the m_num
     * fields are written only by setBinCounts.
     */
    protected int m_minInline, m_maxInline, m_numInline;
    protected int m_minCrossline, m_maxCrossline, m_numCrossline;
    /**
     * Smallest grid offsets seen by the range finder, possibly taken from different points; the
     * corner fields hold their world position.
     */
    public double MinGridX, MinGridY;
    public double WorldCoordAtMinCornerY, WorldCoordAtMinCornerX;

    //-----------
    // These are used to save and restore an object of this type to disk
    public static final String FileName = decode("");
    /**
     * Keys under which save(String) and read(String) store each parameter in a ParameterTree.
     */
    public static final String OriginX = decode("");
    public static final String OriginY = decode("");
    public static final String OriginInline = decode("");
    public static final String OriginCrossline = decode("");
    public static final String InlineIncrement = decode("");
    public static final String CrosslineIncrement = decode("");
    public static final String InlineSize = decode("");
    public static final String CrosslineSize = decode("");
    public static final String Angle = decode("");

    public double inlineAngle() { return m_inlineAngle; }

    /**
     * Also resets the range finder, through computeInternals(true).
     */
    public void setInlineAngle(double f_angle) {
        m_inlineAngle = f_angle;
        computeInternals(true);
    }

    /**
     * Unlike the angle, bin size and origin setters, this does not call computeInternals, so the
     * current range is kept.
     */
    public void setInlineAtOrigin(int f_inline) { m_inlineAtOrigin = f_inline; }

    public int inlineAtOrigin() { return m_inlineAtOrigin; }
    
    public void setCrosslineAtOrigin(int f_x) { m_crosslineAtOrigin = f_x; }
    public int crosslineAtOrigin() { return m_crosslineAtOrigin; }
    public int crosslineIncrement() { return m_crosslineIncrement; }
    public int inlineIncrement() { return m_inlineIncrement; }

    /**
     * Sets a zero-based extent: counts 100 and 50 give inlines 0..99 and crosslines 0..49.
     */
    public void setBinCounts(int f_inlineCount, int f_crosslineCount) {
        m_minInline = 0;
        m_minCrossline = 0;
        m_numInline = f_inlineCount;
        m_numCrossline = f_crosslineCount;
        m_maxInline = m_minInline + m_numInline - 1;
        m_maxCrossline = m_minCrossline + m_numCrossline - 1;
    }

    public int inlineMin() { return m_minInline; }
    public int inlineMax() { return m_maxInline; }
    public int crosslineMin() { return m_minCrossline; }
    public int crosslineMax() { return m_maxCrossline; }

    //--------------------------------------------------
    public void prepareRangeFinder() {
        // Sentinels that let the first added point become both minimum and maximum; with nothing
        // added, max is below min and numInline returns 0.
        MinGridX = Double.MAX_VALUE; MinGridY = Double.MAX_VALUE;
        m_minCrossline = Integer.MAX_VALUE; m_maxCrossline = Integer.MIN_VALUE;
        m_minInline = Integer.MAX_VALUE; m_maxInline = Integer.MIN_VALUE;
    }

    public void addToRangeFinder(double f_worldX, double f_worldY) {
        // Converts the point, then folds the resulting Inline, Crossline, GridX and GridY into the
        // running extents; the output fields still describe this point afterwards.
        setWorldLocation(f_worldX, f_worldY);
        m_minInline = Math.min(m_minInline, Inline); m_maxInline = Math.max(m_maxInline, Inline);
        m_minCrossline = Math.min(m_minCrossline, Crossline); m_maxCrossline = Math.max(m_maxCrossline, Crossline);
        MinGridX = Math.min(MinGridX, GridX); MinGridY = Math.min(MinGridY, GridY);
        // Forward rotation of the minimum grid offsets back to world coordinates; with angle 0 and
        // origin (1000,2000), MinGridX -50 and MinGridY 25 give (950,2025).
        WorldCoordAtMinCornerX = m_worldCoordAtOriginX + (m_cosineInlineAngle * MinGridX) - (m_sineInlineAngle * MinGridY);
        WorldCoordAtMinCornerY = m_worldCoordAtOriginY + (m_cosineInlineAngle * MinGridY) + (m_sineInlineAngle * MinGridX);
    }
    
    public void addToRangeFinder(double f_worldX, double f_worldY, double f_searchRadius) {
        // Adds the four corners of an axis-aligned world square whose half-width is the radius;
        // because the world-to-grid map is linear, the grid extent of the corners bounds the whole
        // square, apart from rounding.
        addToRangeFinder(f_worldX - f_searchRadius, f_worldY - f_searchRadius);
        addToRangeFinder(f_worldX - f_searchRadius, f_worldY + f_searchRadius);
        addToRangeFinder(f_worldX + f_searchRadius, f_worldY - f_searchRadius);
        addToRangeFinder(f_worldX + f_searchRadius, f_worldY + f_searchRadius);
    }

    public int numInline() {
        int countTo = m_maxInline, countFrom = m_minInline;

        // Inclusive count: min 3 and max 7 give 7-3+1 = 5; any max that is not above min,
        // including the empty sentinels, gives 0.
        if (countTo > countFrom) {
            countTo = m_maxInline - m_minInline;
            countFrom = 1;
        }
        else return 0;
        return countTo + countFrom;
    }

    //------------------------------------------------
    public int numCrossline() {
        int countTo = m_maxCrossline, countFrom = m_minCrossline;

        // Same inclusive count, applied to crosslines.
        if (countTo > countFrom) {
            countTo = m_maxCrossline - m_minCrossline;
            countFrom = 1;
        }
        else return 0;
        return countTo + countFrom;
    }

    //------------------------------------------------
    public Grid3D_Conversion() {
        computeInternals(true);
        prepareRangeFinder();
    }

    //------------------------------------------------
    public Grid3D_Conversion(double f_worldCoordAtOriginX, double f_worldCoordAtOriginY,
                             int f_inlineAtOrigin, int f_crosslineAtOrigin,
                             int f_inlineIncrement, int f_crosslineIncrement,
                             double f_inlineBinSize, double f_crosslineBinSize, double f_inlineAngle)
    {
        m_worldCoordAtOriginX = f_worldCoordAtOriginX;  m_worldCoordAtOriginY = f_worldCoordAtOriginY;
        m_inlineAtOrigin = f_inlineAtOrigin;  m_crosslineAtOrigin = f_crosslineAtOrigin;
        m_inlineIncrement = f_inlineIncrement;  m_crosslineIncrement = f_crosslineIncrement;
        m_inlineBinSize = f_inlineBinSize; m_crosslineBinSize = f_crosslineBinSize;
        m_inlineAngle = f_inlineAngle;
        // Clamps increments and bin sizes, so the stored values can differ from the arguments.
        computeInternals(true);
        prepareRangeFinder();
    }

    //------------------------------------------------
    public Grid3D_Conversion clone() {
        // The copy carries the geometry only; its range finder starts empty, so the extents of
        // this object are not carried over.
        Grid3D_Conversion r = new Grid3D_Conversion();
        r.m_worldCoordAtOriginX = m_worldCoordAtOriginX;  r.m_worldCoordAtOriginY = m_worldCoordAtOriginY;
        r.m_inlineAtOrigin = m_inlineAtOrigin;  r.m_crosslineAtOrigin = m_crosslineAtOrigin;
        r.m_inlineIncrement = m_inlineIncrement;  r.m_crosslineIncrement = m_crosslineIncrement;
        r.m_inlineBinSize = m_inlineBinSize; r.m_crosslineBinSize = m_crosslineBinSize;
        r.m_inlineAngle = m_inlineAngle;
        r.computeInternals(true);
        return r;
    }
    //-------------------------------------------------------
    public void setBinSize(double f_inlineBinSize, double f_crosslineBinSize) {
        m_inlineBinSize = f_inlineBinSize;
        m_crosslineBinSize = f_crosslineBinSize;
        // Also resets the range finder.
        computeInternals(true);
    }

    public double crosslineBinSize() { return m_crosslineBinSize; }
    public double inlineBinSize() { return m_inlineBinSize; }

    //--------------------------------------------------------------------
    public void setOrigin(double f_coordOriginX, double f_coordOriginY) {
        m_worldCoordAtOriginX = f_coordOriginX;
        m_worldCoordAtOriginY = f_coordOriginY;
        // Also resets the range finder.
        computeInternals(true);
    }
    public double originX() { return m_worldCoordAtOriginX; }
    public double originY() { return m_worldCoordAtOriginY; }

    //-------------------------------------------------------------------
    // Output Variables --- public to allow access after calling methods
    public double WorldX, WorldY;
    /**
     * Results of the most recent conversion; getWorldX and getWorldY overwrite GridX and GridY as
     * well.
     */
    public double GridX, GridY;
    public int InlineIndex, CrosslineIndex;
    public int Inline, Crossline;

    // These are minimums for arrays
    public int InlineGridIndex, CrosslineGridIndex;

    /**
     * Messages that read(RandomAccessFile) throws: the first for a wrong signature, the second for
     * a wrong version.
     */
    private static final String[] messages = new String[]{
            decode(""),
            decode(""),
    };

    // Strings are stored XOR-encoded and decoded once at class load
    private static String decode(String f_text) {
        // Each character is XORed with a key chosen by its position modulo 5, so running the
        // routine twice returns the input; the result is interned.
        char[] chars = f_text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 5; break;
                case 1: key = 21; break;
                case 2: key = 120; break;
                case 3: key = 106; break;
                default: key = 93; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //----------------------------------------------------------
    public void read(RandomAccessFile file) throws Exception {
        try {
            // Record layout is signature, version, four ints, then five doubles, 64 bytes in all;
            // the order must match save.
            int signature = file.readInt(), version;
            if (signature == 1000923) {
                version = file.readInt();
                if (version == 1000) {
                    m_inlineAtOrigin = file.readInt();
                    m_crosslineAtOrigin = file.readInt();
                    m_inlineIncrement = file.readInt();
                    m_crosslineIncrement = file.readInt();
                    m_worldCoordAtOriginX = file.readDouble();
                    m_worldCoordAtOriginY = file.readDouble();
                    m_inlineBinSize = file.readDouble();
                    m_crosslineBinSize = file.readDouble();
                    m_inlineAngle = file.readDouble();
                    // Clamps and resets the range finder; range extents are not part of the
                    // record.
                    computeInternals(true);

                } else
                    throw new Exception(messages[1]);

            } else
                throw new Exception(messages[0]);

        } catch(Exception e) {
            // Logs the exception and rethrows it, so callers also see it, including the
            // end-of-file error from a short record.
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    //-----------------------------------------------------------------
    public void save(RandomAccessFile file) {
        try {
            int signature = 1000923, version = 1000;
            file.writeInt(signature);
            file.writeInt(version);

            // Only one layout is written, so this branch always runs.
            if (version == 1000) {
                file.writeInt(m_inlineAtOrigin);
                file.writeInt(m_crosslineAtOrigin);
                file.writeInt(m_inlineIncrement);
                file.writeInt(m_crosslineIncrement);
                file.writeDouble(m_worldCoordAtOriginX);
                file.writeDouble(m_worldCoordAtOriginY);
                file.writeDouble(m_inlineBinSize);
                file.writeDouble(m_crosslineBinSize);
                file.writeDouble(m_inlineAngle);
            }

        } catch(Exception e) {
            // Write errors are only logged, so the caller cannot tell that a save failed.
            ExceptionMonitor.add(e);
        }
    }

    //-------------------------------------------------------------
    public void save(String f_location) {
        try {
            ParameterTree tree = new ParameterTree();

            tree.int_put(Grid3D_Conversion.OriginInline, m_inlineAtOrigin);
            tree.int_put(Grid3D_Conversion.OriginCrossline, m_crosslineAtOrigin);
            tree.int_put(Grid3D_Conversion.InlineIncrement, m_inlineIncrement);
            tree.int_put(Grid3D_Conversion.CrosslineIncrement, m_crosslineIncrement);
            tree.double_put(Grid3D_Conversion.OriginX, m_worldCoordAtOriginX);
            tree.double_put(Grid3D_Conversion.OriginY, m_worldCoordAtOriginY);
            tree.double_put(Grid3D_Conversion.InlineSize, m_inlineBinSize);
            tree.double_put(Grid3D_Conversion.CrosslineSize, m_crosslineBinSize);
            tree.double_put(Grid3D_Conversion.Angle, m_inlineAngle);
            tree.save(f_location);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    //-------------------------------------------------------------
    public void read(String f_location) {
        try {
            ParameterTree tree = new ParameterTree();
            tree.read(f_location);

            // A missing key reads as 0, and computeInternals then raises increments to 1 and bin
            // sizes to 10, so an empty file gives origin 0, increments 1, bins 10 and angle 0.
            m_inlineAtOrigin = tree.int_get(Grid3D_Conversion.OriginInline, 0);
            m_crosslineAtOrigin = tree.int_get(Grid3D_Conversion.OriginCrossline, 0);
            m_inlineIncrement = tree.int_get(Grid3D_Conversion.InlineIncrement, 0);
            m_crosslineIncrement = tree.int_get(Grid3D_Conversion.CrosslineIncrement, 0);
            m_worldCoordAtOriginX = tree.double_get(Grid3D_Conversion.OriginX, 0.0);
            m_worldCoordAtOriginY = tree.double_get(Grid3D_Conversion.OriginY, 0.0);
            m_inlineBinSize = tree.double_get(Grid3D_Conversion.InlineSize, 0.0);
            m_crosslineBinSize = tree.double_get(Grid3D_Conversion.CrosslineSize, 0.0);
            m_inlineAngle = tree.double_get(Grid3D_Conversion.Angle, 0.0);
            computeInternals(true);
            
        } catch (Exception e) {
            // Errors are only logged; fields assigned before the failure keep their new values.
            ExceptionMonitor.add(e);
        }
    }

    //-----------------------------------------------------
    // This method computes derivatives that are a function of the public attributes
    //-----------------------------------------------------
    public void computeInternals(boolean f_td) {
        try {
            // Raising increments to at least 1 keeps the reciprocals finite and keeps
            // setInlineCrossline from dividing by zero.
            m_inlineIncrement = Math.max(m_inlineIncrement, 1);
            m_inverseInlineIncrement = 1.0 / (double)m_inlineIncrement;

            m_crosslineIncrement = Math.max(m_crosslineIncrement, 1);
            m_inverseCrosslineIncrement = 1.0 / (double)m_crosslineIncrement;

            m_cosineInlineAngle = Math.cos(m_inlineAngle);
            m_sineInlineAngle = Math.sin(m_inlineAngle);

            m_inlineBinSize = Math.max(10.0, m_inlineBinSize);
            m_crosslineBinSize = Math.max(10.0, m_crosslineBinSize);

            m_inverseInlineBinSize = 1.0 / m_inlineBinSize;
            m_inverseCrosslineBinSize = 1.0 / m_crosslineBinSize;

            // Passing false keeps the current extents; every caller shown passes true.
            if (f_td) prepareRangeFinder();

        } catch (final Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    //-------------------------------------------------------------------
    // This method gets all grid conversions for the given world X/Y location
    // The public output attributes are recomputed
    //-------------------------------------------------------------------
    public void setWorldLocation(double f_worldX, double f_worldY) {
        try {
            WorldX = f_worldX; WorldY = f_worldY;
            // Example: origin (1000,2000), angle 0, world (1050,2025) gives delX 50 and delY 25,
            // so GridX is 50 and GridY is 25.
            double delX = f_worldX - m_worldCoordAtOriginX; // compute relative to origin
            double delY = f_worldY - m_worldCoordAtOriginY;
            // Rotates the offset by minus the angle, the inverse of the rotation in
            // setInlineCrossline.
            GridY = (m_cosineInlineAngle * delY) - (m_sineInlineAngle * delX); // rotate to get Y
            GridX = (m_cosineInlineAngle * delX) + (m_sineInlineAngle * delY); // and X grid units

            //----------------------
            InlineIndex = (int)Math.round(GridX * m_inverseInlineBinSize);
            // Rounds to the nearest node: with 25 m bins, GridX 50 gives index 2 and GridX 62 also
            // gives 2.
            CrosslineIndex = (int)Math.round(GridY * m_inverseCrosslineBinSize);

            // Continuing the example with inline 100 at the origin and increment 2, index 2 gives
            // inline 104.
            Inline = m_inlineAtOrigin + (m_inlineIncrement * InlineIndex);
            Crossline = m_crosslineAtOrigin + (m_crosslineIncrement * CrosslineIndex);

            // Offsets from the current minimum lines, which serve as array indices once the range
            // is set.
            InlineGridIndex = Inline - m_minInline;
            CrosslineGridIndex = Crossline - m_minCrossline;

        } catch (final Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    //---------------------------------------------------------------------------
    public void setInlineCrossline(int f_inline, int f_crossline) {
        try {
            Inline = f_inline; Crossline = f_crossline;

            // Java integer division truncates toward zero: inline 105 with origin 100 and
            // increment 2 gives index 2.
            InlineIndex = (Inline - m_inlineAtOrigin) / m_inlineIncrement;
            CrosslineIndex = (Crossline - m_crosslineAtOrigin) / m_crosslineIncrement;

            GridX = InlineIndex * m_inlineBinSize;
            GridY = CrosslineIndex * m_crosslineBinSize;

            // Forward rotation of the grid offset back to world coordinates, matching the corner
            // computation in addToRangeFinder.
            WorldX = m_worldCoordAtOriginX + (GridX * m_cosineInlineAngle) - (GridY * m_sineInlineAngle);
            WorldY = m_worldCoordAtOriginY + (GridX * m_sineInlineAngle) + (GridY * m_cosineInlineAngle);

        } catch (final Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    //---------------------------------------------------------------------------
    // This method returns the world Y coordinate for the given inline and crossline
    //---------------------------------------------------------------------------
    public double getWorldY(double f_inline, double f_crossline) {
        try {
            // Accepts fractional lines: inline 104 with origin 100, increment 2 and bin 25 gives
            // (4)(0.5)(25) = 50.
            GridX = (f_inline - m_inlineAtOrigin) * m_inverseInlineIncrement * m_inlineBinSize;
            GridY = (f_crossline - m_crosslineAtOrigin) * m_inverseCrosslineIncrement * m_crosslineBinSize;
            return (m_worldCoordAtOriginY + (m_cosineInlineAngle * GridY) + (m_sineInlineAngle * GridX));

        } catch (final Exception e) {
            ExceptionMonitor.add(e);
        }
        return 0.0;
    }

    //---------------------------------------------------------------------------
    // This method returns the world X coordinate for the given inline and crossline
    //--------------------------------------------------------------------------
    public double getWorldX(double f_inline, double f_crossline)
    {
        try {
            GridX = (f_inline - m_inlineAtOrigin) * m_inverseInlineIncrement * m_inlineBinSize;
            GridY = (f_crossline - m_crosslineAtOrigin) * m_inverseCrosslineIncrement * m_crosslineBinSize;
            // Same forward rotation as setInlineCrossline, but computed from fractional line
            // numbers.
            return (m_worldCoordAtOriginX + (m_cosineInlineAngle * GridX) - (m_sineInlineAngle * GridY));

        } catch (final Exception e) {
            ExceptionMonitor.add(e);
        }
        return 0.0;
    }

    //-----------------------------------
    public int getMinInline() { return m_minInline; }
    public int getMinCrossline() { return m_minCrossline; }
    public int getMaxInline() { return m_maxInline; }
    public int getMaxCrossline() { return m_maxCrossline; }

    //-----------------------------------
    public int getCrosslineIncrement() { return m_crosslineIncrement; }
    public int getInlineIncrement() { return m_inlineIncrement; }

    /**
     * Only setBinCounts writes these counts; the range finder does not update them.
     */
    public int getNumInline() { return m_numInline; }
    public int getNumCrossline() { return m_numCrossline; }

    //-------------------------------------------------------------
    public void setGridRangeFromPoints(List<Point2D.Double> f_locs, double f_buffer) throws Exception {
        try
        {
            // Compute grid search coordinates for the given locations
            int numLoc = f_locs.size();

            // Grid extents are computed for all inputs
            prepareRangeFinder();
            // Each point is widened by the buffer on every side before it is added, so the extent
            // covers the buffered squares; an empty list leaves the range empty.
            int index = 0;
            while (index < numLoc)
            {
                Point2D.Double p = f_locs.get(index);
                double worldX = p.x;
                double worldY = p.y;

                try
                {
                    addToRangeFinder(worldX, worldY, f_buffer);
                }
                catch (final Exception e) {
                    // Errors propagate to the caller, leaving extents built from the points before
                    // the failure.
                    throw e;
                }

                index++;
            }

        } catch (final Exception e) {
            throw e;
        }
    }

}
