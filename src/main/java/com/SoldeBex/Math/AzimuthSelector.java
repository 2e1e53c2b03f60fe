/*
 * Tests whether an azimuth in radians falls inside a cone around a set direction and, when
 * symmetric, also inside the cone pointing the opposite way. setLimits precomputes unit vectors
 * and a cosine threshold, and accept compares dot products against that threshold; exceptions are
 * reported to ExceptionMonitor.
 */
package com.SoldeBex.Math;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class AzimuthSelector
{
	protected boolean m_symmetric = false;
	protected double m_direction = 0;
	protected double m_angle = 0;
	protected double m_dx1;
	protected double m_dy1;
	protected double m_dx2;
	protected double m_dy2;
	protected double m_minAllowed = 0;

	public AzimuthSelector()
	{
		setLimits(0.0, 1.0, true);
	}

	public void removeTraces(Ensemble ens) {}

	public boolean accept(double az)
	{
		try
		{
			double dx = Math.cos(az);
			double dy = Math.sin(az);
			double dot = dx*m_dx1 + dy*m_dy1;
			// The azimuth is inside the cone when the cosine of its offset from the direction is
			// at least cos(angle/2). For an angle of π/2 the threshold is about 0.707, so an
			// offset of 0.5 rad (cosine 0.878) is accepted.
			if(dot >= m_minAllowed) return true;
			if(!m_symmetric) return false;
			dot = dx*m_dx2 + dy*m_dy2;
			if(dot >= m_minAllowed) return true;
			return false;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); return false; }
	}

	public void setLimits(double direction, double angle, boolean symmetric)
	{
		try
		{
			m_symmetric = symmetric;
			m_direction = direction;
			m_angle = angle;
			m_angle = Math.max(m_angle, 0.001);
			m_angle = Math.min(m_angle, Math.PI-0.001);
			double maxAngle = 0.5*m_angle;
			m_minAllowed = Math.cos(maxAngle);
			while(true)
			{
				if(!(m_direction > 2.0*Math.PI)) break;
				m_direction -= 2.0*Math.PI;
			}
			while(true)
			{
				if(!(m_direction < 0.0)) break;
				m_direction += 2.0*Math.PI;
			}
			m_dx1 = Math.cos(m_direction);
			m_dy1 = Math.sin(m_direction);
			m_dx2 = Math.cos(m_direction + Math.PI);
			m_dy2 = Math.sin(m_direction + Math.PI);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
}
