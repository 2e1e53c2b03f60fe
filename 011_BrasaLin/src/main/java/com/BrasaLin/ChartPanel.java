/*
 * Draws a histogram of a DataView's bins as colored bars, with a value axis along the bottom and
 * count gridlines on the left. paintComponent picks the mode. When chartVisible is true it draws
 * counts on a linear scale; otherwise it hands the whole paint to drawChart, which uses a base-ten
 * logarithmic count scale. Both paths clear to white and then stop early when there is no data, no
 * counts, or a plot area under 20 pixels. A value span under 0.0001 leaves the bars without axes.
 * setData and refresh trigger repaints, and drawing exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

public class ChartPanel extends javax.swing.JPanel
{
	/**
	 * Bin source; while null, both paint paths stop right after clearing to white.
	 */
	protected DataView data;

	/**
	 * True selects the linear count scale in paintComponent; false routes painting to drawChart's
	 * logarithmic scale.
	 */
	public boolean chartVisible = true;

	// ----------------------------------------------------------------------------------------
	final ChartStyle style;
	/**
	 * The style is read only for the color of the vertical value gridlines.
	 */
	public ChartPanel(ChartStyle in_style) {
		super();
		style = in_style;
	}

	// ----------------------------------------------------------------------------------------
	public void refresh() {
		// Exceptions are logged to ExceptionMonitor instead of reaching the caller.
		try {
			repaint();		
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	// ----------------------------------------------------------------------------------------
	public void setData(DataView d) 
	{
		// Replacing the view needs a repaint so the new bins and ranges are drawn.
		data = d;
		repaint();
	}

	// ----------------------------------------------------------------------------------------
	protected void drawChart(java.awt.Graphics g) 
	{
		try {

			java.awt.Dimension dim = getSize();
			java.awt.Graphics2D g2 = (java.awt.Graphics2D)g;
			final int width = dim.width;
			final int height = dim.height;

			// clear the screen
			g2.setColor(java.awt.Color.WHITE);
			g2.fillRect(0,0,width,height);

			// check for data view
			if(null==data) return;

			// check for points
			final int data_count = data.maxBinCount(); if(data_count<=0) return;
			final int bin_count = data.numBins(); 

			// create x axis
			final int min_x = 80;
			// The plot starts at x 80 to leave room for count labels and ends 15 pixels short of
			// the right edge; the bottom 30 pixels hold ticks and value labels.
			final int max_x = width - 15;
			final int width_x = max_x - min_x;
			if(width_x<20) return;
			final int horz_margin = 10;
			final int min_y = horz_margin;
			final int max_y = height - 30;
			// The extra 10 pixels reserved above max_y make a count of 1 show as a 10 pixel bar,
			// since log10(1) maps to max_y - 10.
			final int height_y = max_y - 10 - min_y;
			if(height_y<20) return;

			// setup bar charts
			final double bin_width = (0.+width_x) / bin_count;

			// find the power of ten above the data count for logarithmic mode
			int max_value = 10; while(max_value<data_count) max_value*=10;
			// The scale is negative so larger counts move up: data_count 250 gives max_value 1000,
			// and with height 230 (max_y 200, height_y 180) scale_y is -60 and base_y 190, so
			// counts 1, 10, 100 and 1000 sit at y 190, 130, 70 and 10.
			final double scale_y = height_y / (Math.log10(1.)-Math.log10(max_value));
			final double base_y = (max_y - 10) - scale_y*Math.log10(1.);

			// draw bar charts
			g2.setColor(java.awt.Color.BLUE);
			for(int i=0;i<bin_count;++i) {
				// get data y value
				final int y_value = data.binCount(i); if(y_value<1) continue;
				// color data point
				g2.setColor(data.binColor(i));
				final int x1 = min_x + (int)(i*bin_width);
				// With the numbers above, a count of 100 gives y1 70 and a bar 130 pixels tall
				// down to max_y.
				final int y1 = (int)(base_y + scale_y * Math.log10(y_value));
				// One extra pixel covers the gaps left by truncating fractional bin positions.
				final int x2 = (int)(bin_width + 1);
				final int y2 = max_y - y1;
				
				// fill in rectangle
				g2.fillRect(x1,y1,x2,y2);
			}

			// get data range
			final double min_value = data.minValue();
			final double max_value2 = data.maxValue();
			final double span_value = max_value2 - min_value;
			// Equal minimum and maximum would divide by zero in scale_x, so the axes are skipped
			// but the drawn bars stay.
			if(span_value<0.0001) return;

			// get label height
			g2.setFont(ChartFonts.labelFont);
			final int text_margin = g2.getFontMetrics().getHeight();

			// draw horizontal grid lines and labels
			g2.setColor(java.awt.Color.BLACK);
			// Draws one gridline and label per power of ten from 1 up to max_value.
			for(double value=1.;value<=max_value;value*=10.) {
				final int y = (int)( base_y + scale_y*Math.log10(value));
				g2.drawLine((int)min_x,y,max_x,y);
				final String text = Tools_Strings.doubleToString(value,span_value,true);
				final int text_x = min_x - g2.getFontMetrics().stringWidth(text) - 3;
				g2.drawString(text,text_x,y+(text_margin/2));
			}

			// create x scale
			final double min_data = min_value;
			final double max_data = max_value2;
			final double span_data = span_value;
			// Maps a value v to x = min_x + (v - min)*scale_x, so the minimum lands on min_x and
			// the maximum on max_x - 1.
			final double scale_x = (width_x-1)/span_data;
			final double base_x = 0 - scale_x*min_data;
			final double inc = ScaleUtil.computeStep(span_data,10);
			// Truncation toward zero can put the first tick below the minimum, left of min_x.
			final double start_x = (int)(min_data / inc) * inc;
			final int y1 = max_y;
			final int y2 = max_y + 6;

			// draw horizontal axis
			g2.drawLine(min_x,max_y,max_x,max_y);

			// The large negative start guarantees that the first label is drawn.
			int last_text_max_x = -99999;

			// draw bottom scale
			for(double value=start_x;value<max_data;value+=inc) {
				g2.setColor(java.awt.Color.BLACK);
				final String text = Tools_Strings.doubleToString(value,span_value,true);
				final int x = min_x + (int)(base_x + value*scale_x);

				// draw tick mark
				g2.drawLine(x,y1,x,y2);

				// draw text
				final int text_width = g2.getFontMetrics().stringWidth(text);
				final int text_x = x - text_width/2;
				// A label is drawn only if its left edge is more than 12 pixels past the right
				// edge of the last drawn label; crowded ticks keep their marks and gridlines but
				// lose their text.
				if(text_x>last_text_max_x + 12) {
					last_text_max_x = x + text_width/2;
					g2.drawString(text,text_x,y2+text_margin);
				}

				// draw major grid lines
				g2.setColor(style.gridColor);
				g2.drawLine(x,max_y,x,0);
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	// ----------------------------------------------------------------------------------------
	public void paintComponent(java.awt.Graphics g) 
	{
		try {
			java.awt.Graphics2D g2 = (java.awt.Graphics2D)g;
			java.awt.Dimension dim = getSize();
			final int width = dim.width;
			final int height = dim.height;

			if(!chartVisible) {
				drawChart(g);
				return;
			}

			// clear the screen
			g2.setColor(java.awt.Color.WHITE);
			g2.fillRect(0,0,width,height);

			// check for data view
			if(null==data) return;

			// check for points
			final int data_count = data.maxBinCount(); if(data_count<=0) return;
			final int bin_count = data.numBins(); 

			// create x axis
			final int min_x = 80;
			final int max_x = width - 15;
			final int width_x = max_x - min_x;
			if(width_x<20) return;
			final int horz_margin = 10;
			final int min_y = horz_margin;
			final int max_y = height - 30;
			// Linear mode uses the full height, with no log-mode reserve for single counts.
			final int height_y = max_y - 0 - min_y;
			if(height_y<20) return;

			// setup bar charts
			final double bin_width = (0.+width_x) / bin_count;

			// find data range
			final double max_value = 0 + data_count;
			// Example: height 230 gives max_y 200 and height_y 190; data_count 95 gives scale_y 2,
			// so a bin count of 40 is an 80 pixel bar with its top at y 120.
			final double scale_y = ( height_y + 0. ) / ( max_value - 0 );

			// draw bar charts
			g2.setColor(java.awt.Color.BLUE);
			for(int i=0;i<bin_count;++i) {
				// get data y value
				final int y_value = data.binCount(i); if(y_value<=0) continue;
				// color data point
				g2.setColor(data.binColor(i));
				// Example: width 495 gives width_x 400; with 40 bins, bin_width is 10, so bin 3
				// starts at x 110 and is 11 pixels wide.
				final int x1 = min_x + (int)(i*bin_width);
				final int y2 = (int)(y_value*scale_y);
				final int x2 = (int)(bin_width + 1);
				final int y1 = max_y - y2;
				
				// fill in rectangle
				g2.fillRect(x1,y1,x2,y2);
			}

			// get min and max values right
			final double min_value2 = data.minValue();
			final double max_value2 = data.maxValue();
			final double span_value = max_value2 - min_value2;
			if(span_value<0.0001) return;

			// create y scale
			final double y_inc = ScaleUtil.computeStep(data_count,10);

			// get label height
			g2.setFont(ChartFonts.labelFont);
			final int text_margin = g2.getFontMetrics().getHeight();

			// draw vertical axis text marks
			g2.setColor(java.awt.Color.BLACK);
			// Count gridlines start at one step above zero and stop strictly below data_count.
			for(double y_value=y_inc;y_value<data_count;y_value+=y_inc) {
				final int y = (int)( max_y - y_value*scale_y);
				g2.drawLine(min_x,y,max_x,y);
				final String text = Tools_Strings.doubleToString(y_value,span_value,true);
				final int text_x = min_x - g2.getFontMetrics().stringWidth(text) - 3;
				g2.drawString(text,text_x,y+(text_margin/2));
			}

			// create x scale
			final double min_data = min_value2;
			final double max_data = max_value2;
			final double span_data = span_value;
			final double scale_x = (width_x-1)/span_data;
			final double base_x = 0 - scale_x*min_data;
			final double inc = ScaleUtil.computeStep(span_data,10);
			final double start_x = (int)(min_data / inc) * inc;
			final int y1 = max_y;
			final int y2 = max_y + 6;

			// draw horizontal axis
			g2.drawLine(min_x,max_y,max_x,max_y);

			int last_text_max_x = -99999;

			// draw bottom scale, every second step
			for(double value=start_x;value<max_data;value=value+inc+inc) {
				g2.setColor(java.awt.Color.BLACK);
				final String text = Tools_Strings.doubleToString(value,span_value,true);
				final int x = min_x + (int)(base_x + value*scale_x);

				// draw tick mark
				g2.drawLine(x,y1,x,y2);

				// draw text
				final int text_width = g2.getFontMetrics().stringWidth(text);
				final int text_x = x - text_width/2;
				if(text_x>last_text_max_x + 12) {
					last_text_max_x = x + text_width/2;
					g2.drawString(text,text_x,y2+text_margin);
				}

				// draw major grid lines
				g2.setColor(style.gridColor);
				g2.drawLine(x,max_y,x,0);
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

}
/*==========================================================================================*/
