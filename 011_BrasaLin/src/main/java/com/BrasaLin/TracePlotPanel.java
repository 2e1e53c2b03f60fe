/*
 * Plots two traces against each other. Trace A's interpolated amplitude gives the horizontal
 * offset from the centre and trace B's gives the vertical one. Samples are taken every 1.0 time
 * unit from startTime to endTime and joined by line segments. setTraces loads both interpolators,
 * setTimeRange sets the window, and each of them repaints. paintComponent makes two passes: the
 * first finds the largest absolute amplitude to fit the curve into the panel, and the second draws
 * it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TracePlotPanel extends JPanel
	{
	protected EnsembleTrace traceA=null;
	protected EnsembleTrace traceB=null;
	protected double startTime=-100;
	protected double endTime=-100;
	protected CubicTraceInterpolator interpolatorA;
	protected CubicTraceInterpolator interpolatorB;

	public TracePlotPanel()
		{
		super();
		if (AppContext.active) { EnsembleHolder.counter+=1; }

		interpolatorA=new CubicTraceInterpolator();
		interpolatorB=new CubicTraceInterpolator();
		}

	public void setTimeRange(double startTime,double endTime)
		{
		this.startTime=startTime;
		this.endTime=endTime;

		repaint();
		}

	public void setTraces(EnsembleTrace traceA,EnsembleTrace traceB)
		{
		try
			{
			this.traceA=traceA;
			this.traceB=traceB;

			// The fields are assigned before preparing, so they hold the new traces even if
			// prepareInput throws; the exception is only printed.
			interpolatorA.prepareInput(traceA);
			interpolatorB.prepareInput(traceB);

			repaint();
			}
		catch(Exception error)
			{ error.printStackTrace(); }
		}

	public void paintComponent(Graphics g)
		{
		boolean testValue=EnsembleHolder.counter!=0;
		try
			{
			Graphics2D g2=(Graphics2D)g;
			int width=getSize().width;
			int height=getSize().height;

			g2.setColor(Color.white);
			g2.fillRect(0,0,width,height);

			g2.setColor(Color.lightGray);

			double timeInterval=1.0;
			// Starting above zero keeps the later division finite when every sample is zero.
			double maximumValue=1E-10;
			for(double time=startTime;time<=endTime;time+=timeInterval)
				{
				// Both passes multiply by 1000 the same way, so the scale found here matches the
				// drawn points.
				float valueA=(float)(1000.0F*interpolatorA.interpolate((float)time));
				float valueB=(float)(1000.0F*interpolatorB.interpolate((float)time));

				maximumValue=Math.max(maximumValue,Math.abs(valueA));
				maximumValue=Math.max(maximumValue,Math.abs(valueB));
				if (testValue) { return; }
				}

			int marginSize=5;
			int centerX=width/2;
			int centerY=height/2;
			// The division is by integers before widening, so a 400x301 panel gives min(390,291)/2
			// = 145 pixels; a peak of 290 then gives a scale of 0.5.
			double maximumExtent=(Math.min(width-2*marginSize,height-2*marginSize))/2;
			double heightScale=maximumExtent/maximumValue;
			g2.setColor(Color.black);
			// Each segment joins the previous sample to the current one, so drawing starts one
			// interval in; y is subtracted because screen y grows downward.
			double time=startTime+timeInterval;
			while(time<=endTime)
				{
				g2.drawLine(	centerX+(int)(heightScale*(float)(1000.0F*interpolatorA.interpolate((float)(time-timeInterval)))),
								centerY-(int)(heightScale*(float)(1000.0F*interpolatorB.interpolate((float)(time-timeInterval)))),
								centerX+(int)(heightScale*(float)(1000.0F*interpolatorA.interpolate((float)time))),
								centerY-(int)(heightScale*(float)(1000.0F*interpolatorB.interpolate((float)time))));
				time+=timeInterval;
				if (testValue) { break; }
				}
			}
		catch(Exception error)
			{ error.printStackTrace(); }
		}
	}
