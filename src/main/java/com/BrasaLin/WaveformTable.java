/*
 * Precomputes, for evenly spaced angles, which sample each output column reads and with what
 * linear weight, from a velocity profile taken at one origin point. The constructor fills these
 * tables row by row. accumulate picks the row nearest a given angle and adds interpolated source
 * samples into sink. Both methods report exceptions to ExceptionMonitor and rethrow them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WaveformTable
{
    protected double originX;
    protected double originY;
    protected float spacing;
    protected float startOffset;
    protected int width;
    protected float[] velocities;
    protected double minAngle;
    protected double maxAngle;
    protected int rowCount;
    protected float tolerancePercent;
    /**
     * For each row, the first column that accumulate processes; after construction it lies within
     * 0..width-1.
     */
    protected int[] startColumns;
    protected short[][] sampleIndices;
    protected float[][] weights;

    public WaveformTable(
        double originX,
        double originY,
        ProfileSource axis,
        float startOffset,
        float spacing,
        int width,
        double minAngle,
        double maxAngle,
        int rowCount,
        float tolerancePercent )
            throws Exception
    {
        boolean q = ExceptionMonitor.a != 0;
        try
        {
            this.startOffset = startOffset;
            this.spacing = spacing;
            this.originX = originX;
            this.originY = originY;
            this.width = width;
            this.tolerancePercent = tolerancePercent;
            this.minAngle = minAngle;
            this.maxAngle = maxAngle;
            this.rowCount = rowCount;
            axis.setSampling( startOffset, spacing, width );
            this.velocities = axis.profileAt( originX, originY );
            this.sampleIndices = new short[ this.rowCount ][ width ];
            this.weights = new float[ this.rowCount ][ width ];
            this.startColumns = new int[ this.rowCount ];
            // The tolerance is a percentage: 5 gives a factor of 1.05.
            float factor = 0.01f * this.tolerancePercent + 1.0f;
            int row = 0;
            while ( row < this.rowCount )
            {
                this.startColumns[ row ] = -999;
                // Rows span the angle range evenly, the first at minAngle and the last at
                // maxAngle: minAngle 0, maxAngle 0.5 and 11 rows give steps of 0.05.
                double angle = this.minAngle + row * ( this.maxAngle - this.minAngle ) / ( this.rowCount - 1 );
                if ( q )
                    return;
                int col = 0;
                while ( col < width )
                {
                    double position = startOffset + (double)col * spacing;
                    double speed = this.velocities[ col ];
                    // Worked example: startOffset 0, spacing 4 and col 3 give position 12; angle
                    // 0.01 and speed 2 add 25, so distance is 13, actual is 3.25, the index is 3
                    // and the weight 0.75.
                    double distance = Math.sqrt( position * position + 1000000.0 * angle * angle / ( speed * speed ) + 0.000001 );
                    double actual = ( distance - this.startOffset ) / this.spacing;
                    this.sampleIndices[ row ][ col ] = (short)actual;
                    // Indices are floored at 0, and the weight, the lower sample's share, is
                    // floored at 0.
                    this.sampleIndices[ row ][ col ] = (short)Math.max( this.sampleIndices[ row ][ col ], 0 );
                    this.weights[ row ][ col ] = 1.0f - ( (float)actual - this.sampleIndices[ row ][ col ] );
                    this.weights[ row ][ col ] = Math.max( this.weights[ row ][ col ], 0.0f );
                    // Ratio of distance to position, with 0.001 guarding a zero position; in the
                    // example 13 / 12.001 is about 1.083, which is above a 1.05 factor.
                    double delay = distance / ( 0.001f + position );
                    if ( !q )
                    {
                        // remember the first column whose ratio lies below the tolerance factor
                        if ( delay < factor && this.startColumns[ row ] < 0 )
                            this.startColumns[ row ] = col;
                        col++;
                        continue;
                    }
                    AppContext.toggled = !AppContext.toggled;
                    break;
                }
                // With no qualifying column the row starts at 0, so accumulate then covers the
                // whole width.
                this.startColumns[ row ] = Math.max( this.startColumns[ row ], 0 );
                this.startColumns[ row ] = Math.min( this.startColumns[ row ], width - 1 );
                row++;
                if ( q )
                    return;
            }
        }
        catch ( Exception e )
        {
            // Reported and rethrown, so the constructor never returns a partly built table.
            com.SoldeBex.Shared.ExceptionMonitor.add( e );
            throw e;
        }
    }

    public void accumulate( float [] sink, float [] source, float [] velocities, double angle )
        throws Exception
    {
        boolean q = ExceptionMonitor.a != 0;
        try
        {
            // Rounds to the nearest row and clamps: with range 0..0.5 and 11 rows, angle 0.12
            // gives 2.4 + 0.5, which truncates to row 2; angles outside the range use the first or
            // last row.
            int index = Math.max( 0, (int)( 0.5 + ( this.rowCount - 1 ) * ( angle - this.minAngle ) / ( this.maxAngle - this.minAngle ) ) );
            index = Math.min( this.rowCount - 1, index );
            short [] samples_i = this.sampleIndices[ index ];
            float [] weights_i = this.weights[ index ];
            int i = this.startColumns[ index ];
            // Adds into sink and keeps its earlier contents; sink and source both need at least
            // width entries.
            while ( i < this.width )
            {
                int sampleIndex = (int)samples_i[ i ];
                if ( q )
                    return;
                // linear interpolation between the two neighbouring samples
                if ( sampleIndex < this.width )
                    sink[ i ] += weights_i[ i ] * source[ sampleIndex ];
                sampleIndex++;
                // The upper neighbour is skipped past the last sample, so reads stay inside width.
                if ( sampleIndex < this.width )
                    sink[ i ] += ( 1.0f - weights_i[ i ] ) * source[ sampleIndex ];
                i++;
                if ( q )
                    break;
            }
        }
        catch ( Exception e )
        {
            com.SoldeBex.Shared.ExceptionMonitor.add( e );
            throw e;
        }
    }
}
