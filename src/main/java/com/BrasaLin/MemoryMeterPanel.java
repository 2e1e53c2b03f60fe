/*
 * Shows free heap memory in a horizontal strip of bevelled labels. A Swing timer fires every
 * 120000 ms (two minutes) and calls actionPerformed on this panel. That method asks for garbage
 * collection, reads the JVM's free memory in units of 1,000,000 bytes and formats it with
 * memoryFormat into the first label. The label turns red below 50 and blue otherwise.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class MemoryMeterPanel extends LinearLayoutWidget implements ActionListener
   {
   protected Timer refreshTimer;
   protected ArrayList<JLabel> labels;
   
   private static final String memoryFormat="";

   /**
    * countIn labels are created; with zero labels the timer still runs and labels.get(0) throws on
    * each tick, which is caught and reported.
    */
   public MemoryMeterPanel(int countIn)
      {
      super(LinearLayoutWidget.Direction.Horizontal,0,null);
      
      refreshTimer=new Timer(120000,this);
      labels=new ArrayList<JLabel>();
      try
         {
         int i;
         
         for(i=0;i<countIn;i++)
            {
            JLabel l=new JLabel();
            l.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(l,8);
            labels.add(l);
            }
         
         // The timer starts only after the label list is filled, and Swing timers fire on the
         // event thread, so the label updates need no extra dispatch.
         refreshTimer.start();
         }
      catch(Exception ex)
         {
         ExceptionMonitor.add(ex);
         }
      }
   @Override
   public void actionPerformed(ActionEvent e)
      {
      try
         {
         if(e.getSource()==refreshTimer)
            {
            long t0,t1;
            t0=System.currentTimeMillis();
            // Collection is requested first, so the free figure is less inflated by garbage that
            // has not yet been reclaimed.
            System.gc();
            t1=System.currentTimeMillis();
            // Integer division truncates: 49,999,999 free bytes gives 49 and turns the label red.
            long freeM=Runtime.getRuntime().freeMemory()/1000000;
            String s=String.format(memoryFormat,freeM);
            labels.get(0).setText(s);
            if(freeM<50)
               {
               labels.get(0).setForeground(Color.red);
               }
            else
               {
               labels.get(0).setForeground(Color.blue);
               }
            }
         }
      catch(Exception ex)
         {
         ExceptionMonitor.add(ex);
         }
      }

   }
