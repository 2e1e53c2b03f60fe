/*
 * Shows a vertical stack of ChannelPanel tiles, one per requested count, and lays them out by hand
 * because the layout manager is null. Each tile gets a ContourPlot fill layer and a
 * GridLinesRenderer overlay. The lists slots, tiles and states are filled together, so one index
 * refers to the same tile in all three. layoutTiles clamps visibleCount to between 1 and the tile
 * count, hides the extra tiles and splits the height among the rest. It runs at construction, on
 * every resize and from setVisibleCount.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ColorBarPanel extends JPanel implements ComponentListener {

    public int visibleCount = 1;

    public ArrayList<ContourPlot> slots = new ArrayList<ContourPlot>();
    public ArrayList<ChannelPanel> tiles = new ArrayList<ChannelPanel>();
    public ArrayList<GridLinesRenderer> states = new ArrayList<GridLinesRenderer>();

    public ColorBarPanel(int numColorTiles) {
        super();

        try {
            this.setLayout(null);

            for (int i = 0; i < numColorTiles; i++) {

                ContourPlot slot = new ContourPlot();
                // Each slot is given its own index as missingValue.
                slot.missingValue = i;

                ChannelPanel tile = new ChannelPanel(false);
                states.add(new GridLinesRenderer());

                tile.getCanvas().addLayer(slot, ContourPlot.MODE_FILL);

                tile.getCanvas().addLayer(states.get(i), -9999);

                // Tiles 0 to 4 get red, blue, magenta, yellow and cyan; tile 5 and higher stay
                // black.
                Color color = Color.BLACK;

                if (i == 0) {
                    color = Color.RED;
                }

                if (i == 1) {
                    color = Color.BLUE;
                }

                if (i == 2) {
                    color = Color.MAGENTA;
                }

                if (i == 3) {
                    color = Color.YELLOW;
                }

                if (i == 4) {
                    color = Color.CYAN;
                }

                slot.color = color;

                // The tile highlight is a lightened form of the same color.
                tile.setHighlight(StrokeStyles.lighten(color));

                tiles.add(tile);

                slots.add(slot);

                this.add(tile);

            }

            // Registering itself as listener is what makes componentResized lay the tiles out
            // again.
            this.addComponentListener(this);

            this.layoutTiles();

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public void setActive(boolean value) {

        try {

            for (int i = 0; i < states.size(); i++) {

                states.get(i).showVerticalLines = value;
                // A redraw is needed so the changed flag shows on screen at once.
                tiles.get(i).getCanvas().redraw();

            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void componentHidden(ComponentEvent arg0) {
    }

    @Override
    public void componentMoved(ComponentEvent arg0) {
    }

    @Override
    public void componentResized(ComponentEvent arg0) {

        try {
            this.layoutTiles();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void componentShown(ComponentEvent arg0) {
    }

    public void layoutTiles() {

        try {

            int x = 0;
            int y = 0;
            int w = getSize().width;
            int h = getSize().height;
            int th;
            ChannelPanel tile;
            boolean collapseTile = false;

            // Clamping: 0 becomes 1, and 7 with 5 tiles becomes 5. With no tiles the count ends at
            // 0, the division below throws ArithmeticException, the catch logs it, and no bounds
            // are set.
            visibleCount = Math.max(1, visibleCount);
            visibleCount = Math.min(visibleCount, tiles.size());

            // Integer division: h = 100 with 3 visible tiles gives 33 each, leaving 1 pixel unused
            // at the bottom.
            th = h / visibleCount;

            for (int i = 0; i < tiles.size(); i++) {

                tile = tiles.get(i);
                // Extra tiles are hidden, not removed, so raising the count later shows them
                // again.
                collapseTile = i >= visibleCount;

                tile.setVisible(!collapseTile);

            }

            // Visible tiles are stacked top to bottom with equal height
            for (int i = 0; i < visibleCount; i++) {

                tile = tiles.get(i);

                tile.setBounds(x, y, w, th);

                y += th;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void setVisibleCount(int rows) {

        try {
            // The raw value is stored here; layoutTiles clamps it.
            visibleCount = rows;
            layoutTiles();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

}
