/*
 * Paints a bar chart of a SampleSeries, one bar per sample in the colour the series gives it, with
 * value ticks along the bottom and count lines along the left. paintComponent chooses the scale:
 * it draws a linear count scale itself, or hands painting to drawChart's log-ten scale when
 * useCustomPaint is false. Both paths use the same layout: an 80-pixel left axis band, a 15-pixel
 * right margin, 30 pixels below the base line and a 10-pixel top margin. Both give up quietly when
 * the panel is too small or the series is empty. setData and the click handlers only ask for a
 * repaint, and each drawing step runs inside a try whose failure goes to ExceptionMonitor and ends
 * that paint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ChartPanel extends JPanel
{
    /**
     * The series drawn; null leaves the panel plain white. It is read on every paint, so a change
     * to it shows at the next repaint.
     */
    protected SampleSeries data;

    /**
     * True, the default, draws the linear count scale in paintComponent; false hands painting to
     * the log scale of drawChart.
     */
    public boolean useCustomPaint=true;

    /**
     * Supplies the colour of the vertical grid lines; it is set once, at construction.
     */
    final ChartStyle style;

    public ChartPanel(final ChartStyle _style) { super(); style=_style; }

    /**
     * Only asks Swing for a repaint; the drawing itself happens later, in paintComponent.
     */
    public void refresh()
    {
        try
        {
            this.repaint();
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /** A click on the chart shows it anew from its data (the click handlers of 020 hand it on here). */
    public void handleMouseClick(java.awt.event.MouseEvent event) { refresh(); }

    /**
     * Static forwarders under three names; each one only passes the event to the instance handler,
     * which repaints.
     */
    static void handleMouseClick(ChartPanel panel, java.awt.event.MouseEvent event) { panel.handleMouseClick(event); }

    static void handleMouseClicked(ChartPanel panel, java.awt.event.MouseEvent event) { panel.handleMouseClick(event); }

    static void handleClick(ChartPanel panel, java.awt.event.MouseEvent event) { panel.handleMouseClick(event); }

    /**
     * Keeps the series by reference and schedules a repaint; passing null clears the chart to
     * white at the next paint.
     */
    public void setData(SampleSeries _data)
    {
        data=_data;

        this.repaint();
    }

    /**
     * Log-scale variant, used only when useCustomPaint is false. A count of 1 maps to yAxisTop and
     * the next power of ten maps to the top margin, so counts below 1 get no bar.
     */
    protected void drawChart(final Graphics g)
    {
        try
        {
            Dimension size=this.getSize();

            Graphics2D g2d=(Graphics2D)g;

            g2d.setColor(Color.white);

            g2d.fillRect(0,0,size.width,size.height);

            // With no series, only the white background is drawn.
            if (data==null) return;

            int maximumSampleCount=data.getMaximumCount();

            final int sampleCount=data.getSampleCount();

            // A maximum count of zero gives no scale, so nothing but the background is drawn.
            if (maximumSampleCount<=0) return;

            final int leftAxisWidth=80;

            int xAxisLeft=leftAxisWidth;

            // The plot runs from x=80 to 15 pixels short of the right edge; a 600-wide panel gives
            // 80..585, a span of 505.
            int xAxisRight=size.width-15;

            int xAxisSpan=xAxisRight-xAxisLeft;

            if (xAxisSpan<20) return;

            int yAxisBottomMargin=30;

            int yAxisUpperMargin=10;

            int yAxisBottom=size.height-yAxisBottomMargin;

            // yAxisTop sits 10 pixels above the base line, so a count of 1 still draws a 10-pixel
            // bar, and the log axis climbs from there up to y=10. For a panel 250 high: bottom
            // 220, top 210, span 200.
            int yAxisTop=yAxisBottom-yAxisUpperMargin;

            int yAxisSpan=yAxisTop-yAxisUpperMargin;

            if (yAxisSpan<20) return;

            // Bars are placed by sample index, not by value, and each index gets an equal share of
            // the span. With a sampleCount of 0 this is infinite, but the bar loop then never
            // runs.
            double xIncrement=(double)xAxisSpan/(double)sampleCount;

            // Draw bar chart with log scale.

            int log10Max=10;

            // log10Max becomes the smallest power of ten that is at least 10 and not below the
            // maximum count; for 250 it goes 10, 100, 1000.
            while (log10Max<maximumSampleCount)
            {
                log10Max*=10;
            }

            // beta is a negative slope in pixels per decade, and alpha equals yAxisTop because
            // log10(1) is 0, so y = yAxisTop + beta·log10(v). With span 200 and log10Max 1000,
            // beta is about -66.7; a count of 100 then lands at 210 - 133.3 ≈ 76, and its bar runs
            // 144 pixels down to 220.
            double lg10_beta=(yAxisSpan)/(Math.log10(1.0)-Math.log10(log10Max));
            double lg10_alpha=yAxisTop-lg10_beta*Math.log10(1.0);

            g2d.setColor(Color.blue);

            for (int index=0;index<sampleCount;index++)
            {
                int value=data.getCount(index);

                // log10 of a zero or negative count is undefined, so those samples are skipped.
                if (value<1) continue;

                Color color=data.getColor(index);

                g2d.setColor(color);

                int xValue=xAxisLeft+(int)((index)*xIncrement);

                int yValue=(int)(lg10_beta*Math.log10(value)+lg10_alpha);

                // The width is one pixel more than the step per sample, so truncated positions
                // leave no gaps between neighbouring bars; a step of 2.5 gives a width of 3.
                g2d.fillRect(xValue,yValue,(int)(1.0+xIncrement),yAxisBottom-yValue);
            }

            // Set the range of values to be displayed.

            double minimumValue=data.getMinimumValue();
            double maximumValue=data.getMaximumValue();

            double valueRange=maximumValue-minimumValue;

            // A value range this small would make the tick slope below blow up, so the log lines,
            // labels and grid are left off and only the bars remain.
            if (valueRange<0.0001) return;

            Font drawFont=FontSettings.chartFont;
            g2d.setFont(drawFont);

            int fontHeight=g2d.getFontMetrics().getHeight();

            g2d.setColor(Color.black);
                            
            // Draw horizontal log marks
            
            double logMark=1.0;

            // Draws one horizontal line and label per decade, from 1 up to log10Max inclusive (1,
            // 10, 100, 1000). Each label is right-aligned 3 pixels left of the axis and lowered by
            // half the font height.
            while (logMark<=log10Max)
            {
                double yLogValue=lg10_beta*Math.log10(logMark)+lg10_alpha;

                g2d.drawLine(xAxisLeft,(int)yLogValue,xAxisRight,(int)yLogValue);

                String logMarkText=Tools_Strings.doubleToString(logMark,valueRange,true);

                g2d.drawString(logMarkText,
                		xAxisLeft-g2d.getFontMetrics().stringWidth(logMarkText)-3,
                		(int)yLogValue+fontHeight/2);

                logMark=logMark*10.0;
            }
            
            // Draw vertical marks

            double xTickSlope=(xAxisSpan-1)/valueRange;
            // Together with the slope, maps the value range onto pixels 0..xAxisSpan-1 from
            // xAxisLeft, so a value v lands at xAxisLeft + (v - minimumValue)·slope. For a range
            // of 0..50 over a span of 505 the slope is 10.08, and 25 lands at 80 + 252 = 332.
            double xTickIntercept=0.0-xTickSlope*minimumValue;

            double yTickIncrement=AxisUtils.tickIncrement(valueRange,10);
            // The first tick is the minimum divided by the step, truncated toward zero, times the
            // step; for a positive minimum it is at or below the minimum and can fall left of
            // xAxisLeft.
            double yTickValue=(int)(minimumValue/yTickIncrement)*yTickIncrement;

            int yTickBottom=yAxisBottom+6;

            // Draw the x-base line.

            g2d.drawLine(xAxisLeft,yAxisBottom,xAxisRight,yAxisBottom);

            // Starting far to the left means the first label always passes the overlap test.
            int lastLabelXEnd=-99999;

            // Ticks advance one step at a time until they reach the maximum, which itself gets no
            // tick.
            while (yTickValue<maximumValue)
            {
                // The colour is reset to black on each pass because the grid line at the end of
                // the loop leaves the style colour set.
                g2d.setColor(Color.black);

                String tickTitle=Tools_Strings.doubleToString(yTickValue,valueRange,true);

                int xTickX=xAxisLeft+(int)(yTickValue*xTickSlope+xTickIntercept);

                g2d.drawLine(xTickX,yAxisBottom,xTickX,yTickBottom);

                // Centres the label on its tick.
                int labelXStart=xTickX-g2d.getFontMetrics().stringWidth(tickTitle)/2;
                int labelXEnd=xTickX+g2d.getFontMetrics().stringWidth(tickTitle)/2;

                // Draw the labels, skipping those that encroach on ones already draw.

                if (labelXStart>lastLabelXEnd+12)
                {
                    // A label is drawn only if it starts more than 12 pixels past the end of the
                    // last label drawn; its tick and grid line are drawn either way.
                    lastLabelXEnd=labelXEnd;
                    g2d.drawString(tickTitle,labelXStart,yTickBottom+fontHeight);
                }
                
                g2d.setColor(style.gridLineColor);
                
                // The grid line runs from the base line to the top edge of the panel, in the
                // style's colour.
                g2d.drawLine(xTickX,yAxisBottom,xTickX,0);

                // Next tick

                yTickValue=yTickValue+yTickIncrement;
            }
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Clears to white itself rather than calling super, then either hands off to drawChart or
     * draws the linear scale below.
     */
    @Override
    public void paintComponent(final Graphics g)
    {
        try
        {
            Dimension size=this.getSize();

            Graphics2D g2d=(Graphics2D)g;

            if (!useCustomPaint) 
            {
                drawChart(g);
                
                return;
            }
            
            g2d.setColor(Color.white);

            g2d.fillRect(0,0,size.width,size.height);

            if (data==null) return;

            int maximumSampleCount=data.getMaximumCount();

            final int sampleCount=data.getSampleCount();

            if (maximumSampleCount<=0) return;

            final int leftAxisWidth=80;

            int xAxisLeft=leftAxisWidth;

            int xAxisRight=size.width-15;

            int xAxisSpan=xAxisRight-xAxisLeft;

            if (xAxisSpan<20) return;

            int yAxisBottomMargin=30;

            int yAxisUpperMargin=10;

            int yAxisBottom=size.height-yAxisBottomMargin;

            // Unlike drawChart, this uses the full height from the top margin to the base line; a
            // panel 250 high gives 220 - 10 = 210.
            int yAxisSpan=yAxisBottom-yAxisUpperMargin;

            if (yAxisSpan<20) return;

            double xIncrement=(double)xAxisSpan/(double)sampleCount;

            // Draw bar chart with linear scale.

            double lg10_beta=(double)(yAxisBottom-yAxisUpperMargin)/(double)maximumSampleCount;

            // Here lg10_beta is pixels per count, so the maximum count fills the span exactly.
            // With a span of 210 and a maximum of 420 it is 0.5, and a count of 100 draws a
            // 50-pixel bar from y=170 down to 220.
            g2d.setColor(Color.blue);

            for (int index=0;index<sampleCount;index++)
            {
                int value=data.getCount(index);

                // Zero and negative counts draw nothing.
                if (value>0)
                {
                    Color color=data.getColor(index);

                    g2d.setColor(color);

                    int xValue=xAxisLeft+(int)((index)*xIncrement);

                    int yValue=(int)(value*lg10_beta);

                    g2d.fillRect(xValue,yAxisBottom-yValue,(int)(1.0+xIncrement),yValue);
                }
            }

            // Set the range of values to be displayed.

            double minimumValue=data.getMinimumValue();
            double maximumValue=data.getMaximumValue();

            double valueRange=maximumValue-minimumValue;

            // This uses the same cutoff as drawChart; below it, only the bars remain and no count
            // lines or ticks are drawn.
            if (valueRange<0.0001) return;

            // Count lines step by AxisUtils.tickIncrement(maximumSampleCount,10), starting one
            // step above zero and stopping before the maximum count, so neither zero nor the
            // maximum gets a line.
            double yUnitIncrement=AxisUtils.tickIncrement(maximumSampleCount,10);
            double yUnitValue=yUnitIncrement;

            Font drawFont=FontSettings.chartFont;
            g2d.setFont(drawFont);

            int fontHeight=g2d.getFontMetrics().getHeight();

            // Draw the y tick values, adding the tick distance
            // until the maximum count is reached.

            g2d.setColor(Color.black);

            // Each line's y is the base line minus the count times pixels per count. The labels
            // are formatted against the value range of the bottom axis, not against the counts.
            while (yUnitValue<maximumSampleCount)
            {
                double yLinearValue=yAxisBottom-yUnitValue*lg10_beta;

                g2d.drawLine(xAxisLeft,(int)yLinearValue,xAxisRight,(int)yLinearValue);

                String numberText=Tools_Strings.doubleToString(yUnitValue,valueRange,true);

                g2d.drawString(numberText,xAxisLeft-g2d.getFontMetrics().stringWidth(numberText)-3,(int)yLinearValue+fontHeight/2);

                yUnitValue+=yUnitIncrement;
            }

            // Draw vertical marks

            double xTickSlope=(xAxisSpan-1)/valueRange;
            // Uses the same mapping from value to pixel as drawChart.
            double xTickIntercept=0.0-xTickSlope*minimumValue;

            double yTickIncrement=AxisUtils.tickIncrement(valueRange,10);
            double yTickValue=(int)(minimumValue/yTickIncrement)*yTickIncrement;

            int yTickBottom=yAxisBottom+6;

            // Draw the x-base line.

            g2d.drawLine(xAxisLeft,yAxisBottom,xAxisRight,yAxisBottom);

            int lastLabelXEnd=-99999;

            // Runs the same tick loop as drawChart, except for how the tick value advances.
            while (yTickValue<maximumValue)
            {
                g2d.setColor(Color.black);

                String tickTitle=Tools_Strings.doubleToString(yTickValue,valueRange,true);

                int xTickX=xAxisLeft+(int)(yTickValue*xTickSlope+xTickIntercept);

                g2d.drawLine(xTickX,yAxisBottom,xTickX,yTickBottom);

                int labelXStart=xTickX-g2d.getFontMetrics().stringWidth(tickTitle)/2;
                int labelXEnd=xTickX+g2d.getFontMetrics().stringWidth(tickTitle)/2;

                // Draw the labels, skipping those that encroach on ones already draw.

                if (labelXStart>lastLabelXEnd+12)
                {
                    lastLabelXEnd=labelXEnd;
                    g2d.drawString(tickTitle,labelXStart,yTickBottom+fontHeight);
                }
                
                g2d.setColor(style.gridLineColor);
                
                // After the grid line, the tick value advances by two steps, so this scale marks
                // every other multiple of the step from the first tick, unlike drawChart.
                g2d.drawLine(xTickX,yAxisBottom,xTickX,0);

                // Next tick

                yTickValue=yTickValue+yTickIncrement+yTickIncrement;
            }
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }
}
