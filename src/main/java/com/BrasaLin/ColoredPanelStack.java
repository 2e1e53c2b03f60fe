/*
 * Creates a given number of stacked display panels, each pairing a colored contour layer with a
 * grid-line layer, and sizes them to fill the container top to bottom. The models, infos and
 * panels lists run in parallel, with index p in each belonging to the same panel. layoutPanels
 * clamps columns, the count of panels shown, and recomputes their bounds; it runs at construction,
 * from setColumns and on each resize through the component listener. Exceptions are passed to
 * ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColoredPanelStack extends JPanel implements ComponentListener

{
    public ArrayList<GridLinesRenderer> models = new ArrayList<GridLinesRenderer>();
    public ArrayList<ContourPlot> infos = new ArrayList<>();
    public ArrayList<ChannelPanel> panels = new ArrayList<>();
    public int columns = 1;

    public ColoredPanelStack(int count)
    {
        try {
            // With no layout manager, panels only appear once layoutPanels gives them explicit
            // bounds.
            setLayout(null);

            for (int p = 0; p < count; p++) {
                //create the cell info
                ContourPlot info = new ContourPlot();
                info.missingValue = p;

                //create a display panel
                ChannelPanel panel = new ChannelPanel(false);
                models.add(new GridLinesRenderer());
                panel.getLayers().add(info, ContourPlot.MODE_FILL);
                // Model p is read back by index right after being added, so models must grow in
                // step with p.
                panel.getLayers().add(models.get(p), -9999);

                //update the panel color
                Color color = Color.BLACK;

		// Panels 0 to 4 get red, blue, magenta, yellow and cyan; any further panel stays black.
		if (p == 0) {
		    color = Color.RED;
		}

		if (p == 1) {
		    color = Color.BLUE;
		}

		if (p == 2) {
		    color = Color.MAGENTA;
		}

		if (p == 3) {
		    color = Color.YELLOW;
		}

		if (p == 4) {
		    color = Color.CYAN;
		}

                info.color = color;
                panel.setHighlight(Strokes.lighten(color));

                //add the panel
                panels.add(panel);

                //add the cell info
                infos.add(info);

                //add the panel to this container
                add(panel);
            }

            //refresh the layout
            addComponentListener(this);
            layoutPanels();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void setAllEnabled(boolean value)
    {
        try {
            for (int p = 0; p < models.size(); p++) {
                //update the model
                GridLinesRenderer model = models.get(p);
                model.showVerticalLines = value;

                //update the panel state
                ChannelPanel panel = panels.get(p);
                // Refreshes the layers so the changed grid setting is redrawn; panels.get(p)
                // assumes both lists have the same length.
                panel.getLayers().update();
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void componentHidden(ComponentEvent e)
    {
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentResized(ComponentEvent e)
    //update the stacked cell panels when the entire array resizes
    {
        try {
            layoutPanels();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void componentShown(ComponentEvent e)
    {
    }

    public void layoutPanels()
    //update the sizes for all visible panels
    {
        try {
            int containerWidth = getSize().width;
            int containerHeight = getSize().height;

            //keep the visible count in range
            if (columns < 1) {
                columns = 1;
            }

            if (columns > panels.size()) {
                // Clamped values are stored back, so 9 with 4 panels becomes 4.
                columns = panels.size();
            }

            //make all visible panels share the height
            int height = containerHeight / columns;
            int y = 0;
            for (int p = 0; p < panels.size(); p++) {
                ChannelPanel panel = panels.get(p);
                // Panels past the visible count are hidden but keep their old bounds.
                panel.setVisible(p < columns);
            }

            for (int p = 0; p < columns; p++) {
                ChannelPanel panel = panels.get(p);
                panel.setBounds(0, y, containerWidth, height);
                y += height;
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void setColumns(int value)
    {
        try {
            this.columns = value;
            layoutPanels();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
