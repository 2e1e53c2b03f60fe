package com.BrasaLin;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MainPanel
{
    protected com.DataSet context;
    final Event config;

    public ChangeEvent2 chartModel;
    public JLabel titleLabel;
    public ToolbarPanel toolbar;
    public PlotPanel sidebar;
    public Owner2 graph;
    public LegendPanel legend;
    public ArrayList<TracePanel> panels;

    public ViewTransform axes;
    public ArrayList<Layer> seriesList;

    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int visibleCount;


    public TraceRenderer renderer;
    public GridRenderer grid;
    public ScaleModel scale;
    public TooltipModel tooltip;
    private static final String labelText;

    static
    {
        char[] chars = "".toCharArray();
        char[] out = new char[chars.length];

        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 36;
                    break;
            }
            out[i] = (char) (chars[i] ^ mask);
        }
        labelText = new String(out).intern();
    }

    public MainPanel(Event config)
    {
        this.config = config;

        sidebar = new PlotPanel();
        graph = new Owner2();
        panels = new ArrayList<TracePanel>();
        visibleCount = 1;


        titleLabel = new JLabel(labelText, SwingConstants.CENTER);
        toolbar = new ToolbarPanel();
        leftMargin = 0;
        rightMargin = 0;
        topMargin = 0;


        renderer = new TraceRenderer();
        grid = new GridRenderer();
        scale = new ScaleModel();
        seriesList = new ArrayList<Layer>();
        tooltip = new TooltipModel();

        try
        {
            for (int i = 0; i < 4; i++)
            {
                TracePanel panel = new TracePanel();
                panels.add(panel);
                
                if (Event.traceLevel != 0)
                {
                	return;
                }

                // every second panel gets the alternate colour scheme
                if (i % 2 == 1)
                {
                    panel.highlightColor = Color.RED;
                    panel.backgroundColor = new Color(240, 255, 255);
                }

                if (Event.traceLevel != 0)
                {
                    continue;
                }
            }
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }


    public void attachContext(com.DataSet context)
    {
        int bit = Event.traceLevel;

        try
        {
            this.context = context;

            for (int i = 0; i < panels.size(); i++)
            {
            	panels.get(i).setDataSet(context);
            	
            	if (bit != 0)
                {
                	return;
                }
                if (bit != 0)
                {
                    continue;
                }
            }

            graph.setDataSet(context);
            renderer.setDataSet(context);
            grid.setDataSet(context);
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }


    public com.DataSet getContext()
    {
        return context;
    }

    public void refresh()
    {
        int bit = Event.traceLevel;

        try
        {
            for (int i = 0; i < panels.size(); i++)
            {
            	panels.get(i).repaint();
            	panels.get(i).invalidate();
            	
            	if (bit != 0)
                {
                	return;
                }
                if (bit != 0)
                {
                    continue;
                }
            }

            graph.repaint();
            graph.invalidate();
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    public void setPanelsVisible(boolean visible)
    {
        int bit = Event.traceLevel;

        chartModel.setVisible(visible);
        titleLabel.setVisible(visible);
        graph.setVisible(visible && config.graphLevel >= 1);
        legend.setVisible(visible);
        sidebar.setVisible(visible);

        for (TracePanel panel : panels)
        {
            for (int i = 0; i < panels.size(); i++)
            {
                panel = panels.get(i);
                if (bit != 0)
                {
                    break;
                }

                panel.setVisible(visible && i < visibleCount);
            }

            if (bit != 0)
            {
                return;
            }
        }
    }
}
