/*
 * Holds the components of a trace display: a title label, scale panel, footer panel, four trace
 * panels and several rendering helpers, all created in the constructor. attachContext gives one
 * ensemble to every trace panel, the footer and two helpers. refresh repaints and invalidates the
 * trace panels and the footer. setPanelsVisible shows or hides the whole set, limits trace panels
 * to the first visibleCount and shows the footer only when the configuration has at least one
 * footer. chartModel and legend are not assigned here, so they must be set before setPanelsVisible
 * is called.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MainPanel
{
    protected Ensemble context;
    final PanelHost config;

    public ChangeEvent2 chartModel;
    public JLabel titleLabel;
    public ParameterModel toolbar;
    public ScalePanel sidebar;
    public FooterPanel graph;
    public RangeScrollBar legend;
    public ArrayList<TracePanel> panels;

    public Chart axes;
    public ArrayList<Plottable> seriesList;

    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    /**
     * The number of leading trace panels setPanelsVisible may show. It starts at 1, so only the
     * first panel appears by default.
     */
    public int visibleCount;


    public ChannelModel renderer;
    public DisplayCache grid;
    public ChartStyle scale;
    public GridLinesRenderer tooltip;
    /**
     * A single caption for the title label, built once by XORing each character with a mask chosen
     * by its position modulo 5.
     */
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

    public MainPanel(PanelHost config)
    {
        this.config = config;

        sidebar = new ScalePanel();
        graph = new FooterPanel();
        panels = new ArrayList<TracePanel>();
        visibleCount = 1;


        titleLabel = new JLabel(labelText, SwingConstants.CENTER);
        toolbar = new ParameterModel();
        leftMargin = 0;
        rightMargin = 0;
        topMargin = 0;


        renderer = new ChannelModel();
        grid = new DisplayCache();
        scale = new ChartStyle();
        seriesList = new ArrayList<Plottable>();
        tooltip = new GridLinesRenderer();

        try
        {
            // Creates four trace panels. Panels 1 and 3 get a red foreground on a light
            // background; panels 0 and 2 keep their defaults.
            for (int i = 0; i < 4; i++)
            {
                TracePanel panel = new TracePanel();
                panels.add(panel);
                
                if (ExceptionMonitor.a != 0)
                {
                	return;
                }

                // every second panel gets the alternate colour scheme
                if (i % 2 == 1)
                {
                    panel.foreground = Color.RED;
                    panel.background = new Color(240, 255, 255);
                }

                if (ExceptionMonitor.a != 0)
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


    public void attachContext(Ensemble context)
    {
        int bit = ExceptionMonitor.a;

        try
        {
            this.context = context;

            for (int i = 0; i < panels.size(); i++)
            {
            	// Every panel gets the same ensemble. The footer, channel model and display cache
            	// are attached after the loop, so an exception from a panel leaves them
            	// unattached.
            	panels.get(i).setEnsemble(context);
            	
            	if (bit != 0)
                {
                	return;
                }
                if (bit != 0)
                {
                    continue;
                }
            }

            graph.attachEnsemble(context);
            renderer.attachEnsemble(context);
            grid.attachEnsemble(context);
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }


    public Ensemble getContext()
    {
        return context;
    }

    public void refresh()
    {
        int bit = ExceptionMonitor.a;

        try
        {
            // Each panel is repainted and invalidated, and the footer comes last.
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
        int bit = ExceptionMonitor.a;

        chartModel.setVisible(visible);
        titleLabel.setVisible(visible);
        // With visible true but config.footerCount 0, the footer stays hidden.
        graph.setVisible(visible && config.footerCount >= 1);
        legend.setVisible(visible);
        sidebar.setVisible(visible);

        // Panel i is shown only when visible is true and i < visibleCount. For example,
        // visibleCount 2 shows panels 0 and 1 and hides panels 2 and 3.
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
