/*
 * Stacks a fixed set of colored ObjectPanels vertically inside a panel with no layout manager. The
 * constructor builds one Marker and one PanelState per panel and adds both to that panel's
 * content. layoutPanels then shows only the first columns panels, each as a full-width strip, and
 * hides the rest. Resizing re-runs the layout, and setActive pushes one flag into every
 * PanelState.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColorGridPanel extends JPanel implements ComponentListener
  {
  public int columns;
  public ArrayList<Marker> markers;
  public ArrayList<ObjectPanel> panels;
  public ArrayList<PanelState> states;
  
  public ColorGridPanel(int PanelCount)
    {
    super();
    try
      {
      // With no layout manager, children keep only the bounds layoutPanels sets, so it runs here
      // and on every resize.
      setLayout(null);
      columns = 1;
      markers = new ArrayList<Marker>();
      panels = new ArrayList<ObjectPanel>();
      states = new ArrayList<PanelState>();
      
      for(int i = 0; i < PanelCount; i++)
        {
        Marker marker = new Marker();
        marker.index = i;
        ObjectPanel op = new ObjectPanel(false);
        states.add(new PanelState());
        op.getContent().addItem(marker, Marker.PRIORITY);
        op.getContent().addItem(states.get(i), -9999);
        marker.color = Color.BLACK;
        // Panels 0 to 4 get red, blue, magenta, yellow and cyan, any later panel keeps black, and
        // each fill is the lightened marker color.
        if(i == 0) marker.color = Color.RED;
        if(i == 1) marker.color = Color.BLUE;
        if(i == 2) marker.color = Color.MAGENTA;
        if(i == 3) marker.color = Color.YELLOW;
        if(i == 4) marker.color = Color.CYAN;
        op.setFillColor(Styles.lighten(marker.color));
        panels.add(op);
        markers.add(marker);
        add(op);
        }
      addComponentListener(this);
      layoutPanels();
      }
    catch(Exception e)
      {
      ExceptionMonitor.add(e);
      }
    }
  
  public void setActive(boolean value)
    {
    try
      {
      for(int i = 0; i < states.size(); i++)
        {
        states.get(i).active = value;
        // Refreshing the content redraws it so the changed active flag shows at once.
        panels.get(i).getContent().refresh();
        }
      }
    catch(Exception e){ExceptionMonitor.add(e);}
    }
  
  //Called when this object is sized, so that we can resize
  //panels accordingly
  @Override
  public void componentResized(ComponentEvent e)
    {
    try{layoutPanels();}
    catch(Exception ex){ExceptionMonitor.add(ex);}
    }
    
  //These should not be needed, yet the interface needs them as methods
  @Override
  public void componentMoved(ComponentEvent e){}
  @Override
  public void componentHidden(ComponentEvent e){}
  @Override
  public void componentShown(ComponentEvent e){}
  
  public void layoutPanels()
    {
    try
      {
      int width = getSize().width;
      int height = getSize().height;

      //Adjust grid
      columns = Math.max(1, columns);
      // Clamped to 1 through panels.size(); for example 5 requested with 3 panels becomes 3.
      columns = Math.min(columns, panels.size());
      // Height is split evenly: 300 pixels over 3 gives strips at y 0, 100 and 200; leftover
      // pixels stay empty at the bottom.
      int step = height/columns;

      //Hide all unused panels
      int yPos = 0;
      for(int i = 0; i < panels.size(); i++)
        {
        ObjectPanel op = panels.get(i);
        op.setVisible(i < columns);
        }
      
      //Update size for visible panels
      for(int i = 0; i < columns; i++)
        {
        ObjectPanel op = panels.get(i);
        op.setBounds(0, yPos, width, step);
        yPos += step;
        }
      
      }
    catch(Exception e){ExceptionMonitor.add(e);}
    }
  
  public void setColumns(int value)
    {
    try
      {
      // No range check here; layoutPanels clamps the value and writes it back.
      columns = value;
      layoutPanels();
      }
    catch(Exception e){ExceptionMonitor.add(e);}  
    }
  }
