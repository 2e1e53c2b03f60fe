/*
 * Mutable three-component vector whose operations write their result into this instance: set
 * assigns, normalize scales to unit length, and cross and multiplyComponents overwrite it from two
 * operands. Exceptions are passed to ExceptionMonitor, not thrown.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

public class Vec3
{
    public double xComp = 0.0;

    public double yComp = 0.0;

    public double zComp = 0.0;

    public void set( double xComp, double yComp, double zComp )
    {
        this.xComp = xComp;
        this.yComp = yComp;
        this.zComp = zComp;
    }

    public void normalize()
    {
        try
        {
            // Squared length, tested against 1e-20 before the square root; for (3,4,0) it is 25,
            // then 5, giving (0.6, 0.8, 0).
            double len = xComp * xComp + yComp * yComp + zComp * zComp;

            if ( ExceptionMonitor.a == 0 )
            {
                // Leave (near) zero vectors unchanged
                if ( len < 1e-20 ) return;

                len = Math.sqrt( len );
            }

            xComp /= len;
            yComp /= len;
            zComp /= len;
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    public void cross( Vec3 first, Vec3 second )
    {
        try
        {
            // If this vector is passed as first or second, xComp is overwritten before the next
            // two lines read it, so the result mixes old and new components.
            xComp = first.yComp * second.zComp - first.zComp * second.yComp;
            yComp = first.zComp * second.xComp - first.xComp * second.zComp;
            zComp = first.xComp * second.yComp - first.yComp * second.xComp;
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

    public void multiplyComponents( Vec3 a, Vec3 b )
    {
        try
        {
            xComp = a.xComp * b.xComp;
            yComp = a.yComp * b.yComp;
            zComp = a.zComp * b.zComp;
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }
}
