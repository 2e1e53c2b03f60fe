/*
 * Swing panel that draws two TraceTaper curves against each other as an X-Y trace. Curve A gives
 * the horizontal position and curve B the vertical one, sampled across a time window. setSeries
 * loads both curves and setView sets the window, and each call repaints. paintComponent makes two
 * passes over the window in steps of 1.0: the first finds the largest absolute sample to fit the
 * scale, and the second draws segments between consecutive samples.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.DataRow;
import com.TraceTaper;

public class PlotPanel extends JPanel {
	
	protected TraceTaper curveA;
	protected TraceTaper curveB;
	
	protected DataRow seriesA;
	protected DataRow seriesB;
	
	protected double viewStart;
	protected double viewEnd;
	
	public PlotPanel()
	{
		super();

		boolean x = Diagnostics.verbose;

		this.curveA = new TraceTaper();
		this.curveB = new TraceTaper();
		
		this.seriesA = null;
		this.seriesB = null;
		
		// With start and end both at -100, the window covers only the single time -100 until
		// setView is called.
		this.viewStart = -100.0;
		this.viewEnd = -100.0;
		
		if( AppContext.debugToggle == true) {
			Diagnostics.verbose = !x;
		}
	}
	
	public void setView( double startTime, double endTime) {
		this.viewStart = startTime;
		this.viewEnd = endTime;
		this.repaint();
	}
	
	public void setSeries(DataRow curve1, DataRow curve2)
	{
		try {
			this.seriesA = curve1;
			this.seriesB = curve2;
			this.curveA.setData(curve1);
			this.curveB.setData(curve2);
			this.repaint();
		}
		catch(Exception error) {
			error.printStackTrace();
		}
	}

	@Override
	public void paintComponent(Graphics g)
	{

		boolean x = Diagnostics.verbose;
		
		try {
			Graphics2D g2 = (Graphics2D) g;
			
			int width = this.getSize().width;
			int height = this.getSize().height;
			
			g2.setColor( Color.white);
			g2.fillRect(0, 0, width, height);
			g2.setColor( Color.lightGray);

			// maxY starts at 1E-10 rather than zero, so scaleY stays finite when every sample is
			// zero.
			double maxY = 1E-10;
			double timeStep;
			timeStep = 1.0;

			float currentX;
			float currentY;
			float voltage1;
			float voltage2;
			for(double time = this.viewStart; time <= this.viewEnd; time += timeStep) { 
				// Both passes multiply samples by 1000, so the fitted scale matches the drawn
				// points.
				voltage1 = 1000 * this.curveA.sample((float) time);
				voltage2 = 1000 * this.curveB.sample((float) time);
				currentX = voltage1;
				currentY = voltage2;
				maxY = Math.max( maxY, Math.abs(currentX));
				maxY = Math.max( maxY, Math.abs(currentY));
				if ( x == true) 
					return;
			}

			int offsetX;
			int margin = 5;
			offsetX = width/2;
			
			int offsetY;
			offsetY = height/2;
			// The min(...)/2 step is integer division. Example: a 211x111 panel gives
			// min(201,101)/2 = 50 pixels for the largest magnitude; with maxY 2.0 that is 25
			// pixels per unit.
			double scaleY = (Math.min((width - 2 * margin), (height - 2 * margin)) / 2) / maxY;
			
			float voltage2b1;
			float voltage2b2;
			int x1, y1, x2, y2;
			// Starting one step in lets each segment join the sample at time-timeStep to the one
			// at time.
			double time = this.viewStart + timeStep;
			// Both axes use the same scale, which keeps the trace's aspect ratio. The origin is
			// the panel centre, and y is subtracted because screen y grows downward.
			double scaleX = scaleY;
			g2.setColor( Color.black);
			while(time <= this.viewEnd) {				
				
				voltage1 = 1000 * this.curveA.sample((float) (time-timeStep));				
				voltage2b1 = 1000 * this.curveB.sample((float) (time-timeStep));
				x1 = offsetX + (int) (scaleX * voltage1);
				y1 = offsetY - (int) (scaleY * voltage2b1);
				
				voltage1 = 1000 * this.curveA.sample((float) time);				
				voltage2b2 = 1000 * this.curveB.sample((float) time);
				x2 = offsetX + (int) (scaleX * voltage1);
				y2 = offsetY - (int) (scaleY * voltage2b2);
				
				g2.drawLine(x1, y1, x2, y2);
				
				if ( x == true) 
					break;
				time += timeStep;
			}
		}
		catch(Exception error) {
			error.printStackTrace();
		}
	}
}
