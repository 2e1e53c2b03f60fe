/*
 * Builds a set of plot panels, one per requested count, and stacks a chosen number of them
 * vertically to fill this panel, hiding the rest. Each ChannelPanel pairs a ContourPlot drawn in
 * fill mode with a GridLinesRenderer, and the three lists are read by index. Because the layout is
 * null, relayout sets every bound by hand; it runs at construction, on each resize and from
 * setColumns. Loops stop early whenever ExceptionMonitor.a is non-zero.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class CellGridPanel extends JPanel implements ComponentListener {
    public ArrayList<ContourPlot> cells;
    public ArrayList<ChannelPanel> cellPanels;
    public ArrayList<GridLinesRenderer> cellModels;
    /**
     * Number of panels shown. relayout clamps it to between 1 and the panel count and writes the
     * clamped value back.
     */
    public int columns;

    public CellGridPanel(int count) {
        columns = 1;
        cells = new ArrayList<>();
        cellPanels = new ArrayList<>();
        cellModels = new ArrayList<>();
        try {
            setLayout(null);

            for (int i = 0; i < count; i++) {
                ContourPlot cell = new ContourPlot();
                // Each plot's missingValue is its own index: 0 for the first cell, 1 for the
                // second, and so on.
                cell.missingValue = i;

                ChannelPanel cp = new ChannelPanel(false);
                cellModels.add(new GridLinesRenderer());
                cp.painters().add(cell, ContourPlot.MODE_FILL);
                cp.painters().add(cellModels.get(i), -9999);

                // A non-zero monitor flag returns from the constructor before this panel is added,
                // which also skips the listener and the first relayout. The renderer for this
                // index has already been appended by then.
                if (0 != ExceptionMonitor.a)
                    return;

                // Colours follow the index: 0 red, 1 blue, 2 magenta, 3 yellow, 4 cyan, and any
                // later cell black. The panel highlight is a lightened form of the same colour.
                Color c = Color.BLACK;
                if (i == 0) {
                    c = Color.RED;
                }

                if (i == 1) {
                    c = Color.BLUE;
                }

                if (i == 2) {
                    c = Color.MAGENTA;
                }

                if (i == 3) {
                    c = Color.YELLOW;
                }

                if (i == 4) {
                    c = Color.CYAN;
                }

                cell.color = c;
                cp.setHighlight(StrokeStyles.lighten(c));

                cellPanels.add(cp);
                cells.add(cell);
                add(cp);
            }

            // Registered after the loop, so a resize only re-runs relayout once the panels exist.
            addComponentListener(this);

            relayout();
        } catch (Exception a) {
            ExceptionMonitor.add(a);
        }
    }

    public void setAllEnabled(boolean onOff) {
        try {
            for (int i = 0; i < cellModels.size(); i++) {
                // Turns vertical grid lines on or off for each renderer, then refreshes that
                // panel's painters so the change gets drawn.
                cellModels.get(i).showVerticalLines = onOff;
                cellPanels.get(i).painters().refresh();


                if (0 != ExceptionMonitor.a)
                    break;
            }
        } catch (Exception a) {
            ExceptionMonitor.add(a);
        }
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        try {
            relayout();
        } catch (Exception a) {
            ExceptionMonitor.add(a);
        }
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    public void relayout() {
        try {
            int width = (int) getSize().getWidth();
            int height = (int) getSize().getHeight();
            int y = 0;

            // Clamps first: a request of 0 becomes 1, and a request of 9 with 5 panels becomes 5.
            columns = Math.max(1, columns);
            columns = Math.min(columns, cellPanels.size());
            // Integer division shares the height among the shown panels. With height 601 and 3
            // panels, each row is 200 high at y 0, 200 and 400, leaving one pixel unused at the
            // bottom.
            int rowHeight = height / columns;

            for (int i = 0; i < cellPanels.size(); i++) {
                if (0 != ExceptionMonitor.a)
                    break;

                ChannelPanel p = cellPanels.get(i);
                boolean visible = false;

                // Panels whose index is below columns are shown and the rest hidden. With 5 panels
                // and columns at 2, only the first two appear.
                if (i < columns) {
                    visible = true;
                }

                p.setVisible(visible);
            }

            for (int i = 0; i < columns; i++) {
                ChannelPanel p = cellPanels.get(i);
                p.setBounds(0, y, width, rowHeight);
                y = y + rowHeight;


                if (0 != ExceptionMonitor.a)
                    break;
            }
        } catch (Exception a) {
            ExceptionMonitor.add(a);
        }
    }

    public void setColumns(int columnCount) {
        try {
            // The stored value can end up different from the argument, because relayout clamps
            // columns and writes it back.
            this.columns = columnCount;
            relayout();
        } catch (Exception a) {
            ExceptionMonitor.add(a);
        }
    }
}
