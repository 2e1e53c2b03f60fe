package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class MultiPlotPanel extends JPanel implements ComponentListener {
    public int columnCount = 1;
    public ArrayList<ContourPlot> markers = new ArrayList<ContourPlot>();
    public ArrayList<ChannelPanel> panels = new ArrayList<ChannelPanel>();
    public ArrayList<GridLinesRenderer> settings = new ArrayList<GridLinesRenderer>();

    public MultiPlotPanel(final int amount) {
        super();

        try {
            // Remove the normal layout manager.
            this.setLayout(null);

            // Populate the array of charts.
            for (int p = 0; p < amount; p++) {
                // Create the marker for this series.
                final ContourPlot marker = new ContourPlot();
                marker.missingValue = p;

                // Create a charting panel for displaying the series.
                final ChannelPanel panel = new ChannelPanel(false);

                // Create the data model.
                this.settings.add(new GridLinesRenderer());

                // Hand the marker to the panel.
                panel.getPlot().addLayer(marker, ContourPlot.MODE_FILL);

                // Hand the panel its respective data model.
                panel.getPlot().addLayer(this.settings.get(p), -9999);

                // Pick a color for the first five series, and just use black for more.
                Color monochrome = Color.BLACK;
                if (p == 0) {
                    monochrome = Color.RED;
                }
                if (p == 1) {
                    monochrome = Color.BLUE;
                }
                if (p == 2) {
                    monochrome = Color.MAGENTA;
                }
                if (p == 3) {
                    monochrome = Color.YELLOW;
                }
                if (p == 4) {
                    monochrome = Color.CYAN;
                }
                marker.color = monochrome;
                panel.setHighlight(StrokeStyles.lighten(monochrome));

                // Add the panel to the array of such objects.
                this.panels.add(panel);
                this.markers.add(marker);

                // Add the panel to the host panel.
                this.add(panel);
            }

            // Set up the panels.
            this.addComponentListener(this);
            this.layoutPanels();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void setAllEnabled(final boolean flag) {
        try {
            for (int p = 0; p < this.settings.size(); p++) {
                this.settings.get(p).showVerticalLines = flag;
                this.panels.get(p).getPlot().refresh();
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void componentHidden(final ComponentEvent e) {
    }

    @Override
    public void componentMoved(final ComponentEvent e) {
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        try {
            this.layoutPanels();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void componentShown(final ComponentEvent e) {
    }

    public void layoutPanels() {
        try {
            final int originalWidth = this.getSize().width;
            final int originalHeight = this.getSize().height;

            // Find out how many panels are shown and how high each one will be.
            this.columnCount = Math.max(1, this.columnCount);
            this.columnCount = Math.min(this.columnCount, this.panels.size());
            int columnHeight = originalHeight / this.columnCount;

            // Set the vertical position of the first panel.
            int horizontalPosition = 0;

            // Show only the active panels.
            for (int p = 0; p < this.panels.size(); p++) {
                final ChannelPanel panel = this.panels.get(p);
                panel.setVisible(p < this.columnCount);
            }

            // Stack the visible panels from top to bottom.
            for (int c = 0; c < this.columnCount; c++) {
                // Give the panel a full-width row.
                final ChannelPanel panel = this.panels.get(c);
                panel.setBounds(0, horizontalPosition, originalWidth, columnHeight);

                // Move the top position past this panel.
                horizontalPosition += columnHeight;
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void setColumnCount(final int columns) {
        try {
            this.columnCount = columns;
            this.layoutPanels();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
