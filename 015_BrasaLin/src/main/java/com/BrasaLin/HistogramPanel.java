package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

import com.Component2;
import com.ErrorLog;

public class HistogramPanel extends JPanel implements MouseMotionListener
	{
	// Which series we'd like to show as a histogram
	public HistogramData series = null;
	
	// Have we finally been painted once?
	public boolean painted = false;
	
	// x pixels
	public int[] pixelX = new int[100];
	
	// Fill color behind the chart
	public Color barColor;
	
	// Notified when the mouse moves over the chart
	public Component2 changes = new Component2();
	public int selectedIndex = 0;
	
	// Back to whom do they belong?
	final ChartOwner owner;
	
	private static final String title = decode("");
	
	
	// XOR each character with a repeating five-value key.
	private static String decode(String text)
		{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 117; break;
				case 1: key = 98; break;
				case 2: key = 119; break;
				case 3: key = 75; break;
				default: key = 107; break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}
	
	
	public HistogramPanel(ChartOwner owner)
		{
		super();
		boolean debug = BatchTask.altMode;
		this.owner = owner;
		
		this.addMouseMotionListener(this);
		if (AppContext.active) BatchTask.altMode = !debug;
		}
	
	
	@Override
	public void mouseDragged(MouseEvent event)
		{}
	
	
	@Override
	public void mouseMoved(MouseEvent event)
		{
		boolean debug = BatchTask.altMode;
		try
			{
			if (!debug)
				{
				if (!this.painted) return;
				this.selectedIndex = 0;
				}
			
			int nearestDistance = 100000;
			for (int i = 0; i < this.pixelX.length; i++)
				{
				if (debug) return;
				
				// Use pixel coordinates, since that's what the user is perceiving.
				int distance = Math.abs(event.getX() - this.pixelX[i]);
				if (distance < nearestDistance)
					{
					this.selectedIndex = i;
					// Since the distance was smaller, remember it.
					nearestDistance = distance;
					}
				}
			
			this.changes.fire(this, null);
			}
		catch (Exception err) { ErrorLog.report(err); }
		}
	
	
	@Override
	public void paintComponent(Graphics g)
		{
		boolean debug = BatchTask.altMode;
		try
			{
			this.painted = false;
			
			Dimension size = this.getSize();
			// Start by clearing the existing drawing
			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(this.barColor);
			g2.fillRect(0, 0, size.width, size.height);
			if (this.series == null) return;
			
			int chartLeft = 90;
			int chartBottom = 40;
			
			// Bar widths
			int barWidth = Math.max((size.width - chartLeft) / this.series.counts.length, 5);
			int gap = barWidth - 3;
			
			// If the gap is even, make it odd so that you can still center around an index.
			if (gap % 2 == 0) gap++;
			
			int gapRadius = gap / 2;
			int barOffset = barWidth - gap;
			
			// Find the logarithmic ceiling
			int ceil = 10;
			int max = this.series.maxCount();
			while (max > ceil)
				{
				ceil = ceil * 10;
				if (debug) return;
				}
			
			// Find the logarithmic range
			int vMin = size.height - chartBottom - 7;
			int vMax = 7;
			int vRange = vMax - vMin;
			
			// Find a scale for the y axis, based on the range and the ceiling.
			double vScale = vRange / Math.log10(ceil);
			
			int fontHeight = g2.getFontMetrics().getHeight();
			
			// Draw the scale: 1, 10, 100, ...
			int n = 1;
			while (n <= ceil)
				{
				// Logarithmic y position of this tick.
				int y = (int) (vMin + (vScale * Math.log10(n)));
				g2.setColor(Color.LIGHT_GRAY);
				g2.drawLine(chartLeft, y, size.width, y);
				
				// The number n will be drawn on the left margin; align it to the grid line.
				String label = Integer.toString(n);
				int labelWidth = g2.getFontMetrics().stringWidth(label);
				g2.setColor(Color.black);
				g2.drawString(label, chartLeft - labelWidth - 3, y + 4);
				// Next power of ten
				int skipping = n * 10;
				n = skipping;
				if (debug) break;
				}
			if (!debug)
				{
				// Draw the axes
				g2.setColor(Color.LIGHT_GRAY);
				g2.drawLine(chartLeft, 0, chartLeft, size.height - chartBottom);
				g2.drawLine(chartLeft, size.height - chartBottom, size.width, size.height - chartBottom);
				}
			
			// Track where the previous label was drawn, to prevent overlaps
			int previous = -9999;
			// Draw each bar
			int offset;
			if (debug)
				offset = this.pixelX.length + this.series.counts.length;
			else
				{
				if (this.pixelX.length != this.series.counts.length) this.pixelX = new int[this.series.counts.length];
				offset = (barWidth / 2) + chartLeft + 1;
				}
			for (int i = 0; i < this.series.counts.length; i++)
				{
				// Remember this bar's x position.
				this.pixelX[i] = offset;
				
				if (debug) break;
				
				// No point in taking a log of zero.
				if (this.series.counts[i] >= 1)
					{
					// What's its position on the Y-axis, given the range
					int height = (int) (vMin + (vScale * Math.log10(this.series.counts[i])));
					
					g2.setColor(Color.BLUE);
					for (int x = -gapRadius; x <= gapRadius; x++)
						g2.drawLine(offset + x, size.height - chartBottom, offset + x, height);
					}

				// Label this with its number.
				String label = Integer.toString(i + 1);
				int labelWidth = g2.getFontMetrics().stringWidth(label);
				int labelLeft = offset - (labelWidth / 2);
				// Don't draw anything if it would interfere with a related label
				if (labelLeft > previous)
					{
					g2.setColor(Color.black);
					// Draw just under the x axis
					int dy = size.height - chartBottom + 2 + fontHeight;
					g2.drawString(label, labelLeft, dy);
					previous = labelLeft + labelWidth + 12;
					}
				
				// Next position is slightly further
				offset += barWidth;
				}
			
			if (!debug)
				{
				g2.setColor(Color.black);
				// In the bottom middle, below the columns
				g2.drawString(HistogramPanel.title, (size.width / 2), size.height - 3);
				}
			
			this.painted = true;
			}
		catch (Exception err) { ErrorLog.report(err); }
		}
	}
