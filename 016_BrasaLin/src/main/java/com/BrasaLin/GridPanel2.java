/*
 * Places up to a 3 by 3 grid of chart cells in a panel with no layout manager, setting each cell's
 * bounds by hand. The constructor appends nine hidden cells to a list the caller supplies.
 * setGridSize clamps the grid size and lays the cells out again, and componentResized repeats that
 * layout on every resize. layoutCells shows and activates the first rows times columns cells in
 * row-major order and hides and deactivates the rest.
 */
package com.BrasaLin;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class GridPanel2 extends JPanel implements ComponentListener {

    protected ArrayList<GridCell> cells = new ArrayList<GridCell>();

    protected int rows = 2;

    protected int columns = 2;

    final Chart2 parent;

    public GridPanel2(Chart2 parent_, ArrayList cells_) {
        super();
        parent = parent_;
        int level = RuntimeMode.level;
        try {
            // The field now refers to the caller's list, so the new cells go after any entries it
            // already holds, and the layout uses list positions from index 0 onward.
            cells = cells_;
            for (int i = 0; i < 9; i++) {
                GridCell gridCell = new GridCell(parent_, i);
                add(gridCell);
                cells.add(gridCell);
                gridCell.setVisible(false);
                // When RuntimeMode.level is non-zero, construction ends after one cell, and
                // neither the null layout nor the resize listener is installed.
                if (level != 0) {
                    return;
                }
            }
            setLayout(null);
            addComponentListener(this);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void setGridSize(int i, int j) {
        try {
            // Each value is clamped to 1..3, e.g. setGridSize(0, 5) gives 1 row and 3 columns, so
            // the grid never needs more than nine cells and layoutCells never divides by zero.
            rows = Math.max(i, 1);
            rows = Math.min(rows, 3);
            columns = Math.max(j, 1);
            columns = Math.min(columns, 3);
            layoutCells();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Arrange grid panel's cells.
     */
    public void layoutCells() {
        int level = RuntimeMode.level;
        try {
            Dimension dim = getSize();
            int cellHeight = dim.height / rows; // divide panel height into rows equal parts
            // Integer division drops the remainder, e.g. a 305-pixel width over 3 columns gives
            // 101-pixel cells and leaves 2 pixels unused.
            int cellWidth = dim.width / columns;
            // in a non-zero mode only the first cell is hidden
            if (level != 0) {
                if (!cells.isEmpty()) {
                    cells.get(0).setVisible(false);
                    cells.get(0).active = false;
                }
                return;
            }
            if (cellHeight < 10)
                return; // too small
            int index = 0;
            // reset and layout included cells
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    // The index equals row * columns + column; if the list is shorter, get throws,
                    // and the cells placed so far stay as they are.
                    GridCell cell = cells.get(index);
                    cell.setVisible(true);
                    cell.setBounds(column * cellWidth, row * cellHeight, cellWidth, cellHeight);
                    cell.active = true;
                    index++;
                }
            }
            // hide any excluded cells, clear them
            for (int c = index; c < cells.size(); c++) {
                cells.get(c).setVisible(false);
                cells.get(c).active = false;
            }
            for (GridCell cell : cells) {
                cell.refresh();
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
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
            // Under the null layout, this callback is what keeps the cell bounds matched to the
            // panel size.
            layoutCells();
        } catch (Exception exc) {
            ExceptionMonitor.add(exc);
        }
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }
}
