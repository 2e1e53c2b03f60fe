package com.BrasaLin;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Panel holding nine {@link Cell} components, of which a grid of up to 3x3
 * is shown. Implements {@link ComponentListener} to lay the cells out again
 * on resize.
 */
public class CellGridPanel extends JPanel implements ComponentListener {

    final Board owner;

    /**
     * Creates the nine hidden cells and adds them to the panel and to the given list.
     */
    public CellGridPanel(Board board, ArrayList cellList) {
        super();
        this.owner = board;
        boolean h = ExceptionMonitor.a != 0;
        try {
            this.cells = cellList;

            for (int i = 0; i < 9; i++) {
                Cell cell = new Cell(board, i);

                this.add(cell);
                cells.add(cell);
                cell.setVisible(false);

                if (h)
                    return;
            }

            this.setLayout(null);
            this.addComponentListener(this);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Sets the grid size, each dimension clamped to 1..3, and lays the cells out again.
     *
     * @param rows number of rows
     *
     * @param cols number of columns
     *
     * <p>On exception: Logs error message via ErrorLog</p>
     */
    public void setGridSize(int rows, int cols) {
        try {
            this.rows = Math.max(rows, 1);
            this.rows = Math.min(this.rows, 3);

            this.cols = Math.max(cols, 1);
            this.cols = Math.min(this.cols, 3);

            layoutCells();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Lay out cells based on grid size and hide the remaining ones.
     *
     * <p>On exception: Logs error message via ErrorLog</p>
     */
    public void layoutCells() {
        boolean h = ExceptionMonitor.a != 0;
        try {
            Dimension d = this.getSize();

            int rowHeight = d.height / rows;
            int colWidth = d.width / cols;

            if (!h && rowHeight < 10)
                return;

            int l = 0;

            for (int i = 0; i < rows; i++) {
                if (h)
                    break;

                for (int j = 0; j < cols; j++) {
                    Cell cell = cells.get(l);

                    cell.setVisible(true);

                    cell.setBounds(j * colWidth, i * rowHeight, colWidth,
                        rowHeight);

                    cell.shown = true;

                    l++;
                }
            }


            for (int i = l; i < cells.size(); i++) {
                cells.get(i).setVisible(false);
                cells.get(i).shown = false;

                if (h)
                    return;
            }

            for (Cell cell : cells) {
                cell.update();

                if (h)
                    break;
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void componentHidden(ComponentEvent arg0) {
    }

    @Override
    public void componentMoved(ComponentEvent arg0) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        try {
            layoutCells();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void componentShown(ComponentEvent arg0) {
    }

    protected ArrayList<Cell> cells = new ArrayList<Cell>();

    protected int rows = 2;
    protected int cols = 2;
}
