/*
 * Stacks plot views vertically in a panel with no layout manager, showing only the first few. The
 * constructor builds one PlotView per requested plot, each carrying a PlotMarker layer and a
 * GridRenderer layer, and keeps the three in parallel lists that share the same indexes. Resizing
 * and setColumnCount both go through layoutPanels, which clamps the visible count and gives each
 * shown view a full-width band.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class MultiPlotPanel extends JPanel implements ComponentListener {
    public int columnCount;
    public ArrayList<PlotMarker> markers;
    public ArrayList<PlotView> plotPanels;
    public ArrayList<GridRenderer> dataModels;

    public MultiPlotPanel(int n) {
        this.columnCount = 1;
        this.markers = new ArrayList<>();
        this.plotPanels = new ArrayList<>();
        this.dataModels = new ArrayList<>();

        try {
            // A null layout is needed because layoutPanels places every view itself with
            // setBounds.
            this.setLayout(null);

            for(int i = 0; i < n; ++i) {
                PlotMarker marker = new PlotMarker(null);
                marker.index = i;
                PlotView plotPanel = new PlotView(false);
                dataModels.add(new GridRenderer());
                plotPanel.getCanvas().addLayer(marker, MarkerStyle.DEFAULT);
                // dataModels.get(i) is the renderer added just above, which keeps the three lists
                // aligned by index.
                plotPanel.getCanvas().addLayer(dataModels.get(i), -9999);
                Color color = Color.BLACK;
                // The index picks the colour: 0 red, 1 blue, 2 magenta, 3 yellow, 4 cyan, and 5 or
                // more black.
                if (i == 0) {
                    color = Color.RED;
                } else if (i == 1) {
                    color = Color.BLUE;
                } else if (i == 2) {
                    color = Color.MAGENTA;
                } else if (i == 3) {
                    color = Color.YELLOW;
                } else if (i == 4) {
                    color = Color.CYAN;
                }

                marker.color = color;
                plotPanel.setStroke(Strokes.forColor(color));
                plotPanels.add(plotPanel);
                markers.add(marker);
                this.add(plotPanel);
            }

            this.addComponentListener(this);
            // This first layout uses the current size, which may still be zero; the resize
            // callback lays the views out again once real bounds arrive.
            this.layoutPanels();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void setHighlighted(boolean b) {
        try {
            // Assumes dataModels and plotPanels share indexes; each canvas is refreshed so the
            // grid change shows at once.
            for(int i = 0; i < dataModels.size(); ++i) {
                dataModels.get(i).showHorizontalGrid = b;
                plotPanels.get(i).getCanvas().refresh();
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void componentHidden(ComponentEvent event) {
    }

    @Override
    public void componentMoved(ComponentEvent event) {
    }

    @Override
    public void componentResized(ComponentEvent event) {
        try {
            this.layoutPanels();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void componentShown(ComponentEvent event) {
    }

    public void layoutPanels() {
        try {
            int panelWidth = this.getSize().width;
            int panelHeight = this.getSize().height;
            this.columnCount = Math.max(1, this.columnCount);
            this.columnCount = Math.min(this.columnCount, this.plotPanels.size());
            // Example: height 600, five views and count 3 give bands of 200 at y 0, 200 and 400,
            // with views 3 and 4 hidden; a height of 601 leaves the last pixel row empty. With no
            // views the count clamps to 0 and the division throws, which the catch reports.
            int height = panelHeight / this.columnCount;
            int yOffset = 0;

            for(int j = 0; j < this.plotPanels.size(); ++j) {
                PlotView plotPanel = this.plotPanels.get(j);
                boolean visibility = j < this.columnCount;
                plotPanel.setVisible(visibility);
            }

            for(int i = 0; i < this.columnCount; ++i) {
                this.plotPanels.get(i).setBounds(0, yOffset, panelWidth, height);
                yOffset += height;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void setColumnCount(int col) {
        try {
            // Any value is stored as given because layoutPanels clamps it: 0 becomes 1, and 10
            // with five views becomes 5.
            this.columnCount = col;
            this.layoutPanels();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
