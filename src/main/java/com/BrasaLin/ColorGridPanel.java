/*
 * Stacks channel panels top to bottom with absolute positioning and shows only the first
 * columnCount of them. Each panel draws one filled contour layer and one grid-lines layer. The
 * constructor builds the lists cells, cellPanels and cellStates, which share indexes. layoutCells
 * reads cellPanels and columnCount, and it reruns on every resize and on each setColumnCount call.
 * setCellsEnabled toggles vertical grid lines through cellStates. Exceptions are passed to
 * ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Simple class that maintains a number of colored cell views stacked vertically.
 */
public class ColorGridPanel extends JPanel implements ComponentListener
{
    public ColorGridPanel(int totalCells)
    {
        boolean skip = ExceptionMonitor.a != 0;

        try
        {
            // With a null layout, child bounds come only from layoutCells; nothing else sizes the
            // panels.
            setLayout(null);

            for (int i = 0; i < totalCells; ++i)
            {
                ContourPlot cell = new ContourPlot();
                // Each contour plot receives its own index i as missingValue.
                cell.missingValue = i;

                ChannelPanel cellPanel = new ChannelPanel(false);
                cellStates.add(new GridLinesRenderer());

                cellPanel.getCanvas().addLayer(cell, ContourPlot.MODE_FILL);
                // The renderer is read back by index i, which works because it was appended as
                // element i just above.
                cellPanel.getCanvas().addLayer(cellStates.get(i), -9999);

                // determine the initial colors.
                Color cellColor = Color.BLACK;

                // When ExceptionMonitor.a is nonzero the constructor returns during the first
                // cell, before that panel is stored or added and before the resize listener is
                // registered.
                if (skip)
                {
                    return;
                }

                // Cells 0 to 4 get red, blue, magenta, yellow and cyan in turn; cell 5 and later
                // keep black.
                if (i == 0)
                {
                    cellColor = Color.RED; 
                }
                else if (i == 1)
                {
                    cellColor = Color.BLUE;
                }
                else if (i == 2)
                {
                    cellColor = Color.MAGENTA;
                }
                else if (i == 3)
                {
                    cellColor = Color.YELLOW;
                }
                else if (i == 4)
                {
                    cellColor = Color.CYAN;
                }

                cell.color = cellColor;

                // The panel highlight is a lightened form of the same colour, so each panel
                // matches its contour fill.
                cellPanel.setHighlight(GraphStyles.lighten(cellColor));
            
                cellPanels.add(cellPanel);
                cells.add(cell);

                add(cellPanel);
            }

            // The listener is registered only after every panel exists, so the first resize
            // relayout sees the whole list.
            addComponentListener(this);

            layoutCells();

        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void setCellsEnabled(boolean enabled)
    {
        boolean skip = ExceptionMonitor.a != 0;

        try
        {
            // The loop runs over cellStates but indexes cellPanels with the same i, so cellPanels
            // must be at least as long.
            for (int i = 0; i < cellStates.size(); ++i)
            {
                cellStates.get(i).showVerticalLines = enabled;
                
                // The canvas is refreshed so the changed grid-line setting is drawn at once.
                cellPanels.get(i).getCanvas().refresh();

                if (skip)
                {
                    return;
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    @Override
    public void componentHidden(ComponentEvent e)
    {
    }

    @Override
    public void componentMoved(ComponentEvent e)
    {
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        try
        {
            layoutCells();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void componentShown(ComponentEvent e)
    {
    }

    /**
     * Absolute layout vertically the cells based on the column count.
     */
    public void layoutCells()
    {
        boolean skip = ExceptionMonitor.a != 0;

        try
        {
            int w = getSize().width;
            int h = getSize().height;

            // The clamped value is written back into the field, so columnCount stays in range
            // after every layout. For example, with 4 cells a request of 0 becomes 1 and a request
            // of 9 becomes 4.
            columnCount = Math.max(1, columnCount); // never smaller than 1.
            columnCount = Math.min(columnCount, cellPanels.size()); // no larger than # of cells.

            // Integer division drops the remainder: h = 301 with 3 rows gives panels 100 high, and
            // the bottom pixel row is left empty.
            int height = h / columnCount;

            int y = 0;

            for (int i = 0; i < cellPanels.size(); ++i)
            {
                if (skip)
                {
                    break;
                }

                // Panels beyond the count are hidden rather than removed, so raising the count
                // later shows them again.
                cellPanels.get(i).setVisible((i < columnCount));
            }

            for (int i = 0; i < columnCount; ++i)
            {
                // Each visible panel spans the full width, and y advances by one row height per
                // panel.
                cellPanels.get(i).setBounds(0, y, w, height);

                y += height;

                if (skip)
                {
                    return;
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /***********************************************************************************************
     * public API
     **********************************************************************************************/
    public void setColumnCount(int columns)
    {
        try
        {
            // The value is stored unclamped; layoutCells does the clamping.
            columnCount = columns;

            layoutCells();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /***********************************************************************************************
     * internal members
     **********************************************************************************************/
    public int columnCount = 1;
    /**
     * These three lists are read by shared index; element i of each belongs to the same cell.
     */
    public ArrayList<ContourPlot> cells = new ArrayList<ContourPlot>();
    public ArrayList<ChannelPanel> cellPanels = new ArrayList<ChannelPanel>();
    public ArrayList<GridLinesRenderer> cellStates = new ArrayList<GridLinesRenderer>();
}
