/*
 * Tracks a circular cluster whose center and radius addSample shifts by running mean. It also
 * tests points against a radius and caches the center's projection onto a line.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PointCluster {

	public PointCluster(double in_centerX, double in_centerY, double in_radius)
	{
		centerX = in_centerX;
		centerY = in_centerY;
		radius = in_radius;
		sampleCount = 1.0;
	}
	
	@Override
	public PointCluster clone()
	{
		PointCluster copy = new PointCluster(centerX, centerY, radius);
		copy.sampleCount = sampleCount;
		return copy;
	}
	
	/**
	 * The radius argument is used, not the field. Without invertResult the result is true only
	 * when strictly inside: distance 3 against 5 gives true, 5 against 5 gives false. With
	 * invertResult set, the result is true whenever distance differs from radius.
	 */
	public boolean isWithinRadius(double px, double py, double radius)
	{
		double deltaX = px - centerX;
		double deltaY = py - centerY;
		double distance = Math.sqrt(1E-80+deltaX*deltaX + deltaY*deltaY);
		int ineq = distance<radius ? -1 : distance==radius ? 0 : 1;
		if(!invertResult)
			ineq = ineq<0 ? 1 : 0;
		return (ineq & 1) != 0;
	}
	
	public void addSample(double px, double py, double w)
	{
		// With sampleCount 1 and center (0,0), adding (2,4) gives center (1,2) and count 2.
		centerX = (sampleCount*centerX + px)/(sampleCount+1.0);
		centerY = (sampleCount*centerY + py)/(sampleCount+1.0);
		radius = (sampleCount*radius + w)/(sampleCount+1.0);
		sampleCount++;
	}
	
	public void projectOntoLine(double vertexX, double vertexY, double lineX, double lineY)
		throws Exception
	{
		try
		{
			projectionT = (centerX - vertexX)*lineX + (centerY - vertexY)*lineY;
			projectedX = vertexX + lineX*projectionT;
			projectedY = vertexY + lineY*projectionT;
			double deltaX = projectedX - centerX;
			double deltaY = projectedY - centerY;
			projectedLength = Math.sqrt(1E-60 + deltaX*deltaX + deltaY*deltaY);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	public double centerX;
	public double centerY;
	public double sampleCount;
	public double radius;
	public double projectionT;
	public double projectedX;
	public double projectedY;
	public double projectedLength;
	public static boolean invertResult;

}
