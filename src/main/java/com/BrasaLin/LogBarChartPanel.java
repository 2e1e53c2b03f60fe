/*
 * Paints the series counts as blue bars over a log10 vertical axis with one gridline per decade,
 * and records each bar's centre x in barPositions while painting. Mouse moves then pick the bar
 * centre nearest the pointer into selectedIndex and broadcast through changeNotifier. This works
 * only after a paint has finished, because paintComponent sets painted to true only as its last
 * step.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * Draws a bar chart of the series counts on a logarithmic vertical
 * scale and tracks the bar closest to the mouse.
 */
public class LogBarChartPanel extends JPanel implements MouseMotionListener
{

    /**
     * When null, painting only fills the background and mouse moves select nothing.
     */
    public SampleSeries series=null;
    public boolean painted=false;
    final SettingsWidget owner;
    private static final String axisLabel;

    // -- decode the axis label
    static {
	char[] cs="".toCharArray();
	for(int i=0;i<cs.length;++i)
	{
	    int key;
	    switch(i%5)
	    {
	    case 0: key=125; break;
	    case 1: key=62; break;
	    case 2: key=76; break;
	    case 3: key=109; break;
	    default: key=75; break;
	    }
	    cs[i]=(char)(cs[i]^key);
	}
	axisLabel=new String(cs).intern();
    }
    
// -- Bar chars stuff
    public int[] barPositions=new int[100];
    public Color barColor;
    public GenericObjectListener changeNotifier=new GenericObjectListener();
    /**
     * Index into barPositions of the bar nearest the last mouse position; it is 0 until a move
     * follows a completed paint.
     */
    public int selectedIndex=0;

    public LogBarChartPanel(SettingsWidget owner)
    {
    
	this.owner=owner;
	addMouseMotionListener(this);
    }
//-- Mouse motion listener --------------

    @Override
    public void mouseDragged(MouseEvent me){}

    @Override
    public void mouseMoved(MouseEvent me)
    {
    
	try{
		// The starting distance exceeds any expected pixel gap, and the strict < keeps the lower
		// index on ties: with bars at 96 and 106 and the mouse at 101, both are 5 away and index 0
		// stays selected.
		int d=100000;
		if(painted)
		{
		    selectedIndex=0;
		    for(int i=0;i<barPositions.length;++i)
		    {
			int v=Math.abs(me.getX()-barPositions[i]);
			if(v<d)
			{
			    v=Math.abs(me.getX()-barPositions[i]);
			    d=v;
			    selectedIndex=i;
			}
		    }
		    // Broadcasts on every move, even when the selection has not changed.
		    changeNotifier.broadcast(this, null);
		}
	}catch(Exception er1){
	    ExceptionMonitor.add(er1);
    }
    
    }

    @Override
    public void paintComponent(Graphics g)
    {
    
	try
	{
		// Cleared first so a null series, or an exception part-way through, leaves mouse selection
		// off.
		painted=false;
		
		java.awt.Dimension size = this.getSize();

		Graphics2D g2=(Graphics2D)g;
	
		g2.setColor(barColor);
		g2.fillRect(0,0,size.width,size.height);

		if(series==null)
			return;
	
		int labelMargin=90;
		int bottomMargin=40;
		int barArea=size.width-labelMargin;
		// -- get the width of the bar
		int pitch=barArea/series.counts.length;
		// Pitch never drops below 5, so with many counts the bars can run past the right edge.
		pitch=Math.max(pitch, 5);
		int barSpacing=3;
		int barWidth=pitch-barSpacing;
		// Forced odd so the bar spans exactly halfWidth pixels each side of x: a pitch of 10 gives
		// a width of 7, drawn from x-3 to x+3.
		if(barWidth%2==0)barWidth++;
		int halfWidth=barWidth/2;
		
		// -- vertical axis on a log scale
		int maxValue=series.getMaximumCount();
		int minValue=1;
		int xx=10;
		while(maxValue>xx)xx*=10;
		double maxLog=xx;
		int verticalLabelMargin=7;
		int bottomY=size.height-bottomMargin;
		int topY=bottomY-verticalLabelMargin;
		// Negative, so larger counts sit higher: with height 400, bottomY is 360 and topY is 353,
		// and with maxLog 1000 the pitch is (7-353)/3 ≈ -115.3, mapping 1 to y=353 and 1000 to
		// y=7.
		double verticalPitch=(verticalLabelMargin-topY)/Math.log10(maxLog);
		double verticalStart=topY;

		int fontHeight=g2.getFontMetrics().getHeight();

		// One gridline per decade from 1 to maxLog, each labelled right-aligned 3 pixels left of
		// the axis.
		for(int v=minValue; v<=maxLog; v*=10)
		{
		    int y=(int)(Math.log10(v)*verticalPitch+verticalStart);
		    // -- paint a gray line
		    g2.setColor(Color.LIGHT_GRAY);
		    g2.drawLine(labelMargin, y, size.width, y);
		    String vs=Integer.toString(v);
		    final int stringWidth=g2.getFontMetrics().stringWidth(vs);
		    g2.setColor(Color.black);
		    g2.drawString(vs, labelMargin-stringWidth-3, y+4);
		}

		// -- draw the axis
		g2.setColor(Color.LIGHT_GRAY);
		g2.drawLine(labelMargin, 0, labelMargin, bottomY);
		g2.drawLine(labelMargin, bottomY, size.width, bottomY);


		// -- get on a stride of the drawn area
		if(barPositions.length!=series.counts.length)
			barPositions=new int[series.counts.length];
		int x=labelMargin+1+pitch/2;
		int nextVisibleX=-9999;
		for(int i=0; i<series.counts.length; ++i, x+=pitch)
		{
			barPositions[i]=x;

			// Counts below 1 get no bar because log10 is undefined at zero; a count of 1 draws a
			// 7-pixel stub from bottomY up to topY.
			if(series.counts[i]>=1)
			{
				int barHeight=(int)(Math.log10(series.counts[i])*verticalPitch+verticalStart);
				g2.setColor(Color.BLUE);
				for(int j=-halfWidth; j<=halfWidth; ++j)
				    g2.drawLine(x+j, bottomY, x+j, barHeight);
			}
			String index=Integer.toString(i+1);
			int w=g2.getFontMetrics().stringWidth(index);
			int labelX=x-w/2;	// center the label on the bar. 
			// A label is drawn only if it starts past the previous label plus a 12-pixel gap, so
			// with a narrow pitch only some of the 1-based indexes appear.
			if(labelX>nextVisibleX)
			{
				g2.setColor(Color.black);
				g2.drawString(index, labelX, bottomY+2+fontHeight);
	
				// -- leave some space after the label. 
				nextVisibleX=labelX+w+12;
			}
		}

		// -- draw the label on the horzontal axis. 
		g2.setColor(Color.black);
		// The label starts at the horizontal centre rather than being centred on it.
		g2.drawString(axisLabel, size.width/2, size.height-3);
		
		painted=true;

	}catch(Exception er1){
	    ExceptionMonitor.add(er1);
	}
    }
}
