/*
 * Shows a time-frequency view of the first trace of an Ensemble. setEnsemble stores the ensemble,
 * and recompute copies trace 0 into FFT_ShortWindowAnalysis, which resamples it and computes
 * amplitudes per time row and frequency bin. paintComponent then draws a frequency axis across the
 * top, a single-spectrum line plot beneath it, a time axis and wiggle trace on the left, and a
 * colored amplitude map over the rest. Moving the mouse over the map stores the cursor and
 * repaints, so the line plot shows the spectrum of the hovered row. mouseMoved reads layout fields
 * written during painting, so hovering works only after a complete paint.
 */
package com.BrasaLin;

import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.FFT.FFT_ShortWindowAnalysis;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class SpectrumPanel extends JPanel implements MouseMotionListener,MouseListener
   {
   //
   // generic stuff
   //
   protected ScaleRenderer timeAxis;
   protected FrequencyAxisRenderer frequencyAxis;
   protected BufferedImage traceImage,spectrumImage,linePlotImage;
   protected FFT_ShortWindowAnalysis analysis;
   protected Ensemble ensemble;
   protected float traceSamples[];
   /**
    * These are read only by recompute, so after changing them the caller must call recompute for
    * them to take effect.
    */
   public float maxFrequency,frequencyWindow;
   public boolean smoothed;
   protected boolean dataReady;
   protected DataView colorMap;
   protected boolean imageReady;
   //
   // graphics stuff
   //
   protected int gutter;
   /**
    * The pixel layout is computed in paintComponent and reused by mouseMoved to map the cursor
    * into map coordinates.
    */
   protected int plotLeft,plotWidth,plotTop,plotHeight;
   protected int spectrumHeight,spectrumTop;
   protected int traceWidth,axisWidth,axisHeight;
   protected double timeStart,timeEnd,timeScale,timeOffset;
   protected double frequencyStart,frequencyEnd,frequencyScale,frequencyOffset;
   //
   // mouse stuff
   //
   protected boolean dragging,hovering;
   protected int cursorX,cursorY;
   
   private static final String axisTitle="";

    public FFT_ShortWindowAnalysis getAnalysis()
       {
        return analysis;
       }

   public SpectrumPanel()
      {
      timeAxis=new ScaleRenderer();
      frequencyAxis=new FrequencyAxisRenderer();
      traceImage=null;
      spectrumImage=null;
      linePlotImage=null;
      analysis=new FFT_ShortWindowAnalysis();
      
      traceSamples=new float[2];
      
      maxFrequency=120.0f;
      frequencyWindow=16.0f;
      smoothed=true;
      dataReady=false;
      try
         {
         frequencyAxis.setTitle(axisTitle);
         int numColors=100;
         colorMap=new DataView(numColors);
         // If colorCount() returns the requested 100, step is 33 and the anchors sit at 0, 33, 66
         // and 99, giving a black-green-yellow-red ramp after the three interpolations.
         int step=colorMap.colorCount()/3;
         colorMap.setAnchorColor(0,Color.black);
         colorMap.setAnchorColor(step,Color.green);
         colorMap.setAnchorColor(2*step,Color.yellow);
         colorMap.setAnchorColor(numColors-1,Color.red);
         colorMap.interpolate(0,step);
         colorMap.interpolate(step,2*step);
         colorMap.interpolate(2*step,numColors-1);
         addMouseMotionListener(this);
         addMouseListener(this);
         }
      catch(Exception e)
         {
         ExceptionMonitor.add(e);
         }
      }
   public void recompute()
      {
      try
         {
         dataReady=false;
         // dataReady is cleared first, so a missing ensemble, an empty ensemble or a short trace
         // leaves it false and leaves the analysis results untouched.
         if(ensemble!=null && ensemble.traceCount()>0)
            {
            FloatArrayWrapper data=ensemble.trace(0).data();
            // Traces shorter than 10 samples are skipped with no recompute or repaint.
            if(data.length()>=10)
               {
               if(traceSamples.length!=data.length())
                  {
                  traceSamples=new float[data.length()];
                  }
               data.copyToArray(traceSamples);
               
               // The analysis receives the start coordinate and sample interval along with the
               // samples, and resampling must run before computeAllData.
               analysis.insertTraceData(traceSamples,data.getFirstSampleCoord_WithShifts(),data.getSampleInterval());
               
               analysis.computeResampledTrace();
               analysis.computeAllData(maxFrequency,frequencyWindow,smoothed);
               dataReady=true;
               repaint();
               }
            }
         }
      catch(Exception e)
         {
         ExceptionMonitor.add(e);
         }
      }
   public void setEnsemble(Ensemble ensembleIn)
      {
      try
         {
         ensemble=ensembleIn;
         recompute();
         }
      catch(Exception e)
         {
         ExceptionMonitor.add(e);
         }
      }
   @Override
   public void paintComponent(Graphics g)
      {
      try
         {
         imageReady=false;
         // Painting depends on the analysis holding valid results, not on dataReady; until then
         // nothing is drawn and imageReady stays false, which turns hovering off.
         if(analysis.computedValid())
            {
            Dimension displaySize=getSize();
            Graphics2D g2=(Graphics2D)g;
            int i;
            
            // The layout is fixed. A 60 px time axis and an 80 px trace column on the left put the
            // map at x=140, and a 50 px frequency axis plus a 100 px line plot on top put it at
            // y=150.
            axisWidth=60;
            axisHeight=50;
            traceWidth=80;
            spectrumHeight=100;
            spectrumTop=axisHeight;
            plotLeft=traceWidth+axisWidth;
            plotWidth=displaySize.width-plotLeft;
            plotTop=spectrumHeight+axisHeight;
            plotHeight=displaySize.height-plotTop;
            // A map smaller than 20 px in either direction returns before imageReady is set, so
            // hovering stays off.
            if(plotHeight<20||plotWidth<20)return;
            float a[][]=analysis.fftAmp();
            double deltaFrequency,sampleRate,deltaTime;
            float maxAmp;
            int j,numFourierBins,d0,d1,timeIndex,wi=plotWidth,hi2=spectrumHeight;
            double x0,y0,x1,y1,ampFactor;
            
            sampleRate=1.0f/(0.002f*analysis.inputSampleInterval());

            deltaFrequency=analysis.frequencyIncrement();
            numFourierBins=(int)(0.5+sampleRate/deltaFrequency);
            
            // The frequency range starts half a bin below zero so each bin is centred in its
            // column. With deltaFrequency 2, 60 bins and plotWidth 600, the range is -1 to 119,
            // frequencyScale is 5 and the offset 5, so bin 0 lands at x=5.
            x0=0.0-0.5*deltaFrequency;
            x1=x0+deltaFrequency*numFourierBins;
            frequencyStart=x0;
            frequencyEnd=x1;
            frequencyScale=wi/(x1-x0);
            frequencyOffset=0.0-frequencyScale*x0;

            deltaTime=analysis.inputSampleInterval();
            // Time is mapped the same way, starting half a sample before the first: with
            // plotHeight 400, 200 samples and deltaTime 4, timeScale is 0.5 and timeOffset is 1.
            y0=0.0-0.5*deltaTime;
            y1=y0+deltaTime*analysis.inputTrace().length;
            timeStart=y0;
            timeEnd=y1;
            timeScale=plotHeight/(y1-y0);
            timeOffset=0.0-y0*timeScale;

            //
            // plot spectrum
            //
            if(linePlotImage==null)
               {
               linePlotImage=new BufferedImage(plotWidth,spectrumHeight,BufferedImage.TYPE_INT_ARGB);
               }
            else if(linePlotImage.getWidth()!=plotWidth||linePlotImage.getHeight()!=spectrumHeight)
               {
               linePlotImage=new BufferedImage(plotWidth,spectrumHeight,BufferedImage.TYPE_INT_ARGB);
               }
            Graphics2D g2a=linePlotImage.createGraphics();
            g2a.setColor(Color.LIGHT_GRAY);
            g2a.fillRect(0,0,plotWidth,spectrumHeight);
            // The line plot is cleared to gray on every paint and drawn only while the cursor
            // hovers over the map.
            if(hovering)
               {
               
               // This inverts the time map and rounds: with the numbers above, cursorY 101 gives
               // (101-1)/0.5/4 = 50. The clamp keeps positions past either edge inside the
               // amplitude array.
               timeIndex=(int)(0.5+(cursorY-timeOffset)/timeScale/deltaTime);
               
               timeIndex=Math.max(0,timeIndex);
               timeIndex=Math.min(a.length-1,timeIndex);
               
               // Scaling by the strip height over the global maximum amplitude makes the largest
               // value anywhere reach the top, and since y grows downward the height is subtracted
               // from hi2.
               ampFactor=(double)hi2/analysis.maxAmplitude();
               g2a.setColor(Color.DARK_GRAY);
               // Segments join adjacent bins of the hovered row, and the red dots then mark each
               // bin's value with a 5 px circle centred on the point.
               for(i=1;i<numFourierBins;i++)
                  {
                  x0=(i-1)*deltaFrequency;
                  x1=i*deltaFrequency;
                  d0=(int)(x0*frequencyScale+frequencyOffset);
                  y0=hi2-(int)(a[timeIndex][i-1]*ampFactor);
                  d1=(int)(x1*frequencyScale+frequencyOffset);
                  y1=hi2-(int)(a[timeIndex][i]*ampFactor);
                  g2a.drawLine(d0,(int)y0,d1,(int)y1);
                  }
               g2a.setColor(Color.RED);
               for(i=0;i<numFourierBins;i++)
                  {
                  x0=i*deltaFrequency;
                  d0=(int)(x0*frequencyScale+frequencyOffset);
                  
                  y0=hi2-(int)(a[timeIndex][i]*ampFactor);
                  g2a.fillOval(d0-2,(int)y0-2,5,5);
                  }
               }
            
            g2.drawImage(linePlotImage,plotLeft,spectrumTop,null);
            //
            // plot frequency axis
            //
            int fheight=axisHeight;
            g2.drawImage(frequencyAxis.render(plotWidth,fheight,frequencyStart,frequencyEnd),plotLeft,0,null);
            
            //
            // plot time axis
            //
            BufferedImage image=timeAxis.render(axisWidth,plotHeight,timeStart,timeEnd);
            g2.drawImage(image,0,plotTop,null);

            //
            // plot spectrum map
            //
            if(spectrumImage==null)
               {
               spectrumImage=new BufferedImage(plotWidth,plotHeight,BufferedImage.TYPE_INT_ARGB);
               }
            else if(spectrumImage.getWidth()!=plotWidth||spectrumImage.getHeight()!=plotHeight)
               {
               spectrumImage=new BufferedImage(plotWidth,plotHeight,BufferedImage.TYPE_INT_ARGB);
               }
            maxAmp=analysis.maxAmplitude();
            // The floor keeps the color range non-empty for all-zero data, and the extra 1e-6 puts
            // the top of the range just above the peak.
            maxAmp=Math.max(1.e-05f,maxAmp);
            colorMap.setRange(0.0,maxAmp+1.e-06f);
            // Rows are spaced traceScale px apart, one per input sample, and columns
            // plotWidth/numFourierBins px apart, one per bin.
            double traceScale=(double)plotHeight/analysis.inputTrace().length;
            ampFactor=(double)plotWidth/numFourierBins;
            // Cell sizes are truncated and then increased by one pixel, so neighbouring rectangles
            // overlap instead of leaving rounding gaps.
            d0=(int)traceScale+1;
            d1=(int)ampFactor+1;
            Graphics2D g2b=spectrumImage.createGraphics();
            for(j=0;j<a.length;j++)
               {
               y0=(int)(j*traceScale);
               for(i=0;i<numFourierBins;i++)
                  {
                  x0=(int)(i*ampFactor);
                  Color color=colorMap.colorFor(a[j][i]);
                  g2b.setColor(color);
                  g2b.fillRect((int)x0,(int)y0,d1,d0);
                  }
               }
            g2.drawImage(spectrumImage,plotLeft,plotTop,null);

            //
            // plot trace
            //
            if(traceImage==null)
               {
               traceImage=new BufferedImage(traceWidth,plotHeight,BufferedImage.TYPE_INT_ARGB);
               }
            else if(traceImage.getWidth()!=traceWidth||traceImage.getHeight()!=plotHeight)
               {
               traceImage=new BufferedImage(traceWidth,plotHeight,BufferedImage.TYPE_INT_ARGB);
               }
            float t[]=analysis.inputTrace();
            // Starting tMax at 1e-6 avoids a division by zero for an all-zero trace.
            float tMax=1.e-06f;
            for(i=0;i<t.length;i++)
               {
               tMax=Math.max(tMax,Math.abs(t[i]));
               }
            // The largest absolute sample maps to half the column width, so the wiggle around the
            // centre line just fits the 80 px column.
            float traceFactor=(float)((0.5)*traceWidth/tMax);
            Graphics2D g2c=traceImage.createGraphics();
            g2c.setColor(Color.white);
            g2c.fillRect(0,0,traceWidth,plotHeight);
            g2c.setColor(Color.black);
            
            for(i=1;i<t.length;i++)
               {
               // Trace points use the same vertical spacing as the map rows, so each sample lines
               // up with its row.
               y0=(int)((i-1)*traceScale);
               y1=(int)(i*traceScale);
               x0=traceWidth/2+(int)(t[i-1]*traceFactor);
               x1=traceWidth/2+(int)(t[i]*traceFactor);
               g2c.drawLine((int)x0,(int)y0,(int)x1,(int)y1);
               }
            
            g2.drawImage(traceImage,axisWidth,plotTop,null);

            // This is set only after every layer is drawn, and mouseMoved ignores the mouse until
            // then.
            imageReady=true;
            }
         }
      catch(Exception e)
         {
         ExceptionMonitor.add(e);
         }
      }
   @Override
   public void mouseDragged(MouseEvent e)
      {
      }
   @Override
   public void mouseMoved(MouseEvent e)
      {
      try
         {
         // hovering is cleared on every move and set again only inside the map area, and a cursor
         // outside the map requests no repaint.
         hovering=false;
         if(imageReady)
            {
            int mouseX=e.getX();
            int mouseY=e.getY();
            if(mouseX>=plotLeft&&mouseY>=plotTop)
               {
               // The cursor is stored relative to the map's top-left corner, which is the frame
               // the time inversion in paintComponent expects.
               cursorX=mouseX-plotLeft;
               cursorY=mouseY-plotTop;
               hovering=true;
               repaint();
               }
            }
         }
      catch(Exception ex)
         {
         ExceptionMonitor.add(ex);
         }
      }
   @Override
   public void mouseClicked(MouseEvent e)
      {
      }
   @Override
   public void mouseEntered(MouseEvent e)
      {
      try
         {
         requestFocus();
         }
      catch(Exception ex)
         {
         ExceptionMonitor.add(ex);
         }
      }
   @Override
   public void mouseExited(MouseEvent e)
      {
      }
   @Override
   public void mousePressed(MouseEvent e)
      {
      }
   @Override
   public void mouseReleased(MouseEvent e)
      {
      }
   }
