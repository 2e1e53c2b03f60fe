/*
 * Tracks a point as a running average of samples and projects it onto a line, keeping the foot and
 * the perpendicular distance in public fields.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class Centroid
{
	public static boolean strictComparison=false;
	public double x,y,z;
	public double count;
	public double projection;
	public double projX,projY,projLength;	
	public Centroid(double x,double y,double z)
	{
		this.x=x;
		this.y=y;
		this.z=z;
		count=1.0d;
	}
	@Override
	public Centroid clone(){Centroid copy=new Centroid(x,y,z);copy.count=count;return copy;}
	public boolean isWithinRadius(double x0,double y0,double radius)
	{
		double dx=(x0-x),dy=(y0-y);
		// The tiny added term keeps the root argument above zero. Unless strictComparison is set,
		// the method returns true only when dist is below radius.
		double dist=Math.sqrt(1.0E-80d+dx*dx+dy*dy);
		int result=dist<radius?-1:dist==radius?0:1;
		if(!strictComparison)result=(result<0)?1:0;
		return (result&1)!=0;
	}
	public void addSample(double x0,double y0,double z0)
	{
		// Weighted mean: with count 1 and x 2, a sample at 4 gives (2+4)/2 = 3, and count becomes
		// 2.
		x=(count*x+x0)/(count+1.0d);
		y=(count*y+y0)/(count+1.0d);
		z=(count*z+z0)/(count+1.0d);
		count++;
	}
	public void projectOnto(double x,double y,double dx,double dy)throws Exception
	{
		try
		{
			projection=(this.x-x)*dx+(this.y-y)*dy;
			projX=x+dx*projection;
			projY=y+dy*projection;		
			double ux=(projX-this.x),uy=(projY-this.y);
			projLength=Math.sqrt(1.0E-60d+ux*ux+uy*uy);
		}
		catch(Exception ex){ExceptionMonitor.add(ex);throw ex;}
	}	
}
