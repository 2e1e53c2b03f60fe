/*
 * Builds a fixed set of ChannelPanel views, each showing one coloured ContourPlot fill layer plus
 * a GridLinesRenderer layer. It stacks the first `columns` views top to bottom at equal height
 * inside a null-layout panel. The panel listens to its own resize events, so every size change
 * reruns relayout. setAllEnabled toggles vertical grid lines on each view. The three lists hold
 * one entry per view at the same index.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;


public class ColumnsPanel extends JPanel implements ComponentListener {
   /**
    * Number of panels shown; relayout clamps it to between 1 and panels.size(), so the stored
    * value may shrink on the next layout.
    */
   public int columns = 1;
   public ArrayList<ContourPlot> labels = new ArrayList<>();
   public ArrayList<ChannelPanel> panels = new ArrayList<>();
   public ArrayList<GridLinesRenderer> states = new ArrayList<>();
   final Object owner;

   public void setColumns(int columns) {
      try {
         this.columns = columns;
         this.relayout();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void setAllEnabled(boolean enabled) {
      try {
         // Walks states by index and uses the panel at the same index, relying on the constructor
         // adding to both lists in step.
         for (int i = 0; i < this.states.size(); ++i) {
            this.states.get(i).showVerticalLines = enabled;
            this.panels.get(i).getView().redraw();
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void componentResized(ComponentEvent event) {
      try {
         this.relayout();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void componentMoved(ComponentEvent event) {
   }

   @Override
   public void componentShown(ComponentEvent event) {
   }

   @Override
   public void componentHidden(ComponentEvent event) {
   }

   public void relayout() {
      try {
         int width = this.getSize().width;
         int height = this.getSize().height;
         // The value is clamped before it is divided into the height. With height 600, five panels
         // and columns 3, cellHeight is 200: panels 0 to 2 sit at y 0, 200 and 400, and panels 3
         // and 4 are hidden. Columns 8 becomes 5, giving 120 each. With no panels, columns ends at
         // 0, the division throws, and the catch reports it.
         this.columns = Math.max(1, this.columns);
         this.columns = Math.min(this.columns, this.panels.size());
         int cellHeight = height / this.columns;

         for (int i = 0; i < this.panels.size(); ++i) {
            this.panels.get(i).setVisible(i < this.columns);
         }

         int y = 0;
         for (int i = 0; i < this.columns; ++i) {
            this.panels.get(i).setBounds(0, y, width, cellHeight);
            y += cellHeight;
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public ColumnsPanel(Object owner, int count) {
      this.owner = owner;

      try {
         // Null layout, because relayout places each panel itself with setBounds.
         this.setLayout(null);

         for (int i = 0; i < count; ++i) {
            ContourPlot item = new ContourPlot();
            item.missingValue = i;
            ChannelPanel cell = new ChannelPanel(false);
            this.states.add(new GridLinesRenderer());
            cell.getView().addLayer(item, ContourPlot.MODE_FILL);
            cell.getView().addLayer(this.states.get(i), -9999);
            // Indices 0 to 4 get distinct colours; any later index stays black.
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

            item.color = color;
            cell.setHighlight(DrawStyles.lighten(color));
            this.panels.add(cell);
            this.labels.add(item);
            this.add(cell);
         }

         // Registers itself so later resizes recompute bounds; the explicit relayout covers the
         // current size.
         this.addComponentListener(this);
         this.relayout();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }
}
